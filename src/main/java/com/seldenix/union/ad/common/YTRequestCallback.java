/*
 * Receives a response's raw bytes, its decoded value, or an SAError.
 */
package com.seldenix.union.ad.common;

public interface YTRequestCallback<T> {

    public void success(byte[] data);
    public void json(T data);
    public void failure(SAError error);
}
