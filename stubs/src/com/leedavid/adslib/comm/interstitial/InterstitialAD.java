/*
 * Stand-in for the partner ad SDK (platform 2), which no registry serves. It does no real ad
 * work: it answers through its listeners on the main thread, as the README's Stand-ins section
 * describes.
 */
package com.leedavid.adslib.comm.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.leedavid.adslib.comm.utils.AdsSettings;

public class InterstitialAD {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final InterstitialADListener listener;
    private boolean ready;

    public InterstitialAD(Activity activity, String posId, InterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            String error = AdsSettings.checkLoad(posId);
            if (error != null) {
                listener.onAdFail(error);
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show() {
        ready = false;
        handler.post(listener::onAdShow);
    }
}
