/*
 * Reports an event for an id along with its view and touch event; INTER_AD_CLOSE and INTER_AD_CLIK
 * are the defined event codes.
 */
package com.priravan.sdk.ad.control;

import android.view.MotionEvent;
import android.view.View;

public interface InterAdCallback {

    int INTER_AD_CLOSE = 0x1;
    int INTER_AD_CLIK = 0x2;


    void interCallByid(long id, int eventId, View view, MotionEvent ev);
}
