/*
 * Receives each countdown tick and then a single finish call.
 */
package com.seldenix.ssp.ad.countdown;

public interface CountDownListener
{

    public void onTick(long millisUntilFinished);
    public void onFinish();
}
