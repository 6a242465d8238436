package com.calrovia.buildercalc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
