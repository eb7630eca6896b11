/*
 * Stand-in for the partner ad SDK (platform 2), which no registry serves. It does no real ad
 * work: it answers through its listeners on the main thread, as the README's Stand-ins section
 * describes.
 */
package com.leedavid.adslib.comm.nativeexpress;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.leedavid.adslib.comm.utils.AdsSettings;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;

    public NativeExpressAd(String posId) {
        this.posId = posId;
    }

    /** The stand-in renders nothing, so the size is not used. */
    public void setSize(int width, int height) {
    }

    public void loadAd(Activity activity, int count, NativeExpressAdListener listener) {
        handler.post(() -> {
            String error = AdsSettings.checkLoad(posId);
            if (error != null) {
                listener.onAdFail(error);
                return;
            }
            List<NativeExpressViewData> items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                items.add(new NativeExpressViewData());
            }
            listener.onADLoaded(items);
            for (NativeExpressViewData item : items) {
                listener.onRenderSuccess(item);
            }
        });
    }
}
