/*
 * Read-only holder of an app id, a base URL and a sign string, each null until filled in.
 */
package com.velrotro.hssy.bean;

public class Wesmart {

    private String appId;
    private String baseUrl;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getSign() {
        return sign;
    }
}
