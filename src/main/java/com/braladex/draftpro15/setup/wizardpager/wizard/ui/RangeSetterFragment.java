/*
 * Lists the scoring values of one draft and lets the user edit each one in a pop-up dialog.
 * fillList reads one row of the Scoring table for the columns named by the page's options, copies
 * the values into an in-memory MatrixCursor and shows them through ListStatAdapter, whose bindView
 * prefers a value already held in the page data. Tapping a row opens a dialog whose field is
 * limited by InputTextFilter; every edit is stored in the page data under the row's tag, and
 * Cancel puts the starting value back. The decimal and digit counters are shared by the filter and
 * the dialog buttons, which reset them.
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
import android.util.Log;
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
import com.braladex.draftpro15.setup.wizardpager.wizard.model.NumberSetterPage;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.Page;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RangeSetterFragment  extends ListFragment {
    private static final String ARG_KEY = "key";
    ListView listView;
    SimpleCursorAdapter mAdapter;
    MatrixCursor mc;
    /**
     * Set in onCreate from Tools.getEditingDraft() and used as the database file name in fillList;
     * being static, it is shared by every instance of this fragment.
     */
    private static String DB_NAME;
    int draftId = 0;
    private PageFragmentCallbacks mCallbacks;
    private String mKey;
    private List<String> mChoices;
    String[] statCols;
    private Cursor statCursor;
    private Page mPage;
    /**
     * Number of '.' characters InputTextFilter has let through in the open dialog; once it reaches
     * 1, further dots are dropped. Reset to 0 when OK or Cancel is pressed.
     */
    private int decimal = 0;
    /**
     * Incremented by the filter for each letter or digit it keeps; reset along with decimal when
     * the dialog closes through OK or Cancel.
     */
    private int digit = 0;

    private static final char[] DIGIT_CHARACTERS = new char[]
            {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','-'
            };

    /**
     * Decides per insertion what reaches the dialog's field. Only the first inserted character is
     * examined and, if kept, returned alone, so pasting "12" keeps just "1". Returning null when
     * start >= end, as for a deletion, leaves the change untouched.
     */
    class InputTextFilter extends NumberKeyListener {
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }

        @Override
        protected char[] getAcceptedChars()
        {
            return DIGIT_CHARACTERS;
        }

        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {
            String finalDigit=null;

            if(start < end){
                // A dot is kept only while decimal is 0: typing "1.5." keeps the first dot, raises
                // decimal to 1 and drops the second.
                if(Character.toString(source.charAt(start)).equals(".") ){
                        if(decimal < 1) {
                            decimal++;
                            finalDigit = Character.toString(source.charAt(start));
                            return finalDigit;
                        }else{
                            finalDigit = "";
                            return finalDigit;
                        }

                }else{
                    // start indexes the inserted text (0 for a typed key), so this branch mostly
                    // catches insertion at the front of the field, the only place '-' is kept: '-'
                    // into an empty field stays, while '-' after "5" (dstart 1) goes to the branch
                    // below and is dropped.
                    if(start == dstart) {
                        if(Character.isLetterOrDigit(source.charAt(start)) || Character.toString(source.charAt(start)).equals("-")){
                            if(Character.isLetterOrDigit(source.charAt(start))){
                                digit++;
                            }
                            finalDigit = Character.toString(source.charAt(start));

                            return finalDigit;
                        }else{
                            finalDigit = "";
                            return finalDigit;
                        }

                    }else if(Character.isLetterOrDigit(source.charAt(start))){
                        if(Character.isLetterOrDigit(source.charAt(start))){
                            digit++;
                        }
                        finalDigit = Character.toString(source.charAt(start));
                        return finalDigit;
                    }else{
                        finalDigit = "";
                        return finalDigit;
                    }
                }

            }
            return null;
        }
    }

    public static RangeSetterFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        RangeSetterFragment fragment = new RangeSetterFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DB_NAME = Tools.getEditingDraft();


        // Keeps this instance across configuration changes, so onCreate and the page lookup below
        // don't run again then.
        setRetainInstance(true);

        Bundle args = getArguments();
        mKey = args.getString(ARG_KEY);
        // mCallbacks is set in onAttach, which the framework runs before onCreate. The cast below
        // throws ClassCastException if the key names a page of another type.
        mPage = mCallbacks.onGetPage(mKey);
        NumberSetterPage fixedChoicePage = (NumberSetterPage) mPage;
        mChoices = new ArrayList<String>();
        // The option names become the Scoring column names read by fillList and the page-data keys
        // set in bindView.
        for (int i = 0; i < fixedChoicePage.getOptionCount(); i++) {
            mChoices.add(fixedChoicePage.getOptionAt(i));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_fragment_page, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());

        listView = (ListView)rootView.findViewById(android.R.id.list);
        fillList(draftId);



        return rootView;
    }

    /**
     * Builds the projection for the Scoring query: "_id" followed by each option, so options [A,
     * B] give ["_id", "A", "B"].
     */
    String[] getColArray(){

        String[] theCols;

        theCols = new String[mChoices.size() + 1];

        theCols[0] = "_id";
        for(int i = 0; i <mChoices.size(); i++){
            theCols[i+1] = mChoices.get(i);
        }

        return theCols;

    }

    /**
     * Reads a static int field named variableName from class c by reflection; any failure, such as
     * no field of that name, gives -1. The object passed to getInt is ignored for a static field.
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

        // Row views come from ListStatAdapter, which set the label text and tagged the row with
        // its raw column name; that tag is the page-data key for every write below.
        TextView titleL = ((TextView) v.findViewById(R.id.listitem));

        String title = (String) titleL.getText();


        TextView valueL = ((TextView) v.findViewById(R.id.listitem_value));

        // The value shown before editing; Cancel writes it back because the text watcher stores
        // each intermediate edit.
        final String valueString = (String) valueL.getText();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.numberpick_popup, null);

        final TextView warning = (TextView) view.findViewById(R.id.number_warning);

        final EditText mInputText = (EditText) view.findViewById(R.id.myText);
        // Set before the filter and the watcher are attached, so the starting value is neither
        // filtered nor counted and touches neither the page data nor the buttons before the dialog
        // exists.
        mInputText.setText(valueString);
        mInputText.setFilters(new InputFilter[]{new InputTextFilter()});
        mInputText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mInputText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The watcher has already stored non-empty text in the page data; an empty field
                // becomes "0" both on screen and in the data.
                if(mInputText.getText().toString().length() > 0) {
                    valueL.setText(mInputText.getText().toString());
                } else{
                    valueL.setText("0");
                    mPage.getData().putString((String)v.getTag(), "0");
                    mPage.notifyDataChanged();
                }
                digit = 0;
                decimal = 0;

            }
        });
        final DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restores the value shown when the dialog opened, overwriting whatever the
                // watcher stored during editing.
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
        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //nothing to do
            }
            /**
             * After the value is changed, save the string in
             * data and enable the OK button only for a valid number
             */
            @Override
            public void afterTextChanged(Editable editable) {
                mPage.getData().putString((String) v.getTag(),
                        (editable != null ? editable.toString() : null));

                mPage.notifyDataChanged();

                // getButton needs the created dialog; edits only arrive after show() below.
                // Example: "-" contains no digit, so OK is disabled and the warning shown.
                if(validateNumber(editable)) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    warning.setVisibility(TextView.INVISIBLE);
                }else{
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    warning.setVisibility(TextView.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //nothing to do here
            }
        });
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // Dialog buttons exist only after show(), so their colours are set here, behind null
        // checks.
        Button negative_button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positive_button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        //change button color
        if (negative_button != null) {
            negative_button.setTextColor(getActivity().getBaseContext().getResources()
                    .getColor(android.R.color.black));
        }
        if (positive_button != null) {
            positive_button.setTextColor(getActivity().getBaseContext().getResources()
                    .getColor(R.color.dark_blue));
        }
    }

    /**
     * Reads the values into mc, sets the adapter, then closes the cursor and the database, so
     * afterwards the list depends only on mc and the page data. The draftId parameter picks the
     * Scoring row.
     */
    public void fillList(int draftId){
        statCols = getColArray();
        SQLiteDatabase teamDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/"+DB_NAME,null, SQLiteDatabase.OPEN_READONLY);
        statCursor = teamDB.query("Scoring", statCols, null, null, null, null, null);

        String[] menuCols = new String[] { "_id", "Item", "EasyItem", "Value" };
        int[] to = new int[] { R.id.listitem, R.id.listitem_value};

        mc = new MatrixCursor(menuCols);

        for(int i=0; i<mChoices.size(); i++){

            statCursor.moveToPosition(draftId);
            String item = mChoices.get(i);
            String easyItem;
            // The display label comes from calling EasyWord's no-argument method with the same
            // name as the column; if there is none or the call throws, the raw column name is
            // shown instead.
            try {

                EasyWord myObject = new EasyWord();

                Method method = EasyWord.class.getMethod(item);

                easyItem = (String) method.invoke(myObject);

            } catch (Exception e) {
                easyItem = item;
                e.printStackTrace();
            }

            Log.i("DraftSync", easyItem);


            // The value is read as an int and stored as text; row i becomes [i, item, easyItem,
            // value], with i serving as the _id the list needs.
            int valueCol = statCursor.getColumnIndex(item);
            int value = statCursor.getInt(valueCol);
            String valueString = String.valueOf(value);

            mc.addRow(new Object[]{i,item, easyItem, valueString});

        }
        // bindView is overridden, so the rows are filled by code rather than through the from/to
        // mapping.
        mAdapter = new ListStatAdapter(getActivity(), R.layout.wizard_list_item_number, mc, menuCols, to);

        listView.setAdapter(mAdapter);
        // Values were copied into mc, so the query cursor and the database are no longer needed.
        statCursor.close();
        teamDB.close();

    }

    private class ListStatAdapter extends SimpleCursorAdapter {

        private Cursor c;
        private Context context;
        private int layout;

        public ListStatAdapter(Context context, int layout, Cursor c, String[] from, int[] to){
            super(context, layout, c, from, to);
            this.context = context;
            this.layout = layout;
            this.c = c;

        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent){

            View v = convertView;
            if (!mDataValid) {
                throw new IllegalStateException("this should only be called when the cursor is valid");
            }
            // c is the cursor given to the constructor, the same object the adapter holds as
            // mCursor, so moving mCursor here positions the row that bindView reads. convertView
            // is not reused; each call builds a new row.
            if (!mCursor.moveToPosition(position)) {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }

            v = newView(context, c, parent);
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
            // The raw column name becomes the tag that onListItemClick uses as the page-data key.
            v.setTag(item);

            int valueCol = c.getColumnIndex("Value");
            int value = c.getInt(valueCol);

            TextView valueView = (TextView) v.findViewById(R.id.listitem_value);

            // A value already in the page data wins, so edits made in the dialog survive
            // rebinding; on the first bind, the database value is copied into the page data and
            // listeners are notified.
            String valueString = mPage.getData().getString(item);
            if(valueString != null){
                valueView.setText(valueString);
            }else{
                valueView.setText(String.valueOf(value));
                mPage.getData().putString(item, String.valueOf(value));
                mPage.notifyDataChanged();
            }
        }
    }

    /**
     * True when the text has at least one digit, at most one '-' and at most one '.': "-1.5"
     * passes, while "-" and "1.2.3" fail. The position of the dash isn't checked here.
     */
    private boolean validateNumber(CharSequence source){
        int numberCount = 0;
        int dashCount = 0;
        int decimalCount = 0;
        for(int i = 0; i < source.length(); i++){
            if(Character.toString(source.charAt(i)).equals(".") ){
                decimalCount++;
            }
            if(Character.toString(source.charAt(i)).equals("-") ){
                dashCount++;
            }
            if(Character.isDigit(source.charAt(i)) ){
                numberCount++;
            }
        }
        if(numberCount < 1 || dashCount > 1 || decimalCount > 1){
            return false;
        }

        return true;
    }

}
