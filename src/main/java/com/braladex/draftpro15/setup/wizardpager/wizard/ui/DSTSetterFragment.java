/*
 * Shows a wizard page listing one draft's defensive scoring settings and lets the user edit each
 * value in a number dialog. onCreate gets the Page for the argument key and the database name,
 * then onCreateView calls fillListRange. fillListRange copies one row of the Scoring table into an
 * in-memory MatrixCursor of six points-allowed ranges plus six per-event stats and hands it to
 * ListStatAdapter. bindView fills the Page's data bundle from the database only for keys it
 * doesn't hold yet, so values already in the Page win. Tapping a row opens a dialog that writes
 * every edit straight into the Page data, and Cancel writes the old value back.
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
import com.braladex.draftpro15.core.EasyWord;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.Page;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The hosting Activity must implement PageFragmentCallbacks, which onAttach enforces.
 */
public class DSTSetterFragment  extends ListFragment {
	private static final String ARG_KEY = "key";
	 
    /**
     * Set in onAttach and cleared in onDetach; onCreate relies on it already being set.
     */
    private PageFragmentCallbacks mCallbacks;
    private String mKey;
    private Page mPage;
    private List<String> mChoices;
    /**
     * Static, so every instance shares the name set by the latest onCreate; fillListRange appends
     * it to the app's databases directory.
     */
    private static String DB_NAME;
    ListView listView;
    SimpleCursorAdapter mAdapter;
    private Cursor statCursor;
    /**
     * In-memory copy of the chosen Scoring row, rebuilt on each fillListRange call and used as the
     * adapter's cursor.
     */
    MatrixCursor mc;
    /**
     * Row position handed to fillListRange; 0 selects the first row the Scoring query returns.
     */
    int draftId = 0;
    /**
     * Keys offered by InputTextFilter for signed values; the overridden filter decides which
     * characters are actually kept.
     */
    private final static char[] DIGIT_CHARACTERS 
    = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-'};
    private final static char[] DIGIT_CHARACTERS_YDS
    = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    /**
     * Count of '.' accepted by InputTextFilter in the open dialog; reset to 0 on OK and Cancel so
     * each dialog allows one decimal point.
     */
    private int decimal = 0;
    private int digit = 0;
    /**
     * Columns read from Scoring: start, end and points for each points-allowed range, then the
     * points for each defensive event.
     */
    private static String[] columns = {"PtAgainst1Start", "PtAgainst1End", "PtAgainst1Pts",
    	"PtAgainst2Start", "PtAgainst2End", "PtAgainst2Pts",
    	"PtAgainst3Start", "PtAgainst3End", "PtAgainst3Pts",
    	"PtAgainst4Start", "PtAgainst4End", "PtAgainst4Pts",
    	"PtAgainst5Start", "PtAgainst5End", "PtAgainst5Pts",
    	"PtAgainst6Start", "PtAgainst6End", "PtAgainst6Pts",
    	"PtAgainst7Start", "PtAgainst7End", "PtAgainst7Pts",
    	"DefTD", "DefInt", "DefForceFumble", "DefFumbleRec", "DefSack", "DefSafety"};
    /**
     * The key goes into the arguments so it survives recreation; onCreate reads it back.
     */
    public static DSTSetterFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
 
        DSTSetterFragment fragment = new DSTSetterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public DSTSetterFragment() {
    }
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes so onCreate is not re-run, while
        // onAttach still runs and refreshes mCallbacks.
        setRetainInstance(true);
        mKey = getArguments().getString(ARG_KEY);
        // mCallbacks is non-null here because onAttach runs before onCreate.
        mPage = mCallbacks.onGetPage(mKey);
        
        DB_NAME = Tools.getEditingDraft();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.wizard_fragment_page, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());
        listView = (ListView) rootView.findViewById(android.R.id.list);
        // listView must be assigned first, because fillListRange sets its adapter.
        fillListRange(draftId);
        return rootView;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time rather than later at onGetPage.
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }
 
        mCallbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	clickedSingle(v);
    }
    
    /**
     * v's tag must be the item name set by bindView; it is also the Page data key that the dialog
     * reads and writes.
     */
    public void clickedSingle(final View v){
    	TextView titleL = (TextView) v.findViewById(R.id.listitem);
    	final TextView valueL = (TextView) v.findViewById(R.id.listitem_points);
    	// Kept so Cancel can restore it, because the text watcher overwrites the Page value on
    	// every keystroke.
    	final String valueString = (String) valueL.getText();
    	String title;
    	// Allowed6 is the open-ended range, so its title comes from the start stored by bindView;
    	// a start of 35 gives "Over 35yds allowed".
    	if(String.valueOf(v.getTag()).contains("Allowed6")){
    		int fromValue = Integer.valueOf(mPage.getData().getString((String) v.getTag() + "from"));
    		title = "Over " + fromValue + "yds allowed";
    	} else {
    		title = (String) titleL.getText();
    	}
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.numberpick_popup, null);
        final TextView warning = (TextView) view.findViewById(R.id.number_warning);
        
        final EditText mInputText = (EditText) view.findViewById(R.id.myText);
        // Set before the text watcher is added, so prefilling does not write to the Page or touch
        // the dialog's buttons.
        mInputText.setText(valueString);
        // The filter returns at most one character per change, so pasting "12" inserts only "1".
        mInputText.setFilters(new InputFilter[] { new InputTextFilter() });
        mInputText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mInputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Range rows show a blank label, so they all share one title.
        if(((String) v.getTag()).contains("Allowed")){
        	builder.setTitle("Points Allowed");
        } else {
        	builder.setTitle(title);
        }
        
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The watcher has already stored this text in the Page, so only the
                        // visible value needs updating.
                        if (mInputText.getText().toString().length() > 0) {
                        	valueL.setText(mInputText.getText().toString());
                        } else {
                        	// Empty input is saved as "0" in both the row and the Page.
                        	valueL.setText("0");
                        	mPage.getData().putString((String) v.getTag(), "0");
                        	mPage.notifyDataChanged();
                        }
                        // Clears the per-dialog counters so the next dialog starts fresh.
                        digit = 0;
                    	decimal = 0;
                    }
                });
        final DialogInterface.OnClickListener cancel =
        		   new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Undoes the live writes made by the text watcher.
						mPage.getData().putString((String) v.getTag(), valueString);
                    	mPage.notifyDataChanged();
                    	decimal = 0;
                    	digit = 0;
					}
        
    };
        builder.setNegativeButton(android.R.string.cancel, cancel);
        // The back key and a tap outside the dialog restore the value as Cancel does.
        builder.setOnCancelListener(Tools.cancelWith(cancel));

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Attached after the dialog is built so it can toggle that dialog's OK button.
        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
 
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
 
            @Override
            public void afterTextChanged(Editable text) {
            	// Each change is stored and announced at once, so the Page always holds the text
            	// as typed.
            	mPage.getData().putString((String) v.getTag(), text != null ? text.toString() : null);
            	mPage.notifyDataChanged();
            	// "-3" enables OK; "" or "--3" disables it and shows the warning.
            	if (validateNumber(text)) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    warning.setVisibility(View.INVISIBLE);
                } else {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    warning.setVisibility(View.VISIBLE);
                }
            }
        });
        // Opens the soft keyboard together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }
    /**
     * The parameter shadows the field of the same name. It opens the draft database read-only,
     * copies the chosen row into mc, sets the adapter and then closes the database.
     */
    public void fillListRange(int draftId){
        
    	SQLiteDatabase teamDB = SQLiteDatabase.openDatabase(
    			"/data/data/com.braladex.draftpro15/databases/" + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
    	// No selection or ordering, so draftId picks a row by position in the returned order.
    	statCursor = teamDB.query("Scoring", columns, null, null, null, null, null);
    	//column mapping
       	String[] menuCols = new String[] {BaseColumns._ID, "Item", "From", "To", "Points"};
       	int[] to = new int[] { R.id.listitem, R.id.listitem_value};

       	// From and To are held as strings; defensive rows leave both null.
       	mc = new MatrixCursor(menuCols);
        // The return value is not checked, so the table needs a row at position draftId for the
        // reads below.
        statCursor.moveToPosition(draftId);
         
        int from = statCursor.getInt(statCursor.getColumnIndex("PtAgainst1Start"));
		int to2 = statCursor.getInt(statCursor.getColumnIndex("PtAgainst1End"));
		int points = statCursor.getInt(statCursor.getColumnIndex("PtAgainst1Pts"));
		// "Allowed1" to "Allowed6" become row tags and the prefixes of the Page keys for each
		// range's start, end and points.
		mc.addRow(new Object[] { 0, "Allowed1", String.valueOf(from), String.valueOf(to2), String.valueOf(points)});
		
        from = statCursor.getInt(statCursor.getColumnIndex("PtAgainst2Start"));
		to2 = statCursor.getInt(statCursor.getColumnIndex("PtAgainst2End"));
		points = statCursor.getInt(statCursor.getColumnIndex("PtAgainst2Pts"));
		mc.addRow(new Object[] { 0, "Allowed2", String.valueOf(from), String.valueOf(to2), String.valueOf(points) });
		
		from = statCursor.getInt(statCursor.getColumnIndex("PtAgainst3Start"));
		to2 = statCursor.getInt(statCursor.getColumnIndex("PtAgainst3End"));
		points = statCursor.getInt(statCursor.getColumnIndex("PtAgainst3Pts"));
		mc.addRow(new Object[] { 0, "Allowed3", String.valueOf(from), String.valueOf(to2), String.valueOf(points) });
		
		from = statCursor.getInt(statCursor.getColumnIndex("PtAgainst4Start"));
		to2 = statCursor.getInt(statCursor.getColumnIndex("PtAgainst4End"));
		points = statCursor.getInt(statCursor.getColumnIndex("PtAgainst4Pts"));
		mc.addRow(new Object[] { 0, "Allowed4", String.valueOf(from), String.valueOf(to2), String.valueOf(points) });
		
		from = statCursor.getInt(statCursor.getColumnIndex("PtAgainst5Start"));
		to2 = statCursor.getInt(statCursor.getColumnIndex("PtAgainst5End"));
		points = statCursor.getInt(statCursor.getColumnIndex("PtAgainst5Pts"));
		mc.addRow(new Object[] { 0, "Allowed5", String.valueOf(from), String.valueOf(to2), String.valueOf(points) });
		
		from = statCursor.getInt(statCursor.getColumnIndex("PtAgainst6Start"));
		to2 = statCursor.getInt(statCursor.getColumnIndex("PtAgainst6End"));
		points = statCursor.getInt(statCursor.getColumnIndex("PtAgainst6Pts"));
		// Allowed6's end is copied, but bindView never shows the To value for this row.
		mc.addRow(new Object[] { 0, "Allowed6", String.valueOf(from), String.valueOf(to2), String.valueOf(points) });
		
		// Each defensive row gets its points plus a display label.
		int value = statCursor.getInt(statCursor.getColumnIndex("DefTD"));
    	String easyItem;
    	try {
    		EasyWord myObject = new EasyWord();
    		
    		// The label comes from the EasyWord method named after the column; any exception,
    		// including a non-String result, falls back to the raw column name.
    		Method method = EasyWord.class.getMethod("DefTD");
    		easyItem = (String) method.invoke(myObject);
    		 
    	} catch (Exception e) {
    		e.printStackTrace();
    		easyItem = "DefTD";
    	}
    	// Null From and To keep bindView from showing range views for this row.
    	mc.addRow(new Object[] { 0, easyItem, null, null, String.valueOf(value) });
    	
    	
    	value = statCursor.getInt(statCursor.getColumnIndex("DefInt"));
    	try {
    		EasyWord myObject = new EasyWord();
    		
    		Method method = EasyWord.class.getMethod("DefInt");
    		easyItem = (String) method.invoke(myObject);
    		 
    	} catch (Exception e) {
    		e.printStackTrace();
    		easyItem = "DefInt";
    	}
    	mc.addRow(new Object[] { 0, easyItem, null, null, String.valueOf(value) });
    	
    	
    	value = statCursor.getInt(statCursor.getColumnIndex("DefForceFumble"));
    	try {
    		EasyWord myObject = new EasyWord();
    		
    		Method method = EasyWord.class.getMethod("DefForceFumble");
    		easyItem = (String) method.invoke(myObject);
    		 
    	} catch (Exception e) {
    		e.printStackTrace();
    		easyItem = "DefForceFumble";
    	}
    	mc.addRow(new Object[] { 0, easyItem, null, null, String.valueOf(value) });
    	
    	value = statCursor.getInt(statCursor.getColumnIndex("DefFumbleRec"));
    	try {
    		EasyWord myObject = new EasyWord();
    		
    		Method method = EasyWord.class.getMethod("DefFumbleRec");
    		easyItem = (String) method.invoke(myObject);
    		 
    	} catch (Exception e) {
    		e.printStackTrace();
    		easyItem = "DefFumbleRec";
    	}
    	mc.addRow(new Object[] { 0, easyItem, null, null, String.valueOf(value) });
    	
    	value = statCursor.getInt(statCursor.getColumnIndex("DefSack"));
    	try {
    		EasyWord myObject = new EasyWord();
    		
    		Method method = EasyWord.class.getMethod("DefSack");
    		easyItem = (String) method.invoke(myObject);
    		 
    	} catch (Exception e) {
    		e.printStackTrace();
    		easyItem = "DefSack";
    	}
    	mc.addRow(new Object[] { 0, easyItem, null, null, String.valueOf(value) });
    	
    	value = statCursor.getInt(statCursor.getColumnIndex("DefSafety"));
    	try {
    		EasyWord myObject = new EasyWord();
    		
    		Method method = EasyWord.class.getMethod("DefSafety");
    		easyItem = (String) method.invoke(myObject);
    		 
    	} catch (Exception e) {
    		e.printStackTrace();
    		easyItem = "DefSafety";
    	}
    	mc.addRow(new Object[] { 0, easyItem, null, null, String.valueOf(value) });
        
        // The column-to-view mapping is handed to SimpleCursorAdapter, but the overridden bindView
        // fills every view itself.
        mAdapter = new ListStatAdapter(getActivity(), R.layout.wizard_list_item_dst, mc, menuCols, to);
        listView.setAdapter(mAdapter);
        // The source cursor and the database can be closed here, because every value has already
        // been copied into mc.
        statCursor.close();
        teamDB.close();
    }
    /**
     * Keeps its own reference to the same cursor passed to super, so moving mCursor also positions
     * c.
     */
    private class ListStatAdapter extends SimpleCursorAdapter {
    	 
		private Cursor c;
		private Context context;
		private int layout;

		public ListStatAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {

			super(context, layout, c, from, to);
			this.context = context;
			this.layout = layout;
			this.c = c;
		}

	
		/**
		 * convertView is ignored: bindView only ever makes range views VISIBLE, so a reused view
		 * could still show them on a stat row.
		 */
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
			if (!mDataValid) {
	            throw new IllegalStateException("this should only be called when the cursor is valid");
	        }
	        // Positions c as well, since mCursor and c are the same object.
	        if (!mCursor.moveToPosition(position)) {
	            throw new IllegalStateException("couldn't move cursor to position " + position);
	        }

	        // a fresh row is inflated for every position
	        View v = newView(context, c, parent);
	        bindView(v, context, c);
	        
	        return v;
	    }
		
		@Override
		public void bindView(View v, Context context, Cursor c) {
			TextView statView = (TextView) v.findViewById(R.id.listitem);
			int itemCol = c.getColumnIndex("item");
			String item = c.getString(itemCol);
			// Range rows leave the label blank and show their numbers instead.
			if(item.contains("Allowed")){
				statView.setText("");
			} else {
				statView.setText(item);
			}
			
			// clickedSingle reads this tag to find the row's Page key.
			v.setTag(item);
			int fromValueCol = c.getColumnIndex("From");
			int fromValue = c.getInt(fromValueCol);
			
			// Only range rows with a start of 0 or more show the start; a start of 0 shows "0".
			if(fromValue > -1 && item.contains("Allowed")){
				TextView fromView = (TextView) v.findViewById(R.id.listitem_from);
				TextView dashView = (TextView) v.findViewById(R.id.listitem_dash);
				TextView ydsLabelView = (TextView) v.findViewById(R.id.listitem_yds_label);
				
				fromView.setVisibility(View.VISIBLE);
				dashView.setVisibility(View.VISIBLE);
				ydsLabelView.setVisibility(View.VISIBLE);
				if(item.equals("Allowed6")){
					// "+ " in place of a dash marks the last range as open-ended.
					dashView.setText("+ ");
				}
						 
				// The start is stored under the item name plus "from", which clickedSingle reads
				// for Allowed6's title.
				String fromValueString = mPage.getData().getString(item + "from");
				if(fromValueString != null){
					fromView.setText(fromValueString);
				} else {
					fromView.setText(String.valueOf(fromValue));
					mPage.getData().putString(item + "from", String.valueOf(fromValue));
					mPage.notifyDataChanged();
				}
			} 
			
			int toValueCol = c.getColumnIndex("To");
			int toValue = c.getInt(toValueCol);
			
			// An end of 0 or less is hidden, and Allowed6 never shows its end.
			if(toValue > 0 && !item.equals("Allowed6")){
				TextView toView = (TextView) v.findViewById(R.id.listitem_to);
				toView.setVisibility(View.VISIBLE);
				String toValueString = mPage.getData().getString(item + "to");
				if(toValueString != null){
					toView.setText(toValueString);
				} else {
					toView.setText(String.valueOf(toValue));
					mPage.getData().putString(item + "to", String.valueOf(toValue));
					mPage.notifyDataChanged();
				}
			} 
			
			
			int ptsValueCol = c.getColumnIndex("Points");
			// Points is always a column of mc, so this branch runs for every row.
			if(ptsValueCol > -1){
				int ptsValue = c.getInt(ptsValueCol);
				TextView ptsView = (TextView) v.findViewById(R.id.listitem_points);
				 
				// Points use the bare item name as key, the same key the dialog writes.
				String ptsValueString = mPage.getData().getString(item);
				if(ptsValueString != null){
					ptsView.setText(ptsValueString);
				} else {
					ptsView.setText(String.valueOf(ptsValue));
					mPage.getData().putString(item, String.valueOf(ptsValue));
					mPage.notifyDataChanged();
				}
			} 
				
		}
	}
    
    /**
     * Keeps only a single letter or digit per change and drops '.', '-' and everything else.
     */
    class InputTextFilterYards extends NumberKeyListener {
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }
 
        @Override
        protected char[] getAcceptedChars() {
            return DIGIT_CHARACTERS_YDS;
        }
 
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null tells the EditText to keep the change as it is, which is how
            // deletions get through.
            if (start >= end) return null;
            
            String newstr = "";
            if (Character.toString(source.charAt(start)).equals(".")) {
            	
            } else if (Character.isLetterOrDigit(source.charAt(start))) {
            	if(Character.isLetterOrDigit(source.charAt(start))){
            		digit++;
            	} 
            	newstr = Character.toString(source.charAt(start));
            }
            return newstr;
        }
    }

    /**
     * Keeps one character per change: a letter or digit, at most one '.' per dialog, and '-' only
     * in the first branch below.
     */
    class InputTextFilter extends NumberKeyListener {
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }
 
        @Override
        protected char[] getAcceptedChars() {
            
            return DIGIT_CHARACTERS;
        }
 
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (start >= end) return null;
            
            String newstr = "";
            // The first '.' is kept; any later one returns "" and is dropped, even after the
            // earlier one is deleted.
            if (Character.toString(source.charAt(start)).equals(".")) {
            	if(decimal < 1){ 
            		//allows 1 decimal point
            		decimal++;
            		newstr = Character.toString(source.charAt(start));
            	}
            	
            } else if (start == dstart) {
	            // Here the source offset equals the insertion point, for example a key typed into
	            // an empty field with start 0 and dstart 0, so '-' is kept only in this case.
	            if(Character.isLetterOrDigit(source.charAt(start)) || Character.toString(source.charAt(start)).equals("-")){
		                if(Character.isLetterOrDigit(source.charAt(start))){
		                	digit++;
		            	} 
		                newstr = Character.toString(source.charAt(start));
	            }
            } else if(Character.isLetterOrDigit(source.charAt(start))){    
            	// Once the insertion point no longer matches the source offset, '-' is dropped.
            	if(Character.isLetterOrDigit(source.charAt(start))){
            		digit++;
            	} 
            	newstr = Character.toString(source.charAt(start));
            }
            // Returning "" discards the change.
            return newstr;
        }
    }
    
    /**
     * By default one minus sign is allowed.
     */
    private boolean validateNumber(CharSequence source){
    	return validateNumber(source, true);
    }
    
    /**
     * Counts digits, dashes and dots anywhere in the text; their positions are not checked, so
     * "3-" passes. negativeAllowed must not be null because it is unboxed.
     */
    private boolean validateNumber(CharSequence source, Boolean negativeAllowed) {
        int numberCount = 0;
        int dashCount = 0;
        int decimalCount = 0;
        // Starting at 1 means any dash pushes the count over the limit.
        if(!negativeAllowed){
        	dashCount = 1;
        }
        
        
        for(int i=0; i<source.length(); i++){
        	if(Character.toString(source.charAt(i)).equals(".")){
            	decimalCount++;
        	}
        	if(Character.toString(source.charAt(i)).equals("-")){
        		dashCount++;
        	}
        	if(Character.isDigit(source.charAt(i))){
        		numberCount++;
        	} 
        }
        
        // At least one digit, at most one dash and at most one dot are required; "1.2.3" fails on
        // dots and "" fails on digits.
        if(numberCount < 1 || dashCount > 1 || decimalCount > 1){
        	return false;
        } else {
        	return true;
        }
    }
 
}
