/*
 * Runs the start screen: it first copies backup files from external storage into the database
 * folder, then lists the drafts there. With no drafts, it hides the resume entry, resets the cast
 * preference and binds the billing service, whose connection callback checks owned items and shows
 * the purchase dialog when the unlock SKU is missing. With drafts, resume opens a list; picking
 * one makes it current, adds a missing Scoring column to its database and opens the main screen.
 * The paid flag is set by the ownership check and by a successful purchase result.
 */
package com.braladex.draftpro15;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.braladex.draftpro15.core.SimplePref;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.inappbilling.IabHelper;
import com.braladex.draftpro15.inappbilling.IabResult;
import com.braladex.draftpro15.inappbilling.Purchase;
import com.braladex.draftpro15.setup.wizardpager.WizardActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class DraftSyncStart extends Activity {

	/**
	 * act and con both point to this activity; act is passed to the purchase flow and con supplies
	 * resources for the dialog button colors.
	 */
	Activity act;
	Context con;
	/**
	 * Set when onCreateDialog builds the purchase dialog; updateDialogColors reads it, so it is
	 * only usable after that dialog has been created.
	 */
	AlertDialog currentDialog;
	View startView;
	private int width;
	private int height;

	Typeface robotoThin;
	Typeface robotoCond;

	/**
	 * Draft names read from the database folder in onCreate and shown by resumeDraft.
	 */
	ArrayList<String> drafts;

	String TAG = "draftsync";

	/**
	 * paid becomes true once ownership is found or a purchase returns RESULT_OK; debug switches
	 * the ownership check and purchase flow to the test SKU.
	 */
	boolean paid = false;
	boolean debug = false;

	/**
	 * Request code that ties the purchase flow to its handling in onActivityResult.
	 */
	public static final int BUY_RESULT = 10001;
	/**
	 * Matches the literal 7 used by showDialog and onCreateDialog.
	 */
	private static final int DIALOG_BUY = 7;
	static final String ITEM_SKU = "com.twistedpixerls.draftpro15.purchased";
	static final String TEST_SKU = "android.test.purchased";
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	IabHelper mHelper;
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

	private IInAppBillingService mService;

	/**
	 * On connection, the ownership check runs only while paid is still false; disconnecting clears
	 * mService.
	 */
	private ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
			IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			Float progress = (float) (Constants.currentPick-1)/(float)Constants.numberOfTeams;
			if(paid == false){
				checkIfFull();
			}
		}
	};
	/**
	 * Result of bindService; checkIfFull does nothing unless it is true.
	 */
	boolean blnBind;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		con = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_start);

		robotoThin = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");

		Tools.isFirstStart();

		// Importing before the folder is listed lets imported backups appear among the drafts.
		checkImport();
		drafts = Tools.getFilesFromFolder(this,"/data/data/com.braladex.draftpro15/databases/");
		// Only an empty draft list leads to the billing setup below; with drafts present no helper
		// is created and no service is bound.
		if(drafts.isEmpty()){
			findViewById(R.id.menu_resume_holder).setVisibility(View.GONE);
			SimplePref pref = new SimplePref("/data/data/com.braladex.draftpro15/prefs/");
			pref.putBoolean("cast", false);

			mHelper = new IabHelper(this, base64EncodedPublicKey);

			mHelper.startSetup(new
				IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result)
					{
						if (!result.isSuccess()) {
						} else {
						}
					}
				});

			mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener(){

				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase purchase){
					if (result.isFailure()) {
					}
					else if (purchase.getSku().equals(ITEM_SKU)) {
					}
				}
			};

			Intent serviceIntent =
				new Intent("com.android.vending.billing.InAppBillingService.BIND");
			// setPackage restricts the bind to the com.android.vending package, since Android
			// requires explicit intents for bindService.
			serviceIntent.setPackage("com.android.vending");
			blnBind = bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		}else{
			TextView resumeLabel = (TextView)findViewById(R.id.resume_title);
			resumeLabel.setTypeface(robotoThin);
		}

		TextView startLabel = (TextView)findViewById(R.id.start_title);
		startLabel.setTypeface(robotoThin);



		findViewById(R.id.menu_start_holder).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent start = new Intent(DraftSyncStart.this, WizardActivity.class);
				startActivity(start);
				// finish removes the start screen so pressing back does not return to it.
				finish();
			}
		});

		findViewById(R.id.menu_resume_holder).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resumeDraft();    			
			}
		});

	}

	public void onDestroy(){
		super.onDestroy();
		// Nulling the helper after dispose keeps later code from reusing a disposed instance.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;

		// mService is non-null only after onServiceConnected has run, and unbinding is tied to
		// that.
		if (mService != null) {
			unbindService(mServiceConn);
		}
	}

	public void startNewDraft(){
	}

	/**
	 * Shows the draft names in a cancelable list dialog; a tap marks that draft current, upgrades
	 * its database if needed and opens the main screen.
	 */
	public void resumeDraft(){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.activity_resume);
		final ListView list = (ListView)dialog.findViewById(R.id.resume_list);
		dialog.setTitle("Choose draft to resume:");
		dialog.setCancelable(true);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,                                                                 android.R.layout.simple_list_item_1, drafts);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {

				String draft = (String) list.getItemAtPosition(position);
				Tools.setCurrentDraft(draft);

				dialog.dismiss();

				//checks if current db is from latest version of app.  If not, make necessary fixes
				String DB_NAME = "DBDraft"+draft+".DB";
				// The file name is built from the draft name, e.g. draft Week1 opens
				// DBDraftWeek1.DB in the database folder.
				String path = "/data/data/com.braladex.draftpro15/databases/"+DB_NAME;
				SQLiteDatabase flexDB = SQLiteDatabase.openDatabase(path,null, SQLiteDatabase.OPEN_READWRITE);
				Cursor flexCursor = flexDB.query("Scoring", null, null, null, null, null, null);
				flexCursor.moveToFirst();
				// getColumnIndex returns -1 when the column is absent; the new column defaults to
				// 0 so existing scoring rows stay valid.
				if(flexCursor.getColumnIndex("NumberOfFlex") == -1) {
					String alterFlex = "ALTER TABLE Scoring ADD COLUMN NumberOfFlex INTEGER DEFAULT 0";
					flexDB.execSQL(alterFlex);
				}
				flexCursor.close();
				flexDB.close();

				Intent main = new Intent(DraftSyncStart.this, ActivitySmall.class);
				startActivity(main);
				finish();
			}

		});

		dialog.show();
	}

	/**
	 * Copies every file in the external backup folder into the database folder, overwriting
	 * same-named files, then deletes the source; any exception ends the import silently.
	 */
	public void checkImport(){
		try {
			File sd = Environment.getExternalStorageDirectory();
			Tools.checkForFolder(sd+"/data/DraftPro Backup");
			Tools.checkForFolder("/data/data/com.braladex.draftpro15/databases/");
			String source = sd+"/data/DraftPro Backup";
			File f = new File(sd+"/data/DraftPro Backup");
			File file[] = f.listFiles();
			if(file.length == 0){
			}else{
				for(int i = 0; i < file.length; i++){
					String fileSource = file[i].toString();
					// Keeps only the text after the last slash, e.g. a path ending in /DraftPro
					// Backup/DBDraftA.DB gives DBDraftA.DB.
					String fileName = fileSource.substring(fileSource.lastIndexOf("/")+1);
					File currentDB = new File(source, fileName);
					File backupDB = new File("/data/data/com.braladex.draftpro15/databases/", fileName);

					if (currentDB.exists()) {
						FileChannel src = new FileInputStream(currentDB).getChannel();
						FileChannel dst = new FileOutputStream(backupDB).getChannel();
						// transferFrom copies src.size() bytes from the source into the
						// destination starting at position 0.
						dst.transferFrom(src, 0, src.size());
						src.close();
						dst.close();
					}
					// Deleting each source after the copy keeps the same backup from being
					// imported again on the next start.
					file[i].delete();
				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Only id 7 builds a dialog; any other id returns null, and the activity reuses a dialog once
	 * it has been created.
	 */
	protected Dialog onCreateDialog(int id){
		AlertDialog alert = null;
		switch(id){
		case 7:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle("Purchase Full Version");
			builder2.setMessage("Draft Pro 15 allows a three round trial free of charge.  To continue further, you must unlock the full version for $1.99.  Would you like to purchase the full version now?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// Yes launches the purchase flow for the test or real SKU, and its result
						// comes back to onActivityResult under BUY_RESULT.
						if(debug){
							mHelper.launchPurchaseFlow(act, TEST_SKU, BUY_RESULT,
								mPurchaseFinishedListener, "mypurchasetoken");
						}else{
							mHelper.launchPurchaseFlow(act, ITEM_SKU, BUY_RESULT,
								mPurchaseFinishedListener, "mypurchasetoken");
						}
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
			AlertDialog alert11 = builder2.create();
			alert = alert11;
			currentDialog = alert11;
			break;
		}

		return alert;
	}

	/**
	 * Called after showDialog, since the buttons exist only once the dialog is shown; the null
	 * checks skip any button that is missing.
	 */
	void updateDialogColors() {
		Button negative_button = currentDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		Button positive_button = currentDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		if (negative_button != null)
			negative_button.setTextColor(con.getResources().getColor(android.R.color.black));
		if (positive_button != null) {
			positive_button.setTextColor(con.getResources().getColor(R.color.dark_blue));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)   {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case (BUY_RESULT) : {
			// Any RESULT_OK marks the app paid before the helper parses the purchase data.
			if (resultCode == Activity.RESULT_OK) {
				paid = true;
			}

			// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		break;
		}
	}

	/**
	 * Queries owned in-app items with billing API version 3, where response code 0 means success.
	 * The SKU test searches the list's string form, so a substring match counts as owned; when
	 * there is no match, the purchase dialog opens and is recolored.
	 */
	private void checkIfFull() {
		if(blnBind){
			if(mService != null){
				Bundle ownedItems;
				try {
					ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
				} catch (RemoteException e) {
					e.printStackTrace();
					return;
				}
				int response = ownedItems.getInt("RESPONSE_CODE");
				if (response == 0) {
					ArrayList<String> ownedSkus =
						ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					ArrayList<String> purchaseDataList =
						ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatureList =
						ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
					String continuationToken =
						ownedItems.getString("INAPP_CONTINUATION_TOKEN");

					if(debug){
						if(ownedSkus.toString().contains(TEST_SKU)){
							paid = true;
						}else{
							showDialog(7);
							updateDialogColors();
						}
						
					}else{
						if(ownedSkus.toString().contains(ITEM_SKU)){
							paid = true;
						}else{
							showDialog(7);
							updateDialogColors();
						}
					}

					
				}
			}
		}


	}

	/**
	 * Consumes the test SKU so the test purchase can be bought again.
	 */
	public void consumeItem(){
		try {
			mService.consumePurchase(3, act.getPackageName(),  TEST_SKU);
		} catch (RemoteException e) {

			e.printStackTrace();
		}
	}
}
