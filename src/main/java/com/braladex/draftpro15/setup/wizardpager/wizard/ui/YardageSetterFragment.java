/*
 * Lets the user edit yardage scoring for passing, rushing and receiving as "points per yards" on a
 * wizard page. fillList copies the first row of the Scoring table in the draft database into a
 * three-row MatrixCursor, and ListStatAdapter draws each row. The adapter prefers values already
 * held in the page's data bundle and seeds that bundle from the database when a key is missing.
 * Tapping a row opens a dialog with two filtered fields whose text watchers write every edit into
 * the page data and enable OK only while validateNumber accepts both. OK writes both values to the
 * row and the database, while Cancel puts the row's earlier values back into the page data.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braladex.draftpro15.R;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.Page;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.YardageSetterPage;

import java.util.ArrayList;
import java.util.List;

public class YardageSetterFragment extends ListFragment {
	/**
	 * Key under which create stores the page key in the fragment arguments.
	 */
	private static final String ARG_KEY = "key";

    private PageFragmentCallbacks mCallbacks;
    private String mKey;
    private Page mPage;
    private List<String> mChoices;
    /**
     * Static, so every instance shares it; onCreate overwrites it with the draft being edited, and
     * fillList and the OK handler use it as the database name.
     */
    private static String DB_NAME;
    private Cursor statCursor;
    int draftId = 0; //default to first record found
    ListView listView;
    SimpleCursorAdapter mAdapter;
    
    /**
     * Returned by getAcceptedChars, but InputTextFilter.filter makes its own choice without
     * calling the parent filter, so a '.' can pass even though it is not listed here.
     */
    private static final char[] DIGIT_CHARACTERS = new char[] {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-'
    };
    
    /**
     * Count of decimal points InputTextFilter has let through since the last OK or Cancel; both
     * fields of a dialog share it, so once one point is accepted in either field, further points
     * are dropped until it is reset.
     */
    private int decimal = 0;
    /**
     * Count of letters or digits InputTextFilter has let through; reset together with decimal.
     */
    private int digit = 0;
    
    /**
     * The six Scoring columns fillList queries; each is read back by name, so their order here
     * does not matter.
     */
    private static String[] columns = { "PassYdPer", "PassYdPts", "RushYdPer", "RushYdPts", "RecYdPer", "RecYdPts",};
    
    MatrixCursor mc;

    /**
     * The page key travels in the arguments bundle, which the framework keeps when it recreates
     * the fragment; onCreate reads it back.
     */
    public static YardageSetterFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        YardageSetterFragment fragment = new YardageSetterFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be set before onCreateView runs fillList, which opens the database by this name.
		DB_NAME = Tools.getEditingDraft();
		
        setRetainInstance(true);
        mKey = getArguments().getString(ARG_KEY);

        // mCallbacks is set in onAttach, which the framework calls before onCreate, so the lookup
        // can rely on it here.
        mPage = mCallbacks.onGetPage(mKey);
        
        mCallbacks.setCustomScoring(true);
        
        // Populate the list where user sets the multiple choices
        YardageSetterPage fixedChoicePage = (YardageSetterPage) mPage;
        // The page found for the key must be a YardageSetterPage, or the cast above throws; its
        // options are copied into mChoices in order.
        mChoices = new ArrayList<String>();
        for (int i = 0; i < fixedChoicePage.getOptionCount(); i++) {
            mChoices.add(fixedChoicePage.getOptionAt(i));
        }
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_fragment_page, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());
        
        // Get a reference to the ListView
        listView = (ListView) rootView.findViewById(android.R.id.list);
  
        // listView has to be found first because fillList sets its adapter; draftId 0 selects the
        // first row the query returns.
        fillList(draftId);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Checking here makes a wrong host fail at attach time instead of on the first callback.
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        mCallbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared because the fragment is retained across configuration changes and must not keep
        // the old activity.
        mCallbacks = null;
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	// These texts come from ListStatAdapter, so they show page-data values when present;
    	// valueString and yardString are kept so Cancel can restore them.
    	TextView titleL = (TextView)v.findViewById(R.id.listitem);
    	final String title = (String) titleL.getText();
    	final TextView valueL = (TextView)v.findViewById(R.id.listitem_value);
    	final String valueString = (String) valueL.getText();
    	final TextView yardL = (TextView)v.findViewById(R.id.listitem_yardage);
    	final String yardString = (String) yardL.getText();
    	final TextView listLabelPer = (TextView)v.findViewById(R.id.listitem_per);
    	final TextView listLabelYds = (TextView)v.findViewById(R.id.listitem_measurable);
    	
    	View view = getActivity().getLayoutInflater().inflate(R.layout.numberpick_popup_range, null);
    	
    	final TextView warning = (TextView) view.findViewById(R.id.number_warning);
    	
    	//prepare popup views
		final TextView popLabelPts = (TextView) view.findViewById(R.id.myLabel);
		final TextView popLabelYds = (TextView) view.findViewById(R.id.myLabel2);
		final EditText mInputTextPts = (EditText) view.findViewById(R.id.myText);
		// The text is set before the filter is attached: the filter keeps at most one character
		// per insertion, so setting "10" afterwards would leave "1". The watchers are added later
		// too, so this write does not reach page data.
		mInputTextPts.setText(valueString);
		// Only the exact text "1" gets the singular label; "01" or "1.0" get the plural.
		if(valueString.equals("1")) {
			popLabelPts.setText("Point");
		} else {
			popLabelPts.setText("Points");
		}
		
		// Each field gets its own filter instance, but all of them update the fragment's shared
		// decimal and digit counters.
		mInputTextPts.setFilters(new InputFilter[]{ new InputTextFilter() });
		
		final EditText mInputTextYard = (EditText) view.findViewById(R.id.myText2);
		mInputTextYard.setText(yardString);
		if(yardString.equals("1")) {
			popLabelYds.setText("Yard");
		} else {
			popLabelYds.setText("Yards");
		}
		mInputTextYard.setFilters(new InputFilter[]{ new InputTextFilter() });

    	// setRawInputType only changes the keyboard that is requested; which characters are kept
    	// is still decided by InputTextFilter.
    	mInputTextPts.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    	mInputTextPts.setImeOptions(EditorInfo.IME_ACTION_DONE);
    	mInputTextYard.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    	mInputTextYard.setImeOptions(EditorInfo.IME_ACTION_DONE);
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(title);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				String statPts = "";
				String statPer = "";
				// The row tag is the item label, such as "Passing: ", and picks the column pair;
				// "Receiving: " matches "Rec".
				if(((String)v.getTag()).contains("Pass")) {
					statPts = "PassYdPts";
					statPer = "PassYdPer";
				} else if(((String)v.getTag()).contains("Rec")) {
					statPts = "RecYdPts";
					statPer = "RecYdPer";
				} else if(((String)v.getTag()).contains("Rush")) {
					statPts = "RushYdPts";
					statPer = "RushYdPer";
				}
				
				// An empty points field is stored as 0 in both the row and the database. Otherwise
				// the text the watcher already stored in page data is written as typed, so a
				// decimal keeps its value.
				if(mInputTextPts.getText().toString().length() > 0) {
					valueL.setText(mInputTextPts.getText().toString());
					Tools.writeStringToDB(getActivity().getBaseContext(), DB_NAME, "Scoring", 1, statPts, mInputTextPts.getText().toString());
				} else {
					valueL.setText("0");
					mPage.getData().putString(((String) v.getTag())+"pts", "0");
					mPage.notifyDataChanged();
					Tools.writeIntToDB(getActivity().getBaseContext(), DB_NAME, "Scoring", 1, statPts, 0);
				}
				
				// Row label follows the same rule as the dialog: exact "1" is singular.
				if(mInputTextPts.getText().toString().equals("1")) {
					listLabelPer.setText(" point per ");
				} else {
					listLabelPer.setText(" points per ");
				}
				
				if(mInputTextYard.getText().toString().length() > 0) {
					yardL.setText(mInputTextYard.getText().toString());
					Tools.writeStringToDB(getActivity().getBaseContext(), DB_NAME, "Scoring", 1, statPer, mInputTextYard.getText().toString());
				} else {
					yardL.setText("0");
					mPage.getData().putString(((String) v.getTag())+"yds", "0");
					mPage.notifyDataChanged();
					Tools.writeIntToDB(getActivity().getBaseContext(), DB_NAME, "Scoring", 1, statPer, 0);
				}
				
				if(mInputTextYard.getText().toString().equals("1")) {
					listLabelYds.setText(" yard");
				} else {
					listLabelYds.setText(" yards");
				}
				
				// Reset so the filter in the next dialog starts counting decimal points from zero.
				digit = 0;
				decimal = 0;
			}
		});
		
		// Kept in a variable so one listener serves both the Cancel button and the cancel listener
		// below.
		final DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Overwrites what the watchers stored while typing with the values the row showed
				// when it was tapped; the database is not touched.
				mPage.getData().putString(((String) v.getTag())+"pts", valueString);
				mPage.getData().putString(((String) v.getTag())+"yds", yardString);
				mPage.notifyDataChanged();
				decimal = 0;
				digit = 0;
			}
			
		};
		builder.setNegativeButton(android.R.string.cancel, cancel);
		// The back key and a tap outside the dialog restore the values as Cancel does.
		builder.setOnCancelListener(Tools.cancelWith(cancel));
		
		builder.setView(view);
		// Created before the watchers are added because they enable or disable this dialog's OK
		// button; edits can only reach them once the dialog is shown.
		final AlertDialog dialog = builder.create();
		
		mInputTextPts.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit is stored under the row tag plus "pts", e.g. "Passing: pts", so the
				// page data always holds the text as typed.
				mPage.getData().putString(((String) v.getTag())+"pts", (s != null) ? s.toString() : null);
				if(s.toString().equals("1")) {
					mPage.getData().putString(((String) v.getTag())+"labelPts", " point per ");
					popLabelPts.setText("Point");
				} else {
					mPage.getData().putString(((String) v.getTag())+"labelPts", " points per ");
					popLabelPts.setText("Points");
				}
				mPage.notifyDataChanged();
	        	// OK stays enabled only while both fields pass validateNumber; a lone "-" here
	        	// disables it and shows the warning.
	        	if(validateNumber(s) && validateNumber(mInputTextYard.getText())) {
	    			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
	    			warning.setVisibility(View.INVISIBLE);
	    		} else {
	    			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	    			warning.setVisibility(View.VISIBLE);
	    		}
			}
		});
		
		mInputTextYard.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Yards text goes under the row tag plus "yds", e.g. "Rushing: yds".
				mPage.getData().putString(((String) v.getTag())+"yds", (s != null) ? s.toString() : null);
				if(s.toString().equals("1")) {
					mPage.getData().putString(((String) v.getTag())+"labelYds", " yard");
					popLabelYds.setText("Yard");
				} else {
					mPage.getData().putString(((String) v.getTag())+"labelYds", " yards");
					popLabelYds.setText("Yards");
				}
				mPage.notifyDataChanged();
	        	if(validateNumber(s) && validateNumber(mInputTextPts.getText())) {
	    			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
	    			warning.setVisibility(View.INVISIBLE);
	    		} else {
	    			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	    			warning.setVisibility(View.VISIBLE);
	    		}
	        	
	        	// Unlike the points watcher, this one updates the row's yard label at once, before
	        	// OK is pressed.
	        	if(s.toString().equals("1")) {
					listLabelYds.setText(" yard");
				} else {
					listLabelYds.setText(" yards");
				}
			}
		});
		
		// show the soft keyboard with the dialog
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		dialog.show();
		
    }
    
    /**
     * Needs a Scoring row at position draftId; if there is none, the cursor stays off the end and
     * getInt throws. Rows go into mc as Passing, Rushing and Receiving with ids 0 to 2, each
     * taking its *Per column as YdPer and its *Pts column as PtPer.
     */
    public void fillList(int draftId){

		//open database
		SQLiteDatabase teamDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		// Fetches every row with no ordering, so position draftId depends on the order the
		// database returns.
		statCursor = teamDB.query("Scoring", columns, null, null, null, null, null);

		String[] menuCols = {BaseColumns._ID, "Item", "YdPer", "PtPer"};

		//call new empty cursor
		mc = new MatrixCursor(menuCols);

		// move to the requested scoring record
		statCursor.moveToPosition(draftId);

		//pull scoring data
		int perValueCol = statCursor.getColumnIndex("PassYdPer");
		int perValue = statCursor.getInt(perValueCol);
		int ptsValueCol = statCursor.getColumnIndex("PassYdPts");
		int ptsValue = statCursor.getInt(ptsValueCol);
		// Values are read as ints and stored as strings, e.g. PassYdPer 20 becomes "20", since the
		// adapter and page data handle text.
		mc.addRow(new Object[] {0, "Passing: ", String.valueOf(perValue), String.valueOf(ptsValue)});

		perValueCol = statCursor.getColumnIndex("RushYdPer");
		perValue = statCursor.getInt(perValueCol);
		ptsValueCol = statCursor.getColumnIndex("RushYdPts");
		ptsValue = statCursor.getInt(ptsValueCol);
		mc.addRow(new Object[] {1, "Rushing: ", String.valueOf(perValue), String.valueOf(ptsValue)});

		perValueCol = statCursor.getColumnIndex("RecYdPer");
		perValue = statCursor.getInt(perValueCol);
		ptsValueCol = statCursor.getColumnIndex("RecYdPts");
		ptsValue = statCursor.getInt(ptsValueCol);
		mc.addRow(new Object[] {2, "Receiving: ", String.valueOf(perValue), String.valueOf(ptsValue)});

		//call SimpleCursorAdapter
		mAdapter = new ListStatAdapter(getActivity(), R.layout.list_item_draft, mc, menuCols, new int[] {R.id.listitem, R.id.listitem_value});

		//Assign adapter to the ListView
		listView.setAdapter(mAdapter);
		
		// Closing here leaves the list working because mc holds its own copies of the values.
		statCursor.close();
		teamDB.close();
	}
    
    /**
     * Overrides getView, so the from and to mapping given to SimpleCursorAdapter is not what fills
     * the rows; page data wins over cursor values.
     */
    private class ListStatAdapter extends SimpleCursorAdapter
	{
		private Cursor c;
		private Context context;
		private int layout;

		public ListStatAdapter(Context context, int layout, Cursor c, String[] from, int[] to)	{
			super(context, layout, c, from, to);

			this.context = context;
			this.layout = layout;
			this.c = c;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Moves the shared cursor to this row before any column is read.
			c.moveToPosition(position);

			View v = convertView;
			// Reuses convertView when given; every field is set below, so a reused view keeps no
			// values from its previous row.
			if(convertView == null)	{
				v = vi.inflate(R.layout.wizard_list_item_yardage, parent, false);
			}
			
			TextView statView = (TextView)v.findViewById(R.id.listitem);
			int itemCol = c.getColumnIndex("item");
			String item = c.getString(itemCol);
			statView.setText(item);
			// The tag is both the page-data key prefix and the text onListItemClick searches for
			// "Pass", "Rec" or "Rush".
			v.setTag(item);
			
			int ptsValueCol = c.getColumnIndex("PtPer");
			int ptsValue = c.getInt(ptsValueCol);
			
			TextView ptsValueView = (TextView)v.findViewById(R.id.listitem_value);
			// Page data wins; a missing key is seeded from the database so the dialog and Cancel
			// find it. For example, PtPer 6 with no "Passing: pts" key shows "6" and stores "6".
			String ptsValueString = mPage.getData().getString(item+"pts");
			if(ptsValueString != null) {
				ptsValueView.setText(ptsValueString);
			} else {
				ptsValueView.setText(String.valueOf(ptsValue));
				mPage.getData().putString(item+"pts", String.valueOf(ptsValue));
				mPage.notifyDataChanged();
			}
			
			TextView listLabelPer = (TextView)v.findViewById(R.id.listitem_per);
			String ptsLabelString = mPage.getData().getString(item+"labelPts");
			if(ptsLabelString != null) {
				listLabelPer.setText(ptsLabelString);
			} else {
				// With no stored label, the plural follows the database int, e.g. 1 gives " point
				// per " and 0 gives " points per ".
				if(ptsValue == 1) {
					listLabelPer.setText(" point per ");
					mPage.getData().putString(item+"labelPts", " point per ");
					mPage.notifyDataChanged();
				} else {
					listLabelPer.setText(" points per ");
					mPage.getData().putString(item+"labelPts", " points per ");
					mPage.notifyDataChanged();
				}
			}

			int perValueCol = c.getColumnIndex("YdPer");
			int perValue = c.getInt(perValueCol);
			
			TextView perValueView = (TextView)v.findViewById(R.id.listitem_yardage);
			String perValueString = mPage.getData().getString(item+"yds");
			if(perValueString != null) {
				perValueView.setText(perValueString);
			} else {
				perValueView.setText(String.valueOf(perValue));
				mPage.getData().putString(item+"yds", String.valueOf(perValue));
				mPage.notifyDataChanged();
			}
			
			TextView listLabelYds = (TextView)v.findViewById(R.id.listitem_measurable);
			String ydsLabelString = mPage.getData().getString(item+"labelYds");
			if(ydsLabelString != null) {
				listLabelYds.setText(ydsLabelString);
			} else {
				// Same rule for yards: perValue 1 gives " yard", anything else " yards".
				if(perValue == 1) {
					listLabelYds.setText(" yard");
					mPage.getData().putString(item+"labelYds", " yard");
					mPage.notifyDataChanged();
				} else {
					listLabelYds.setText(" yards");
					mPage.getData().putString(item+"labelYds", " yards");
					mPage.notifyDataChanged();
				}
			}

			return v;

		}
	}
    
    /**
     * Only counts characters, without checking positions: needs at least one digit, at most one
     * '-' and at most one '.'. "-2.5" passes, while "", "-" and "1..2" fail.
     */
    private boolean validateNumber(CharSequence source) {
    	boolean valid = true;
    	int numberCount = 0;
    	int dashCount = 0;
    	int decimalCount = 0;
    	
    	for (int i = 0; i < source.length(); i++) {
    		if(Character.toString(source.charAt(i)).equals(".")) {
    			decimalCount++;
    		}
    		if(Character.toString(source.charAt(i)).equals("-")) {
    			dashCount++;
    		}
    		if(Character.isDigit(source.charAt(i))) {
    			numberCount++;
    		}
        }
    	
    	if (numberCount < 1 || dashCount > 1 || decimalCount > 1) {
    		valid = false;
    	}
    	
    	return valid;
    }
    
    class InputTextFilter extends NumberKeyListener {
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }

        @Override
        protected char[] getAcceptedChars() {
            return DIGIT_CHARACTERS;
        }
        
        /**
         * Looks only at the first character of the inserted range and returns it alone, so each
         * insertion keeps at most one character. A '.' passes only while decimal is 0; for
         * example, after "1." a second '.' returns "" and is dropped.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String filtered = null;

            int i = start;
        	if (i < end) {
        		
        		//allow a single decimal point
            	if (Character.toString(source.charAt(i)).equals(".")) {
        			if(decimal < 1) {
                		decimal = decimal + 1;
                    	filtered = Character.toString(source.charAt(i));
                	} else {
                		filtered = "";
                	}
            	//check if its first char is a whole number or negative
            	} else if(i == dstart) {
            		if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.toString(source.charAt(i)).equals("-")) {
            			filtered = "";
            		} else {
            			if(Character.isLetterOrDigit(source.charAt(i))) {
            				digit = digit + 1;
            			}
            			filtered = Character.toString(source.charAt(i));
            		}
            	//for the rest if numbers
            	} else {
            		// Past that position only letters and digits are kept; a '-' typed at position
            		// 2 returns "" and is dropped.
            		if (Character.isLetterOrDigit(source.charAt(i))) {
            			if(Character.isLetterOrDigit(source.charAt(i))) {
            				digit = digit + 1;
            			}
            			filtered = Character.toString(source.charAt(i));
            		} else {
            			filtered = "";
            		}
            	}
                
            } else {
                // An empty range, as in a deletion, returns null, which keeps the change
                // unchanged.
                filtered = null;
            }

            return filtered;
        }
    }
}
