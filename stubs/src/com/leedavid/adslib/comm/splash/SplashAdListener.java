/*
 * Stand-in for the partner ad SDK (platform 2), which no registry serves. It does no real ad
 * work: it answers through its listeners on the main thread, as the README's Stand-ins section
 * describes.
 */
package com.leedavid.adslib.comm.splash;

public interface SplashAdListener {

    void onAdClose();

    void onAdShow();

    void onAdClick();

    void onADTick(long millisLeft);

    void onAdFail(String result);
}
