package com.calvonex.basic.http;

/**
 * Result of a request, on the main thread. onError gets the code and a readable message.
 * Java, so that overrides declaring {@code vararg msg: String} and {@code vararg msg: String?} both compile.
 */
public abstract class HttpCallback<T> {

    public void onSuccess(T t) {
    }

    /**
     * From HttpSubsciber, msg always holds two entries: the code, then the message.
     */
    public void onError(String... msg) {
    }
}
