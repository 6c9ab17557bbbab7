package com.almero.app.test_menu.apps;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
