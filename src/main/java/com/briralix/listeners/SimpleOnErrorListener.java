/*
 * Error callback that carries no detail about the failure.
 */
package com.briralix.listeners;

public interface SimpleOnErrorListener {
    void onError();
}
