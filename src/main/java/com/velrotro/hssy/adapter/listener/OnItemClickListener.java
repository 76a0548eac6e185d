package com.velrotro.hssy.adapter.listener;

/**
 * Receives the index of the item that was clicked.
 */
public interface OnItemClickListener {

    /**
     * Callback onClick
     *
     * @param position the selected index
     */
    void onItemClick(int position);
}
