package com.norrofen.wangxizhishufazidian;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norrofen.wangxizhishufazidian";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mainland";
  public static final int VERSION_CODE = 120;
  public static final String VERSION_NAME = "12.0";
}
