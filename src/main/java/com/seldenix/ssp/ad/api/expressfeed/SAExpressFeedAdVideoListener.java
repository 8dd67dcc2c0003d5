/*
 * Declares no callbacks; it only types the argument of setExpressFeedAdVideoListener.
 */
package com.seldenix.ssp.ad.api.expressfeed;

public interface SAExpressFeedAdVideoListener {
}
