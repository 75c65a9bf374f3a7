package com.briralix.listeners;

// Java interface: overrides declare the parameters as String or String?.
public interface SimpleSuccessFailureResultListener {
    void onSuccess(String result);

    void onFail(String error);
}
