/*
 * Holds one fixed fragment index constant, set to zero.
 */
package com.velrotro.hssy.util;

public class ConstantValues {
	public static final int DIANZHUANGSHEZHI_FRAGMENT_INDEX = 0;
}
