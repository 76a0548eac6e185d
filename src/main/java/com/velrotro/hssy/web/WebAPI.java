/*
 * Holds the server base address used by WebAPIManager.
 */
package com.velrotro.hssy.web;

import com.velrotro.hssychargingpole.BuildConfig;

/**
 * 服务器地址。默认为 BuildConfig.BASE_URL，系统属性 hssy.base_url 可指向其他服务器
 */
public class WebAPI {

    /**
     * Read once, when the class loads.
     */
    public static String BASE_URL = System.getProperty("hssy.base_url", BuildConfig.BASE_URL);

}
