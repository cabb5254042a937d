/*
 * Checks how DraftSyncStart handles the billing service that AppTestBase binds. With nothing owned
 * it shows the purchase dialog; with the full-version SKU owned it sets paid and shows none. The
 * first test wraps the activity's purchase listener to record each result and clicks Yes. It then
 * plays the purchase screen itself from the recorded intents and passes that screen's result back
 * through onActivityResult.
 */
package com.braladex.draftpro15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.braladex.draftpro15.inappbilling.IabHelper;
import com.braladex.draftpro15.inappbilling.IabResult;
import com.braladex.draftpro15.inappbilling.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.BillingStandIn;

/** The start screen's purchase check against Google Play's billing service (its stand-in, handed in by AppTestBase). */
public class PurchaseTest extends AppTestBase {

	@Test
	public void yesStartsThePurchaseFlowWhichEndsUnpaid() {
		final DraftSyncStart start = Robolectric.buildActivity(DraftSyncStart.class).setup().get();
		ShadowLooper.idleMainLooper();
		final List<IabResult> results = new ArrayList<IabResult>();
		// The app's own listener is kept and still called, so the wrapper only records. It is
		// swapped in before Yes is pressed.
		final IabHelper.OnIabPurchaseFinishedListener appListener = start.mPurchaseFinishedListener;
		start.mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				results.add(result);
				appListener.onIabPurchaseFinished(result, purchase);
			}
		};

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue("nothing owned: the purchase dialog shows", dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// The host's part: Google Play's purchase screen runs and its result goes back to the start screen.
		ShadowActivity.IntentSenderRequest buy = shadowOf(start).getLastIntentSenderRequest();
		// The flow is started through an IntentSender; its request code is the one handed back to
		// onActivityResult below.
		assertEquals(DraftSyncStart.BUY_RESULT, buy.requestCode);
		// The purchase screen's intent is taken from the application's started activities, not
		// from the start activity's.
		Intent screenIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(DraftSyncStart.ITEM_SKU, screenIntent.getStringExtra("sku"));
		BillingStandIn.PurchaseScreen screen = Robolectric.buildActivity(BillingStandIn.PurchaseScreen.class, screenIntent).setup().get();
		// The screen finishes during setup with its result already set, so its result code and
		// intent can be read at once.
		assertTrue(screen.isFinishing());
		start.onActivityResult(buy.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

		assertFalse(start.paid);
		assertEquals(1, results.size());
		// Exactly one callback, and a failure, which is why paid stays false.
		assertTrue(results.get(0).isFailure());
	}

	@Test
	public void anOwnedFullVersionShowsNoPurchaseDialog() {
		// This instance has the SKU in its owned set before the activity is created and binds.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(BillingStandIn.bindIntent(), BillingStandIn.COMPONENT,
				new BillingStandIn(app) {{ owned.add(DraftSyncStart.ITEM_SKU); }});
		DraftSyncStart start = Robolectric.buildActivity(DraftSyncStart.class).setup().get();
		ShadowLooper.idleMainLooper();

		assertTrue(start.paid);
		// No dialog was created at all, not just one left hidden.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
