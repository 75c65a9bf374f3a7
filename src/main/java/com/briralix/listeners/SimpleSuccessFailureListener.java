package com.briralix.listeners;

// Java interface: overrides declare the error as String or String?.
public interface SimpleSuccessFailureListener {
    void onSuccess();

    void onFail(String error);
}
