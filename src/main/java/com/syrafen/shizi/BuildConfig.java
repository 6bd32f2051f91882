package com.syrafen.shizi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
