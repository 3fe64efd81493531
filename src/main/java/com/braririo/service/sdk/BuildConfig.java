package com.braririo.service.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.braririo.service.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kebbitw";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0.40";
  public static final boolean DEV_APP_AUTH = false;
  public static final boolean DEV_AUTH = false;
}
