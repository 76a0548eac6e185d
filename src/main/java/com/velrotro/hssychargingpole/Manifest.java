/*
 * Declares one custom permission name as a string constant.
 */
package com.velrotro.hssychargingpole;

public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.gizwits.wztschargingpole.permission.JPUSH_MESSAGE";
  }
}
