package com.pax.posdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.pax.posdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "androidJar";
    public static final int VERSION_CODE = 10025;
    public static final String VERSION_NAME = "V1.00.05_20180907";
}
