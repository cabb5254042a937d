/*
 * Stand-in for Google's push service (GCM's servers and the device's part that delivers their
 * messages). A device registers through GCMRegistrar and gets a registration id; a server sends data
 * to that id and the stand-in delivers it to the device's application as the c2dm RECEIVE broadcast
 * with the data as String extras, on the application's main thread.
 */
package standin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gcm.GCMConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class GcmServiceStandIn {

	private static final Map<String, Context> devices = new ConcurrentHashMap<String, Context>();
	private static final AtomicInteger counter = new AtomicInteger();

	private GcmServiceStandIn() {
	}

	/** Registers an application for the given senders and answers with a REGISTRATION intent. */
	public static void register(Context app, String senders) {
		String regId = null;
		for (Map.Entry<String, Context> device : devices.entrySet()) {
			if (device.getValue() == app) {
				regId = device.getKey();
			}
		}
		if (regId == null) {
			regId = "gcm-" + counter.incrementAndGet() + "-" + Integer.toHexString(senders.hashCode());
			devices.put(regId, app);
		}
		Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.putExtra(GCMConstants.EXTRA_REGISTRATION_ID, regId);
		deliver(app, intent);
	}

	/** Sends data to a registered device; returns false for an unknown registration id. */
	public static boolean send(String regId, Map<String, String> data) {
		Context app = regId == null ? null : devices.get(regId);
		if (app == null) {
			return false;
		}
		Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_MESSAGE);
		for (Map.Entry<String, String> entry : data.entrySet()) {
			intent.putExtra(entry.getKey(), entry.getValue());
		}
		deliver(app, intent);
		return true;
	}

	private static void deliver(final Context app, final Intent intent) {
		intent.setPackage(app.getPackageName());
		intent.addCategory(app.getPackageName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				app.sendBroadcast(intent);
			}
		});
	}
}
