package com.briralix.listeners;

// Java interface: callers override with both T and T? parameter types and pass Kotlin lambdas.
public interface SimpleResultListener<T> {
    void onResult(T result);
}
