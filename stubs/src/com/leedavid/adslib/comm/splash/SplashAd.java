/*
 * Stand-in for the partner ad SDK (platform 2), which no registry serves. It does no real ad
 * work: it answers through its listeners on the main thread, as the README's Stand-ins section
 * describes.
 */
package com.leedavid.adslib.comm.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.leedavid.adslib.comm.utils.AdsSettings;

public class SplashAd {

    /** Seconds the stand-in's splash stays up. */
    private static final int SECONDS = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private ViewGroup container;
    private View view;
    private SplashAdListener listener;
    private boolean closed;

    public SplashAd(String posId) {
        this.posId = posId;
    }

    public void loadAd(Activity activity, ViewGroup container, View skipView, SplashAdListener listener) {
        this.container = container;
        this.listener = listener;
        handler.post(() -> {
            String error = AdsSettings.checkLoad(posId);
            if (error != null) {
                listener.onAdFail(error);
                return;
            }
            view = new View(activity);
            view.setBackgroundColor(0xff1565c0);
            view.setOnClickListener(v -> listener.onAdClick());
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            skipView.setOnClickListener(v -> close());
            listener.onAdShow();
            tick(SECONDS);
        });
    }

    private void tick(int secondsLeft) {
        if (closed) {
            return;
        }
        if (secondsLeft == 0) {
            close();
            return;
        }
        listener.onADTick(secondsLeft * 1000L);
        handler.postDelayed(() -> tick(secondsLeft - 1), 1000);
    }

    private void close() {
        if (!closed) {
            closed = true;
            container.removeView(view);
            listener.onAdClose();
        }
    }
}
