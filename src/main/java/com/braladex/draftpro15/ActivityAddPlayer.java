/*
 * Collects a new player's first and last name, position and team, checks the chosen draft's player
 * database, and hands the entry back to the calling activity. onCreate reads the team id, team
 * name and draft from the launching intent and builds two spinners. Their selections land in
 * choosenPosition and choosenTeam through onItemSelected. Save passes those values with the typed
 * names to checkExisting, and returns RESULT_OK with the fields and a draft flag only when it gets
 * true. Cancel and the Up button just finish.
 */
package com.braladex.draftpro15;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.online.AlertDialogManager;
import com.braladex.draftpro15.online.ConnectionDetector;

public class ActivityAddPlayer extends Activity implements AdapterView.OnItemSelectedListener{

	SQLiteDatabase teamDB;
	private static String DB_DRAFT;
	/**
	 * Spinner entries; the selected string itself is stored and later matched against the Position
	 * column.
	 */
	private static final String[] positions = {"QB", "RB", "WR", "TE", "K"};
	/**
	 * Spinner entries; the selected string is matched verbatim against the Team column, so its
	 * spelling must equal the stored values.
	 */
	private static final String[] teams = { "Arizona Cardinals", "Atlanta Falcons", "Baltimore Ravens", "Buffalo Bill", "Carolina Panthers", "Chicago Bears", "Cincinnati Bengals", "Cleveland Browns", "Dallas Cowboys", "Denver Broncos", "Detroit Lions", "Green Bay Packers", "Houston Texans", "Indianapolis Colts", "Jacksonville Jaguars", "Kansas City Chiefs", "Miami Dolphins", "Minnesota Vikings", "New England Patriots", "New Orleans Saints", "New York Giant", "New York Jets", "Oakland Raiders", "Philadelphia Eagles", "Pittsburgh Steelers", "San Diego Chargers", "San Francisco 49ers", "Seattle Seahawks", "St Louis Rams", "Tampa Bay Buccaneers", "Tennessee Titans", "Washington Redskins" };
	
	String choosenTeam;
	String choosenPosition;
	String DB_PLAYERS;
	String thisDraft;
	Context con;
	AlertDialogManager alert =  new AlertDialogManager();
	ConnectionDetector cd;
	private String encryptedPass;
	boolean temp;
	int currentPick;
	AsyncTask<Void, Void, Void> customizeTask;
	int currentTeamId;
	String currentTeamName;
	String TAG = "draftsync";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_player);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		con=this;
		new Tools();
		
		Bundle positionBundle = getIntent().getExtras();
		currentTeamId = positionBundle.getInt("teamId");
		currentTeamName = positionBundle.getString("teamName");
		thisDraft = positionBundle.getString("draft");
		// Builds the per-draft database file name read by checkExisting, e.g. draft "7" gives
		// "DBPlayers7.DB".
		DB_PLAYERS = "DBPlayers"+thisDraft+".DB";
		
		final EditText mInputFirst = (EditText) findViewById(R.id.set_first);
		final EditText mInputLast = (EditText) findViewById(R.id.set_last);
		
		Spinner positionSpiner = (Spinner) findViewById(R.id.positionChooser);
		// Replaces the layout id so onItemSelected can tell this spinner from the team spinner by
		// id alone.
		positionSpiner.setId(R.id.spinner_position);
		MySpinnerAdapter positionAdapter = new MySpinnerAdapter(con, R.layout.spinner_item, positions);
        // The listener is attached before the adapter, so the spinner's initial selection also
        // reaches onItemSelected and fills choosenPosition without a tap.
        positionSpiner.setOnItemSelectedListener(this);
        positionSpiner.setFocusableInTouchMode(false);
        positionSpiner.setFocusable(false);
        positionSpiner.setClickable(true);
        positionSpiner.setAdapter(positionAdapter);
        
        Spinner teamSpiner = (Spinner) findViewById(R.id.teamChooser);
        teamSpiner.setId(R.id.spinner_team);
        MySpinnerAdapter teamAdapter = new MySpinnerAdapter(con, R.layout.spinner_item, teams);
        teamSpiner.setOnItemSelectedListener(this);
        teamSpiner.setFocusableInTouchMode(false);
        teamSpiner.setFocusable(false);
        teamSpiner.setClickable(true);
        teamSpiner.setAdapter(teamAdapter);

        final CheckBox draftCheck = (CheckBox) findViewById(R.id.chkBox);
		draftCheck.setChecked(false);
        
		final TextView draftLabel = (TextView) findViewById(R.id.label_draft_now);
		
		// The draft-now option is offered only when the caller passed a team name; when it is
		// hidden, the checkbox stays unchecked, so the draft extra is false.
		if(currentTeamName != null){
			draftLabel.setText("Draft this player now for "+currentTeamName);
		}else{
			draftCheck.setVisibility(View.INVISIBLE);
			draftLabel.setVisibility(View.INVISIBLE);
		}

		final Button save = (Button) findViewById(R.id.save_button);
	    save.setOnClickListener(new View.OnClickListener() {

	        public void onClick(View v) {

	        	// This runs once per completed click (a tap, the keyboard or accessibility).
	        	if(mInputFirst.getText().length() > 0 && mInputLast.getText().length() > 0){
					
					// A false result leaves the screen open with no message; the result intent is
					// built only when no matching row blocks the name.
					if(checkExisting(String.valueOf(mInputFirst.getText()), String.valueOf(mInputLast.getText()),choosenTeam, choosenPosition)){
						
						Intent resultIntent = new Intent();
		        		
		        		resultIntent.putExtra("firstName", String.valueOf(mInputFirst.getText()));
		        		resultIntent.putExtra("lastName", String.valueOf(mInputLast.getText()));
		        		resultIntent.putExtra("position", choosenPosition);
		        		resultIntent.putExtra("team", choosenTeam);
		        		// Tells the caller whether to draft the player at once for the team named
		        		// in the label.
		        		if(draftCheck.isChecked()){
		        			resultIntent.putExtra("draft",true);
		        		}else{
		        			resultIntent.putExtra("draft",false);
		        		}
		        		
		        		setResult(RESULT_OK, resultIntent);
		        		finish();
					}
					
				}else{
					Toast.makeText(ActivityAddPlayer.this.con, "Please enter a first and last name", Toast.LENGTH_SHORT).show();
				}
	        }
	    });
	    
	    Button cancel = (Button) findViewById(R.id.cancel_button);
	    cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
        		finish();
            }
            
        });
	}
	
	  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		  // Compares against the ids set in onCreate, not the layout ids.
		  if(parent.getId() == R.id.spinner_team){
			  choosenTeam=(String) parent.getItemAtPosition(position);
			  Log.i(TAG,"team "+choosenTeam);
		  }else if(parent.getId() == R.id.spinner_position){
			  choosenPosition=(String) parent.getItemAtPosition(position);
			  Log.i(TAG,"choosenPosition"+choosenPosition);
		  }
		  
	  }

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	/**
	 * Restyles the rows of both spinners: grey left-aligned text when closed, black text in 50 dp
	 * rows in the list.
	 */
	public class MySpinnerAdapter extends ArrayAdapter<String> {

		 public MySpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
           super(context, textViewResourceId, objects);
        }
		@Override
		public TextView getView(int position, View convertView, ViewGroup parent) {
		    TextView v = (TextView) super.getView(position, convertView, parent);
		    v.setTextSize(18);
		    v.setGravity(Gravity.LEFT);
		    v.setTextColor(0xff707070);

		    return v;
		}
		
		@Override
	    public TextView getDropDownView(int position, View convertView, ViewGroup parent) {
	         // Builds drop-down rows with getView from the base ArrayAdapter, which uses the same
	         // spinner_item layout as the closed view.
	         TextView v = (TextView) super.getView(position, convertView, parent);
	         v.setTextSize(18);
	         v.setGravity(Gravity.CENTER_VERTICAL);
	         v.setPadding(10, 0, 0, 0);
	         v.setTextColor(Color.BLACK);

	         // Passes 50 dp through Tools.convertDipToPix, so the row height follows screen
	         // density.
	         v.setHeight(Tools.convertDipToPix(getContext(), 50));
	         return v;
        }
	} 

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
        // Respond to the action bar's Up/Home button
        case android.R.id.home:
            finish();
            // Finishes without passing the item to the superclass.
            return false;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns true when the player may be added: no row has the same four values, or the first
	 * match is neither picked nor a keeper. Each branch closes the database and cursor before it
	 * returns.
	 */
	private Boolean checkExisting(String first, String last, String team, String position){
		
		// Opens the draft's database read-only from a fixed path inside this app's data directory.
		SQLiteDatabase playerDB = SQLiteDatabase.openDatabase(("/data/data/com.braladex.draftpro15/databases/"+DB_PLAYERS), null, SQLiteDatabase.OPEN_READONLY);
        
        // All four values must match exactly. If several rows match, ordering by Position_ID makes
        // the lowest one the row that is checked.
        Cursor playerCursor = playerDB.query("DraftSyncPlayers", null, "FirstName=? AND LastName=? AND Position=? AND Team=?", new String[]{first, last, position, team}, null, null, "Position_ID ASC");
        
        if(playerCursor.getCount() > 0){
        	
        	playerCursor.moveToFirst();
        	
    		// Picked 0 and Keeper 0 give true. Picked 1 gives false whatever Keeper is, and Picked
    		// 0 with Keeper 1 also gives false.
    		int picked = playerCursor.getInt(playerCursor.getColumnIndex("Picked"));
    		int keeper = playerCursor.getInt(playerCursor.getColumnIndex("Keeper"));
    		
			if(picked < 1){
	        	
	        	if(keeper < 1){
					playerDB.close();
	    			playerCursor.close();
	    			return true;
	        	}else{
	        		
	        		playerDB.close();
	    			playerCursor.close();
					return false;
	        	}
			}else{
				playerDB.close();
    			playerCursor.close();
				return false;
			}
			
        }else{
			playerDB.close();
			playerCursor.close();
        	// No matching row means the player is new, so it is accepted.
        	return true;
        }
		
	}
    
}
