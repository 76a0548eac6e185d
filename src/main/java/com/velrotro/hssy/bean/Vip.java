/*
 * Serializable membership record with a level, a current value, the value needed to reach the next
 * level, and an int array named levelIntegeral.
 */
package com.velrotro.hssy.bean;

import java.io.Serializable;

public class Vip implements Serializable {

    private int level;
    private int[] levelIntegeral;
    private int value;
    private int valueToNext;

    public int getLevel() {
        return level;
    }

    /**
     * Returns the stored array itself, so any change the caller makes to it also changes this
     * object.
     */
    public int[] getLevelIntegeral() {
        return levelIntegeral;
    }

    public int getValue() {
        return value;
    }

    public int getValueToNext() {
        return valueToNext;
    }
}
