package cn.melvanor.idaas.ciam.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cn.melvanor.idaas.ciam.core";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2022/07/01 15:35:54";
  public static final String VERSION_CODE = "1";
  public static final String VERSION_NAME = "0.0.1";
}
