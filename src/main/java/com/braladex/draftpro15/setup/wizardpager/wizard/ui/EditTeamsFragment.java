/*
 * Shows the Teams table of the draft named by Tools.getEditingDraft as a two-line list of team
 * name and owner, ordered by the Pick column. fillList is the one path that reads the table. It
 * runs when the view is made, when the page comes into view, and when the customize activity
 * returns. A tap passes the row's _id to ActivityCustomizeTeam, and the request code ties that
 * activity's result back to a refresh.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braladex.draftpro15.ActivityCustomizeTeam;
import com.braladex.draftpro15.Constants;
import com.braladex.draftpro15.R;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.Page;

/**
 * Lists the teams of the draft being set up (TEMP.DB) by pick; a tap opens ActivityCustomizeTeam
 * on that team, and the list is read again when it returns or the page comes into view.
 */
public class EditTeamsFragment extends ListFragment {
    private static final String ARG_KEY = "key";
    /**
     * The request code for the customize activity; onActivityResult refreshes only for this code.
     */
    public static final int CUSTOMIZE_RESULT = 101;

    private PageFragmentCallbacks mCallbacks;
    private Page mPage;
    private SimpleCursorAdapter mAdapter;

    public static EditTeamsFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        EditTeamsFragment fragment = new EditTeamsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = mCallbacks.onGetPage(getArguments().getString(ARG_KEY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_fragment_page, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());

        // The adapter starts with no cursor, and fillList supplies one. The from/to arrays put
        // TeamName on the first text line and Owner on the second.
        mAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
                new String[] {"TeamName", "Owner"}, new int[] {android.R.id.text1, android.R.id.text2}, 0);
        setListAdapter(mAdapter);
        fillList();

        return rootView;
    }

    /**
     * Reads the Teams rows into the list, closing the cursor shown before.
     */
    void fillList() {
        // setMenuVisibility can call this before onCreateView has made the adapter; in that case
        // there is nothing to fill yet.
        if (mAdapter == null) {
            return;
        }
        SQLiteDatabase teamDB = SQLiteDatabase.openDatabase(Constants.DB_PATH + Tools.getEditingDraft(), null, SQLiteDatabase.OPEN_READONLY);
        // The _id column is needed because the cursor adapter uses it as each row's id, and
        // onListItemClick passes that id on.
        Cursor teamCursor = teamDB.query("Teams", new String[] {"_id", "TeamName", "Owner"}, null, null, null, null, "Pick");
        // The rows are copied so the database can be closed now.
        MatrixCursor rows = new MatrixCursor(teamCursor.getColumnNames());
        while (teamCursor.moveToNext()) {
            // Columns are read by position, in the query's order: _id, TeamName, Owner.
            rows.addRow(new Object[] {teamCursor.getInt(0), teamCursor.getString(1), teamCursor.getString(2)});
        }
        teamCursor.close();
        teamDB.close();
        // swapCursor hands back the previous cursor without closing it, so it is closed here;
        // otherwise each refresh would leave one cursor open.
        Cursor old = mAdapter.swapCursor(rows);
        if (old != null) {
            old.close();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Team Setup may have added or removed teams since this page was made.
        if (menuVisible && isAdded()) {
            fillList();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), ActivityCustomizeTeam.class);
        Bundle extras = new Bundle();
        // The list id is the row's _id, narrowed to int for the extra. Every team opened from here
        // is sent with "temp" set to true.
        extras.putInt("id", (int) id);
        extras.putBoolean("temp", true);
        intent.putExtras(extras);
        // It is started from the fragment so that the result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(intent, CUSTOMIZE_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CUSTOMIZE_RESULT) {
            // The list is read again whatever the result code, so a cancelled edit also refreshes
            // it.
            fillList();
        }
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
}
