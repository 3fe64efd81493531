package at.gateway.aiyunjiayuan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "at.gateway.aiyunjiayuan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "anthouse";
  public static final int VERSION_CODE = 35;
  public static final String VERSION_NAME = "2.2.1";
  public static final String WXAPPID = "YOUR_WECHAT_APP_ID";
  public static final String codetype = "atte";
}
