/*
 * Stand-in for the GCM client library's GCMBaseIntentService (com.google.android.gcm): an
 * IntentService that turns the push service's intents into onRegistered, onUnregistered, onError,
 * onMessage and onDeletedMessages calls.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Unlike the GCM library, this stub holds no wake lock while an intent is handled.
 */
public abstract class GCMBaseIntentService extends IntentService {

	private final String[] mSenderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
		mSenderIds = senderIds;
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected void onDeletedMessages(Context context, int total) {
	}

	/** Returns true to have the registration tried again. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			handleRegistration(context, intent);
		} else if (GCMConstants.INTENT_FROM_GCM_MESSAGE.equals(action)) {
			if (GCMConstants.VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(GCMConstants.EXTRA_SPECIAL_MESSAGE))) {
				String total = intent.getStringExtra(GCMConstants.EXTRA_TOTAL_DELETED);
				// A missing count gives 0 here, while the GCM library then skips this call.
				onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
			} else {
				onMessage(context, intent);
			}
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		String registrationId = intent.getStringExtra(GCMConstants.EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra(GCMConstants.EXTRA_ERROR);
		String unregistered = intent.getStringExtra(GCMConstants.EXTRA_UNREGISTERED);
		if (registrationId != null) {
			GCMRegistrar.setRegistrationId(context, registrationId);
			onRegistered(context, registrationId);
		} else if (unregistered != null) {
			GCMRegistrar.setRegistrationId(context, "");
			onUnregistered(context, unregistered);
		} else if (GCMConstants.ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
			if (onRecoverableError(context, error)) {
				// This stub registers again at once, where the GCM library schedules the retry
				// with an alarm and backoff.
				GCMRegistrar.register(context, mSenderIds);
			}
		} else {
			onError(context, error);
		}
	}

	static void runIntentInService(Context context, Intent intent, String className) {
		intent.setClassName(context, className);
		context.startService(intent);
	}
}
