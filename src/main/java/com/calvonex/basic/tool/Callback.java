package com.calvonex.basic.tool;

/**
 * A callback with any number of arguments. Java, so that overrides taking {@code vararg Any},
 * {@code vararg Any?} or {@code Array<out Any>} and SAM lambdas all compile.
 */
public interface Callback<T> {
    /**
     * Each caller fixes its own arity; NoticeDialog passes a single 1 on confirm.
     */
    void call(T... t);
}
