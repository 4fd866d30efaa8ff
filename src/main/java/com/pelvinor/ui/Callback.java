package com.pelvinor.ui;

/**
 * Called when a link in the agreement text is clicked.
 */
public interface Callback {
    void doCallBack();
}
