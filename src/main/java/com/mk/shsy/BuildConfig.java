package com.mk.shsy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mk.shsy";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10005;
  public static final String VERSION_NAME = "1.0.5";
}
