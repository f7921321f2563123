package com.brasano.sound;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
