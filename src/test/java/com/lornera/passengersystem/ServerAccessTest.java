/*
 * Checks what the login screen's server access layer does around a request. With no active
 * connection, it offers the wireless settings instead of loading. For a reply it cannot parse, it
 * shows a progress dialog while waiting, then passes null to the callback and removes the dialog.
 * Both tests start from a login screen with user name and password already filled.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.domain.AccountParseBean;
import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.activity.LoginActivity;

import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ServerAccessTest {
    private LoginActivity login() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_edt_username)).setText("admin");
        ((EditText) a.findViewById(R.id.login_edt_password)).setText("123456");
        return a;
    }

    @Test
    public void noNetworkShowsDialogThatOpensWirelessSettings() {
        LoginActivity a = login();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a disconnected Wi-Fi network as active, so the connectivity check fails before
        // any request and no progress dialog is created.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        a.findViewById(R.id.login_confirm).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.net_not_connect), ((TextView) d.findViewById(R.id.decribe_tv)).getText().toString());
        assertNull(a.progressDialog);
        // Confirming opens the wireless settings screen and dismisses the dialog.
        d.findViewById(R.id.sure_btn).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(d.isShowing());
    }

    @Test
    public void progressDialogWhileLoadingAndNullForUnparsableReply() {
        TestSupport.freshServer();
        LoginActivity a = login();
        RequestBean r = new RequestBean();
        r.setRequestDataMap(new LinkedHashMap<String, Object>());
        r.setRequestUrl("Mobile1.jpg"); // answers 200 with image bytes, not JSON
        r.setParseClass(AccountParseBean.class);
        // A sentinel compared by reference, so any callback value, including null, ends the wait.
        Object[] got = {"none"};
        a.serverDataManager.getDataFromServer(r, (AccountParseBean b, String s, boolean f) -> got[0] = b, false);
        Dialog progress = a.progressDialog;
        // The dialog is shown as soon as the request starts, before any reply.
        assertTrue(progress.isShowing());
        TestSupport.waitFor(() -> got[0] != "none");
        // A reply that does not parse into AccountParseBean reaches the callback as null. After
        // that the dialog is closed and the field cleared.
        assertNull(got[0]);
        assertFalse(progress.isShowing());
        assertNull(a.progressDialog);
    }
}
