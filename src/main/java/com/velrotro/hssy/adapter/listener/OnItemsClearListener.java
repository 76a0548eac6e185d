/*
 * Callback interface whose single method, onItemClear, takes no arguments.
 */
package com.velrotro.hssy.adapter.listener;

public interface OnItemsClearListener {

    /**
     * Callback clear
     */
    void onItemClear();
}
