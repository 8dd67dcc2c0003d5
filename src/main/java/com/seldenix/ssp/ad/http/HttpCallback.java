/*
 * Reports how a request ended: a typed response, or a code and message.
 */
package com.seldenix.ssp.ad.http;

public interface HttpCallback<T> {
    void onSuccess(T response);

    void onFailed(int code, String msg);
}
