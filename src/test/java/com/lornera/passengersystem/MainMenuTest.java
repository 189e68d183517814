/*
 * Drives the main screen after login through the first four grid entries, the about button, the
 * update prompt and the ad gallery. The server is reset and given version 1.1, so the screen's
 * version check finds an update and shows its dialog. Started activities are read back one at a
 * time from the shadow activity's queue of started intents.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void gridAboutUpdateDialogAndAds() {
        TestSupport.freshServer();
        // Set before the activity is built, so the version check made during startup sees it.
        PlatformServer.version = "1.1";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("userId", 2).putExtra("BUSINESSLICENCE", "310100000067890");
        MainActivity m = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        GridView grid = m.findViewById(R.id.gridview);
        Class<?>[] screens = {CarCorpListActivity.class, AlarmActivity.class, LocationActivity.class, LocationAllActivity.class};
        for (int i = 0; i < 4; i++) {
            grid.performItemClick(null, i, i);
            Intent next = shadowOf(m).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i < 3) assertEquals(2, next.getIntExtra("userId", -1)); // all-cars reads KEY_USERID saved at login
        }
        m.findViewById(R.id.right_iv).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        // The update dialog appears only after the version reply arrives, so the test waits for
        // it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本，请立即更新！", ((TextView) d.findViewById(R.id.decribe_tv)).getText().toString());
        // Confirming opens the download address from resources as a view intent.
        d.findViewById(R.id.sure_btn).performClick();
        Intent view = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(m.getString(R.string.download_host_url), view.getDataString());

        Adapter ads = ((android.widget.Gallery) m.findViewById(R.id.mygallery)).getAdapter();
        // The wait ends only once each of the first three gallery items holds a bitmap 64 pixels
        // wide.
        TestSupport.waitFor(() -> {
            for (int i = 0; i < 3; i++) if (((BitmapDrawable) ads.getItem(i)).getBitmap().getWidth() != 64) return false;
            return true;
        });
    }
}
