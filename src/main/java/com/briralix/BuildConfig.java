package com.briralix;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.briralix.business";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "flavBusiness";

  public static final int VERSION_CODE = 68;

  public static final String VERSION_NAME = "6.5.2";

  // Fields from build type: release
  public static final boolean DEBUG = false;

  // Fields from product flavor: flavBusiness
  public static final String API_VERSION_BACKEND = "39";

  public static final String APP_VERSION = "BUSINESS";
}
