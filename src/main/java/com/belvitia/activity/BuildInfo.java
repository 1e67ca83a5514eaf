/*
 * Fixed build constants: the application id, the release build type, an empty flavor, the version
 * code and name, and a false debug flag, all compile-time values.
 */
package com.belvitia.activity;

public final class BuildInfo {
    public static final String APPLICATION_ID = "com.belvitia.activity";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 182;
    public static final String VERSION_NAME = "1.0.00";
    public static final boolean DEBUG = false;
}
