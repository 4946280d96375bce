package com.dralevo.nh;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
