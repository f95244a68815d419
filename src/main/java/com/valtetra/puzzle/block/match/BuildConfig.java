package com.valtetra.puzzle.block.match;

public final class BuildConfig {

    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.valtetra.puzzle.block.match";
    public final static String BUILD_TYPE = "release";
    public final static String VERSION_NAME = "2.7.37.1";
    public final static int VERSION_CODE = 24061811;
}
