package com.aj.client;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
