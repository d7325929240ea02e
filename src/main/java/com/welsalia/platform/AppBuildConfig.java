/*
 * Compile-time build constants: a release build with the debug and statistics switches off, plus
 * the application identifier, version code and version name.
 */
package com.welsalia.platform;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welsalia.platform";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 52;
  public static final String VERSION_NAME = "3.2.7";
  public static final boolean ENABLE_STATS = false;
}
