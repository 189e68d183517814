package com.lornera.passengersystem.ky;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
