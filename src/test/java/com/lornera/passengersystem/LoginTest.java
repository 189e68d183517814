/*
 * Walks the login screen through its checks in order: empty user name, empty password, a rejected
 * password, then a successful login with remember-password ticked. The success path is checked
 * through the next started activity and its extras. A second login screen built afterwards must
 * show the saved credentials restored.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.activity.LoginActivity;
import com.lornera.passengersystem.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void checksFieldsLogsInAndRemembersPassword() {
        TestSupport.freshServer();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = a.findViewById(R.id.login_edt_username), pass = a.findViewById(R.id.login_edt_password);
        // Each press stops at the first empty field, so the toasts arrive user name first, then
        // password.
        a.findViewById(R.id.login_confirm).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        user.setText("admin");
        a.findViewById(R.id.login_confirm).performClick();
        assertEquals("密码为空", ShadowToast.getTextOfLatestToast());
        pass.setText("000000");
        a.findViewById(R.id.login_confirm).performClick();
        // The server's rejection arrives after the click returns, so the test waits for the toast
        // instead of asserting at once.
        TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) a.findViewById(R.id.remember_password)).setChecked(true);
        pass.setText("123456");
        // With remember ticked and the accepted password, login starts the main screen with user
        // id 1 and a licence string as extras, and closes itself.
        a.findViewById(R.id.login_confirm).performClick();
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, next[0].getIntExtra("userId", -1));
        assertEquals("320100000012345", next[0].getStringExtra("BUSINESSLICENCE"));
        assertTrue(a.isFinishing());

        // A new login screen reads back what the first one saved: both fields are filled and the
        // box is ticked.
        LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("admin", ((EditText) b.findViewById(R.id.login_edt_username)).getText().toString());
        assertEquals("123456", ((EditText) b.findViewById(R.id.login_edt_password)).getText().toString());
        assertTrue(((CheckBox) b.findViewById(R.id.remember_password)).isChecked());
        // the remembered password stays out of backups
        assertEquals(0, b.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
    }
}
