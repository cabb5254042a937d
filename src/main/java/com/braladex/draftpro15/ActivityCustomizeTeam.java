/*
 * Edits one row of a draft's Teams table. onCreate reads the team id and a temp flag from the
 * launching intent, picks the database file and logo folder from that flag, and fills the name,
 * owner, Commish and Mine controls from the row. Tapping the logo starts an image pick, whose
 * result goes to crop() and comes back as croppedBM for preview. Save writes every field back
 * through Tools, clears Mine on the other rows when needed, and, if Constants.online is set,
 * starts a server update before closing; teamDB stays open until onDestroy.
 */
package com.braladex.draftpro15;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braladex.draftpro15.core.SimplePref;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.logo.CropImage;
import com.braladex.draftpro15.online.AlertDialogManager;
import com.braladex.draftpro15.online.ConnectionDetector;
import com.braladex.draftpro15.online.ServerUtilities;

import java.io.File;
import java.io.FileNotFoundException;

public class ActivityCustomizeTeam extends Activity {
/**
 * Static and reassigned on each onCreate, so the save handler reads whatever the latest onCreate
 * chose.
 */
private static String DB_DRAFT;
private static String LOGO_PATH;
/**
 * Request codes that let onActivityResult tell the picker's result (100) from the cropper's (101).
 */
private static final int SELECT_PHOTO = 100;
private String encryptedPass;
Context con;
int teamID;
SQLiteDatabase teamDB;
AsyncTask<Void, Void, Void> customizeTask;
AlertDialogManager alert = new AlertDialogManager();
	ConnectionDetector cd;
private ImageView editingLogo;
public static final int CROP_RETURN_RESULT =  101;
/**
 * URI of the picked image, kept so crop() can pass it to CropImage and the crop branch can delete
 * its file.
 */
private Uri imageCaptureUri;
/**
 * Pending new logo; null means save leaves the Logo column alone and uploads nothing.
 */
private Bitmap croppedBM;
/**
 * Chooses TEMP.DB and the TEMP logo folder here, and writeTeam rather than updateTeam in
 * notifyCustomize.
 */
boolean temp;
String thisDraft;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customize_team);
		con = this;
		Tools mTools = new Tools();
		
		// A missing "id" reads as 0 and a missing "temp" as false.
		Bundle mBundle = getIntent().getExtras();
		teamID = mBundle.getInt("id");
		temp = mBundle.getBoolean("temp");
		
		// Example: a saved draft named X gives DBDraftX.DB and logos under .../Drafts/X/logos/.
		if(temp) {
			DB_DRAFT = "TEMP.DB";
			thisDraft = "TEMP";
			LOGO_PATH = Environment.getExternalStorageDirectory().getPath()+File.separator+".data/DraftSync/Drafts/TEMP/logos/";

		} else {
			thisDraft = mTools.getCurrentDraftName();
			LOGO_PATH = Environment.getExternalStorageDirectory().getPath()+File.separator+".data/DraftSync/Drafts/"+mTools.getCurrentDraftName()+"/logos/";
			DB_DRAFT = "DBDraft"+thisDraft+".DB";
		}
		SimplePref mSimplePref = new SimplePref("/data/data/com.braladex.draftpro15/prefs");
		encryptedPass = mSimplePref.getString(thisDraft+"_encrypted_pass", "");
		// This handle only serves queries; every write goes through Tools with the context.
		teamDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/"+DB_DRAFT, null,
        		SQLiteDatabase.OPEN_READONLY);
		
		Cursor editCursor = null;
		// A negative id closes the screen, and the return is needed because everything below reads
		// editCursor.
		if (teamID > -1) {
			editCursor = teamDB.query("Teams",
					null, "_id=?", new String[] {
	                    String.valueOf(teamID)
	            }, null, null, null);
			editCursor.moveToFirst();	
		}
		else {
			finish();
			return;
		}
		
	     // thisRow, the row's stored _id, keys every database write; teamID names the logo and
	     // goes to the server.
	     final int thisRow = editCursor.getInt(editCursor.getColumnIndex("_id"));

	     final EditText mInputTextTeam = (EditText) findViewById(R.id.set_team);
	     mInputTextTeam.setText(editCursor.getString(editCursor.getColumnIndex("TeamName")));
	     
	     final EditText mInputTextOwner = (EditText) findViewById(R.id.set_owner);
	     mInputTextOwner.setText(editCursor.getString(editCursor.getColumnIndex("Owner")));   

	     final CheckBox commishCheck = (CheckBox) findViewById(R.id.chkBox);
	     int checked = editCursor.getInt(editCursor.getColumnIndex("Commish"));
	     // The checkbox is loaded from the row and shown only when Constants.online is set and
	     // Constants.commish is not. Otherwise it is hidden but still loaded, so save writes the
	     // row's Commish back unchanged.
	     if(Constants.online && !Constants.commish) {
		     // Any stored value below 1 leaves the box unchecked.
		     if(checked < 1)
		     	commishCheck.setChecked(false);
		     else
		    	 commishCheck.setChecked(true);
	     } else {
	    	 commishCheck.setChecked(checked > 0);
	    	 commishCheck.setVisibility(View.GONE);
	     }

	     TextView commishLabel = (TextView) findViewById(R.id.label_commish);
	     if(Constants.online && !Constants.commish) {
	    	 // Each click on the label toggles the box once.
	    	 commishLabel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(commishCheck.isChecked())
						commishCheck.setChecked(false);
					else
						commishCheck.setChecked(true);
				}
			});
	     } else 
	    	 commishLabel.setVisibility(View.GONE);
	     
		     // Unlike Commish, the Mine box is always shown and editable.
		     final CheckBox mineCheck = (CheckBox) findViewById(R.id.chkBox_mine);
		     int mChecked = editCursor.getInt(editCursor.getColumnIndex("Mine"));
		     if(mChecked < 1)
		     	mineCheck.setChecked(false);
		     else
		    	 mineCheck.setChecked(true);
	    
	     TextView mineLabel = (TextView) findViewById(R.id.label_mine);
	     mineLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mineCheck.isChecked())
					mineCheck.setChecked(false);
				else
					mineCheck.setChecked(true);
			}
		});

	      editingLogo = (ImageView)findViewById(R.id.set_logo);
	      
	     // Saved drafts take the logo from ActivitySmall's memory cache keyed by row id; temp
	     // drafts decode "<Logo>.jpg" from LOGO_PATH. If neither gives a bitmap, the layout's
	     // default image stays.
	     if(!temp) {
    		 Bitmap b;
    		 if(Constants.big)
    			 b = ActivitySmall.getBitmapFromMemCache(String.valueOf(thisRow));
    		 else
    			b = ActivitySmall.getBitmapFromMemCache(String.valueOf(thisRow));
    		 if(b != null)
    			 editingLogo.setImageBitmap(b);
	     } else {
	    	 String logo = editCursor.getString(editCursor.getColumnIndex("Logo"));
			 Bitmap bm = BitmapFactory.decodeFile(LOGO_PATH+logo +".jpg");

			if (bm != null)
				editingLogo.setImageBitmap(bm);
	     }

	      
	      editingLogo.setOnClickListener(new View.OnClickListener() {
			   
			    @Override
			    public void onClick(View v) {

			        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			        photoPickerIntent.setType("image/*");
			        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
			    }
			});
	      
	      // Safe to close here because the listeners below capture only thisRow and views, not the
	      // cursor.
	      editCursor.close();
	     
	     Button save = (Button) findViewById(R.id.save_button);
	     save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Name and owner are rewritten on every save, changed or not.
				Tools.writeStringToDB(con, DB_DRAFT, "Teams", thisRow, "TeamName", mInputTextTeam.getText().toString());
				Tools.writeStringToDB(con, DB_DRAFT, "Teams", thisRow, "Owner", mInputTextOwner.getText().toString());
				
				if(croppedBM != null) { 
					// The Logo column gets the id string, the same name passed to writeLogoToSD.
					Tools.writeLogoToSD(croppedBM, thisDraft, String.valueOf(teamID));
					Tools.writeStringToDB(con, DB_DRAFT, "Teams", thisRow, "Logo", String.valueOf(teamID));
				}
				
			     // Kept as 0 or 1 so the same value can go to notifyCustomize.
			     int commish;
			     if(commishCheck.isChecked()) {
						Tools.writeIntToDB(con, DB_DRAFT, "Teams", thisRow, "Commish", 1);
						commish = 1;
			     } else {
						Tools.writeIntToDB(con, DB_DRAFT, "Teams", thisRow, "Commish", 0);
						commish = 0;
			     }
			     
			     // Only one team may be Mine: saving row 2 checked with rows 1, 2, 3 present
			     // writes 1 to row 2 and 0 to rows 1 and 3.
			     if(mineCheck.isChecked()) {
						Tools.writeIntToDB(con, DB_DRAFT, "Teams", thisRow, "Mine", 1);
			    	 
					 Cursor otherTeamsCursor = teamDB.query("Teams",
		        			null, null, null, null, null,null);

					 for(int i = 0; i < otherTeamsCursor.getCount(); i++) {
	        			otherTeamsCursor.moveToPosition(i);
	        			int tId = otherTeamsCursor.getInt(otherTeamsCursor.getColumnIndex("_id"));
	        			if(tId != thisRow)
	                		Tools.writeIntToDB(con, DB_DRAFT, "Teams", tId, "Mine", 0);	        			
					}
					otherTeamsCursor.close();
			     } else
						Tools.writeIntToDB(con, DB_DRAFT, "Teams", thisRow, "Mine", 0);
			     
			    // croppedBM is passed before it is cleared below; the task keeps its own reference
			    // through the final parameter.
			    if(Constants.online)
					notifyCustomize(teamID, mInputTextTeam.getText().toString(), mInputTextOwner.getText().toString(), croppedBM, commish);

					croppedBM = null;
			     finish();
			}
		});
	     
	     Button cancel = (Button) findViewById(R.id.cancel_button);
	     cancel.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View view) {
	    		finish();
	    	}
	    });
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	  	
  	@Override 
  	public void onDestroy() {
  		super.onDestroy();
  		// onCreate opens teamDB before the id check, so it is open on the early-finish path too
  		// and is closed here in both cases.
  		teamDB.close();
  	}
  	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up button closes the screen like cancel, without saving.
            case android.R.id.home:
                finish();                
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Asks CropImage for a 200x200 square, scaled, from imageCaptureUri; the result returns as
     * CROP_RETURN_RESULT. An exception while starting it is ignored, leaving the logo unchanged.
     */
    private void crop() {
		try {

			Intent intent = new Intent(this, CropImage.class);
			Bundle extras = new Bundle();
			extras.putInt("outputX", 200);
			extras.putInt("outputY", 200);

			extras.putInt("aspectX", 1);
			extras.putInt("aspectY", 1);
			extras.putBoolean("scale", true);
			
			intent.setDataAndType(imageCaptureUri, "image/jpeg");
			intent.putExtras(extras);
			startActivityForResult(intent, CROP_RETURN_RESULT);
														
		} catch (Exception e) {

		}	
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SELECT_PHOTO:
                // A cancelled pick delivers null data, so nothing happens.
                if(data != null){
                    Uri selectedImage = data.getData();
                    imageCaptureUri = selectedImage;
					try {
						// only checks that the picked image can be opened
						getContentResolver().openInputStream(selectedImage);
		                // Reached only when the stream opened; FileNotFoundException skips
		                // cropping.
		                crop();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}	

                }
                break;
            case CROP_RETURN_RESULT:
            	if(imageCaptureUri != null) {
                	// Whenever the cropper returns, the file at the picked URI's path is deleted
                	// if it exists, whether or not a crop came back.
                	File f = new File(imageCaptureUri.getPath());
                	if(f.exists()) 
                	    f.delete();
	            	if(data != null){
	            		Bundle extras = data.getExtras();
	                    // The "data" extra becomes both the pending logo and the preview.
	                    croppedBM = extras.getParcelable("data");
	                    editingLogo.setImageBitmap(croppedBM);
	            	}
            	}
                break;
        }
    }

    /**
     * With no connection this only shows an alert; the local writes are already done. Otherwise a
     * background task sends the values: temp drafts call writeTeam, with id+1 as an extra
     * argument, and upload with "no"; saved drafts call updateTeam with commish as a string and
     * upload with "yes". A logo is uploaded only when one is non-null.
     */
    public void notifyCustomize(final int id, final String teamName, final String teamOwner, final Bitmap logo, final int commish) {
    	
		cd = new ConnectionDetector(con);
		if (!cd.isConnectingToInternet()) 
			alert.showAlertDialog(con, "Internet Connection Error",
					"Please connect to working Internet connection", false);
		else {
		customizeTask = new AsyncTask<Void, Void, Void>() {
	
			@Override
			protected Void doInBackground(Void... params) {
				
				if(temp) {
					ServerUtilities.writeTeam(con, thisDraft, encryptedPass, id, teamName, teamOwner, (id+1), commish, String.valueOf(id));
					if(logo != null)
						ServerUtilities.uploadImage(logo, thisDraft, "logos", String.valueOf(id), "no");
				} else {
					ServerUtilities.updateTeam(con, thisDraft, encryptedPass, id, teamName, teamOwner, String.valueOf(id), String.valueOf(commish));
			    	if(logo != null)
				   		 ServerUtilities.uploadImage(logo, thisDraft, "logos", String.valueOf(id), "yes");
				}
				return null;
			}
	
			@Override
			protected void onPostExecute(Void result) {
			}
	
		};
		
		// execute AsyncTask	
		customizeTask.execute(new Void[] { null, null, null });
		}
    }
}
