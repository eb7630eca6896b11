/*
 * Stand-in for the partner ad SDK (platform 2), which no registry serves. It does no real ad
 * work: it answers through its listeners on the main thread, as the README's Stand-ins section
 * describes.
 */
package com.leedavid.adslib.comm.utils;

import android.content.Context;
import android.text.TextUtils;

public class AdsSettings {

    private static String appId;

    public static void setAppId(Context context, String id, boolean debug) {
        appId = id;
    }

    /** A load fails without an app id or with an empty position id. */
    public static String checkLoad(String posId) {
        if (TextUtils.isEmpty(appId)) {
            return "no app id";
        }
        if (TextUtils.isEmpty(posId)) {
            return "empty position id";
        }
        return null;
    }
}
