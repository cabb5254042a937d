/*
 * Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm), which is not served
 * by any registry. Registration goes to the push-service stand-in (standin.GcmServiceStandIn); the
 * registration id it hands back is kept in this library's preferences, as the library does.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import standin.GcmServiceStandIn;

public final class GCMRegistrar {

	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Throws UnsupportedOperationException when the device cannot receive push messages. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/** Throws IllegalStateException unless the manifest declares the permission and receiver push needs. */
	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		String permission = packageName + ".permission.C2D_MESSAGE";
		try {
			pm.getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		for (String action : new String[] {GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK, GCMConstants.INTENT_FROM_GCM_MESSAGE}) {
			Intent intent = new Intent(action).setPackage(packageName);
			if (pm.queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER).isEmpty()) {
				throw new IllegalStateException("No receiver allowed to receive " + action);
			}
		}
	}

	/** Registers the application for push messages; the result arrives in GCMBaseIntentService. */
	public static void register(Context context, String... senderIds) {
		StringBuilder senders = new StringBuilder();
		for (String sender : senderIds) {
			senders.append(senders.length() == 0 ? "" : ",").append(sender);
		}
		GcmServiceStandIn.register(context.getApplicationContext(), senders.toString());
	}

	/** Returns the registration id, or "" when the application is not registered. */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/** Releases what the library holds for the given context; the stand-in holds nothing per context. */
	public static synchronized void onDestroy(Context context) {
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
