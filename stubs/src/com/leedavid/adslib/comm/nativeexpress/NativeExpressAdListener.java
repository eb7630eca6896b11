/*
 * Stand-in for the partner ad SDK (platform 2), which no registry serves. It does no real ad
 * work: it answers through its listeners on the main thread, as the README's Stand-ins section
 * describes.
 */
package com.leedavid.adslib.comm.nativeexpress;

import java.util.List;

public interface NativeExpressAdListener {

    void onADLoaded(List<NativeExpressViewData> viewDatas);

    void onRenderFail(NativeExpressViewData viewData);

    void onRenderSuccess(NativeExpressViewData viewData);

    void onADExposure(NativeExpressViewData viewData);

    void onADClicked(NativeExpressViewData viewData);

    void onADClosed(NativeExpressViewData viewData);

    void onAdFail(String result);
}
