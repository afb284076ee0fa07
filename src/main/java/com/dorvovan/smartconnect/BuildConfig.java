package com.dorvovan.smartconnect;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dorvovan.smartconnect";
  public static final String BUILD_TYPE = "release";
  public static final String CLIENTAPP_LIB_VERSION_CODE = "12800";
  public static final String CLIENTAPP_LIB_VERSION_NAME = "1.28.0";
}
