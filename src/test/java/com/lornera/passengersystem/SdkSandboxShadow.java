/*
 * Robolectric shadow that answers the platform's sdk sandbox activity check with false for every
 * context and intent, so LocalActivityManager can start tab activities.
 */
package com.lornera.passengersystem;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** LocalActivityManager.startActivity hits an NPE in this SDK 35 check under Robolectric. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class SdkSandboxShadow {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
