package com.braladex.draftpro15.inappbilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: the signed JSON of INAPP_PURCHASE_DATA.
 */
public class Purchase {
	String mSku;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
	}

	public String getSku() {
		return mSku;
	}
}
