package com.ixdarix.domesticmobileapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixdarix.domesticmobileapp.binman";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "binman";
  public static final int VERSION_CODE = 190;
  public static final String VERSION_NAME = "1.6.0";
}
