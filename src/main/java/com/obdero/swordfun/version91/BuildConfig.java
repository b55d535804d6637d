package com.obdero.swordfun.version91;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
