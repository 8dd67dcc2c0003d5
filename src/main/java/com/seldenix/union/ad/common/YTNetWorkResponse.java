/*
 * The fields have no setters; they read as 0 and null until something fills them.
 */
package com.seldenix.union.ad.common;

/**
 * Envelope of every platform reply: {"code":int, "message":string, "data":T}; 2000 is success.
 */
public class YTNetWorkResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
