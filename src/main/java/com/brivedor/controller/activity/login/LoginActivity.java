/*
 * Shows a login form, checks that phone and password are filled in, and posts them to the server's
 * login method on a background task while a loading dialog is visible. A JSON reply whose
 * "success" is true stores the credentials in AppUserUtil and in cookies, then closes the screen.
 * Any other reply, or one that cannot be parsed, shows a toast and leaves the screen open. The
 * register button and the forgot-password link both open RegisterActivity, each with a different
 * "type" extra, and then finish this screen. The cookie manager opened in initComponent is closed
 * in onDestroy.
 */
package com.brivedor.controller.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivedor.R;
import com.brivedor.buziLogic.cookies.CookieKey;
import com.brivedor.buziLogic.cookies.CookieManager;
import com.brivedor.buziLogic.util.AppUserUtil;
import com.brivedor.controller.server.ServerUtils;
import com.brivedor.controller.util.CustomTitlBar;
import com.brivedor.controller.util.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends Activity {

    Intent intent;

    /**
     * Passed as the "type" extra to RegisterActivity. That screen shows the registration title
     * when it receives RType (1) and the change-password title for any other value, such as Ctype
     * (2).
     */
    public static int RType = 1;
    public static int Ctype = 2;

    // 保存Cookie
    CookieManager cookieManager = null;
    // 登录按钮
    Button loginBtn;
    // 注册按钮
    Button registerBtn;

    // 输入手机号
    TextView userTelephone;
    // 登录密码
    TextView userPassword;
    // 忘记密码
    TextView textViewForgetPassword;

    private Dialog dialog;

    /**
     * Shared by every login click: it is cleared and refilled with "mobile" and "password" each
     * time, and this same instance is handed to SignInTask.
     */
    private Map<String, String> paramsMap = new HashMap<String, String>(); // 要传递的参数

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 使用自定义标题栏
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // 设置内容布局和标题布局
        setContentView(R.layout.login);
        // The custom title layout is attached only after setContentView. The requestWindowFeature
        // call above has to come before setContentView, or the window rejects the feature request.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.custom_title_back);

        CustomTitlBar customTitlBar = new CustomTitlBar();
        customTitlBar.setTitleBar(this, getString(R.string.app_login));

        // 初始化组件
        initComponent();
    }

    /**
     * 初始化组件
     */
    public void initComponent() {

        userTelephone = findViewById(R.id.userTelephone);
        userPassword = findViewById(R.id.userPassword);
        textViewForgetPassword = findViewById(R.id.textViewForgetPassword);

        loginBtn = findViewById(R.id.loginBtn);
        registerBtn = findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(oclRegisterBtn);
        textViewForgetPassword.setOnClickListener(oclRegisterChangePassword);

        loginBtn.setOnClickListener(oclLogin);
        // A single dialog is created here and reused by every login attempt. SignInTask shows it
        // before the request starts and dismisses it when the reply is handled.
        dialog = LoadingDialog.createLoadingDialog(this, null);
        dialog.setTitle(getString(R.string.txt_tishi));
        // 初始化CookieManager
        cookieManager = new CookieManager(this);
    }

    /**
     * 登录点击事件
     */
    OnClickListener oclLogin = new OnClickListener() {
        @Override
        public void onClick(View v) {

            Boolean isOk = true;
            // The else-if stops at the first empty field, so only one toast appears per click.
            // With both fields empty, only the phone message is shown.
            if (TextUtils.isEmpty(getUserTelephone())) {

                Toast.makeText(LoginActivity.this,
                        getString(R.string.error_input_user_telephone),
                        Toast.LENGTH_LONG).show();
                isOk = false;
            } else if (TextUtils.isEmpty(getUserPassword())) {
                Toast.makeText(LoginActivity.this,
                        getString(R.string.error_input_user_password),
                        Toast.LENGTH_LONG).show();
                isOk = false;
            }

            if (isOk) {

                // Clearing first means no keys are left over from an earlier attempt; the map then
                // holds exactly these two entries.
                paramsMap.clear();
                paramsMap.put("mobile", getUserTelephone());
                paramsMap.put("password", getUserPassword());

                new SignInTask().execute(paramsMap);
            }

        }
    };

    /**
     * 注册点击事件
     */
    OnClickListener oclRegisterBtn = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The register and forgot-password handlers differ only in the "type" value they send.
            // Calling finish takes the login screen off the back stack, so pressing back on the
            // next screen does not return here.
            intent = new Intent(LoginActivity.this, RegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", RType);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    };

    /**
     * 修改密码点击事件
     */
    OnClickListener oclRegisterChangePassword = new OnClickListener() {
        @Override
        public void onClick(View v) {
            intent = new Intent(LoginActivity.this, RegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", Ctype);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    };

    /**
     * 获取手机号码
     *
     * @return the userTelephone
     */
    public String getUserTelephone() {
        return userTelephone.getText().toString();
    }

    /**
     * @param userTelephone the userTelephone to set
     */
    public void setUserTelephone(String userTelephone) {
        this.userTelephone.setText(userTelephone);
    }

    /**
     * @return the userPassword
     */
    public String getUserPassword() {
        return userPassword.getText().toString();
    }

    /**
     * @param userPassword the userPassword to set
     */
    public void setUserPassword(String userPassword) {
        this.userPassword.setText(userPassword);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and own the dialog. doInBackground makes
     * the network call off the main thread and returns the raw reply text.
     */
    class SignInTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            // 访问网络
            return ServerUtils.getServerData(LoginActivity.this, ServerUtils.Method_validateLogin, params[0]);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);

            // A reply that is not JSON, or that has no boolean "success", lands in the catch and
            // shows error_submit. A reply with "success" false shows error_input_user_login
            // instead. The finally block dismisses the dialog on every path.
            try {

                JSONObject resultObject = new JSONObject(jsonResult);
                Boolean success = resultObject.getBoolean("success");
                if (success) {
                    // The credentials are read again from the text fields at completion time, not
                    // from the map that was sent.
                    AppUserUtil.setUserPassword(getUserPassword());
                    AppUserUtil.setUserTelephone(getUserTelephone());
                    cookieManager.addCookie(CookieKey.UserTelephone,
                            getUserTelephone());
                    cookieManager.addCookie(CookieKey.UserPassword,
                            getUserPassword());
                    cookieManager.addCookie(CookieKey.LoginNumber, "1");

                    LoginActivity.this.finish();
                } else {
                    Toast.makeText(LoginActivity.this,
                            getString(R.string.error_input_user_login),
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(LoginActivity.this,
                        getString(R.string.error_submit),
                        Toast.LENGTH_LONG).show();
            } finally {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the activity is destroyed before initComponent has
        // created the manager.
        if (cookieManager != null) {
            cookieManager.close();
        }
    }
}
