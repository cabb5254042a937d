// Stand-in for Google Play's in-app billing interface (IInAppBillingService.aidl, API version 3), which is not
// published as a library: the AIDL interface written as plain Java, with only the calls the app and IabHelper make.
// Stub.asInterface hands back the binder's own interface, which is enough for a service bound in the same process.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	/** Returns 0 (RESULT_OK) when the given API version and item type are supported for the package. */
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	/** Bundle with RESPONSE_CODE and BUY_INTENT, a PendingIntent whose result reports the purchase. */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	/** Bundle with RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE
	 * and INAPP_CONTINUATION_TOKEN. */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	/** Returns 0 when the purchase with this token was consumed. */
	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IInAppBillingService)
				return (IInAppBillingService) iin;
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
