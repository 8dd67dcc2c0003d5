// Stand-in of the KS ad service SDK (plain, for running the project without it): init result.
package com.kwad.sdk.api;

public interface KsInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
