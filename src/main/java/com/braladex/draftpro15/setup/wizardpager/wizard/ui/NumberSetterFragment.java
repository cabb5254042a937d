/*
 * Shows a draft's scoring settings as a list of labelled numbers and lets the user edit each one
 * in a dialog. onCreate gets the wizard page from the hosting activity and takes its options as
 * Scoring column names. fillList reads those columns from the draft database into a MatrixCursor
 * of label and value rows, and ListStatAdapter binds them, tagging each row with its column name.
 * Tapping a row opens a dialog whose input filter depends on the row label; each edit is copied
 * into the page data and checked by validateNumber, which enables or disables OK. OK writes the
 * number to the Scoring table and, for the team count, resizes the Teams table, while Cancel
 * restores the old value in the page data.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braladex.draftpro15.R;
import com.braladex.draftpro15.core.EasyWord;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.database.TeamsDBManager;
import com.braladex.draftpro15.setup.wizardpager.WizardActivity;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.NumberSetterPage;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.Page;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NumberSetterFragment extends ListFragment {
    /**
     * Bundle key under which create stores the page key and onCreate reads it back.
     */
    private static final String ARG_KEY = "key";
    /**
     * Set in onAttach and cleared in onDetach; onCreate depends on it already being set.
     */
    private PageFragmentCallbacks mCallbacks;
    private String mKey;
    private Page mPage;
    private List<String> mChoices;
    ListView listView;
    /**
     * Cursor position read from the Scoring query; with the query's descending _id order, position
     * 0 is the row with the highest _id.
     */
    int draftId = 0;
    /**
     * Static, so every instance shares the value last set in onCreate; fillList opens this
     * database and the OK button writes to it.
     */
    private static String DB_NAME;
    MatrixCursor mc;
    SimpleCursorAdapter mAdapter;
    WizardActivity mActivity;
    /**
     * Open only while fillList runs; it is closed once the adapter is set.
     */
    private Cursor statCursor;
    String [] statCols;
    /**
     * Set on each row tap from the row label; InputTextFilter reads it in getAcceptedChars.
     */
    private boolean negativeAllowed;
    /**
     * Number of dots InputTextFilter has accepted since the dialog opened; OK and Cancel reset it
     * to 0.
     */
    private int decimal = 0;
    /**
     * Raised by the filters on each accepted letter or digit and reset together with decimal.
     */
    private int digit = 0;
    /**
     * Keys accepted when negatives are allowed: the ten digits and a minus sign.
     */
    private final static char[] DIGIT_CHARACTERS = new char[] {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-' };
    /**
     * Digits 1 to 9, with no 0 and no minus sign.
     */
    private final static char[] DIGIT_CHARACTERS_POSITIVES = new char[] {
        '1', '2', '3', '4', '5', '6', '7', '8', '9' };
    private final static char[] DIGIT_CHARACTERS_ZERO = new char[] {
        '1', '2', '3', '4', '5', '6', '7', '8', '9' };

    /**
     * The key goes into the arguments Bundle rather than a field, so onCreate can read it back
     * after the fragment is recreated.
     */
    public static NumberSetterFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        NumberSetterFragment fragment = new NumberSetterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DB_NAME = Tools.getEditingDraft();

        // A retained instance keeps mChoices, mPage and the counters across configuration changes,
        // and onCreate does not run again for it.
        setRetainInstance(true);

        mKey = getArguments().getString(ARG_KEY);
        // onAttach runs before onCreate, so mCallbacks is already set here.
        mPage = mCallbacks.onGetPage(mKey);

        // The page must be a NumberSetterPage or this cast throws ClassCastException; its options
        // become the Scoring column names shown as rows.
        NumberSetterPage fixedChoicePage = (NumberSetterPage) mPage;
        mChoices = new ArrayList<String>();
        for (int i = 0; i < fixedChoicePage.getOptionCount(); i++) {
            mChoices.add(fixedChoicePage.getOptionAt(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_fragment_page, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());

        listView = (ListView) rootView.findViewById(android.R.id.list);

        // draftId is still 0 here, so the list shows the row with the highest _id.
        fillList(draftId);

        return rootView;
    }

    /**
     * Builds the projection for the Scoring query, with "_id" first and then each option in order.
     * With options A and B it returns {"_id", "A", "B"}.
     */
    String[] getColArray() {
        String[] array = new String[mChoices.size()+1];
        array[0] = "_id";
        for (int i=0; i<mChoices.size(); i++) {
            array[i+1] = mChoices.get(i);
        }
        return array;
    }

    /**
     * Reads a static int field named variableName from class c by reflection. The Field passed to
     * getInt is ignored because the field is static. Any failure, such as no field of that name,
     * is printed and gives -1.
     */
    public static int getResId(String variableName, Context context, Class<?> c) {
        int id;
        try {
            Field idField = c.getDeclaredField(variableName);
            id = idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        }
        return id;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time, so a host without these callbacks is caught before onCreate calls
        // onGetPage.
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        mCallbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment keeps no reference to the old activity.
        mCallbacks = null;
    }

    @Override
    public void onListItemClick (ListView l, final View v, final int position, long id) {
        // These views come from ListStatAdapter.bindView: listitem holds the readable label,
        // listitem_value the current value, and the row tag holds the Scoring column name.
        final TextView titleL = (TextView) v.findViewById(R.id.listitem);
        final String title = (String)titleL.getText();
        final TextView valueL = (TextView) v.findViewById(R.id.listitem_value);
        final String valueString = (String)valueL.getText();
        // The readable label, not the column name, decides whether a minus sign is allowed.
        negativeAllowed = Tools.negativesAllowed(title);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.numberpick_popup, null);
        final TextView warning = (TextView) view.findViewById(R.id.number_warning);
        final EditText mInputText = (EditText) view.findViewById(R.id.myText);
        mInputText.setText(valueString);

        // A label that allows negatives gets InputTextFilter. The exact label "Teams" gets
        // InputTextFilterPositives, which drops a leading 0. Any other label gets
        // InputTextFilterZero, which keeps digits only.
        if (negativeAllowed) {
            mInputText.setFilters(new InputFilter[]{new InputTextFilter()});
        } else if (title.equals("Teams")) {
            mInputText.setFilters(new InputFilter[]{new InputTextFilterPositives()});
        } else {
            mInputText.setFilters(new InputFilter[]{new InputTextFilterZero()});
        }

        // setRawInputType only chooses the numeric keyboard; the filters set above still decide
        // which characters are kept.
        mInputText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mInputText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // An empty field is saved as 0 in the row view, the page data and the database.
                if (mInputText.getText().toString().length() > 0) {
                    valueL.setText(mInputText.getText().toString());
                    // The row tag is the Scoring column name, so the number goes to that column as
                    // typed, keeping a decimal or negative value.
                    Tools.writeStringToDB(getActivity().getBaseContext(), DB_NAME, "Scoring", 1, (String)v.getTag(), mInputText.getText().toString());
                } else {
                    valueL.setText("0");
                    mPage.getData().putString((String)v.getTag(), "0");
                    Tools.writeIntToDB(getActivity().getBaseContext(), DB_NAME, "Scoring", 1, (String)v.getTag(), 0);
                    mPage.notifyDataChanged();
                }
                // Runs only when the label is exactly "Number of Teams"; the TeamsDBManager is
                // closed after the resize.
                if (title.equals("Number of Teams")) {
                    int newTeamCount = Integer.parseInt(mInputText.getText().toString());
                    TeamsDBManager tdb = new TeamsDBManager(getActivity());
                    // With 10 rows in Teams, numTeams is 10. Entering 8 calls deleteTeamByPick for
                    // 10 and 9. Entering 13 calls addTeamRow for 10, 11 and 12.
                    int numTeams = tdb.getRowCount("Teams"); //new teams will have _id = row count, pickNumber = (row count + 1)
                    if (newTeamCount < numTeams) {
                        for (int x = numTeams; x>newTeamCount; x--) {
                            tdb.deleteTeamByPick(DB_NAME, x);
                        }
                    }
                    if (newTeamCount > numTeams) {
                        for (int x = numTeams; x<newTeamCount; x++) {
                            tdb.addTeamRow(x);
                        }
                    }
                    tdb.close();
                }
                // Reset so the next dialog starts with no dot counted.
                digit = 0;
                decimal = 0;
            }
        });
        final DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Puts back the value the row showed when tapped, undoing what afterTextChanged
                // wrote while editing.
                mPage.getData().putString((String)v.getTag(), valueString);
                mPage.notifyDataChanged();
                decimal = 0;
                digit = 0;
            }
        };
        builder.setNegativeButton(android.R.string.cancel, cancel);
        // The back key and a tap outside the dialog restore the row as Cancel does.
        builder.setOnCancelListener(Tools.cancelWith(cancel));

        builder.setView(view);

        final AlertDialog dialog = builder.create();

        // The listener is added after setText(valueString), so prefilling the field neither writes
        // page data nor calls getButton before the dialog exists.
        mInputText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Update the page data after the user has edited the text.
                mPage.getData().putString((String)v.getTag(),
                        (editable != null) ? editable.toString() : null);
                mPage.notifyDataChanged();
                // OK is enabled only while the text passes validateNumber, and the warning shows
                // otherwise. The page data is updated first, so it can hold text that fails the
                // check until Cancel restores it.
                if (validateNumber(editable)) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    warning.setVisibility(View.INVISIBLE);
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    warning.setVisibility(View.VISIBLE);
                }
            }
        });
        // Opens the soft keyboard together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // The dialog buttons exist only once it is shown, so they are fetched after show(); the
        // null checks cover a missing button.
        Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        if (nbutton != null) {
            nbutton.setTextColor(getActivity().getBaseContext().getResources().getColor(android.R.color.black));
        }
        if (pbutton != null) {
            pbutton.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.dark_blue));
        }
    }

    /**
     * Opens the draft database, reads each option's value from one Scoring row, and builds one
     * menu row per option with its index as _id, the column name, the readable label and the
     * value. The adapter then binds these rows to the list.
     */
    public void fillList (int draftId) {

        statCols = getColArray();
        // Opened read-only because this method only reads; the dialog writes go through Tools.
        SQLiteDatabase scoringDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
        // Descending _id order means position 0 is the row with the highest _id.
        statCursor = scoringDB.query("Scoring", statCols, null, null, null, null, "_id DESC");

        String[] menuCols = { "_id", "Item", "EasyItem", "Value" };

        int [] to = new int [] {R.id.listitem, R.id.listitem_value};

        mc = new MatrixCursor(menuCols);

        // One row per scoring item: its readable label and its stored value
        for (int i=0; i<mChoices.size(); i++) {
            // Moves to the same position on every pass, so all items come from one Scoring row.
            statCursor.moveToPosition(draftId);

            String item = mChoices.get(i);
            String easyItem = null;
            try {
                EasyWord myObject = new EasyWord();
                // EasyWord is asked for a no-argument method named after the column, whose result
                // is the readable label. If the lookup or the call fails, the label falls back to
                // the column name.
                Method method = EasyWord.class.getMethod(item);
                easyItem = (String)method.invoke(myObject);
            } catch (Exception e) {
                e.printStackTrace();
                easyItem = item;
            }

            int itemCol = statCursor.getColumnIndex(item);
            // Read with getInt, so the value taken from the database is a whole number.
            int itemValueInt = statCursor.getInt(itemCol);
            String itemValue = String.valueOf(itemValueInt);

            // i becomes the row _id, so _id matches the list position.
            mc.addRow(new Object[] { i, item, easyItem, itemValue });
        }

        //There is a cursor ready. Setup the listview.

        mAdapter = new ListStatAdapter(getActivity(), R.layout.wizard_list_item_number, mc, menuCols, to);
        // The database and statCursor are closed after setAdapter; the adapter keeps using mc,
        // which is held in memory.
        listView.setAdapter(mAdapter);
        statCursor.close();
        scoringDB.close();
    }

    /**
     * Valid when there is at least one digit, at most one '-' and at most one '.'. For example,
     * "-2.5" passes, "" and "-" fail for lack of a digit, and "1.2.3" fails with two dots.
     */
    private boolean validateNumber(CharSequence source) {
        int numbers = 0;
        int dashes = 0;
        int dots = 0;
        for (int i=0; i<source.length(); i++) {
            if (Character.toString(source.charAt(i)).equals(".")) {
                dots++;
            }
            if (Character.toString(source.charAt(i)).equals("-")) {
                dashes++;
            }
            if (Character.isDigit(source.charAt(i))) {
                numbers++;
            }
        }
        boolean matches = true;
        if (numbers < 1 || dashes > 1 || dots > 1) {
            matches = false;
            return matches;
        }
        return matches;
    }

    /**
     * Only the first character of each insertion is checked and returned, so the filter works one
     * typed character at a time, and a pasted run keeps just its first character. A deletion
     * (start == end) returns null and is left unchanged.
     */
    class InputTextFilter extends NumberKeyListener {

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }

        @Override
        protected char[] getAcceptedChars() {
            // NumberKeyListener uses these characters for key handling; the filter method below is
            // overridden and does not consult them.
            return (negativeAllowed) ? DIGIT_CHARACTERS : DIGIT_CHARACTERS_POSITIVES;
        }

        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {

            if (start < end) {
                // Dots are counted in decimal, and deleting a dot does not lower the count. After
                // the first dot, no other dot is kept until OK or Cancel resets the count.
                if (Character.toString(source.charAt(start)).equals(".")) {
                    if (decimal < 1) {
                        decimal++;
                        return Character.toString(source.charAt(start));
                    }
                    return "";
                } else if (start == dstart) {
                    if (Character.isLetterOrDigit(source.charAt(start)) || Character.toString(source.charAt(start)).equals("-")) {
                        if (Character.isLetterOrDigit(source.charAt(start))) {
                            digit++;
                        }
                        return Character.toString(source.charAt(start));
                    }
                    return "";
                } else {
                    if (Character.isLetterOrDigit(source.charAt(start))) {
                        digit++;
                        return Character.toString(source.charAt(start));
                    } else {
                        return "";
                    }
                }
            }
            return null;
        }
    }

    /**
     * Keeps letters and digits only, so no dot or minus sign gets in.
     */
    class InputTextFilterPositives extends NumberKeyListener {

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }

        @Override
        protected char[] getAcceptedChars() {
            return DIGIT_CHARACTERS_POSITIVES;
        }

        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {

            if (start < end) {
                if (Character.toString(source.charAt(start)).equals(".")) {
                    return ""; // Decimals are rejected
                } else if (start == dstart) {
                    // A 0 at the front is dropped, so the value cannot start with 0. Typing 1 then
                    // 0 still gives "10", because the 0 is inserted at position 1.
                    if (Character.toString(source.charAt(start)).equals("0")) {
                        return "";
                    }
                    if (Character.isLetterOrDigit(source.charAt(start))) {
                        if (Character.isLetterOrDigit(source.charAt(start))) {
                            digit++;
                        }
                        return Character.toString(source.charAt(start));
                    }
                    return "";
                } else {
                    if (Character.isLetterOrDigit(source.charAt(start))) {
                        digit++;
                        return Character.toString(source.charAt(start));
                    } else {
                        return "";
                    }
                }
            }
            return null;
        }
    }

    /**
     * Same as InputTextFilterPositives except that a 0 may be typed at the front too, so 0 itself
     * can be entered.
     */
    class InputTextFilterZero extends NumberKeyListener {

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }

        @Override
        protected char[] getAcceptedChars() {
            return DIGIT_CHARACTERS_POSITIVES;
        }

        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {

            if (start < end) {
                if (Character.toString(source.charAt(start)).equals(".")) {
                    return ""; // Decimals are rejected
                } else if (start == dstart) {
                    if (Character.isLetterOrDigit(source.charAt(start))) {
                        if (Character.isLetterOrDigit(source.charAt(start))) {
                            digit++;
                        }
                        return Character.toString(source.charAt(start));
                    }
                    return "";
                } else {
                    if (Character.isLetterOrDigit(source.charAt(start))) {
                        digit++;
                        return Character.toString(source.charAt(start));
                    } else {
                        return "";
                    }
                }
            }
            return null;
        }
    }

    /**
     * bindView is overridden without calling super, so the from and to arrays given to the
     * constructor map no columns, and this class fills the row views itself.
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
         * Makes a new row view on every call, ignoring convertView, then binds it. c is the cursor
         * the superclass holds as mCursor, so moving mCursor also positions c for bindView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (!mDataValid) {
                throw new IllegalStateException("this should only be called when the cursor is valid");
            }
            if (!mCursor.moveToPosition(position)) {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }

            View v = newView(context, c, parent);
            bindView(v, context, c);

            return v;

        }

        @Override
        public void bindView(View v, Context context, Cursor c) {

            TextView statView = (TextView) v.findViewById(R.id.listitem);
            int easyItemCol = c.getColumnIndex("EasyItem");
            String easyItem = c.getString(easyItemCol);
            statView.setText(easyItem);

            int itemCol = c.getColumnIndex("Item");
            String item = c.getString(itemCol);
            // onListItemClick reads this tag as the page data key and as the Scoring column to
            // write.
            v.setTag(item);

            int itemValueCol = c.getColumnIndex("Value");
            int itemValueInt = c.getInt(itemValueCol);

            TextView menuItemView = (TextView) v.findViewById(R.id.listitem_value);
            // A value already in the page data wins, so an edit made in the dialog survives a
            // redraw. Otherwise the database value is shown and copied into the page data: an item
            // stored as 6 with no page entry shows "6" and gets "6" in the page data.
            String menuItemString = mPage.getData().getString(item);
            if (menuItemString != null) {
                menuItemView.setText(menuItemString);
            } else {
                menuItemView.setText(String.valueOf(itemValueInt));
                mPage.getData().putString(item, String.valueOf(itemValueInt));
                mPage.notifyDataChanged();
            }

        }
    }
}
