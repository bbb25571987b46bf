package com.example.administrator.lunsdkdemo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.twydvi.ejaks.nhqwhm.fxjltw";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "e";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.9";
}
