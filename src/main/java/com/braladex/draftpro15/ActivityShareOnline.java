/*
 * Shows an online draft's name and password, offers to share them by SMS or email and, for a new
 * draft, uploads the draft to the server. A new draft reads the Teams table into parallel arrays
 * and encrypts the password. The user then picks a team, and the chain starts: registerOnline,
 * then uploadLogos, uploadDBs and uploadTeams. Each step starts the next from its AsyncTask's
 * onPostExecute on the UI thread, and each first checks connectivity, ending the chain with an
 * alert if offline. The broadcast receiver and the timeout retry handlers reshape the save button
 * as the upload progresses.
 */
package com.braladex.draftpro15;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.braladex.draftpro15.core.SimpleCrypto;
import com.braladex.draftpro15.core.SimplePref;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.online.AlertDialogManager;
import com.braladex.draftpro15.online.ConnectionDetector;
import com.braladex.draftpro15.online.ServerUtilities;

import java.io.File;
import java.util.Timer;

public class ActivityShareOnline extends Activity{
	
	Context con;
	/**
	 * Static and set in onCreate from Tools, so the database file names, logo folder and share
	 * texts all use it, while server calls use draftName from the intent.
	 */
	private static String thisDraft;
	/**
	 * Built in onCreate from thisDraft; for a draft named "League" this gives "DBDraftLeague.DB"
	 * and "DBPlayersLeague.DB".
	 */
	private static String DB_DRAFT = null;
	private static String DB_PLAYERS = null;
	
	/**
	 * Parallel arrays filled by getTeamsForArrays: index i of each holds the same Teams row, which
	 * uploadTeams relies on when it walks them together.
	 */
	String[] teamNameArray;
	String[] teamOwnerArray;
	int[] pickArray;
	int[] commishArray;
	String[] logoArray;
	int[] teamIdArray;
	
	String draftName;
	String draftPass;
	/**
	 * Hex form of the SimpleCrypto encryption of draftPass; it stays null if encryption throws,
	 * and is sent with every server call and stored in prefs.
	 */
	private String encryptedPass;
	boolean newDraft;
	int myTeamId;
	
	int itemChecked;
	/**
	 * List position chosen in showTeamChooser, not a team id.
	 */
	int itemSelected;
	
	SQLiteDatabase teamDB;
	
	/**
	 * This device's GCM registration id; an empty string means registration has not finished yet.
	 */
	String pass_gcm;
	
	Timer timer;
	Button save;
	ProgressBar bar;
	ConnectionDetector cd;
	String[] logoCols = {"_id", "TeamName", "Logo"};
	AsyncTask<Void, Void, Void> logosTask;
	AsyncTask<Void, Void, Void> uploadDBs;
	AsyncTask<Void, Void, Void> mRegisterTask;
	AsyncTask<Void, Void, Void> uploadTeamsTask;
	/**
	 * Grows by 15000 ms on each expiry without an upload, so 60000 becomes 75000, then 90000.
	 */
	int timerPeriod = 60000;
	AlertDialogManager alert = new AlertDialogManager();
	AlertDialog timeDialog;
	boolean uploaded=false;
	/**
	 * Set by registerOnline when no id exists yet, and cleared by the receiver before it retries.
	 */
	boolean waitingForId=false;
	
	private Uri imageCaptureUri;

			
	/**
	 * Registered only for a new draft. The "registered" message turns the disabled upload button
	 * into Continue and hides the progress bar; while registerOnline waits for the push id, the
	 * message that follows its arrival starts registerOnline again.
	 */
	private final BroadcastReceiver mHandleMessageReceiver =
			new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
			// Any other message is ignored, so the button stays disabled with "Uploading to
			// Server", unless registerOnline is waiting for this device's push id.
			if(newMessage.equals("registered")){
				save.setEnabled(true);
				// Full width and content height for the now enabled button.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				save.setLayoutParams(params);
   				// This replaces any earlier listener on the button, and runs once per click.
   				save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent draft;
						if(Constants.big){
							draft = new Intent(ActivityShareOnline.this,ActivitySmall.class);
						} else {
							draft = new Intent(ActivityShareOnline.this,ActivitySmall.class);
						}
							 // If ActivitySmall is already in the task, activities above it are
							 // removed and that instance gets the intent instead of a new one;
							 // this screen is then finished.
							 draft.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							 startActivity(draft);
							 ActivityShareOnline.this.finish();
					}
				   	});
   				save.setText("Continue");
   				bar.setVisibility(View.GONE);
			} else if(waitingForId && !GCMRegistrar.getRegistrationId(context).equals("")){
				// Cleared first so each wait leads to a single retry.
				waitingForId = false;
				registerOnline();
			}
		}
	};
                       

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_online);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        con = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Tools tools = new Tools();
        // thisDraft comes from Tools, while draftName comes from the "draft" extra below; the two
        // are kept separately.
        thisDraft = tools.getCurrentDraftName();
        
    	DB_DRAFT = "DBDraft" + thisDraft + ".DB";
    	DB_PLAYERS = "DBPlayers" + thisDraft + ".DB";
        
    	Bundle data = getIntent().getExtras();
    	draftName = data.getString("draft");
    	draftPass = data.getString("pass");
    	newDraft = data.getBoolean("new");
    	
        if(newDraft){
        	// Registered only on this path, which is why onDestroy wraps unregisterReceiver in a
        	// try.
        	registerReceiver(mHandleMessageReceiver,
        			new IntentFilter("com.braladex.draftpro14.DISPLAY_MESSAGE"));
    		GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);

            String regId = GCMRegistrar.getRegistrationId(this);
	        // register() answers later, so registerOnline reads the id again and waits for it.
	        pass_gcm = regId;
            if (regId.equals("")){
			    GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			    } 
            // On an encryption error the exception is only printed and the flow continues with
            // encryptedPass left null.
            SimpleCrypto mCrypt = new SimpleCrypto();
	        try {
				encryptedPass = SimpleCrypto.bytesToHex(mCrypt.encrypt(draftPass));
			} catch (Exception e) {
				e.printStackTrace();
			}
	           
	        // Must run before showTeamChooser, whose list shows teamNameArray and whose OK handler
	        // indexes teamIdArray.
	        getTeamsForArrays();
    		showTeamChooser();
    	          	
           // The chooser's OK handler reaches save through registerOnline, but clicks are
           // dispatched later on the UI thread, so these lookups finish first.
           save = (Button) findViewById(R.id.save_button);
   			save.setEnabled(false);
   			save.setText("Uploading to Server");
   			bar = (ProgressBar) findViewById(R.id.uploading);
        	
        } else {
        	// An existing draft uploads nothing; the button only closes the screen.
        	bar = (ProgressBar) findViewById(R.id.uploading);
        	bar.setVisibility(View.GONE);
   			save = (Button) findViewById(R.id.save_button);
   			save.setEnabled(true);
   			save.setText("Close");
   			save.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			   	});
        	
        }
        	
       TextView name = (TextView) findViewById(R.id.draft_name);
	   TextView pass = (TextView) findViewById(R.id.draft_pass);
	   name.setText(draftName);
	   // The password is shown in plain text, as it also appears in the share messages.
	   pass.setText(draftPass);
	   
	    getActionBar().setDisplayShowTitleEnabled(false);
	    
	    View buttonSMS = findViewById(R.id.menu_sms_holder);
	    // Builds an SMS intent carrying the draft name and plain password in the "sms_body" extra,
	    // and lets the user choose an app.
	    buttonSMS.setOnClickListener(new View.OnClickListener() {
	        @Override
       public void onClick(View v) {
	        	Html.fromHtml("<b>text3:</b>  Text with a " +  "<a href=\"http://www.gmail.com\">link</a>" +  " created in the Java source code using HTML.");
	        	  Intent intent = new Intent(Intent.ACTION_VIEW);
	        	  intent.setType("vnd.android-dir/mms-sms");
	        	  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	        		intent.putExtra(Intent.EXTRA_SUBJECT, "Draft Sync for Android");
	        	    String sms = 
	        		"Join our online fantasy draft using DraftSync for Android:\nhttp://apps.example/draftsync/draftsyncBETA0_06.apk" + " \n\n\nDraft Name: " + thisDraft + "\nPassword: " + draftPass;
	        		intent.putExtra("sms_body", sms);
	        		startActivity(Intent.createChooser(intent, "How would you like to share?"));	 
	        }});
	    
	    View buttonEmail = findViewById(R.id.menu_email_holder);
	    buttonEmail.setOnClickListener(new View.OnClickListener() {
	        @Override
	       public void onClick(View v) {
	        	
	        	// fromHtml treats "\n" as ordinary whitespace, so the body's line breaks collapse
	        	// into spaces.
	        	Spanned body = Html.fromHtml("<b>Simplify your fantasy draft day using Draft Sync for Android!</b>" +
	        			" \n  Stop worrying about entering" +
	        			"everyone elses picks and focus on yours.  Draft Sync will update your available players automatically" +
	        			"as the rest of the league makes their pick. " +
	        			" \n\n Download the latest version of Draft Sync from <a href=\"http://apps.example/draftsync/draftsyncBETA0_06.apk\">Google Play</a> to get started. \n\n " +
	        		" After instlling the the app, join our draft with the following details: \n\nDraft Name: " + thisDraft + "\n Password: "+draftPass);
	        
	        	// ACTION_SENDTO with a "mailto:" URI limits the chooser to email apps.
	        	Intent emailIntent = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:"));
	        	emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Use Draft Sync to join our draft online.");
	        	emailIntent.putExtra(Intent.EXTRA_TEXT, body);
	        	startActivity(Intent.createChooser(emailIntent, "Chooser Application:"));
	        	
	        }});
	    
    }
    
  @Override
    public void onResume(){
    	super.onResume();
    	
    }
    
    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the background work, and a cancelled AsyncTask skips
        // onPostExecute, so the upload chain stops here.
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        if (logosTask != null) {
            logosTask.cancel(true);
        }
        if (uploadDBs != null) {
            uploadDBs.cancel(true);
        }
        
        // unregisterReceiver throws if the receiver was never registered, which happens for an
        // existing draft; the error is only logged.
        try {
            unregisterReceiver(mHandleMessageReceiver);
            GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
            Log.e("UnRegister Receiver Error", "> " + e.getMessage());
        }
        super.onDestroy();
    }
    
    /**
     * Posts its work to the UI thread because it shows a dialog and changes the button.
     */
    private void timerExpired() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
            	try{
            		// The body sits in a try whose catch ignores every exception.
            		timer.cancel();
            		
            		if(!uploaded){
            		// showTimeOutDialog offers Retry, which restarts the whole chain from
            		// registerOnline.
            		showTimeOutDialog();
            		if (mRegisterTask != null) {
                        mRegisterTask.cancel(true);
                    }
            		if (logosTask != null) {
                        logosTask.cancel(true);
                    }
            		if (uploadDBs != null) {
                        uploadDBs.cancel(true);
                    }
            		
            		timerPeriod = timerPeriod + 15000;
            		}
            	} catch(Exception e){}
              
            }
        });

    }

    /**
     * Rereads the push id each time, then alerts if offline, waits for the receiver if the id is
     * still empty, or registers the draft and continues the chain.
     */
    public void registerOnline(){
    	
   			save.setEnabled(false);
   			save.setText("Uploading to Server");
        
        cd = new ConnectionDetector(getApplicationContext());
        pass_gcm = GCMRegistrar.getRegistrationId(this);
        
        if (!cd.isConnectingToInternet()) {
            alert.showAlertDialog(this, "Internet Connection Error",
                    "Please connect to working Internet connection", false);
        } else if (pass_gcm.equals("")) {
        	// No push id yet: the receiver calls this again once the registration has arrived.
        	waitingForId = true;
        } else {
                	// Registers the draft, then continues with logos, databases and teams
                	mRegisterTask = new AsyncTask<Void, Void, Void>() {
              
	                    @Override
	                    protected Void doInBackground(Void... params) {
	                    	ServerUtilities.registerDraft(con, draftName, encryptedPass, pass_gcm);
	                        return null;
	                    }
	                    @Override
	                    protected void onPostExecute(Void result) {
	                        // Runs on the UI thread after registerDraft; its outcome is not
	                        // checked, so the chain continues regardless.
	                        uploadLogos();
	                    }
	                    
	                };
	                // The thread-pool executor lets these tasks run in parallel instead of one
	                // after another; the null arguments are ignored by doInBackground.
	                mRegisterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
	        }
    }

    /**
     * Last step of the chain: writes one server row per team, then stores this device's id under
     * "gcm_id" on the row of myTeamId.
     */
    public void uploadTeams(){
    	cd = new ConnectionDetector(getApplicationContext());
        if (!cd.isConnectingToInternet()) {
            alert.showAlertDialog(this, "Internet Connection Error",
                    "Please connect to working Internet connection", false);
        } else {
                	uploadTeamsTask = new AsyncTask<Void, Void, Void>() {
	                    @Override
	                    protected Void doInBackground(Void... params) {
	                    	// Walks the arrays in the order getTeamsForArrays read them.
	                    	for(int i = 0; i < teamIdArray.length; i++){
	                    	ServerUtilities.writeTeam(con, draftName, encryptedPass, teamIdArray[i], teamNameArray[i], teamOwnerArray[i], pickArray[i], commishArray[i], logoArray[i]);
	                    	}
	                    	ServerUtilities.writeData(con, draftName, encryptedPass, "teams", myTeamId, "gcm_id", pass_gcm);
	                        return null;
	                    }
	                    @Override
	                    protected void onPostExecute(Void result) {
	                    }
	                    
	                };
	                uploadTeamsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            }
        }
         
    
   /**
    * Uploads the draft database file, then the players file, both tagged "db" under thisDraft, one
    * after the other on a single worker thread.
    */
   public void uploadDBs(){
	   cd = new ConnectionDetector(getApplicationContext());
       if (!cd.isConnectingToInternet()) {
           alert.showAlertDialog(this, "Internet Connection Error",
                   "Please connect to working Internet connection", false);
       } else {
	           // Stored in mRegisterTask, so onDestroy and showTimeOutDialog cancel it through
	           // that field.
	           mRegisterTask = new AsyncTask<Void, Void, Void>() {
	               @Override
	               protected Void doInBackground(Void... params) {
	            	   ServerUtilities.uploadFile("/data/data/com.braladex.draftpro15/databases/"+DB_DRAFT, thisDraft, "db");
	            	   ServerUtilities.uploadFile("/data/data/com.braladex.draftpro15/databases/"+DB_PLAYERS, thisDraft, "db");
	                   return null;
	               }
	               @Override
	               protected void onPostExecute(Void result) {
	                   // Team rows are written only after both database files have been sent.
	                   uploadTeams();
	               }
	               
	           };
	           mRegisterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
       }
}
     

   /**
    * Uploads team logos, but only when external storage is mounted; otherwise nothing is sent and
    * onPostExecute still moves on to uploadDBs.
    */
   public void uploadLogos(){
	   cd = new ConnectionDetector(getApplicationContext());
       if (!cd.isConnectingToInternet()) {
           alert.showAlertDialog(this, "Internet Connection Error",
                   "Please connect to working Internet connection", false);
       } else {
        
           
           logosTask = new AsyncTask<Void, Void, Void>() {
               @Override
               protected Void doInBackground(Void... params) {
            	   String state = Environment.getExternalStorageState();
	                if (Environment.MEDIA_MOUNTED.equals(state)) {
	                	SQLiteDatabase teamDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/"+DB_DRAFT, null, SQLiteDatabase.OPEN_READONLY);
	    				// Only rows with a Logo value, ordered by pick, so cursor position i
	    				// matches the logo file number.
	    				Cursor cur = teamDB.query("Teams", logoCols, "Logo IS NOT NULL", null, null, null, "Pick");
	    				
	    				String LOGO_FILE_LOCATION = Environment.getExternalStorageDirectory().getPath() + File.separator
	                			+ ".data/DraftSync/Drafts/" + thisDraft + "/logos/";
	    				
	                	
	                	for (int i=0;i<cur.getCount();i++) {
            		 		cur.moveToPosition(i);
            		 		cur.getString(cur.getColumnIndex("TeamName"));
	                  	   	String logo = cur.getString(cur.getColumnIndex("Logo"));

	                        // For the third row this reads ".../logos/2.jpg"; decodeFile returns
	                        // null for a missing or undecodable file, which is then skipped.
	                        Bitmap bm = BitmapFactory.decodeFile(LOGO_FILE_LOCATION+String.valueOf(i)+".jpg");
	                        if(bm!=null){
		                        // Uploaded under the row's Logo value, with "no" as the last
		                        // argument.
		                        ServerUtilities.uploadImage(bm, thisDraft, "logos", logo,"no");
	                        }
	                  }
	                	 	cur.close();
		                   	teamDB.close();
	                    }
                   return null;
               }
               @Override
               protected void onPostExecute(Void result) {
                   uploadDBs();
               }
               
           };
           logosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
       }
}
   
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only passes the result to the base class.
		super.onActivityResult(requestCode, resultCode, data);			
		
	}

	/**
	 * Starts with no item checked (-1), and OK stays disabled until a team is tapped, so
	 * itemSelected is always set before OK runs.
	 */
	public void showTeamChooser(){
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle("Choose your team")
    		.setSingleChoiceItems(teamNameArray, -1, new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int item) {
        			itemSelected = item;
        			((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                 }
           })
    		
      		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
      			@Override
      			public void onClick(DialogInterface dialog, int whichButton) {
      				// itemSelected is the list position; teamIdArray gives the team id at that
      				// position for the database writes and for myTeamId.
      				Tools.writeIntToDB(con, DB_DRAFT, "Teams", teamIdArray[itemSelected], "Mine", 1);
      				// The chosen team is flagged as both this device's team and the
      				// commissioner's.
      				Tools.writeIntToDB(con, DB_DRAFT, "Teams", teamIdArray[itemSelected], "Commish", 1);
      				myTeamId = teamIdArray[itemSelected];
      				// Keys are prefixed with the draft name, e.g. "League_online", so several
      				// drafts can share one prefs file.
      				SimplePref settings = new SimplePref("/data/data/com.braladex.draftpro15/prefs");
      				settings.putBoolean(thisDraft+"_online", true);
      				settings.putString(thisDraft+"_myId", String.valueOf(myTeamId));
      				settings.putBoolean(thisDraft+"_commish", true);
      				settings.putString(thisDraft+"_encrypted_pass", encryptedPass);
      				// Starts the upload chain once the choice has been saved.
      				registerOnline();
      				dialog.dismiss();
      			}
      		});
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only after show(), so this must follow it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	}

	/**
	 * Reads every row of Teams in table order, with no sort, so the chooser lists teams in that
	 * order; an empty table yields zero-length arrays and a chooser with nothing to pick.
	 */
	public void getTeamsForArrays(){
		SQLiteDatabase teamDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/"+DB_DRAFT, null, SQLiteDatabase.OPEN_READONLY);
		Cursor teamCursor = teamDB.query("Teams", null, null, null, null, null, null);
		teamIdArray = new int[teamCursor.getCount()];
		teamNameArray = new String[teamCursor.getCount()];
		teamOwnerArray = new String[teamCursor.getCount()];
		pickArray = new int[teamCursor.getCount()];
		logoArray = new String[teamCursor.getCount()];
		commishArray = new int[teamCursor.getCount()];		
		for(int i = 0; i < teamCursor.getCount(); i++){
			teamCursor.moveToPosition(i);
			teamIdArray[i] = teamCursor.getInt(teamCursor.getColumnIndex("_id"));
			teamNameArray[i] = teamCursor.getString(teamCursor.getColumnIndex("TeamName"));
			teamOwnerArray[i] = teamCursor.getString(teamCursor.getColumnIndex("Owner"));
			commishArray[i] = teamCursor.getInt(teamCursor.getColumnIndex("Commish"));
			logoArray[i] = teamCursor.getString(teamCursor.getColumnIndex("Logo"));
			pickArray[i] = teamCursor.getInt(teamCursor.getColumnIndex("Pick"));
		}
		teamDB.close();
		teamCursor.close();
	}
	
	/**
	 * Sets the Continue label but leaves the button disabled and its listener unchanged, unlike
	 * the receiver's "registered" branch.
	 */
	public void registeredOk(){
		   		save =(Button)findViewById(R.id.save_button);
				save.setEnabled(false);
				save.setText("Continue");
	}
	
	  /**
	   * Cancels the registration task, then gives both the dialog and the save button a Retry
	   * action that calls registerOnline again.
	   */
	  public void showTimeOutDialog(){
			mRegisterTask.cancel(true);
			AlertDialog.Builder builder = new AlertDialog.Builder(con);
			builder.setMessage("Uploading to the server timed out.");
			builder.setTitle("Error")
				.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
		     			@Override
				     			public void onClick(DialogInterface dialog, int whichButton) {
		     				registerOnline();
				     			dialog.dismiss();
				     			}
		     		});
	      timeDialog = builder.create();
	      timeDialog.show();
				save.setEnabled(true);
				save.setText("Retry");
				save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					registerOnline();
				}
			   	});
			
      }
}
