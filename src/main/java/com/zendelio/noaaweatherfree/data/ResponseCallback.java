/*
 * Result handler: subclasses implement onResult and onError; onResultMessage does nothing by
 * default.
 */
package com.zendelio.noaaweatherfree.data;

public abstract class ResponseCallback<T> {

    public abstract void onResult(T result);

    public void onResultMessage(String message) {

    }

    public abstract void onError(String error);
}
