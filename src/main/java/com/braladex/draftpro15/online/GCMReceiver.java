package com.braladex.draftpro15.online;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * Hands push messages to GCMIntentService, which lives in this subpackage rather than at
 * <package>.GCMIntentService where the library looks by default.
 */
public class GCMReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return GCMIntentService.class.getName();
	}
}
