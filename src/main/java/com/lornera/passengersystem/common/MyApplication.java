/*
 * Application subclass that adds nothing, so the platform defaults apply unchanged.
 */
package com.lornera.passengersystem.common;

import android.app.Application;

public class MyApplication extends Application {
}
