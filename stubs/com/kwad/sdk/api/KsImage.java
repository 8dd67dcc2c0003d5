// Stand-in of the KS ad service SDK (plain, for running the project without it): an ad image.
package com.kwad.sdk.api;

public interface KsImage {
    String getImageUrl();
}
