// Stand-in for Google Play's in-app billing service (package com.android.vending, IInAppBillingService API v3),
// which only a device with Google Play has. It owns nothing (only a test's subclass may add to owned), and its purchase
// screen (PurchaseScreen) ends every purchase as cancelled by the user, so the app stays unpaid.
// Under Robolectric the run hands its binder in as the host would, for bindIntent() (see AppTestBase).
package standin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BillingStandIn extends IInAppBillingService.Stub {

	public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String PACKAGE = "com.android.vending";
	public static final ComponentName COMPONENT = new ComponentName(PACKAGE, BillingStandIn.class.getName());

	static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_BILLING_UNAVAILABLE = 3,
			RESULT_ITEM_ALREADY_OWNED = 7, RESULT_ITEM_NOT_OWNED = 8;

	private final Context context;
	protected final ArrayList<String> owned = new ArrayList<String>();

	/** A billing service for context's app that owns nothing. */
	public BillingStandIn(Context context) {
		this.context = context;
	}

	/** The intent the app binds with: action ACTION_BIND in package PACKAGE. */
	public static Intent bindIntent() {
		return new Intent(ACTION_BIND).setPackage(PACKAGE);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle b = new Bundle();
		int supported = isBillingSupported(apiVersion, packageName, type);
		b.putInt("RESPONSE_CODE", supported);
		if (supported != RESULT_OK) return b;
		ArrayList<String> data = new ArrayList<String>(), signatures = new ArrayList<String>();
		for (String sku : owned) {
			data.add(purchaseData(packageName, sku));
			signatures.add("");
		}
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE", signatures);
		b.putString("INAPP_CONTINUATION_TOKEN", null);
		return b;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle b = new Bundle();
		int supported = isBillingSupported(apiVersion, packageName, type);
		if (supported != RESULT_OK || owned.contains(sku)) {
			b.putInt("RESPONSE_CODE", supported != RESULT_OK ? supported : RESULT_ITEM_ALREADY_OWNED);
			return b;
		}
		Intent screen = new Intent(context, PurchaseScreen.class).putExtra("sku", sku);
		b.putInt("RESPONSE_CODE", RESULT_OK);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (String sku : owned) {
			if (token(packageName, sku).equals(purchaseToken)) {
				owned.remove(sku);
				return RESULT_OK;
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}

	static String token(String packageName, String sku) {
		return "standin." + packageName + "." + sku;
	}

	static String purchaseData(String packageName, String sku) {
		try {
			return new JSONObject().put("packageName", packageName).put("productId", sku)
					.put("purchaseState", 0).put("purchaseToken", token(packageName, sku)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The purchase screen BUY_INTENT opens: no payment can be made here, so it ends as cancelled by the user. */
	public static class PurchaseScreen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", RESULT_USER_CANCELED));
			finish();
		}
	}
}
