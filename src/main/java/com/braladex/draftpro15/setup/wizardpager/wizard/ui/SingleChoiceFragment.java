/*
 * Shows one wizard page's options as a single-choice list and keeps the tapped option as that
 * page's answer. create puts the page key in the arguments. onAttach takes the hosting activity as
 * the PageFragmentCallbacks, and onCreate, which runs after it, uses them to look the page up by
 * key and fill the list through loadChoices. onCreateView checks the row of any stored answer, and
 * a tap runs the onChoice hook, then writes the answer into the page's data and notifies the page.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braladex.draftpro15.R;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.Page;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.SingleFixedChoicePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a SingleFixedChoicePage's (or BranchPage's) choices; a tap keeps that choice as the page's
 * answer. The picking order also goes to the draft's Scoring.Snake (1 snake, 0 repeat).
 */
public class SingleChoiceFragment extends ListFragment {
    /**
     * Argument name under which create stores the page key for onCreate to read back.
     */
    protected static final String ARG_KEY = "key";
    /**
     * Page title that onListItemClick compares by exact match before it also writes to the draft
     * database.
     */
    public static final String PICKING_ORDER = "Picking Order";

    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that span.
     */
    protected PageFragmentCallbacks mCallbacks;
    protected List<String> mChoices;
    protected String mKey;
    protected Page mPage;

    public static SingleChoiceFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        SingleChoiceFragment fragment = new SingleChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mKey = getArguments().getString(ARG_KEY);
        mPage = mCallbacks.onGetPage(mKey);
        mChoices = loadChoices();
    }

    /**
     * The page's own choices in page order.
     */
    protected List<String> loadChoices() {
        // The cast throws ClassCastException for any other page type; subclasses override this
        // method to list other pages.
        SingleFixedChoicePage fixedChoicePage = (SingleFixedChoicePage) mPage;
        List<String> choices = new ArrayList<String>();
        for (int i = 0; i < fixedChoicePage.getOptionCount(); i++) {
            choices.add(fixedChoicePage.getOptionAt(i));
        }
        return choices;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_fragment_page, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());

        final ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        setListAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice,
                android.R.id.text1,
                mChoices));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The row of the answer already kept is shown checked.
        String selection = mPage.getData().getString(Page.SIMPLE_DATA_KEY);
        // indexOf gives -1 when no answer is stored or the stored text is not one of the choices,
        // and then no row is checked; with three choices and the second stored, row 1 is checked.
        int index = mChoices.indexOf(selection);
        if (index >= 0) {
            listView.setItemChecked(index, true);
        }

        return rootView;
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
        String choice = mChoices.get(position);
        if (PICKING_ORDER.equals(mPage.getTitle())) {
            // A prefix test, so any choice text beginning with Snake stores 1; the value goes to
            // row 1 of Scoring in the draft being edited.
            Tools.writeIntToDB(getActivity(), Tools.getEditingDraft(), "Scoring", 1, "Snake", choice.startsWith("Snake") ? 1 : 0);
        }
        // onChoice runs before the put, so an override still reads the previous answer from the
        // page data.
        onChoice(position, choice);
        mPage.getData().putString(Page.SIMPLE_DATA_KEY, choice);
        mPage.notifyDataChanged();
    }

    /**
     * Called on a tap before the answer is kept.
     */
    protected void onChoice(int position, String choice) {
    }
}
