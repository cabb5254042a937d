/*
 * Edits one team's name, owner and logo for the current draft. onCreateView opens the draft
 * database, reads the Teams row whose _id the activity reports as its team, fills both fields and
 * seeds the page data under "team" and "owner"; text watchers then keep the page data and the
 * activity's callbacks in step with each edit. Touching the logo starts an image picker, whose
 * result goes through crop() to the CropImage activity; the cropped bitmap is then shown, saved
 * with Tools.writeLogoToSD and reported through setLogo. The database opened in onCreateView stays
 * open until onDetach closes it.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braladex.draftpro15.R;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.logo.CropImage;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.Page;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class SingleEditTeamsFragment extends Fragment {
	private static final String ARG_KEY = "key";

	View rootView;

    EditText mInputTextTeam;
    
    private PageFragmentCallbacks mCallbacks;
    private String mKey;
    private List<String> mChoices;
    SQLiteDatabase teamDB;
    
    private static String DB_NAME;
    Cursor editCursor = null;
    String teamId;
    private Page mPage;
    private Uri imageCaptureUri;
    private Bitmap croppedBM;
	String thisDraft;
	private ImageView editingLogo;
	String startTeam;
	String startOwner;
	/**
	 * Folder of this draft's logo files on external storage, built in onCreate; a team's logo is
	 * read from it as the Logo column value plus ".jpg".
	 */
	private static String LOGO_PATH;
	private static final int SELECT_PHOTO = 100;
	public static final int CROP_RETURN_RESULT = 101;
	/**
	 * CUSTOMIZE_RESULT has the same value as CROP_RETURN_RESULT, so a result sent with either code
	 * lands in the crop branch of onActivityResult.
	 */
	public static final int CUSTOMIZE_RESULT = 101;
	
    public static SingleEditTeamsFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        SingleEditTeamsFragment fragment = new SingleEditTeamsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the page for this fragment and sets up the logo path
     * of the current draft.
     */    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mKey = args.getString(ARG_KEY);
        // mCallbacks comes from onAttach, which runs before onCreate.
        mPage = mCallbacks.onGetPage(mKey);
		thisDraft = Tools.getTempCurrent();
		LOGO_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + ".data/DraftSync/Drafts/" + thisDraft + "/logos/";
		
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wizard_customize_page, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());
        // The team id comes from the activity rather than the arguments, and it selects the Teams
        // row below.
        teamId = mCallbacks.getMyTeam();
        
        DB_NAME = "DBDraft" + Tools.getTempCurrent();
        
        // Opened read-write and held in teamDB until onDetach closes it.
        teamDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/"+DB_NAME+".DB",null, SQLiteDatabase.OPEN_READWRITE);

    	editCursor = teamDB.query("Teams",null, "_id=?",new String[]{teamId} ,null,null,null);
    	// Positions the cursor on the matching row for the getString calls below.
    	editCursor.moveToFirst();
        
        mInputTextTeam = (EditText) rootView.findViewById(R.id.set_team);
        
        startTeam = editCursor.getString(editCursor.getColumnIndex("TeamName"));
        mInputTextTeam.setText(startTeam);
        // The starting names are pushed to the activity and the page data before any edit, so both
        // hold values even if the user changes nothing.
        mCallbacks.setTeamName(startTeam);
        mPage.getData().putString("team", startTeam);
        
  	      
        EditText mInputTextOwner = (EditText) rootView.findViewById(R.id.set_owner);
        
        startOwner = editCursor.getString(editCursor.getColumnIndex("Owner"));
        mInputTextOwner.setText(startOwner);
        mCallbacks.setOwnerName(startOwner);
        mPage.getData().putString("owner", startOwner);
        
        editingLogo = (ImageView) rootView.findViewById(R.id.set_logo);
        String logo = editCursor.getString(editCursor.getColumnIndex("Logo"));

        // decodeFile returns null when the file is missing or can't be decoded; the view then
        // keeps the image from the layout.
        Bitmap bm = BitmapFactory.decodeFile(LOGO_PATH + logo + ".jpg");


        	if(bm != null){
        		editingLogo.setImageBitmap(bm);
        	}
        
		// Each touch event received starts ACTION_PICK for any image type with request code
		// SELECT_PHOTO; returning false leaves the event unconsumed.
		editingLogo.setOnTouchListener(new View.OnTouchListener() {	
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, SELECT_PHOTO);
				
				return false;
			}
		});	
		
		// Every needed column has been read, so the cursor is closed while the database stays
		// open.
		editCursor.close();
		
        
        mInputTextTeam.addTextChangedListener(new TextWatcher() {
        	
        	 /**
             * Required to override, but nothing done in this method 
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //nothing to do here
            }

            /**
             * After the title of team is changed, save the string in 
             * data
             */
            @Override
            public void afterTextChanged(Editable editable) {
                mPage.getData().putString("team",
                        (editable != null ? editable.toString() : null));
                 
                mPage.notifyDataChanged();
                
                // The activity is told the new name on every edit, matching what was written to
                // the page data.
                mCallbacks.setTeamName((editable != null ? editable.toString() : null));


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //nothing to do here
                

            }
        });
        
        mInputTextTeam.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
			}
		});
        
        mInputTextOwner.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPage.getData().putString("owner",
                        (editable != null ? editable.toString() : null));

                mPage.notifyDataChanged();

                mCallbacks.setOwnerName((editable != null ? editable.toString() : null));
            }
        });

        mInputTextOwner.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();

    }
 
    /**
     * Another activity has to implement the Callbacks method
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }
        mCallbacks = (PageFragmentCallbacks) activity;
    }
   
    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
        // Closes the database opened in onCreateView.
        teamDB.close();
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
	     super.onActivityResult(requestCode, resultCode, data);
	     
	     switch(requestCode) { 
	     case SELECT_PHOTO:
	         // A null data intent means no image came back, and nothing is done.
	         if(data != null){
 	            Uri selectedImage = data.getData();
 	            imageCaptureUri = selectedImage;
 	            
				try {
					// Opening a stream checks that the chosen content can be read;
					// FileNotFoundException skips the crop step.
					getActivity().getContentResolver().openInputStream(selectedImage);
	                crop();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
	            
	         }
                
	         break;
	         
	     case CROP_RETURN_RESULT:
	         if(imageCaptureUri != null){
	             // Any file found at the path part of the picked URI is deleted before the cropped
	             // result is used.
	             File f = new File(imageCaptureUri.getPath());
	            if (f.exists()) f.delete();

	             if (data != null) {
	                 Bundle extras = data.getExtras();
	                 // The crop activity returns the bitmap in the "data" extra; it is shown,
	                 // written for this draft and team by Tools.writeLogoToSD, and then announced
	                 // through setLogo.
	                 croppedBM = extras.getParcelable("data");
	                 editingLogo.setImageBitmap(croppedBM);
	                 Tools.writeLogoToSD(croppedBM, thisDraft, teamId);
	                 
	                 mCallbacks.setLogo();

	             }
	            
	         }
	
	         break;
	     }
	}
 	   
 	   /**
 	    * Sends the picked image to CropImage for a square crop (aspect 1:1, output 200 by 200
 	    * pixels, with scaling); the result returns to onActivityResult under CROP_RETURN_RESULT.
 	    * Launch errors are only logged.
 	    */
 	   private void crop() {

		   try {
		       Intent intent = new Intent(getActivity(), CropImage.class);
		       Bundle extras = new Bundle();
		       extras.putInt("outputX", 200);
		       extras.putInt("outputY", 200);
		       extras.putInt("aspectX", 1);
		       extras.putInt("aspectY", 1);
		       extras.putBoolean("scale", true);
		       intent.setDataAndType(imageCaptureUri, "image/jpeg");
		       intent.putExtras(extras);
		       startActivityForResult(intent, CROP_RETURN_RESULT);
		   	}catch (Exception e) {
		        
		    	Log.e("DraftSync", e.getMessage(), e);
		    	
		   	}
		}
	   
	   /**
	    * Method to simulate the fragments coming into view and hide
	    * the soft keyboard once the team name field exists
	    */
	   @Override
	   public void setMenuVisibility(final boolean visible) {
	       super.setMenuVisibility(visible);
	       
	        // mInputTextTeam is set only in onCreateView, so this check keeps getView() from being
	        // called before the view first exists.
	        if (mInputTextTeam != null) {
	            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

	        }
	   }
}
