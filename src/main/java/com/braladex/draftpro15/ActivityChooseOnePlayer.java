/*
 * Lets the user pick one player from a list of players loaded through PlayerDBContentProvider, in
 * a mode chosen by the intent's "purpose" extra: "replace" swaps a drafted player, "keepers"
 * chooses a keeper for a team. onCreate reads that mode's extras, sets the header labels and calls
 * fillData, which starts a loader; the loader's cursor feeds ListPlayerAdapter. Tapping a row
 * sends the chosen player's id and the mode's values back through setResult and finishes. The
 * toolbar search item toggles an animated search bar whose text goes through onQueryTextChange,
 * which stores a filter in mCurFilter and restarts the loader so onCreateLoader queries a filtered
 * URI. In keeper mode the back key opens a dialog instead of leaving.
 */
package com.braladex.draftpro15;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.braladex.draftpro15.contentprovider.PlayerDBContentProvider;
import com.braladex.draftpro15.core.ActionBarListActivity;
import com.braladex.draftpro15.core.PostMortemReportExceptionHandler;
import com.braladex.draftpro15.core.Tools;

public class ActivityChooseOnePlayer extends ActionBarListActivity implements AdapterView.OnItemSelectedListener,
		SearchView.OnQueryTextListener, SearchView.OnCloseListener, LoaderManager.LoaderCallbacks<Cursor> {

	// used for saving data before exception
	protected PostMortemReportExceptionHandler mDamageReport = new PostMortemReportExceptionHandler(this);

	/**
	 * Read from the "team" extra in replace mode and from "teamId" in keeper mode; both modes
	 * return it as "teamID".
	 */
	int teamId;
	/**
	 * Set only in replace mode and returned unchanged as "replacePick".
	 */
	int pickNum;
	/**
	 * Id of the tapped row, read with Tools.getPlayerId just before the result intent is built.
	 */
	int mPickedId;
	/**
	 * Compared with the tapped player's position to decide the "samePosition" flag in the replace
	 * result.
	 */
	String oldPosition;
	/**
	 * Returned unchanged as "oldId" so the caller knows which player is being replaced.
	 */
	int oldId;

	/**
	 * Static, so it is shared by every instance of this activity and holds the item from the most
	 * recently inflated menu.
	 */
	static MenuItem menuSearch;
	LinearLayout searchbar;
	/**
	 * Starts false, so the first tap on the search item takes the showing branch of searchMode; it
	 * is flipped at the end of each branch.
	 */
	boolean searching = false;
	ImageButton searchBack;
	EditText searchBox;
	ImageButton searchCancel;

	/**
	 * Assigned only when the back-pressed dialog is built, and read by updateDialogColors.
	 */
	AlertDialog currentDialog;
	ListView list;
	public boolean isFiltered = false;
	public static SearchView mSearchView;
	private static final int LOADER_ID = 76;

	static String[] playerCols = { "_id", "LastName", "FirstName", "Owner", "Picked", "Position", "Team" };
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_POSITION_FULL = 3;
	private static final int DIALOG_BACK_PRESSED = 4;
	private static String DB_PATH = "/data/data/com.braladex.draftpro/databases/";

	//stored local variables
	String CURRENT_DRAFT;
	Context con;

	/**
	 * Text shown between "Replace " and " with:" in the header; set only in replace mode.
	 */
	String content;
	/**
	 * Mode selector. The launching intent must carry extras that include it, because it is read
	 * and compared without a null check. Any other value leaves the mode fields unset, and tapping
	 * a row then does nothing.
	 */
	String purpose;

	String team;
	String keeper;
	Toolbar toolbar;

	// loader callbacks for search
	private LoaderManager.LoaderCallbacks<Cursor> mCallbacks;
	// keep current filter for search
	String mCurFilter;
	// declare mAdapter here for the loader
	SimpleCursorAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_one);
		con = this;

		// Extras are read before any view setup, because the back button, the title and the labels
		// all depend on purpose.
		Bundle data = getIntent().getExtras();
		purpose = data.getString("purpose");
		if (purpose.equals("replace")) {
		content = data.getString("content");
		teamId = data.getInt("team");
			CURRENT_DRAFT = data.getString("draft");
		pickNum = data.getInt("pick");
		oldPosition = data.getString("position");
			oldId = data.getInt("oldId"); // old player to replace
		} else if (purpose.equals("keepers")) {
			keeper = data.getString("keeper");
			team = data.getString("team");
			teamId = data.getInt("teamId");
		}

			// set action bar (new v7 style)
			toolbar = (Toolbar) findViewById(R.id.one_toolbar);
			setSupportActionBar(toolbar);

		// Hidden until animateSearch(true) shows it.
		searchbar = (LinearLayout) findViewById(R.id.one_searchbar_parent);
		if (searchbar != null) {
			searchbar.setVisibility(View.GONE);
		}

		View back = findViewById(R.id.back_button);
		
		// Keeper mode hides this button because back presses there are routed to the warning
		// dialog in onKeyDown.
		if (!purpose.equals("keepers")) { //Hide for keepers activity
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				}
			});
		
		} else {
			back.setVisibility(View.INVISIBLE);
			toolbar.setTitle("Choose a Keeper");
		}
		
		if (purpose.equals("replace")) {
			toolbar.setTitle("Replace Player");
			TextView label_pre = (TextView) findViewById(R.id.label_pre);
			label_pre.setText("Replace ");
			TextView label_content = (TextView) findViewById(R.id.label_content);
			label_content.setText(content);
			TextView label_post = (TextView) findViewById(R.id.label_post);
			label_post.setText(" with:");
		} else if (purpose.equals("keepers")) {
			TextView label_pre = (TextView) findViewById(R.id.label_pre);
			label_pre.setText("Choose keeper ");
			TextView label_content = (TextView) findViewById(R.id.label_content);
			label_content.setText(keeper);
			TextView label_post = (TextView) findViewById(R.id.label_post);
			label_post.setText(" for ");
			TextView label_content_two = (TextView) findViewById(R.id.label_content_two);
			label_content_two.setText(team + ":");
		}

		// get ListView
		list = getListView();
		// set callbacks for search
		mCallbacks = this;
		// enable filter in ListView
		list.setItemsCanFocus(true);
		list.setTextFilterEnabled(true);

		// Must run after list is assigned, because fillData sets the adapter on it.
		fillData(); // populate adapter

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, 
					long id) {

				// Get the cursor, positioned to the corresponding row in the result set
				Cursor cursor = (Cursor) list.getItemAtPosition(position);
				// The adapter hands back its own cursor, already moved to the tapped row, so the
				// position and id helpers read that row.
				String replacementPosition = Tools.getPlayerPosition(cursor);
				
				// The two branches below build the same result and differ only in "samePosition".
				// For example, if oldPosition is "RB" and the tapped player is "WR", the result
				// carries false.
				if (purpose.equals("replace")) {

					if (replacementPosition.equals(oldPosition)) {
						mPickedId = Tools.getPlayerId(cursor);
						Intent resultIntent = new Intent();
						resultIntent.putExtra("oldId", oldId);
						resultIntent.putExtra("replaceID", mPickedId);
						resultIntent.putExtra("replacePick", pickNum);
						resultIntent.putExtra("teamID", teamId);
						resultIntent.putExtra("position", replacementPosition);
						resultIntent.putExtra("samePosition", true);
						setResult(RESULT_OK, resultIntent);
						cursor.close();
						finish();
					} else { // player is different position
							mPickedId = Tools.getPlayerId(cursor);
							Intent resultIntent = new Intent();
							resultIntent.putExtra("oldId", oldId);
							resultIntent.putExtra("replaceID", mPickedId);
							resultIntent.putExtra("replacePick", pickNum);
							resultIntent.putExtra("teamID", teamId);
							resultIntent.putExtra("position", replacementPosition);
							resultIntent.putExtra("samePosition", false);
							setResult(RESULT_OK, resultIntent);
							cursor.close();
							finish();
					}


				} else if (purpose.equals("keepers")) {
					// Keeper results carry only the player id and the team id.
					mPickedId = Tools.getPlayerId(cursor);
					Intent resultIntent = new Intent();
					// Create intent to deliver some kind of result data
					resultIntent.putExtra("playerID", mPickedId);
					resultIntent.putExtra("teamID", teamId);
					setResult(RESULT_OK, resultIntent);
					cursor.close();
					finish();
				}

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_one_player, menu);
		// Kept so the search item is reachable outside the menu callbacks.
		menuSearch = menu.findItem(R.id.one_search);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// For the search item ret stays false after the toggle; any other item is passed to super.
		boolean ret = false;
		switch (item.getItemId()) {
		case R.id.one_search:
			// on search
			if (searching) {
				searchMode(false);
			} else {
				searchMode(true);
			}
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	/**
	 * The hide branch uses searchBox, which is assigned only in the show branch. It therefore
	 * relies on an earlier searchMode(true), which the searching toggle in onOptionsItemSelected
	 * ensures.
	 */
	public void searchMode(boolean on) {
		if (on) {
			// always show searchbar
			animateSearch(true);
			
			searchBack = (ImageButton) findViewById(R.id.search_back_button); 
			searchBack.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					searchMode(false);
				}
			});
			
			searchBox = (EditText) findViewById(R.id.search_view);
			// Focus plus SHOW_IMPLICIT lets the soft keyboard open straight onto the box.
			searchBox.setFocusableInTouchMode(true);
			searchBox.requestFocus();

			InputMethodManager inputMethodManager = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);

			searchBox.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// Only non-empty text reaches onQueryTextChange here. Emptying the box only
					// hides the cancel button, so resetting the list depends on the cancel
					// button's explicit onQueryTextChange("").
					if (searchBox.getText().length() > 0) {
						if (searchCancel != null && searchCancel.getVisibility() == View.INVISIBLE) {
							searchCancel.setVisibility(View.VISIBLE);
						}
						onQueryTextChange(s.toString());
						
					} else if (searchCancel != null && searchCancel.getVisibility() == View.VISIBLE) {
						searchCancel.setVisibility(View.INVISIBLE);
					}
				}
				
			});
			
			// Assigned after the watcher is added, which is why the watcher checks it for null.
			searchCancel = (ImageButton) findViewById(R.id.search_close_button); 
			//set empty cancel button to invisible
			if (searchBox.getText().length() < 1) {
				searchCancel.setVisibility(View.INVISIBLE);
			} 
			searchCancel.setOnClickListener(new View.OnClickListener() { //set listener for closeSearch action
				@Override
				public void onClick(View v) {
					if (searchBox != null) {
						// setText("") fires the watcher, which only hides the cancel button, so
						// the next line restores the full list.
						searchBox.setText("");  //clear the query to reset the full list
						onQueryTextChange("");
					}
				}
			});

					searching = true;
				} else {
					//hide keyboard
					InputMethodManager imm = (InputMethodManager)getSystemService(
						      Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
						
				animateSearch(false);
				searching = false;
			}
			}

	/**
	 * Both directions run the same animation on the bar and the list so they move together. When
	 * showing, the bar becomes visible at once. When hiding, it is set to GONE only in
	 * onAnimationEnd, so it stays on screen while it slides up.
	 */
	public void animateSearch(Boolean b) {
		if (b) {
			Animation searchDown = AnimationUtils.loadAnimation(con, R.anim.header_down);
			searchbar.startAnimation(searchDown);
			list.startAnimation(searchDown);
			searchbar.setVisibility(View.VISIBLE);
			list.scrollTo(0, 0);
		} else {
			Animation searchUp = AnimationUtils.loadAnimation(con, R.anim.header_up);
			searchbar.startAnimation(searchUp);
			list.startAnimation(searchUp);
			searchUp.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					searchbar.setVisibility(View.GONE);
				}
			});
			list.scrollTo(0, 0);
		}
	}

	/**
	 * The adapter starts with a null cursor, and the loader's cursor arrives later in
	 * onLoadFinished. ListPlayerAdapter overrides bindView without calling super, so that method
	 * fills the rows rather than the from/to mapping.
	 */
	private void fillData() {
		String[] from = new String[] { "_id", "LastName", "FirstName", "Position", "Bye",
				"RankOverall", "RankPosition", "ADP" };

		int[] to = new int[] { R.id.players_name, R.id.players_team, R.id.players_position,
				R.id.players_bye };

		// loader
		getLoaderManager().initLoader(0, null, this);
		mAdapter = new ListPlayerAdapter(this, R.layout.list_item_players, null, from, to, 0);
		list.setAdapter(mAdapter);

	}

	
	/**
	 * The filter passes through three steps. First, empty or null text becomes null. Second,
	 * digits are stripped, so "Smith12" becomes "Smith". Third, the loader restarts only if the
	 * result differs from mCurFilter, so typing "Smith1" after "Smith" triggers no new query.
	 * Returning true marks the change as handled.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		// Called when the search text has changed.  Update
		// the search filter, and restart the loader to do a new query
		// with this filter.
		String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
		
		String editedNewFilter = null;
		if (newFilter != null) {
			editedNewFilter = newFilter.replaceAll("[0-9]","");
		}
		// Don't do anything if the filter hasn't actually changed.
		if (mCurFilter == null && editedNewFilter == null) {
		} else if (mCurFilter != null && mCurFilter.equals(editedNewFilter)) {
		} else {
		mCurFilter = editedNewFilter;
		getLoaderManager().restartLoader(0, null, this);}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		// False leaves submit handling to the SearchView default.
		return false;
	}

	@Override
	public boolean onClose() {
		
		// False lets the SearchView carry out its default close behaviour.
		return false;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// With a filter, the filter is URI-encoded and appended as a path segment: "O Brien"
		// becomes CONTENT_URI/O%20Brien. Without one, the plain content URI is queried.
		Uri baseUri;
		if (mCurFilter != null) {
			baseUri = Uri.withAppendedPath(PlayerDBContentProvider.CONTENT_URI, Uri.encode(mCurFilter));
		} else {
			baseUri = PlayerDBContentProvider.CONTENT_URI;
		}
		
		// A null projection asks the provider for all columns. Rows are sorted by projected
		// fantasy points, highest first.
		return new CursorLoader(this, baseUri, null, null, null, "ProjectedFantasyPoints DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor installs the new cursor and returns the old one without closing it; the
		// loader manages the cursors it delivers.
		mAdapter.swapCursor(data);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference before the loader releases its cursor.
		mAdapter.swapCursor(null);
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * Builds each row once in newView and caches its child views in a ViewHolder stored as the
	 * view's tag, so bindView only looks up columns and sets text.
	 */
	private class ListPlayerAdapter extends SimpleCursorAdapter {
		protected ListView mListView;
		private Context context;
		private int layout;
		private Cursor c;

		public ListPlayerAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			this.context = context;
			this.layout = layout;
			this.c = c;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// The parent inflates the layout passed to the constructor, here
			// R.layout.list_item_players.
			View v = super.newView(context, cursor, parent);
			ViewHolder vh = new ViewHolder();
			vh.name_view = ((TextView) v.findViewById(R.id.players_name));
			vh.position_view = ((TextView) v.findViewById(R.id.players_position));
			vh.team_view = ((TextView) v.findViewById(R.id.players_team));
			vh.bye_view = ((TextView) v.findViewById(R.id.players_bye));
			vh.rank = ((TextView) v.findViewById(R.id.players_rank));
			vh.posRank = ((TextView) v.findViewById(R.id.players_position_rank));

			v.setTag(vh);
			return v;
		}

		@Override
		public int getItemViewType(int position) {
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public void bindView(View v, Context context, Cursor c) {
			// The tag set in newView, so this works only on views created by this adapter.
			ViewHolder vh = (ViewHolder) v.getTag();

			// Columns are looked up by name for each bind, and a field whose column value is null
			// is skipped. Name is shown as "First Last", and bye week as "BYE: " plus the value.
			int firstName = c.getColumnIndex("FirstName");
			String first = c.getString(firstName);
			int lastName = c.getColumnIndex("LastName");
			String last = c.getString(lastName);
			if (first != null) {
				if (first == "<unknown>") vh.name_view.setText("");
				vh.name_view.setText(first + " " + last);
			}

			int pos = c.getColumnIndex("Position");
			String position = c.getString(pos);
			if (position != null) {
				if (position == "<unknown>") vh.position_view.setText("");
				vh.position_view.setText(position);
			}

			int team = c.getColumnIndex("Team");
			String teamString = c.getString(team);
			if (teamString != null) {
				if (teamString == "<unknown>") vh.team_view.setText("");
				vh.team_view.setText(teamString);
			}

			int byeW = c.getColumnIndex("Bye");
			String bye = c.getString(byeW);
			if (bye != null) {
				if (bye == "<unknown>") vh.bye_view.setText("");
				vh.bye_view.setText("BYE: " + bye);
			}
			
			// Rank views exist in the shared row layout but are hidden on this screen.
			vh.rank.setVisibility(View.GONE);
			vh.posRank.setVisibility(View.GONE);

		}

		class ViewHolder {
			TextView name_view;
			TextView position_view;
			TextView team_view;
			TextView bye_view;
			TextView rank;
			TextView posRank;
			TextView adp;

		}

	}

	/**
	 * Builds a dialog for a showDialog id; Activity caches it and reuses it on later calls with
	 * that id. The position-full dialog only offers Close. The back-pressed dialog keeps the user
	 * on screen with Continue, or leaves with Exit.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alert = null;

		switch (id) {
		case DIALOG_POSITION_FULL:
			AlertDialog.Builder full = new AlertDialog.Builder(this);
			full.setTitle("Position Full");
			full.setMessage("No more open spots for this position.")
					.setCancelable(false)
					.setPositiveButton("Close", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			alert = full.create();
			break;
		case DIALOG_BACK_PRESSED: // cannot exit screen
			AlertDialog.Builder back = new AlertDialog.Builder(this);
			back.setTitle("Wait!");
			back.setMessage("Cannot start the draft until keepers are chosen.")
					.setCancelable(false)
					.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					})
					.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
						// Exit returns RESULT_CANCELED with an empty intent, so the caller
						// receives no player id.
						public void onClick(DialogInterface dialog, int id) {
							Intent resultIntent = new Intent();
							setResult(RESULT_CANCELED, resultIntent);
							finish();
						}
					});
			alert = back.create();
			currentDialog = alert;
			break;

		}
		return alert;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In keeper mode the warning dialog is shown and the key is consumed, so only the
		// dialog's Exit leaves the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && purpose.equals("keepers")) {
			showDialog(DIALOG_BACK_PRESSED);
			// Must follow showDialog: the first showDialog call builds the dialog and sets
			// currentDialog, and the buttons exist only once the dialog is shown.
			updateDialogColors();
			return true;
		}
		// Other keys, and back in replace mode, follow the normal handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Recolours the shown dialog's buttons: Exit black, Continue dark blue. Each button is
	 * null-checked before use.
	 */
	void updateDialogColors() {
		Button negative_button = currentDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		Button positive_button = currentDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (negative_button != null) {
			negative_button.setTextColor(con.getResources().getColor(android.R.color.black));
		}
		if (positive_button != null) {
			positive_button.setTextColor(con.getResources().getColor(R.color.dark_blue));
		}
	}

	
}
