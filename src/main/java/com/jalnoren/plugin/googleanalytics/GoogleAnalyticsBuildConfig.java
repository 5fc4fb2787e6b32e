/*
 * Holds fixed build constants for the analytics plugin: a non-debug release build with version
 * code 1 and name "1.0".
 */
package com.jalnoren.plugin.googleanalytics;

public final class GoogleAnalyticsBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalnoren.plugin.googleanalytics";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
