/*
 * Stand-in for the partner ad SDK (platform 2), which no registry serves. It does no real ad
 * work: it answers through its listeners on the main thread, as PROJECT.md describes.
 */
package com.leedavid.adslib.comm.interstitial;

public interface InterstitialADListener {

    void onAdShow();

    void onAdReady();

    void onAdClick();

    void onAdClose();

    void onAdFail(String result);
}
