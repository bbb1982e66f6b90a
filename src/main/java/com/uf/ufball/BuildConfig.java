package com.uf.ufball;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.uf.ufball";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "online";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "3.0.21";
  public static final boolean OTE = false;
  public static final String API_HOST = "https://app-host.example:8443/";
  public static final String H5_HOST = "http://app-host.example/";
  public static final String SHOP_HOST = "http://shop-host.example/";
  public static final String SERVICE_HOST = "http://app-host.example/";
  public static final boolean SERVICE = false;
  public static final boolean LOG_DEBUG = true;
}
