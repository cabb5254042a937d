/*
 * Shows one card per team of the current draft and lets the user open a team's detail or customize
 * the team. refreshList reads the Teams table of the draft database and counts each team's drafted
 * players per position from the player database, building a CardTeam for each and binding them to
 * the list through a CardArrayAdapter. onResume rebuilds the list every time, so returning from
 * the detail fragment shows fresh counts. A long press stores the team's name and index in fields
 * that the context menu then reads for its header and for the customize screen, and that screen's
 * return asks the host to refresh its fragments.
 */
package com.braladex.draftpro15;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.transition.TransitionInflater;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;

public class FragmentTeams extends Fragment {

    /**
     * Argument key under which newInstance stores the id and onCreate reads it back into teamId.
     */
    private static final String TEAM_ID = "team_id";

    ArrayList<Card> cards;
    Context con;
    View rootView;
    CardListView listView;
    /**
     * Set by a card's long-click listener before the context menu is built; onCreateContextMenu
     * shows clickTeam as the header and onContextItemSelected passes clickId to the customize
     * screen.
     */
    int clickId;
    String clickTeam;
    FragmentTeams thisFrag;

    /**
     * Context menu item id for the customize entry, matched in onContextItemSelected.
     */
    public static final int CUSTOMIZE_TEAM = 22;
    /**
     * Request code for the customize activity, checked in onActivityResult.
     */
    public static final int CUSTOMIZE_RESULT = 101;

    private OnFragmentInteractionListener mListener;
    private int teamId;

    /**
     * The id goes through the arguments bundle because the framework keeps arguments when it
     * re-creates the fragment, which it does not do for constructor parameters.
     */
    public static FragmentTeams newInstance(int id) {
        FragmentTeams fragment = new FragmentTeams();
        Bundle args = new Bundle();
        args.putInt(TEAM_ID, id);
        fragment.setArguments(args);
        return fragment;
    }
    public FragmentTeams() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as the context each CardTeam is built with in refreshList, so
        // refreshList must not run before onCreate.
        con = getActivity();
        if (getArguments() != null) {
            teamId = getArguments().getInt(TEAM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_teams, container, false);
        return rootView;
    }

    /**
     * Runs after onAttach has set mListener and after onCreateView has set rootView; the toolbar
     * calls and refreshList depend on both.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Clears the shared flag that a card click sets to true, so coming back to this list
        // resets it.
        ActivitySmall.showDetails = false;
        mListener.setToolbarTitle("Teams");

        mListener.hideArrowUp();
        mListener.hideArrowDown();

        refreshList();
    }

    /**
     * Throws if the host activity does not implement the listener, so later mListener calls can
     * rely on it until onDetach sets it to null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Host callbacks: the toolbar title and arrow visibility for this screen, and a full refresh
     * after a team is customized.
     */
    public static interface OnFragmentInteractionListener {
        public void setToolbarTitle(String title);
        public void hideArrowDown();
        public void hideArrowUp();
        public void refreshFragments();
    }

    /**
     * Rebuilds the whole card list on each call. Both databases are opened read-only under names
     * built from ActivitySmall.CURRENT_DRAFT, so switching drafts changes which files are read.
     */
    public void refreshList() {

        cards = new ArrayList<>();

        SQLiteDatabase playerDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/DBPlayers" + ActivitySmall.CURRENT_DRAFT + ".DB", null, SQLiteDatabase.OPEN_READONLY);

        Cursor positionCursor = null;

        final String DB_NAME = "DBDraft" + ActivitySmall.CURRENT_DRAFT + ".DB";
        SQLiteDatabase teamDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
        //get list of teams
        Cursor teamCursor = teamDB.query("Teams", null, null, null, null, null, "_id ASC");

        // Team rows are fetched by an _id equal to the loop index, so the table is expected to
        // hold ids 0 through count-1. The same index is the Owner value matched in the player
        // table. id is a final copy so that the listeners below can capture it.
        for (int i =0; i<teamCursor.getCount(); i++) {
            final int id = i;
            final CardTeam card = new CardTeam(con, i, ActivitySmall.CURRENT_DRAFT);

            Cursor mTeam = teamDB.query("Teams", null, "_id=?", new String[]{String.valueOf(i)}, null, null, null);
            // With no row for this _id the cursor stays empty and the getString calls below throw.
            mTeam.moveToFirst();

            final String teamName = mTeam.getString(mTeam.getColumnIndexOrThrow("TeamName"));
            card.setTeam(teamName);

            String ownerName = mTeam.getString(mTeam.getColumnIndexOrThrow("Owner"));
            card.setOwner(ownerName);

            card.setId(i);

            //get number of qb picked
            Cursor playerCursor = playerDB.query("DraftSyncPlayers", null, "Owner=? AND Position=? ", new String[] {String.valueOf(i), "QB"}, null, null, null);
            // Each position's picked count is the number of DraftSyncPlayers rows with this team's
            // index as Owner and that position. For example, two QB rows with Owner "3" give card
            // 3 a QB picked count of 2, set beside the total Constants.numberOfQB.
            card.setQBPicked(playerCursor.getCount());
            playerCursor.close();
            //get number to be picked
            card.setQBTotal(Constants.numberOfQB);

            //get number of rb picked
            playerCursor = playerDB.query("DraftSyncPlayers", null, "Owner=? AND Position=? ", new String[] {String.valueOf(i), "RB"}, null, null, null);
            card.setRBPicked(playerCursor.getCount());
            playerCursor.close();
            //get number to be picked
            card.setRBTotal(Constants.numberOfRB);

            //get number of wr picked
            playerCursor = playerDB.query("DraftSyncPlayers", null, "Owner=? AND Position=? ", new String[] {String.valueOf(i), "WR"}, null, null, null);
            card.setWRPicked(playerCursor.getCount());
            playerCursor.close();
            //get number to be picked
            card.setWRTotal(Constants.numberOfWR);

            //get number of te picked
            playerCursor = playerDB.query("DraftSyncPlayers", null, "Owner=? AND Position=? ", new String[] {String.valueOf(i), "TE"}, null, null, null);
            card.setTEPicked(playerCursor.getCount());
            playerCursor.close();
            //get number to be picked
            card.setTETotal(Constants.numberOfTE);

            //get number of dst picked
            playerCursor = playerDB.query("DraftSyncPlayers", null, "Owner=? AND Position=? ", new String[] {String.valueOf(i), "DST"}, null, null, null);
            card.setDSTPicked(playerCursor.getCount());
            playerCursor.close();
            //get number to be picked
            card.setDSTTotal(Constants.numberOfDST);

            //get number of k picked
            positionCursor = playerDB.query("DraftSyncPlayers", null, "Owner=? AND Position=? ", new String[] {String.valueOf(i), "K"}, null, null, null);
            card.setKPicked(positionCursor.getCount());
            positionCursor.close();
            //get number to be picked
            card.setKTotal(Constants.numberOfK);

            // Records which team was long-pressed. Returning false leaves the press unhandled, so
            // the list's context menu, registered below, can still open with this team's name.
            card.setOnLongClickListener(new Card.OnLongCardClickListener() {
                @Override
                public boolean onLongClick(Card card, View view) {

                    clickTeam = teamName;
                    clickId = id;

                    return false;
                }
            });

            //set onclick listener
            card.setOnClickListener(new Card.OnCardClickListener() {
                @Override
                @SuppressLint("NewApi")
                public void onClick(Card card, View view) {

                    // Sets the shared flag that onResume clears, then swaps in the detail fragment
                    // for this team's index.
                    ActivitySmall.showDetails = true;

                    FragmentTeamDetail newFragment = FragmentTeamDetail.newInstance(id);

                    // Set space transition
                    setSharedElementReturnTransition(TransitionInflater.from(getActivity())
                            .inflateTransition(R.transition.trans_move));

                    //get image views for transition
                    View qbI = view.findViewById(R.id.qb_blocks);
                    View rbI = view.findViewById(R.id.rb_blocks);
                    View wrI = view.findViewById(R.id.wr_blocks);
                    View teI = view.findViewById(R.id.te_blocks);
                    View kI = view.findViewById(R.id.k_blocks);
                    View dstI = view.findViewById(R.id.dst_blocks);

                    // Start the transaction
                    FragmentTransaction trans = getFragmentManager().beginTransaction();
                    trans.replace(R.id.container, newFragment);
                    // Adding the transaction to the back stack lets Back return to this fragment,
                    // and its onResume then rebuilds the list.
                    trans.addToBackStack(null);
                    trans.commit();

                }
            });

            //free up memory
            mTeam.close();

            //add card to list
            cards.add(card);
        }

        //set up a list view
        CardArrayAdapter mCardArrayAdapter =  new CardArrayAdapter(getActivity(),cards);
        // rootView comes from onCreateView, so the view must exist before this runs; the adapter
        // is only set when the list view is found.
        listView = (CardListView) this.rootView.findViewById(R.id.card_list_teams);
        if (listView!=null){
            listView.setAdapter(mCardArrayAdapter);
        }

        // Set this fragment up so that it will take part on the handling of the context menu.
        registerForContextMenu(listView);

        // The databases and cursors are closed only after every card has been built, because each
        // pass of the loop queries both databases.
        teamDB.close();
        teamCursor.close();
        playerDB.close();
        if (positionCursor != null) {
            positionCursor.close();
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfoIn) {
        // The header title is whichever team the most recent long press stored.
        menu.add(Menu.NONE, CUSTOMIZE_TEAM, Menu.NONE, "Customize Team");
        menu.setHeaderTitle(clickTeam);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent;
        Bundle extras;

        // The customize activity is started with the stored index, and its result comes back to
        // onActivityResult under CUSTOMIZE_RESULT.
        switch (item.getItemId()) {
            case CUSTOMIZE_TEAM:
                intent = new Intent(getActivity(), ActivityCustomizeTeam.class);
                extras = new Bundle();
                extras.putInt("id", clickId);
                intent.putExtras(extras);
                startActivityForResult(intent, CUSTOMIZE_RESULT);
                return false;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code for the customize request, including a cancel, asks the host to refresh
        // its fragments.
        switch (requestCode) {
            case CUSTOMIZE_RESULT:
                mListener.refreshFragments();
                break;
        }
    }

    public void fadeCards() {

        for (int i = 0; i < cards.size(); i++) {
            Card thisCard = cards.get(i);
            View layout = thisCard.getMyCardView();

        }
    }

}
