/*
 * Keeps one shared list of InterAdCallback listeners behind a lazily created instance. Each
 * interstitial ad event is passed to every registered listener, in the order the listeners were
 * added.
 */
package com.priravan.sdk.ad.control;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**间插广告--分发各个动作
 */
public class CallbackDispatcher {
	
	
	private List<InterAdCallback> listeners;
	public static CallbackDispatcher mInstance;

	public static CallbackDispatcher getInstance() {
		
		if(mInstance==null)
			mInstance=new CallbackDispatcher();
		
		return mInstance;
	}

	/**
	 * A null listener is ignored. The same listener added twice is stored twice, so it is called
	 * twice for every event.
	 */
	public void addCalls(InterAdCallback listener) {
		if(listener!=null){
			if (listeners == null)
				listeners = new ArrayList<InterAdCallback>();
			listeners.add(listener);
		}
	}

	public void callback(long id, int eventId, View child, MotionEvent ev) {
		if (listeners == null || listeners.size() == 0)
			return;
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).interCallByid(id, eventId, child, ev);
		}
	}
}
