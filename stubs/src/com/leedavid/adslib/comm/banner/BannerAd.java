/*
 * Stand-in for the partner ad SDK (platform 2), which no registry serves. It does no real ad
 * work: it answers through its listeners on the main thread, as the README's Stand-ins section
 * describes.
 */
package com.leedavid.adslib.comm.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.leedavid.adslib.comm.utils.AdsSettings;

public class BannerAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private View view;

    public BannerAd(String posId) {
        this.posId = posId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void laodAd(Activity activity, ViewGroup container, BannerAdListener listener) {
        handler.post(() -> {
            String error = AdsSettings.checkLoad(posId);
            if (error != null) {
                listener.onAdFail(error);
                return;
            }
            view = new View(activity);
            view.setBackgroundColor(0xff2e7d32);
            view.setOnClickListener(v -> listener.onAdClick());
            int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
            container.addView(view, new ViewGroup.LayoutParams(width, height));
            listener.onAdReady();
            listener.onAdShow();
        });
    }

    public void destroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
