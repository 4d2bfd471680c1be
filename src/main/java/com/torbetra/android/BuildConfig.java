package com.torbetra.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
  public final static boolean LOG_DEBUG = false;
  public final static String APPLICATION_ID = "com.torbetra.android";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "qihu360";
  public final static int VERSION_CODE = 1;
  public final static String VERSION_NAME = "1.0";
}
