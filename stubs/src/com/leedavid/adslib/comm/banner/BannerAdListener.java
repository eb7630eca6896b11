/*
 * Stand-in for the partner ad SDK (platform 2), which no registry serves. It does no real ad
 * work: it answers through its listeners on the main thread, as the README's Stand-ins section
 * describes.
 */
package com.leedavid.adslib.comm.banner;

public interface BannerAdListener {

    void onAdShow();

    void onAdReady();

    void onAdClose();

    void onAdFail(String s);

    void onAdClick();
}
