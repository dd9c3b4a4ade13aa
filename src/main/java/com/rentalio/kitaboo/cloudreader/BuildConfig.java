package com.rentalio.kitaboo.cloudreader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.rentalio.insight.cloudreader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kitabooApp";
  public static final int VERSION_CODE = 51;
  public static final String VERSION_NAME = "2.0.1";
}
