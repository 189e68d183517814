/*
 * Checks that the installed package's launcher intent resolves to LoginActivity. The login screen
 * started from that intent must have the username, password, remember-password and confirm views.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherIntentStartsLoginWithItsFields() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // getLaunchIntentForPackage returns null when the package has no launcher activity. In
        // that case the next line throws NullPointerException instead of failing an assert.
        Intent launch = pm.getLaunchIntentForPackage("com.lornera.passengersystem.ky");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // The activity is set up from the launcher intent itself, as a tap on the app icon would
        // start it.
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.login_edt_username));
        assertNotNull((EditText) login.findViewById(R.id.login_edt_password));
        assertNotNull(login.findViewById(R.id.remember_password));
        assertNotNull(login.findViewById(R.id.login_confirm));
    }
}
