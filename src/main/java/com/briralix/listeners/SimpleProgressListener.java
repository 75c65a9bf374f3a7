/*
 * Single-method callback that reports progress as one int value.
 */
package com.briralix.listeners;

public interface SimpleProgressListener {
    void onProgress(int progress);
}
