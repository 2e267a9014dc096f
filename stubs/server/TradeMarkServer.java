/*
 * Stand-in for the trademark app's server, which can't be had here: the *.do methods that the app
 * calls, over HTTPS on localhost:8443 and HTTP on localhost:8080 under /trademark/applet/, as the
 * app's url_*_server_applet strings name them. Categories and trademarks come from trademarks.txt
 * beside this file; accounts and verification codes live in memory while it runs. getRand.do
 * stands in for the SMS gateway too: it prints the code it sends. Every answer is JSON
 * {"success":true|false,"data":[...]}.
 *
 * Start it from the project root: java stubs/server/TradeMarkServer.java
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TradeMarkServer {

    private static final int PAGE_SIZE = 5;
    private static final char[] KEY_PASSWORD = "changeit".toCharArray();

    /** The last code sent to each mobile number, as the phone would have it. */
    public static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    private static final List<String[]> categories = new ArrayList<>();
    private static final List<String[]> trademarks = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();
    private static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("serving https://localhost:8443/trademark/applet/ and http://localhost:8080/trademark/applet/");
    }

    /** Starts both servers once; a second call does nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get("stubs/server/trademarks.txt"))) {
            String[] fields = line.split("\t");
            if (fields[0].equals("c")) {
                categories.add(fields);
            } else if (fields[0].equals("t")) {
                trademarks.add(fields);
            }
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress("localhost", 8443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        for (HttpServer server : new HttpServer[] { https, http }) {
            server.createContext("/trademark/applet/", TradeMarkServer::handle);
            server.start();
        }
        started = true;
    }

    /** A self-signed key for localhost, made by the JDK's keytool at each start. */
    private static SSLContext sslContext() throws Exception {
        File keyFile = File.createTempFile("trademark-server", ".p12");
        keyFile.delete();
        keyFile.deleteOnExit();
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                "-dname", "CN=localhost", "-validity", "30", "-storetype", "PKCS12", "-keystore", keyFile.getPath(),
                "-storepass", new String(KEY_PASSWORD), "-keypass", new String(KEY_PASSWORD))
                .inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keyStore.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEY_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        String path = exchange.getRequestURI().getPath();
        String mobile = params.get("mobile");
        String password = params.get("password");
        boolean success = true;
        List<String> data = new ArrayList<>();
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "getRand.do":
                success = mobile != null && !mobile.isEmpty();
                if (success) {
                    String code = String.format("%06d", random.nextInt(1000000));
                    sentCodes.put(mobile, code);
                    System.out.println("code " + code + " for " + mobile);
                }
                break;
            case "validateSignIn.do":
                // Registration and a forgotten password send the same call: either sets the password.
                success = password != null && !password.isEmpty() && mobile != null
                        && sentCodes.containsKey(mobile) && sentCodes.get(mobile).equals(params.get("rand"));
                if (success) {
                    passwords.put(mobile, password);
                }
                break;
            case "validateLogin.do":
                success = mobile != null && password != null && password.equals(passwords.get(mobile));
                break;
            case "getTMCategory.do":
            case "getSubTMCategory.do":
                String parentId = params.getOrDefault("categoryId", "0");
                for (String[] category : categories) {
                    if (category[2].equals(parentId)) {
                        data.add(object("id", category[1], "name", category[3]));
                    }
                }
                break;
            case "getTMPages.do":
                String searchKey = params.get("searchKey");
                String categoryId = params.get("categoryId");
                // searchType 1 matches the name, 2 the applicant, 3 the number.
                int field = "2".equals(params.get("searchType")) ? 4 : "3".equals(params.get("searchType")) ? 3 : 2;
                List<String[]> found = new ArrayList<>();
                for (String[] trademark : trademarks) {
                    if ((categoryId == null || trademark[1].equals(categoryId))
                            && (searchKey == null || trademark[field].contains(searchKey))) {
                        found.add(trademark);
                    }
                }
                int from = (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * PAGE_SIZE;
                for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, found.size()); i++) {
                    data.add(object("name", found.get(i)[2], "number", found.get(i)[3], "person", found.get(i)[4]));
                }
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = ("{\"success\":" + success + ",\"data\":[" + String.join(",", data) + "]}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A JSON object of the given key and value pairs. */
    private static String object(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.append(i == 0 ? "\"" : ",\"").append(keysAndValues[i]).append("\":\"")
                    .append(keysAndValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString();
    }
}
