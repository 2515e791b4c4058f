package com.eltabex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.eltabex";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.eltabex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 256;
  public static final String VERSION_NAME = "2.5.6";
  // Fields from build type: release
  public static final String STRIPE_KEY = "YOUR_STRIPE_PUBLISHABLE_KEY";
  public static final String UNIQUE_KEY = "YOUR_UNIQUE_KEY";
}
