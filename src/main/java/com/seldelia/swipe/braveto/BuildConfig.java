package com.seldelia.swipe.braveto;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
