/*
 * Serves two flows, registration and password change, chosen by the "type" extra and differing
 * only in the title shown. A verification code is requested by phone number, which starts a
 * 60-second countdown that disables the code button and shows the seconds left. Submit checks that
 * phone, code and password are filled in and that both password fields match. It then posts
 * mobile, password and code on a background task; on success it stores the credentials in
 * AppUserUtil and in cookies and finishes. The "type" value is saved across recreation, and
 * onDestroy stops the timer and closes the cookie manager.
 */
package com.brivedor.controller.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends Activity {

    Intent intent;
    // 输入手机号
    TextView userTelephone;
    // 输入验证码
    TextView userCode;
    // 密码
    TextView userPassword;
    // 重复密码
    TextView userRPassword;
    // 获取验证码
    Button codeBtn;
    //提交
    Button submitBtn;
    /**
     * Holds LoginActivity.RType for registration, or any other value for the change-password
     * title. It is restored from the saved state when the activity is recreated.
     */
    int type;

    /* 记时器 */
    private TimeCount time;

    private Map<String, String> paramsMap = new HashMap<String, String>(); // 要传递的参数

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 使用自定义标题栏
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // 设置内容布局和标题布局
        setContentView(R.layout.register);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.custom_title_back);

        CustomTitlBar customTitlBar = new CustomTitlBar();
        // On first creation the value comes from the launching intent's extras. After recreation
        // it comes from the state that onSaveInstanceState wrote under the same "type" key.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras()
                : savedInstanceState;
        // The Bundle getInt returns 0 when the key is absent, which is not RType, so the
        // change-password title would be shown.
        type = bundle.getInt("type");
        if (type == LoginActivity.RType) {
            customTitlBar.setTitleBar(this, getString(R.string.app_register));
        } else {
            customTitlBar.setTitleBar(this,
                    getString(R.string.app_changePasswrod));
        }

        // 初始化组件
        initComponent();
    }

    /**
     * 初始化组件
     */
    public void initComponent() {

        // 60000 ms in total with a tick every 1000 ms gives about a one-minute lockout on the code
        // button after each request.
        time = new TimeCount(60000, 1000);
        userTelephone = findViewById(R.id.userTelephone);
        userCode = findViewById(R.id.userCode);
        userPassword = findViewById(R.id.userPassword);
        userRPassword = findViewById(R.id.userRPassword);
        codeBtn = findViewById(R.id.codeBtn);
        submitBtn = findViewById(R.id.submitBtn);

        submitBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike login, each check runs on its own, so with all three fields empty three
                // toasts queue up. The repeat-password field is never checked for emptiness; it
                // only has to equal the password.
                Boolean isSubmited = true;
                if (TextUtils.isEmpty(getUserTelephone())) {
                    Toast.makeText(RegisterActivity.this,
                            getString(R.string.error_input_user_telephone),
                            Toast.LENGTH_LONG).show();
                    isSubmited = false;
                }
                if (TextUtils.isEmpty(getUserCode())) {
                    Toast.makeText(RegisterActivity.this,
                            getString(R.string.error_input_user_code),
                            Toast.LENGTH_LONG).show();
                    isSubmited = false;
                }
                if (TextUtils.isEmpty(getUserPassword())) {

                    Toast.makeText(RegisterActivity.this,
                            getString(R.string.error_input_user_password),
                            Toast.LENGTH_LONG).show();
                    isSubmited = false;
                }
                if (isSubmited) {
                    // The comparison happens only once the three required fields are present. For
                    // example, "abc" against "abd" shows error_input_user_rpassword and sends
                    // nothing.
                    if (getUserPassword().equals(getUserRPassword())) {

                        paramsMap.clear();
                        paramsMap.put("mobile", getUserTelephone());
                        paramsMap.put("password", getUserPassword());
                        paramsMap.put("rand", getUserCode());

                        // A copy is handed to the task so it keeps these values even if a later
                        // click clears and refills paramsMap while the request is still running.
                        new ValidateSignInTask().execute(new HashMap<String, String>(paramsMap));

                    } else {
                        Toast.makeText(RegisterActivity.this,
                                getString(R.string.error_input_user_rpassword),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        codeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(getUserTelephone())) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_input_user_telephone), Toast.LENGTH_LONG).show();
                } else {
                    // The countdown starts before the request is sent and runs whatever the
                    // request's result.
                    time.start();

                    paramsMap.clear();
                    paramsMap.put("mobile", getUserTelephone());
                    // Only "mobile" is sent to get a code; the copied map shields the task from
                    // later clicks in the same way as submit does.
                    new CodeTask().execute(new HashMap<String, String>(paramsMap));
                }
            }
        });
        // 初始化CookieManager
        cookieManager = new CookieManager(this);
    }

    /*--------------------------------------手机获取验证码-----------------------------*/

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
     * @return the userCode
     */
    public String getUserCode() {
        return userCode.getText().toString();
    }

    /**
     * @param userCode the userCode to set
     */
    public void setUserCode(String userCode) {
        this.userCode.setText(userCode);
    }

    /*--------------------------------------用户注册-----------------------------*/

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
     * @return the userRPassword
     */
    public String getUserRPassword() {
        return userRPassword.getText().toString();
    }

    /**
     * @param userRPassword the userRPassword to set
     */
    public void setUserRPassword(String userRPassword) {
        this.userRPassword.setText(userRPassword);
    }

    // 保存Cookie
    CookieManager cookieManager = null;

    /**
     * 计时器
     *
     */
    class TimeCount extends CountDownTimer {

        /**
         * The total duration and tick interval are given in milliseconds and passed straight to
         * CountDownTimer, which calls onTick and onFinish on the thread that created it.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label, clickability and ok-style background once the countdown ends,
            // allowing another code request.
            codeBtn.setText("重新获取验证码");
            codeBtn.setClickable(true);
            codeBtn.setBackground(getResources().getDrawable(R.drawable.btn_ok_selector));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeBtn.setBackground(getResources().getDrawable(R.drawable.btn_cancel_selector));
            codeBtn.setClickable(false);
            // Integer division floors the remaining time. For example, 59999 ms left shows "(59)"
            // and 999 ms left shows "(0)".
            codeBtn.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
        }
    }
    /**
     * 注册验证
     */

    class ValidateSignInTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            // 访问网络
            return ServerUtils.getServerData(RegisterActivity.this, ServerUtils.Method_validateSignIn, params[0]);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);
            // Only the success branch returns early, after storing the credentials and finishing.
            // Every other outcome falls through to the single error_submit toast after the try:
            // "success" false, unparsable JSON, or a missing "success" key.
            try {

                JSONObject resultObject = new JSONObject(jsonResult);
                Boolean success = resultObject.getBoolean("success");
                if (success) {
                    // As in login, the stored values are read from the text fields when the reply
                    // arrives, not from the map that was sent.
                    AppUserUtil.setUserPassword(getUserPassword());
                    AppUserUtil.setUserTelephone(getUserTelephone());
                    cookieManager.addCookie(CookieKey.UserTelephone,
                            getUserTelephone());
                    cookieManager.addCookie(CookieKey.UserPassword,
                            getUserPassword());
                    // This writes the same three cookies as a successful login, so registering
                    // also leaves the user logged in.
                    cookieManager.addCookie(CookieKey.LoginNumber, "1");
                    RegisterActivity.this.finish();
                    return;
                }
            } catch (Exception ex) {
            }
            Toast.makeText(RegisterActivity.this,
                    getString(R.string.error_submit), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取验证码
     *
     */
    class CodeTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            // 访问网络
            return ServerUtils.getServerData(RegisterActivity.this, ServerUtils.Method_getRand, params[0]);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes "type" so onCreate can read it back from savedInstanceState and pick the same
        // title after recreation.
        outState.putInt("type", type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so timer callbacks no longer update codeBtn after the
        // activity is destroyed.
        time.cancel();
        if (cookieManager != null) {
            cookieManager.close();
        }
    }
}
