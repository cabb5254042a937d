/*
 * Lets the user edit a draft's field-goal and extra-point scoring. It reads the first row of the
 * Scoring table (cursor position draftId, which is 0) from the draft database named by
 * Tools.getEditingDraft, shows six list rows, and opens an edit dialog when a row is tapped. The
 * page's data bundle is the working copy: bindView seeds it from the database on first bind, text
 * watchers update it on every keystroke, Cancel restores the values captured when the dialog
 * opened, and OK writes results to the Scoring table through Tools. In Short and Medium rows,
 * editing one yard boundary moves the neighbouring range's boundary so the ranges stay adjacent.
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
import com.braladex.draftpro15.setup.wizardpager.wizard.model.FGSetterPage;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.Page;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * ListFragment whose rows come from fillListRange and whose taps open the edit dialogs; the open
 * dialog's filters share the decimal and digit counters held here.
 */
public class FGSetterFragment extends ListFragment {
	/**
	 * Bundle key under which create stores the page key that onCreate reads back.
	 */
	private static final String ARG_KEY = "key";

	/**
	 * Characters reported by the points filter; its filter method decides each insert with its own
	 * checks and does not read this array.
	 */
	private static final char[] DIGIT_CHARACTERS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-'};
	/**
	 * Yard fields take no minus sign, so this set lacks '-'.
	 */
	private static final char[] DIGIT_CHARACTERS_YDS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

	/**
	 * Set in onAttach and cleared in onDetach; onCreate needs it to be non-null to fetch the page.
	 */
	private PageFragmentCallbacks mCallbacks;
	private String mKey;
	private Page mPage;

	/**
	 * Filled in onCreate with the FGSetterPage's options, in order.
	 */
	private List<String> mChoices;
	/**
	 * Static, so it is shared by every instance: each onCreate overwrites it. It is used both as
	 * the file name to open and as the target of the Tools writes.
	 */
	private static String DB_NAME;
	
	/**
	 * Opened and closed within a single fillListRange call.
	 */
	private Cursor statCursor;
	
	/**
	 * Assigned in onCreateView before fillListRange sets its adapter.
	 */
	ListView listView;
	
	/**
	 * Cursor position in the Scoring query result; 0 is the first row returned.
	 */
	int draftId = 0;
	/**
	 * In-memory list rows (Item, From, To, Points) built from the Scoring values.
	 */
	MatrixCursor mc;
	SimpleCursorAdapter mAdapter;
	/**
	 * Count of '.' accepted by InputTextFilter since the last reset. It is shared by every filter
	 * instance, and OK or Cancel resets it to 0.
	 */
	private int decimal = 0;
	/**
	 * Count of letters or digits accepted by both filters, reset together with decimal.
	 */
	private int digit = 0;
	
	/**
	 * The twelve Scoring columns fillListRange queries. Not all of them are shown; FGLongEnd, for
	 * example, is queried but never displayed.
	 */
	static private String[] columns = new String[] { "FGLongStart", "FGLongEnd", "FGLongPts", "FGMedStart", "FGMedEnd", "FGMedPts", "FGShortStart", "FGShortEnd", "FGShortPts", "FGMiss", "XP", "XPMiss" };
	static private String DB_PATH = "/data/data/com.braladex.draftpro/databases/";


	/**
	 * Points filter: it accepts letters and digits, a minus sign only at the start of the field,
	 * and one decimal point per dialog session.
	 */
	class InputTextFilter extends NumberKeyListener
    {
        /**
         * Reports a text input class; each dialog separately sets the raw input type to number on
         * the field.
         */
        @Override
        public int getInputType() {
            return android.text.InputType.TYPE_CLASS_TEXT;
        }

        protected char[] getAcceptedChars()
        {
            return DIGIT_CHARACTERS;
        }

        /**
         * Returning null keeps the change as typed, while returning a string replaces the inserted
         * range with it. Only source.charAt(start) is examined, so a multi-character insert
         * becomes either its first character or nothing.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            String fresh = null;
            // An empty range, which is a deletion, falls through and returns null, so deletions
            // always pass. For a typed key start is 0, so start == dstart means inserting at
            // offset 0. For example, '-' typed in front of "5" gives "-5", but '-' typed after it
            // is dropped.
            if (start < end)
            {
                // Only one decimal point is allowed
                if (Character.toString(source.charAt(start)).equals("."))
                {
                    // The counter tracks points accepted since the last reset, not points now in
                    // the field. After one '.' is accepted and then deleted, another is refused
                    // until OK or Cancel resets the counter.
                    if (decimal < 1) {
                        decimal++;
                        fresh = Character.toString(source.charAt(start));
                    }
                    else {
                        fresh = "";
                    }
                }
                else
                if (start == dstart)
                {
                    // A minus sign is accepted only at this position
                    if (Character.isLetterOrDigit(source.charAt(start)) || Character.toString(source.charAt(start)).equals("-")) {
                        if (Character.isLetterOrDigit(source.charAt(start))) {
                            digit++;
                        }
                        fresh = Character.toString(source.charAt(start));
                    }
                    else {
                        fresh = "";
                    }
                }
                else {
                    // Away from the start only letters or digits pass; '-' and any other symbol
                    // become an empty replacement.
                    if (Character.isLetterOrDigit(source.charAt(start))) {
                        if (Character.isLetterOrDigit(source.charAt(start))) {
                            digit++;
                        }
                        fresh = Character.toString(source.charAt(start));
                    }
                    else {
                        fresh = "";
                    }
                }
            }
            return fresh;
        }
    }

    /**
     * Yard filter: it uses the same one-character scheme as InputTextFilter, but a decimal point
     * or minus sign is dropped at any position.
     */
    class InputTextFilterYards extends NumberKeyListener
    {
        @Override
        public int getInputType() {
            return android.text.InputType.TYPE_CLASS_TEXT;
        }

        protected char[] getAcceptedChars()
        {
            return DIGIT_CHARACTERS_YDS;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            String fresh = null;
            // Deletions (start == end) return null and pass unchanged.
            if (start < end)
            {
                // Yards are whole numbers, so decimal points are dropped
                if (Character.toString(source.charAt(start)).equals("."))
                {
                        fresh = "";
                }
                else if (Character.isLetterOrDigit(source.charAt(start))) {
                    if (Character.isLetterOrDigit(source.charAt(start))) {
                        digit++;
                    }
                    fresh = Character.toString(source.charAt(start));
                }
                else {
                    fresh = "";
                }
            }
            return fresh;
        }
    }

	/**
	 * Stores the page key in the fragment arguments so it survives re-creation; onCreate reads it
	 * back.
	 */
	public static FGSetterFragment create(String key) {
		Bundle args = new Bundle();
		args.putString(ARG_KEY, key);

		FGSetterFragment fragment = new FGSetterFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public FGSetterFragment() {
	}

	/**
	 * Runs after onAttach, so mCallbacks is already set when the page is fetched. The page must be
	 * an FGSetterPage, or the cast throws ClassCastException.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Because DB_NAME is static, the most recently created instance decides which draft
		// database every instance reads and writes.
		DB_NAME = Tools.getEditingDraft();

		// A retained instance keeps its fields across activity re-creation, so onCreate does not
		// run again then.
		setRetainInstance(true);

		mKey = getArguments().getString(ARG_KEY);
		mPage = mCallbacks.onGetPage(mKey);

        FGSetterPage fixedChoicePage = (FGSetterPage) mPage;
		mChoices = new ArrayList<String>();
		for (int i = 0; i < fixedChoicePage.getOptionCount(); i++) {
			mChoices.add(fixedChoicePage.getOptionAt(i));
		}
	}

	/**
	 * Rebuilds the list each time the view is created, using the mPage and DB_NAME that onCreate
	 * set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.wizard_fragment_page, container, false);
		((TextView) rootView.findViewById(android.R.id.title)).setText(mPage
				.getTitle());

		listView = (ListView) rootView.findViewById(android.R.id.list);
		
		fillListRange(draftId);
		
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any activity that does not implement PageFragmentCallbacks is rejected with
		// ClassCastException.
		if (!(activity instanceof PageFragmentCallbacks)) {
			throw new ClassCastException(
					"Activity must implement PageFragmentCallbacks");
		}

		mCallbacks = (PageFragmentCallbacks) activity;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// The tag is the Item text that bindView set. Short and Medium rows get the three-field
		// range dialog. Long, FGMiss, XP and XPMiss get the single-value dialog, so Long's start
		// yard is shown but cannot be edited there.
		if (v.getTag().equals("FG Short: ") || v.getTag().equals("FG Medium: ")) {
			clickedRange(v);
		}
		else {
			clickedSingle(v);
		}
        
	}
	
	/**
	 * Opens a one-field points dialog for v's row. Every keystroke copies the text into page data
	 * under the row tag, Cancel puts back the value shown when the dialog opened, and OK writes to
	 * the Scoring table.
	 */
	public void clickedSingle(final View v) {
		final TextView titleL = (TextView) v.findViewById(R.id.listitem);
		final TextView valueL = (TextView) v.findViewById(R.id.listitem_points);

		// Captured before any edit so that Cancel can restore it.
		final String valueString = (String) valueL.getText();
		
		String title = null;
		// A Long row is titled from its stored start yard: a "FG Long: from" of 50 gives "FG 50+".
		// Integer.valueOf throws NumberFormatException if that entry is null or not numeric.
		if (String.valueOf(v.getTag()).contains("Long")) {
			int from = Integer.valueOf(mPage.getData().getString(v.getTag()+"from"));
			title = "FG "+from+"+";
		}
		else {
			title = (String) titleL.getText();
		}

		LayoutInflater factory = getActivity().getLayoutInflater();
		final View view = factory.inflate(R.layout.numberpick_popup, null);

        final TextView warning = (TextView) view.findViewById(R.id.number_warning);
        final EditText mInputText = (EditText) view.findViewById(R.id.myText);
		mInputText.setText(valueString);

		// setFilters replaces any filters from the layout, so the points filter is the only one on
		// this field.
		mInputText.setFilters(new InputFilter[]{ new InputTextFilter() });

		// The raw input type chooses the soft keyboard, while InputTextFilter still decides what
		// is accepted.
		mInputText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		mInputText.setImeOptions(EditorInfo.IME_ACTION_DONE);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final DialogInterface.OnClickListener cancel;
		builder
		.setTitle(title)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Non-empty text is already in page data from the watcher, so only the label and
				// the database are updated here.
				if (mInputText.getText().toString().length() > 0) {
					valueL.setText(mInputText.getText().toString());
					if (String.valueOf(v.getTag()).contains("Long")) {
						// Long points go to FGLongPts. The other single rows' tags ("FGMiss",
						// "XP", "XPMiss") are themselves Scoring column names. Points are written
						// as typed, so a decimal keeps its value.
						Tools.writeStringToDB(getActivity().getBaseContext(), DB_NAME, "Scoring", 1, "FGLongPts", mInputText.getText().toString());
					}
					else {
						Tools.writeStringToDB(getActivity().getBaseContext(), DB_NAME, "Scoring", 1, (String) v.getTag(), mInputText.getText().toString());
					}
					
				}
				else {
					// An empty field becomes 0 in the label and in page data, and 0 is written
					// through writeIntToDB.
					valueL.setText("0");
					mPage.getData().putString((String) v.getTag(), "0");
					mPage.notifyDataChanged();
					Tools.writeIntToDB(getActivity().getBaseContext(), DB_NAME, "Scoring", 1, (String) v.getTag(), 0);
					mPage.notifyDataChanged();
				}
				
				// Resets the shared filter counters so the next dialog starts with no decimal
				// point counted.
				digit = 0; decimal = 0;
			}
		})
		.setNegativeButton(android.R.string.cancel, cancel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Undoes the watcher's live edits by restoring the value captured when the dialog
				// opened.
				mPage.getData().putString((String) v.getTag(), valueString);
				
				mPage.notifyDataChanged();
				
				decimal = 0; digit = 0;
			}
		})
		// The back key and a tap outside the dialog restore the value as Cancel does.
		.setOnCancelListener(Tools.cancelWith(cancel))
		.setView(view);

		// The dialog is created before the watcher is attached because the watcher toggles its OK
		// button.
		final AlertDialog dialog = builder.create();

		mInputText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Page data follows every keystroke, including empty or invalid text, until OK or
				// Cancel settles the value. The watcher runs only on changes, so OK starts enabled
				// for the initial text.
				mPage.getData().putString((String) v.getTag(), (s != null) ? s.toString() : null);
				mPage.notifyDataChanged();
				// Enable or disable the OK button based on whether the user has entered a valid number.
				if (validateNumber(s)) {
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    warning.setVisibility(View.INVISIBLE);
				}
				else {
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    warning.setVisibility(View.VISIBLE);
				}
			}
		});
		// Requests that the soft keyboard be visible when the dialog opens.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();

        // The buttons are looked up after show(), and the null checks guard against a missing
        // button.
        Button negative_button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positive_button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Change the Color
        if(negative_button != null) negative_button.setTextColor(getActivity().getBaseContext().getResources().getColor(android.R.color.black));
        if(positive_button != null) positive_button.setTextColor(getActivity().getBaseContext().getResources().getColor(R.color.dark_blue));
	}
	
	/**
	 * Opens a dialog for a Short or Medium row with fields for the start yard, end yard and
	 * points. Watchers keep page data and the neighbouring range boundaries in step while the user
	 * types. Cancel restores the boundaries captured below. OK fills defaults into empty fields
	 * and then writes every range through writeAllRangesToDB.
	 */
	public void clickedRange(final View v) {

		final TextView titleLayout = (TextView) v.findViewById(R.id.listitem);
		final String title = (String) titleLayout.getText();

		final TextView fromLayout = (TextView) v.findViewById(R.id.listitem_from);
		final String fromString = (String) fromLayout.getText();
		
		final TextView toLayout = (TextView) v.findViewById(R.id.listitem_to);
		final String toString = (String) toLayout.getText();

		final TextView pointsLayout = (TextView) v.findViewById(R.id.listitem_points);
		final String pointsString = (String) pointsLayout.getText();
		
		mPage.getData().getString("FG Short: from");
		// These boundaries are captured at open so that Cancel can undo the live changes the
		// watchers make to this row and its neighbours.
		final String shortTo = mPage.getData().getString("FG Short: to");
		
		final String mediumFrom = mPage.getData().getString("FG Medium: from");
		final String mediumTo = mPage.getData().getString("FG Medium: to");
		
		final String longFrom = mPage.getData().getString("FG Long: from");
		mPage.getData().getString("FG Long: to");

		LayoutInflater factory = getActivity().getLayoutInflater();
		final View view = factory.inflate(R.layout.numberpick_popup_fg, null);

        final TextView warning = (TextView) view.findViewById(R.id.number_warning);
		final EditText mInputTextFrom = (EditText) view.findViewById(R.id.fgFrom);
		final TextView mFromText = (TextView) view.findViewById(R.id.fgFromText);
		// A start of 1 or less is shown as fixed text instead of an editable field. For example,
		// Short from 1 hides the field, while Medium from 40 shows 40 for editing. This visibility
		// later tells the To watcher whether to compare against From.
		if (Integer.valueOf(fromString) > 1) {
			mInputTextFrom.setText(fromString);
			mInputTextFrom.setFilters(new InputFilter[]{ new InputTextFilterYards() });
		}
		else {
			mInputTextFrom.setVisibility(View.GONE);
			mFromText.setVisibility(View.VISIBLE);
		}
		final EditText mInputTextTo = (EditText) view.findViewById(R.id.fgTo);
		mInputTextTo.setText(toString);
		// End yards use the yard filter, so they take no decimal point and no minus sign.
		mInputTextTo.setFilters(new InputFilter[]{ new InputTextFilterYards() });
		
		final EditText mInputTextPts = (EditText) view.findViewById(R.id.fgPoints);
		mInputTextPts.setText(pointsString);
		// Points use the points filter, so one decimal point and a leading minus are allowed.
		mInputTextPts.setFilters(new InputFilter[]{ new InputTextFilter() });

		mInputTextPts.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		mInputTextPts.setImeOptions(EditorInfo.IME_ACTION_DONE);

		mInputTextFrom.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		mInputTextFrom.setImeOptions(EditorInfo.IME_ACTION_DONE);

		mInputTextTo.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		mInputTextTo.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final DialogInterface.OnClickListener cancel;
		builder
		.setTitle(title)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				/* FROM */
				if (mInputTextFrom.getText().toString().length() > 0 && Integer.valueOf(mInputTextFrom.getText().toString()) > 1) {
					
				}
				else {
					// An empty From, or one of 1 or less, is reset to a start of 1; a larger value
					// was already stored by the From watcher.
					fromLayout.setText("1");
					mPage.getData().putString(v.getTag()+"from", "1");
					mPage.notifyDataChanged();
				}

				/* TO */
				if (mInputTextTo.getText().toString().length() > 0) {
					
				}
				else {
					// An empty To is stored as 0 so that writeAllRangesToDB parses a number rather
					// than an empty string.
					toLayout.setText("0");
					mPage.getData().putString(v.getTag()+"to", "0");
					mPage.notifyDataChanged();
				}

				/* PTs */
				if (mInputTextPts.getText().toString().length() > 0) {
					pointsLayout.setText(mInputTextPts.getText().toString());
				}
				else {
					// Empty points become 0 in the label and in page data under the row tag.
					pointsLayout.setText("0");
					mPage.getData().putString((String) v.getTag(), "0");
					mPage.notifyDataChanged();
				}

				mPage.notifyDataChanged();
				
				// Runs after the defaults above, so the entries it parses for this row hold
				// numbers.
				writeAllRangesToDB();
				
				digit = 0; decimal = 0;
			}
		})
		.setNegativeButton(android.R.string.cancel, cancel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Restores Short's end, Medium's start and end, and Long's start as captured at
				// open, plus this row's points.
				mPage.getData().putString("FG Short: to", shortTo);
				mPage.getData().putString("FG Medium: from", mediumFrom);
				mPage.getData().putString("FG Medium: to", mediumTo);
				mPage.getData().putString("FG Long: from", longFrom);
				mPage.getData().putString((String) v.getTag(), pointsString);

				mPage.notifyDataChanged();
				
				decimal = 0; digit = 0;
			}
		})
		// The back key and a tap outside the dialog restore the values as Cancel does.
		.setOnCancelListener(Tools.cancelWith(cancel))
		.setView(view);

		// Created before the watchers because each watcher toggles this dialog's OK button.
		final AlertDialog dialog = builder.create();
		

		mInputTextPts.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				mPage.getData().putString((String) v.getTag(), (s != null) ? s.toString() : null);
				mPage.notifyDataChanged();
				// Enable or disable the OK button based on whether the user has entered a valid number.
				if (validateNumber(s) && validateNumber(mInputTextPts.getText())) {

                    // Both checks test the same points text with negatives allowed. For example,
                    // "-3" or "1.5" enables OK, while "" or "1.2.3" disables it.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    warning.setVisibility(View.INVISIBLE);
				}
				else {
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    warning.setVisibility(View.VISIBLE);
				}
			}
		});

		mInputTextFrom.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			
			// Kept between keystrokes for the life of this watcher; it holds the Short end derived
			// from the last Medium start.
			String fromMinus = null;

			@Override
			public void afterTextChanged(Editable s) {

				// For Medium, a start above 1 is stored and also moves Short's end to one yard
				// below it. Typing 40 stores "40" and sets "FG Short: to" to "39". A start of 1 or
				// less is not stored.
				if (v.getTag().equals("FG Medium: ")) {
					
					if (s.length() > 0) {
                        
						if (Integer.valueOf(s.toString()) > 1) {
							mPage.getData().putString(v.getTag()+"from", (s != null) ? s.toString() : null);
							fromMinus = String.valueOf(Integer.valueOf(mPage.getData().getString(v.getTag()+"from"))-1);
							mPage.getData().putString("FG Short: to", fromMinus);
						}
						
					}
					else {
						// Clearing the field stores a start of 2, so Short's end becomes 1. The
						// first write of Short's end uses the previous fromMinus and is
						// overwritten just after.
						mPage.getData().putString(v.getTag()+"from", "2");
						mPage.getData().putString("FG Short: to", fromMinus);

						fromMinus = String.valueOf(Integer.valueOf(mPage.getData().getString(v.getTag()+"from"))-1);
						mPage.getData().putString("FG Short: to", fromMinus);
					}
				}
				else {
					// Other rows store the start as typed, even when it is empty.
					mPage.getData().putString(v.getTag()+"from", (s != null) ? s.toString() : null);
				}

				// Negatives are rejected in the check below, and toString is the To text captured
				// when the dialog opened. With To 49, a From of 45 enables OK and a From of 49
				// disables it.
				mPage.notifyDataChanged();
				// Enable the OK button only for a valid number below the range end.
				if (validateNumber(s, false) && validateNumber(mInputTextFrom.getText(), false)) {

                    if (Integer.valueOf(s.toString()) < Integer.valueOf(toString)) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                        warning.setVisibility(View.INVISIBLE);
                    }
                    else {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        warning.setVisibility(View.VISIBLE);
                    }
				}
				else {
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    warning.setVisibility(View.VISIBLE);
				}
			}
		});

		mInputTextTo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// Holds the first yard after this range's end, computed on the last valid keystroke.
			String toPlus = null;

			@Override
			public void afterTextChanged(Editable s) {

				// The end is stored even when empty or invalid; neighbouring rows change only for
				// a non-empty plain number.
				mPage.getData().putString(v.getTag()+"to", (s != null) ? s.toString() : null);
				
				if (s.length() > 0 && !s.toString().contains(".") && !s.toString().contains("-") && !s.toString().equals("null")) {
					
					toPlus = String.valueOf(Integer.valueOf(mPage.getData().getString(v.getTag()+"to"))+1);

					// Short's end sets Medium's start to toPlus and raises Medium's end and Long's
					// start when they do not lie beyond it. For example, Short to 44 gives toPlus
					// 45, so Medium from becomes 45, a Medium end of 42 becomes 50, and a Long
					// start of 43 becomes 51.
					if (v.getTag().equals("FG Short: ")) {
						
						mPage.getData().putString("FG Medium: from", toPlus);
						
						if (Integer.valueOf(mPage.getData().getString("FG Medium: to")) <= Integer.valueOf(toPlus)) {
							mPage.getData().putString("FG Medium: to", String.valueOf(Integer.valueOf(toPlus)+5));
						}
						if (Integer.valueOf(mPage.getData().getString("FG Long: from")) <= Integer.valueOf(toPlus)) {
							mPage.getData().putString("FG Long: from", String.valueOf(Integer.valueOf(toPlus)+6));
						}
						
						mPage.notifyDataChanged();
					}
					// Medium's end sets Long's start directly, with no other check: Medium to 49
					// gives Long from 50.
					if (v.getTag().equals("FG Medium: ")) {
						mPage.getData().putString("FG Long: from", toPlus);
					}

					mPage.notifyDataChanged();
				}
				// Enable the OK button only for a valid number above the range start (when it is editable).
				if (mInputTextFrom.isShown()) { 
					if (validateNumber(s, false) && validateNumber(mInputTextTo.getText(), false)) {
										
						if (Integer.valueOf(s.toString()) > Integer.valueOf(mInputTextFrom.getText().toString())) {
							dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
							warning.setVisibility(View.INVISIBLE);	
						}
						else {
							dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
							warning.setVisibility(View.VISIBLE);
						}
					}
					else {
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
						warning.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (validateNumber(s, false) && validateNumber(mInputTextTo.getText(), false)) {
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
						warning.setVisibility(View.INVISIBLE);						
					}
					else {
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
						warning.setVisibility(View.VISIBLE);	
					}
				}
			}
		});
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
		
	}
	
	/**
	 * Validates with negatives allowed.
	 */
	private boolean validateNumber(CharSequence source) {
		return validateNumber(source, true);
	}
	
	/**
	 * Accepts text with at least one digit, at most one '.' and at most one '-', counting only
	 * those characters; letters and the position of '-' are not checked. When negativeAllowed is
	 * false, the dash count starts at 1, so any '-' fails. For example, "-3" passes only when
	 * negatives are allowed, "1.5" and "5-" pass, "" and "-" fail for lack of a digit, and "2..0"
	 * fails.
	 */
	private boolean validateNumber(CharSequence source, Boolean negativeAllowed) {
		boolean result = true;
		int numberCount = 0;
		int dashCount = 0;
        if (!negativeAllowed) {
            dashCount = 1;
        }
		int decimalCount = 0;
		
		for (int i=0 ; i<source.length() ; i++){

			if (Character.toString(source.charAt(i)).equals(".")) { decimalCount++; }
			if (Character.toString(source.charAt(i)).equals("-")) { dashCount++; }
			if (Character.isDigit(source.charAt(i))) { numberCount++; }
		}
		if (numberCount < 1 || dashCount > 1 || decimalCount > 1) {
			result = false;
		}
				
		return result;
	}
	
	/**
	 * Copies each range value to Scoring row 1 only when its page-data key is present. Points are
	 * kept under the bare row tag, as the dialogs write them, and are copied as typed.
	 * FGShortStart is never written here.
	 */
	public void writeAllRangesToDB() {
		
		// Integer.valueOf throws NumberFormatException on a non-numeric entry, so the start and
		// end entries must hold plain numbers; the OK handler replaces this row's empty From and
		// To before the call.
		if (mPage.getData().getString("FG Short: to") != null) {
			int shortTo = Integer.valueOf(mPage.getData().getString("FG Short: to"));
			Tools.writeIntToDB(getActivity().getBaseContext(), DB_NAME, "Scoring", 1, "FGShortEnd", shortTo);
		}
		
		if (mPage.getData().getString("FG Short: ") != null) {
			String shortPoints = mPage.getData().getString("FG Short: ");
			// Points are copied as strings, so "1.5" is stored as typed.
			Tools.writeStringToDB(getActivity().getBaseContext(), DB_NAME, "Scoring", 1, "FGShortPts", shortPoints);
		}
		
		if (mPage.getData().getString("FG Medium: from") != null) {
			int medFrom = Integer.valueOf(mPage.getData().getString("FG Medium: from"));
			Tools.writeIntToDB(getActivity().getBaseContext(), DB_NAME, "Scoring", 1, "FGMedStart", medFrom);
		}
		
		if (mPage.getData().getString("FG Medium: to") != null) {
			int medTo = Integer.valueOf(mPage.getData().getString("FG Medium: to"));
			Tools.writeIntToDB(getActivity().getBaseContext(), DB_NAME, "Scoring", 1, "FGMedEnd", medTo);
		}
		
		if (mPage.getData().getString("FG Medium: ") != null) {
			String medPoints = mPage.getData().getString("FG Medium: ");
			Tools.writeStringToDB(getActivity().getBaseContext(), DB_NAME, "Scoring", 1, "FGMedPts", medPoints);
		}
		
		if (mPage.getData().getString("FG Long: from") != null) {
			int longFrom = Integer.valueOf(mPage.getData().getString("FG Long: from"));
			Tools.writeIntToDB(getActivity().getBaseContext(), DB_NAME, "Scoring", 1, "FGLongStart", longFrom);
		}
		
		if (mPage.getData().getString("FG Long: ") != null) {
			String longPoints = mPage.getData().getString("FG Long: ");
			Tools.writeStringToDB(getActivity().getBaseContext(), DB_NAME, "Scoring", 1, "FGLongPts", longPoints);
		}
			
	}
	
	/**
	 * Opens the draft database read-only, reads one Scoring row and turns it into six list rows of
	 * Item, From, To and Points, then attaches a ListStatAdapter. The draftId parameter is the
	 * cursor position to read; onCreateView passes 0.
	 */
	public void fillListRange(int draftId) {

		// The path joins the app's databases directory with DB_NAME, so onCreate must set DB_NAME
		// before this runs.
		SQLiteDatabase teamDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		statCursor = teamDB.query("Scoring", columns, null, null, null, null, null);		

		//Get all items
		String[] menuCols = new String[] { "_id", "Item", "From", "To", "Points" };
		mc = new MatrixCursor(menuCols);

		// The getInt calls below read whichever row sits at position draftId.
		statCursor.moveToPosition(draftId);
		
		int shortFrom = statCursor.getInt(statCursor.getColumnIndex("FGShortStart"));
		int shortTo = statCursor.getInt(statCursor.getColumnIndex("FGShortEnd"));
		int shortPts = statCursor.getInt(statCursor.getColumnIndex("FGShortPts"));
		// Every row uses _id 0, so rows are told apart by their Item text, which bindView turns
		// into the row tag.
		mc.addRow(new Object[] {Integer.valueOf(0), "FG Short: ", String.valueOf(shortFrom), String.valueOf(shortTo), String.valueOf(shortPts) });
		
		int medFrom = statCursor.getInt(statCursor.getColumnIndex("FGMedStart"));
		int medTo = statCursor.getInt(statCursor.getColumnIndex("FGMedEnd"));
		int medPts = statCursor.getInt(statCursor.getColumnIndex("FGMedPts"));
		mc.addRow(new Object[] {Integer.valueOf(0), "FG Medium: ", String.valueOf(medFrom), String.valueOf(medTo), String.valueOf(medPts) });
		
		int longFrom = statCursor.getInt(statCursor.getColumnIndex("FGLongStart"));
		int longPts = statCursor.getInt(statCursor.getColumnIndex("FGLongPts"));
		// Long has no end, so its To is null. MatrixCursor.getInt returns 0 for null, which
		// bindView treats as having no upper limit.
		mc.addRow(new Object[] {Integer.valueOf(0), "FG Long: ", String.valueOf(longFrom), null, String.valueOf(longPts) });
		
		int fgMiss = statCursor.getInt(statCursor.getColumnIndex("FGMiss"));
		// Single-value rows carry no From or To, so bindView reads 0 for both and hides their
		// range views.
		mc.addRow(new Object[] {Integer.valueOf(0), "FGMiss", null, null, String.valueOf(fgMiss)});
		
		int xp = statCursor.getInt(statCursor.getColumnIndex("XP"));
		mc.addRow(new Object[] {Integer.valueOf(0), "XP", null, null, String.valueOf(xp)});
		
		int xpMiss = statCursor.getInt(statCursor.getColumnIndex("XPMiss"));
		mc.addRow(new Object[] {Integer.valueOf(0), "XPMiss", null, null, String.valueOf(xpMiss)});
		
		// The adapter builds each row in its own bindView from mc and page data.
		mAdapter = new ListStatAdapter(getActivity(), R.layout.wizard_list_item_fg, mc, menuCols, new int[] {R.id.listitem, R.id.listitem_value});

		listView.setAdapter(mAdapter);
		
		// mc holds its own copies of the values, so the database and its cursor can be closed once
		// the adapter is set.
		statCursor.close();
		teamDB.close();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped so the detached fragment no longer refers to the activity.
		mCallbacks = null;
	}

	// Adapter that builds each row itself so range fields can be shown
	// alongside the values from the wrapped cursor
	private class ListStatAdapter extends SimpleCursorAdapter {
		/**
		 * Context used to inflate and bind each row.
		 */
		private Context context;
		private int layout;
		/**
		 * Cursor passed at construction; getView moves the superclass's mCursor, which starts as
		 * this same cursor, and then binds from c.
		 */
		private Cursor c;

		public ListStatAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
			super(context, layout, c, from, to);
			this.context = context;
			this.layout = layout;
			this.c = c;
		}

		/**
		 * Builds a new row view on every call instead of reusing convertView, after checking that
		 * the cursor is valid and can reach position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(!mDataValid)
			{
				throw new IllegalStateException("this should only be called when the cursor is valid");
			}
			if(!mCursor.moveToPosition(position))
			{
				throw new IllegalStateException("couldn't move cursor to position " + position);
			}

			View v;
			// newView inflates the layout given to the constructor.
			v = newView(context, c, parent);

			bindView(v, context, c);
			return v;
		}

		@Override
		public void bindView(View v, Context context, Cursor c) {
			
			TextView statView = (TextView) v.findViewById(R.id.listitem);
			
			// AbstractCursor matches column names ignoring case, so "item" finds the Item column.
			int itemCol = c.getColumnIndex("item");
            String item = c.getString(itemCol);
            // Range rows show the label "FG ", and their yards fill in the rest of the row.
            if (item.equals("FG Short: ") || item.equals("FG Medium: ") || item.equals("FG Long: ")) {
            	statView.setText("FG ");
            }
            else {
            	String easyItem = null;
            	try
                {
                  // Looks up a no-argument EasyWord method named exactly as the item, such as XP,
                  // and shows the text it returns. Any failure, including a missing method, shows
                  // the item text itself.
                  EasyWord myObject = new EasyWord();
                  
                  Method method;
                  method = EasyWord.class.getMethod(item);
                  easyItem = (String) method.invoke(myObject);
                }
                catch (Exception e)
                { 
                  e.printStackTrace();
                  easyItem = item;
                }
            	statView.setText(easyItem);
            }
            // The tag is the raw Item text. The click handlers branch on it, and it prefixes this
            // row's page-data keys: tag+"from", tag+"to", and the tag alone for points.
            v.setTag(item);
			
			int fromValueCol = c.getColumnIndex("From");
			int fromValue = c.getInt(fromValueCol);
			
			if (fromValue > 0) { //Item has a yard range
				TextView fromView = (TextView) v.findViewById(R.id.listitem_from);
				TextView dashView = (TextView) v.findViewById(R.id.listitem_dash);
				TextView ydsLabelView = (TextView) v.findViewById(R.id.listitem_yds_label);
				fromView.setVisibility(View.VISIBLE);
				dashView.setVisibility(View.VISIBLE);
				ydsLabelView.setVisibility(View.VISIBLE);
				
				// Long has no end value, so its dash view shows "+ " instead.
				if (item.equals("FG Long: ")) {
					dashView.setText("+ ");
				}

				// Page data takes priority over the database value, so dialog edits survive
				// rebinding; the first bind seeds page data from the database.
				String fromValueString = mPage.getData().getString(item+"from");

				if (fromValueString != null) {
				    fromView.setText(fromValueString); //Use the value already stored in the page data
		        }
				else {
					fromView.setText(String.valueOf(fromValue));
					mPage.getData().putString(item+"from", String.valueOf(fromValue));
					mPage.notifyDataChanged();
				}
			}
			
			int toValueCol = c.getColumnIndex("To");
			int toValue = c.getInt(toValueCol);
			
			if (toValue > 0) { //Item has an upper yard limit
				TextView toView = (TextView) v.findViewById(R.id.listitem_to);
				toView.setVisibility(View.VISIBLE);
				
				// An end already in page data is shown instead of the database value.
				String toValueString = mPage.getData().getString(item+"to");
				
				if (toValueString != null) {
				    toView.setText(toValueString); //Use the value already stored in the page data
		        }
				else {
					toView.setText(String.valueOf(toValue));
					mPage.getData().putString(item+"to", String.valueOf(toValue));
					mPage.notifyDataChanged();
				}
			}
			
			int ptsValueCol = c.getColumnIndex("Points");
			// mc always has a Points column; the check covers a cursor without one.
			if (ptsValueCol > -1) {
				int ptsValue = c.getInt(ptsValueCol);
	
				TextView ptsView = (TextView) v.findViewById(R.id.listitem_points);
				
				// Points are kept under the bare item text, the same key the dialogs write.
				String ptsValueString = mPage.getData().getString(item);
				
				if (ptsValueString != null) {
					ptsView.setText(ptsValueString); //Use the value already stored in the page data
		        }
				else {
					ptsView.setText(String.valueOf(ptsValue));
					mPage.getData().putString(item, String.valueOf(ptsValue));
					mPage.notifyDataChanged();
				}
			
			}
		}
	}

}
