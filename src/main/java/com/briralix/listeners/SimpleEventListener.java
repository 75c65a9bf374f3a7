/*
 * Single-method callback that reports an event as an int code.
 */
package com.briralix.listeners;

public interface SimpleEventListener {
    void onEvent(int event);
}
