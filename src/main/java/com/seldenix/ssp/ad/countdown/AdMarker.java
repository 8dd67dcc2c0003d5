/*
 * Declares no members; feed loaders pass an instance of it, or null, to their base handler.
 */
package com.seldenix.ssp.ad.countdown;

public interface AdMarker {

}
