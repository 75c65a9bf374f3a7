/*
 * Completion callback with no arguments; Kotlin callers pass it as a lambda.
 */
package com.briralix.listeners;

public interface SimpleOnCompleteListener {
    void onComplete();
}
