package com.sollato.weiding2d;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sollato.weiding2d";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sougou";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "3.0.2";
  public static final boolean LOG_DEBUG = false;
}
