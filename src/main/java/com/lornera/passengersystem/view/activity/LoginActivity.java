/*
 * Login screen: it fills the username, and a remembered password, from the main shared preferences
 * and shows the app version. On confirm it checks both fields, saves or clears them according to
 * the checkbox, and posts the credentials to "login". A reply with code 0 stores the user id in
 * preferences and in ComParams.userId, starts MyService, then getChaGang asks "GetBusinessLicense"
 * for that id. Its reply opens MainActivity with userId and BUSINESSLICENCE extras, using "-1"
 * when no licence comes back. initData uses the views that initView binds.
 */
package com.lornera.passengersystem.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.common.ComParams;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.domain.AccountParseBean;
import com.lornera.passengersystem.domain.BusinessLicenseBean;
import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.custom.MyService;
import com.lornera.passengersystem.view.custom.Utils;

import java.util.LinkedHashMap;

/**
 * 登录界面 <br>
 */
public class LoginActivity extends BaseActivity {
    /**
     * View references bound in initView and read again in onClick and in the login callback.
     */
    private EditText password, username;
    private Button confirm;
    private CheckBox remember_password;
    private TextView version_tv;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        confirm = (Button) findViewById(R.id.login_confirm);
        password = (EditText) findViewById(R.id.login_edt_password);
        username = (EditText) findViewById(R.id.login_edt_username);
        remember_password = (CheckBox) findViewById(R.id.remember_password);
        version_tv = (TextView) findViewById(R.id.version_tv);
        // Loads the stored log text into the static Utils.logStringCache.
        Utils.logStringCache = Utils.getLogText(getApplicationContext());


    }

    @Override
    protected void initData() {
        // The activity itself is the listener; onClick picks the action by view id.
        confirm.setOnClickListener(this);
        // If the version lookup throws, only the stack trace is printed and the label keeps its
        // layout text.
        try {
            version_tv.setText("当前版本号：v" + getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String userName = Utility.getStringFromMainSP(this, "SP_MAIN_USERNAME");
        username.setText(userName);
        // The checkbox is checked only when Utility.isNotNull accepts the saved password, so its
        // state shows whether a password is currently remembered.
        if (Utility.isNotNull(Utility.getStringFromMainSP(this, "SP_MAIN_PASSWORD"))) {
            password.setText(Utility.getStringFromMainSP(this, "SP_MAIN_PASSWORD"));
            remember_password.setChecked(true);
        } else
            remember_password.setChecked(false);

    }

    /**
     * Reads versionName from the PackageInfo of this app's own package; a package-lookup failure
     * is passed to the caller.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_confirm:
                //校验  传递
                if ("".equals(username.getText().toString())) {
                    Utility.removeValueFromMainSP(this, "SP_MAIN_USERNAME");
                    Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                } else if ("".equals(password.getText().toString())) {
                    // The username is saved even though the password is missing, so it is
                    // prefilled on the next start.
                    Utility.saveStringToMainSP(this, "SP_MAIN_USERNAME", username.getText().toString());
                    Toast.makeText(this, "密码为空", Toast.LENGTH_SHORT).show();
                } else {
                    Utility.saveStringToMainSP(this, "SP_MAIN_USERNAME", username.getText().toString());
                    // The password is written only when the box is ticked; otherwise any earlier
                    // saved copy is removed, so the preference always matches the last login
                    // attempt.
                    if (remember_password.isChecked())
                        Utility.saveStringToMainSP(this, "SP_MAIN_PASSWORD", password.getText().toString());
                    else
                        Utility.removeValueFromMainSP(this, "SP_MAIN_PASSWORD");
                    doLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Second step of login: asks for the business licence of the given user id, then hands both
     * values to MainActivity.
     */
    private void getChaGang(final int userid) {
        RequestBean requestBean = new RequestBean();
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
        requestDataMap.put("userId", userid);
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setContext(LoginActivity.this);
        requestBean.setRequestUrl("GetBusinessLicense");
        requestBean.setParseClass(BusinessLicenseBean.class);
        requestBean.setNeedEncrypting(false);
        serverDataManager.getDataFromServer(requestBean,
                new DataCallback<BusinessLicenseBean>() {
                    @Override
                    public void processData(BusinessLicenseBean result,
                                            String json, boolean fromCache) {
                        // With a null result nothing is launched and the login screen stays open
                        // with no message.
                        if (result != null) {
                            if (Utility.isNotNull(result.getBusinessLicense())) {
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                intent.putExtra("userId", userid);
                                intent.putExtra("BUSINESSLICENCE", result.getBusinessLicense());
                                LoginActivity.this.startActivity(intent);
                                // back() is called only after MainActivity has been started.
                                LoginActivity.this.back();
                            } else {
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                intent.putExtra("userId", userid);
                                // "-1" is the marker MainActivity checks to tell that there is no
                                // licence.
                                intent.putExtra("BUSINESSLICENCE", "-1");
                                LoginActivity.this.startActivity(intent);
                                LoginActivity.this.back();
                            }
                        }
                    }
                }, true);
    }

    private void doLogin() {
        try {
            RequestBean requestBean = new RequestBean();
            LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
            requestDataMap.put("username", username.getText().toString());
            requestDataMap.put("password", password.getText().toString());
            requestBean.setRequestDataMap(requestDataMap);
            requestBean.setContext(LoginActivity.this);
            requestBean.setRequestUrl("login");
            requestBean.setParseClass(AccountParseBean.class);
            requestBean.setNeedEncrypting(false);
            serverDataManager.getDataFromServer(requestBean, new DataCallback<AccountParseBean>() {

                @Override
                public void processData(AccountParseBean result, String json, boolean fromCache) {
                    try {

                        if (result != null) {
                            // Code 0 is success; any other code shows the server's message and
                            // stops the chain.
                            if (result.getCode() == 0) {
                                // Stored under KEY_USERNAME, apart from the SP_MAIN_USERNAME entry
                                // used to prefill this screen.
                                Utility.saveStringToMainSP(LoginActivity.this, "KEY_USERNAME", username.getText().toString());
                                Utility.saveIntToMainSP(LoginActivity.this, "KEY_USERID", result.getUserId());
                                // Static copy of the id, shared with other code without going
                                // through preferences.
                                ComParams.userId = result.getUserId();
                                startService(new Intent(LoginActivity.this, MyService.class));
                                // The licence request is sent only after the service start, so
                                // MainActivity opens only after a successful login.
                                getChaGang(result.getUserId());

                            } else
                                showToastShort(result.getMsg());
                        } else
                            showToastShort("服务器错误");
                    } catch (Exception e) {
                        // An exception while handling the reply is logged, and the user stays on
                        // this screen.
                        LogTool.e(TAG, e);
                    }
                }
            }, false);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

}
