package com.garvero.community;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
