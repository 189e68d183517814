/*
 * Checks that the about screen shows the version text. Tapping the phone number must only open a
 * confirmation dialog, and confirming must start an ACTION_CALL intent for that number.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Test
    public void showsVersionAndCallsAfterConfirm() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本号：v1.0", ((TextView) a.findViewById(R.id.about_tv_version)).getText().toString());
        a.findViewById(R.id.about_tv_tel).performClick();
        // Tapping alone must not dial: no activity may start before the dialog's positive button
        // is pressed.
        assertNull(shadowOf(a).getNextStartedActivity());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拨打电话：4006008800", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button handler posted to the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4006008800", call.getDataString());
    }
}
