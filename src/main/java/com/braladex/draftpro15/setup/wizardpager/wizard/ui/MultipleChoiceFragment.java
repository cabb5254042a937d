/*
 * Copies a MultipleFixedChoicePage's choices into a check-box list and restores the saved checks
 * from the page data. On each tap it rebuilds the whole answer from the list's checked positions.
 * The same tap writes every choice's state to the editing draft through Tools.writeIntToDB, so the
 * page data and the Flex columns are updated together.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braladex.draftpro15.R;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.MultipleFixedChoicePage;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a MultipleFixedChoicePage's choices with a check box each; the checked ones are the page's
 * answer. The choices are positions, and each one's state goes to the draft's Flex table
 * (column "Flex" + position), which Tools.canFlex reads.
 */
public class MultipleChoiceFragment extends ListFragment {
    private static final String ARG_KEY = "key";

    private PageFragmentCallbacks mCallbacks;
    private String mKey;
    private List<String> mChoices;
    private Page mPage;

    public static MultipleChoiceFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        MultipleChoiceFragment fragment = new MultipleChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mKey = getArguments().getString(ARG_KEY);
        mPage = mCallbacks.onGetPage(mKey);

        // The cast requires the key to belong to a MultipleFixedChoicePage; any other page type
        // fails here with a ClassCastException.
        MultipleFixedChoicePage fixedChoicePage = (MultipleFixedChoicePage) mPage;
        // The choices are copied once, so the list keeps the order and text the page had when this
        // fragment was made.
        mChoices = new ArrayList<String>();
        for (int i = 0; i < fixedChoicePage.getOptionCount(); i++) {
            mChoices.add(fixedChoicePage.getOptionAt(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_fragment_page, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());

        final ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        setListAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice,
                android.R.id.text1,
                mChoices));
        // In multiple choice mode the ListView keeps the checked state itself, and onListItemClick
        // reads that state back instead of tracking taps.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        ArrayList<String> selectedItems = mPage.getData().getStringArrayList(Page.SIMPLE_DATA_KEY);
        if (selectedItems != null) {
            for (String selectedItem : selectedItems) {
                // Saved entries are matched by text; an entry that is no longer among the choices
                // gets -1 and is skipped.
                int index = mChoices.indexOf(selectedItem);
                if (index >= 0) {
                    listView.setItemChecked(index, true);
                }
            }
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
        // These positions already include the tap just made, because the list toggles the item
        // before it calls the click handler.
        SparseBooleanArray checkedPositions = getListView().getCheckedItemPositions();
        ArrayList<String> selections = new ArrayList<String>();
        for (int i = 0; i < mChoices.size(); i++) {
            // get returns false for positions never touched, so unchecked and never-checked
            // choices are treated the same.
            boolean checked = checkedPositions.get(i);
            if (checked) {
                selections.add(mChoices.get(i));
            }
            // Every choice is written on each tap, not only the tapped one. With choices QB and RB
            // and only RB checked, column FlexQB gets 0 and FlexRB gets 1.
            Tools.writeIntToDB(getActivity(), Tools.getEditingDraft(), "Flex", 1, "Flex" + mChoices.get(i), checked ? 1 : 0);
        }

        // The answer is in list order, not tap order, and is an empty list once the last box is
        // unchecked.
        mPage.getData().putStringArrayList(Page.SIMPLE_DATA_KEY, selections);
        mPage.notifyDataChanged();
    }
}
