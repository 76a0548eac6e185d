package com.velrotro.car2share.bean;

import java.io.Serializable;

/**
 * 取车/还车钥匙，经 Intent 交给 KeyInfoActivity
 */
public class Key implements Serializable {

}
