package com.braladex.draftpro15.inappbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Talks to Google Play's billing service (IInAppBillingService, API version 3) for in-app items:
 * binds to it, checks that billing is supported, starts a purchase and reads its result. A purchase
 * counts only when its data carries a valid signature for the app's public key.
 */
public class IabHelper {

	static final String TAG = "DraftSync";
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";

	// response codes of the billing service
	public static final int RESULT_OK = 0;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	// codes of this helper
	public static final int HELPER_REMOTE_EXCEPTION = -1001;
	public static final int HELPER_BAD_RESPONSE = -1002;
	public static final int HELPER_VERIFICATION_FAILED = -1003;
	public static final int HELPER_SEND_INTENT_FAILED = -1004;
	public static final int HELPER_USER_CANCELLED = -1005;
	public static final int HELPER_NOT_SET_UP = -1006;

	Context mContext;
	String mPublicKey;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	boolean mBound;
	boolean mSetupDone;

	int mRequestCode = -1;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mPublicKey = base64PublicKey;
	}

	/** Binds to the billing service; the listener learns whether in-app billing is there. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
				mSetupDone = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (mContext == null) return;
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				if (mService == null) {
					result = new IabResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable");
				} else {
					try {
						int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
						if (response == RESULT_OK) {
							mSetupDone = true;
							result = new IabResult(RESULT_OK, "Setup successful");
						} else
							result = new IabResult(response, "In-app billing v3 not supported");
					} catch (RemoteException e) {
						result = new IabResult(HELPER_REMOTE_EXCEPTION, "RemoteException during setup");
					}
				}
				if (listener != null) listener.onIabSetupFinished(result);
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		try {
			mBound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			mBound = false;
		}
		if (!mBound && listener != null)
			listener.onIabSetupFinished(new IabResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device"));
	}

	/** Unbinds from the billing service. The helper can't be used afterwards. */
	public void dispose() {
		if (mBound && mContext != null)
			mContext.unbindService(mServiceConn);
		mBound = false;
		mSetupDone = false;
		mService = null;
		mServiceConn = null;
		mContext = null;
		mPurchaseListener = null;
	}

	/**
	 * Asks the billing service for the purchase screen of sku and starts it; the result comes back to
	 * act.onActivityResult under requestCode, which must pass it to handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (!mSetupDone || mService == null) {
			finish(listener, new IabResult(HELPER_NOT_SET_UP, "Billing not set up"), null);
			return;
		}
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response != RESULT_OK) {
				finish(listener, new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			mPurchaseListener = null;
			finish(listener, new IabResult(HELPER_SEND_INTENT_FAILED, "Failed to send intent"), null);
		} catch (RemoteException e) {
			finish(listener, new IabResult(HELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Reads the purchase screen's result. Returns false when requestCode is not the purchase's, so the
	 * caller handles it itself.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode) return false;
		mRequestCode = -1;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;

		if (data == null) {
			finish(listener, new IabResult(HELPER_BAD_RESPONSE, "Null data in purchase result"), null);
			return true;
		}
		int response = getResponseCode(data.getExtras());
		if (resultCode == Activity.RESULT_OK && response == RESULT_OK) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (purchaseData == null || signature == null) {
				finish(listener, new IabResult(HELPER_BAD_RESPONSE, "Purchase data or signature missing"), null);
			} else if (!verify(mPublicKey, purchaseData, signature)) {
				finish(listener, new IabResult(HELPER_VERIFICATION_FAILED, "Signature verification failed"), null);
			} else {
				try {
					finish(listener, new IabResult(RESULT_OK, "Purchase successful"), new Purchase(purchaseData));
				} catch (Exception e) {
					finish(listener, new IabResult(HELPER_BAD_RESPONSE, "Failed to parse purchase data"), null);
				}
			}
		} else if (resultCode == Activity.RESULT_OK) {
			finish(listener, new IabResult(response, "Purchase failed"), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			finish(listener, new IabResult(HELPER_USER_CANCELLED, "Purchase cancelled"), null);
		} else {
			finish(listener, new IabResult(HELPER_BAD_RESPONSE, "Unknown purchase result code"), null);
		}
		return true;
	}

	void finish(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
		if (result.isFailure()) Log.w(TAG, result.toString());
		if (listener != null) listener.onIabPurchaseFinished(result, purchase);
	}

	/** RESPONSE_CODE of a bundle; a missing one means OK, as the billing service leaves it out then. */
	static int getResponseCode(Bundle b) {
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		if (o == null) return RESULT_OK;
		if (o instanceof Integer) return (Integer) o;
		if (o instanceof Long) return (int) (long) (Long) o;
		return HELPER_BAD_RESPONSE;
	}

	/** True when signature is a valid SHA1withRSA signature of data for the base64 X.509 public key. */
	static boolean verify(String base64PublicKey, String data, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(data.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.w(TAG, "Purchase signature not verified: " + e);
			return false;
		}
	}
}
