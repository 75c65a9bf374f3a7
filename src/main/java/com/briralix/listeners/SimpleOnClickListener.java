/*
 * Click callback with no arguments; Kotlin callers can pass it as a lambda.
 */
package com.briralix.listeners;

public interface SimpleOnClickListener {
    void onClick();
}
