package com.ralvolia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.ralvolia";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

    public static final int DATABASE_VERSION = 1;
    public static final boolean DEBUG_FLAG = false;
    public static final boolean SERVICE_CHANGED = true;

}
