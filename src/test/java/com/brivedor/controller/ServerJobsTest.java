/*
 * Runs login, registration, password change, search and category browsing through the real
 * activities against TradeMarkServer, which is started before each test. Each screen starts
 * AsyncTasks that reach the server on background threads and deliver results on the main looper,
 * which Robolectric runs only when told to. await and awaitTasks poll until that work ends and
 * then run the posted results. Tests read outcomes from toasts, dialogs, finishing state, started
 * intents, list rows and the stored cookies, and they clear the cookies where a later step must
 * start logged out.
 */
package com.brivedor.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.brivedor.R;
import com.brivedor.buziLogic.cookies.CookieKey;
import com.brivedor.buziLogic.cookies.CookieManager;
import com.brivedor.controller.activity.MainActivity;
import com.brivedor.controller.activity.login.LoginActivity;
import com.brivedor.controller.activity.login.RegisterActivity;
import com.brivedor.controller.activity.trademark.TradeMarkListActivity;
import com.brivedor.controller.activity.type.MainTypeListActivity;
import com.brivedor.controller.constant.ETradeMarkType;
import com.brivedor.controller.server.ServerUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.TradeMarkServer;

/**
 * The jobs that talk to the server, through the app's own screens and its URL settings, against
 * the stand-in server in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Called before every test so each one finds the server running.
        TradeMarkServer.start();
    }

    /** Runs the main looper until done holds, while the AsyncTasks talk to the server. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms up to 500 times, about ten seconds, and idles the main looper each
        // round so onPostExecute and other posts run while waiting.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the AsyncTasks started so far, then runs their onPostExecute. */
    private static void awaitTasks() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs one job at a time in order, so this marker runs only after every
        // task queued before it has finished doInBackground and posted its result.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        await(done::get);
        // One more idle runs the results posted just before the marker.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String cookie(String key) {
        // A new manager each time reads what the screens stored.
        return new CookieManager(app).getCookieValue(key);
    }

    private LoginActivity login(String mobile, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.setUserTelephone(mobile);
        login.setUserPassword(password);
        // The click starts the login request unless a field is empty; awaitTasks returns at once
        // when no task started.
        login.findViewById(R.id.loginBtn).performClick();
        awaitTasks();
        return login;
    }

    /** Asks for a code, then submits the form with the code the server sent, or a wrong one. */
    private RegisterActivity register(int type, String mobile, String password, boolean rightCode)
            throws InterruptedException {
        // The type extra picks registration (LoginActivity.RType) or password change
        // (LoginActivity.Ctype) on the same screen.
        Intent intent = new Intent(app, RegisterActivity.class).putExtra("type", type);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        register.setUserTelephone(mobile);
        register.findViewById(R.id.codeBtn).performClick();
        awaitTasks();
        // The countdown text shows the code request succeeded before the code is read back.
        assertTrue(((Button) register.findViewById(R.id.codeBtn)).getText().toString().contains("秒后可重新发送"));
        String code = TradeMarkServer.sentCodes.get(mobile);
        // Appending a digit makes the code one character longer, so it can never equal the sent
        // one.
        register.setUserCode(rightCode ? code : code + "1");
        register.setUserPassword(password);
        register.setUserRPassword(password);
        register.findViewById(R.id.submitBtn).performClick();
        awaitTasks();
        return register;
    }

    @Test
    public void emptyFieldsShowTheirErrorAndCallNothing() throws InterruptedException {
        assertFalse(login("", "secret").isFinishing());
        assertEquals(app.getString(R.string.error_input_user_telephone), ShadowToast.getTextOfLatestToast());
        login("13800000000", "");
        assertEquals(app.getString(R.string.error_input_user_password), ShadowToast.getTextOfLatestToast());
        // No dialog at all means no loading dialog was shown, so neither login started a request.
        assertNull(ShadowDialog.getLatestDialog());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app, RegisterActivity.class).putExtra("type", LoginActivity.RType)).setup().get();
        register.findViewById(R.id.codeBtn).performClick();
        assertEquals(app.getString(R.string.error_input_user_telephone), ShadowToast.getTextOfLatestToast());
        // The button keeps its label, so no countdown started.
        assertEquals(app.getString(R.string.btn_code), ((Button) register.findViewById(R.id.codeBtn)).getText());
    }

    @Test
    public void registeredUserLogsInAndSearchesWithoutThePrompt() throws InterruptedException {
        // A successful registration finishes the screen and stores the number as logged in.
        assertTrue(register(LoginActivity.RType, "13800000001", "secret", true).isFinishing());
        assertEquals("13800000001", cookie(CookieKey.UserTelephone));
        // Clears the stored login so the failed login below starts from nothing.
        new CookieManager(app).deleteAll();

        LoginActivity wrong = login("13800000001", "wrong");
        assertFalse(wrong.isFinishing());
        assertEquals(app.getString(R.string.error_input_user_login), ShadowToast.getTextOfLatestToast());
        // A failed login stores nothing.
        assertEquals("", cookie(CookieKey.UserTelephone));

        assertTrue(login("13800000001", "secret").isFinishing());
        assertEquals("13800000001", cookie(CookieKey.UserTelephone));
        assertEquals("secret", cookie(CookieKey.UserPassword));
        // A successful login stores the number, the password and LoginNumber 1.
        assertEquals("1", cookie(CookieKey.LoginNumber));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // LoginNumber is already 1 here, the state in which MainActivityTest's second search asks
        // for a login. With the login stored, the search opens the list instead.
        main.setEditInfo("华");
        main.findViewById(R.id.searchBtn).performClick();
        assertEquals(TradeMarkListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCodeChangesNothingAndTheRightOneSetsANewPassword() throws InterruptedException {
        register(LoginActivity.RType, "13800000002", "old", true);
        new CookieManager(app).deleteAll();

        // A wrong code keeps the screen open, shows error_submit, stores nothing and leaves the
        // old password working.
        assertFalse(register(LoginActivity.Ctype, "13800000002", "new", false).isFinishing());
        assertEquals(app.getString(R.string.error_submit), ShadowToast.getTextOfLatestToast());
        assertEquals("", cookie(CookieKey.UserTelephone));
        assertTrue(login("13800000002", "old").isFinishing());

        // With the right code the password changes: the old one now fails and the new one works.
        assertTrue(register(LoginActivity.Ctype, "13800000002", "new", true).isFinishing());
        assertFalse(login("13800000002", "old").isFinishing());
        assertTrue(login("13800000002", "new").isFinishing());
    }

    private ListView trademarks(Intent intent, int expected) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(TradeMarkListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Waits for page 1 before scrolling, since onScroll ignores an empty list.
        await(() -> list.getCount() > 0);
        // scrolled to its end, the list loads the next page, until one comes back empty
        list.setSelection(list.getCount() - 1);
        await(() -> list.getCount() == expected);
        // Lets the request for the empty page after the last rows finish, so the count is checked
        // once loading has stopped.
        awaitTasks();
        assertEquals(expected, list.getCount());
        return list;
    }

    private void assertSearch(int searchType, String searchKey, String field, int expected) throws InterruptedException {
        Intent intent = new Intent(app, TradeMarkListActivity.class)
                .putExtra("searchKey", searchKey).putExtra("searchType", searchType);
        ListView list = trademarks(intent, expected);
        for (int i = 0; i < expected; i++) {
            // Each row must contain the key in the field that the search type targets.
            assertTrue(((Map<?, ?>) list.getItemAtPosition(i)).get(field).toString().contains(searchKey));
        }
    }

    @Test
    public void searchListsTheMatchesOfEachTypePageByPage() throws InterruptedException {
        // Each type constant is checked against its own field: Name against name, Person against
        // person and Number against number.
        assertSearch(ETradeMarkType.Name, "华", "name", 6);
        assertSearch(ETradeMarkType.Person, "星联", "person", 2);
        assertSearch(ETradeMarkType.Number, "1002", "number", 2);
    }

    @Test
    public void categoriesLeadToSubCategoriesAndTheirTrademarks() throws InterruptedException {
        MainTypeListActivity types = Robolectric.buildActivity(MainTypeListActivity.class).setup().get();
        awaitTasks();
        ListView list = (ListView) types.findViewById(R.id.list);
        // Three top-level categories come back from the server.
        assertEquals(3, list.getCount());
        // A top-level tap opens this screen class again, with the row's id as categoryId.
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(types).getNextStartedActivity();
        assertEquals(MainTypeListActivity.class.getName(), intent.getComponent().getClassName());

        // Started from that intent, the screen asks for sub-categories.
        MainTypeListActivity subTypes = Robolectric.buildActivity(MainTypeListActivity.class, intent).setup().get();
        awaitTasks();
        list = (ListView) subTypes.findViewById(R.id.list);
        assertEquals("服装", ((Map<?, ?>) list.getItemAtPosition(0)).get("name"));
        shadowOf(list).performItemClick(0);
        intent = shadowOf(subTypes).getNextStartedActivity();
        assertEquals(TradeMarkListActivity.class.getName(), intent.getComponent().getClassName());
        // The first sub-category lists seven trademarks across its pages.
        trademarks(intent, 7);
    }

    @Test
    public void belowSdk21TheSameAnswersComeOverHttp() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("categoryId", "1");
        // The reply at the running SDK level is kept for comparison.
        String https = ServerUtils.getServerData(app, ServerUtils.Method_getSubTMCategory, params);
        assertTrue(https.contains("服装"));
        int sdk = Build.VERSION.SDK_INT;
        // With SDK_INT lowered to 20, the reply must be exactly the same text.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 20);
        try {
            assertEquals(https, ServerUtils.getServerData(app, ServerUtils.Method_getSubTMCategory, params));
        } finally {
            // Restored in finally so a failure does not leak the lowered SDK level into later
            // tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
