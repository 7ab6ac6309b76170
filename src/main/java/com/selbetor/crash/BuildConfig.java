package com.selbetor.crash;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
