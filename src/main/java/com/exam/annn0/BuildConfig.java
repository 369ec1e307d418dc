package com.exam.annn0;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
