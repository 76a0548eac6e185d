package com.velrotro.hssychargingpole;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.gizwits.wztschargingpole";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "baidu";
  public static final int VERSION_CODE = 180731001;
  public static final String VERSION_NAME = "5.0.0";
  public static final String API_M2M = "http://charge-server.example:8082/m2m/cgi-bin";
  public static final String BASE_URL = "http://charge-server.example:10010/charge";
  public static final String BEECLOUD_APPID = "YOUR_BEECLOUD_APPID";
  public static final String BEECLOUD_SECRET = "YOUR_BEECLOUD_SECRET";
}
