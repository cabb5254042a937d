/*
 * Shows one team's drafted roster as a list of cards, one per filled or empty lineup slot. The
 * host activity must implement OnFragmentInteractionListener. onAttach stores it, so onCreate can
 * set the toolbar title from the team's name in the Teams table of the current draft database.
 * Each onResume calls refreshList. It reads the team's players position by position in the order
 * QB, RB, WR, TE, K, DST, adds a colored card per player and gray cards for unfilled slots, then
 * gray flex cards. Tapping a player card swaps in a FragmentPlayerDetail on the back stack.
 */
package com.braladex.draftpro15;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;

public class FragmentTeamDetail extends Fragment {
	/**
	 * Host callbacks; set in onAttach and nulled in onDetach, so it is only usable while the
	 * fragment is attached.
	 */
	private OnFragmentInteractionListener mListener;
	private static final String TEAM_ID = "team_id";
	/**
	 * Transition ids handed to player cards; qbId and rbId are filled by setTransitionId and stay
	 * null until it is called.
	 */
	public String qbId, rbId, wrId, teId, kId, dstId;
	
	Context con;
	View rootView;
	ActivitySmall act;
	/**
	 * Team _id read from the arguments in onCreate; it stays 0 when no arguments were supplied. It
	 * is used both for the Teams lookup and as the Owner filter for players.
	 */
	private int teamId;
	
	/**
	 * Packs the id under TEAM_ID so onCreate can read it back; an arguments bundle is kept by the
	 * framework when the fragment is recreated, unlike a constructor parameter.
	 */
	public static FragmentTeamDetail newInstance(int id) {
		FragmentTeamDetail fragment = new FragmentTeamDetail();
		Bundle args = new Bundle();
		args.putInt(TEAM_ID, id);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Empty public constructor so the framework can re-instantiate the fragment; callers should
	 * use newInstance to supply the team id.
	 */
	public FragmentTeamDetail() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The activity is kept as the Context used to build cards and look up colors in
		// refreshList.
		con = getActivity();
		setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.trans_move));
		
		if (getArguments() != null) {
			teamId = getArguments().getInt(TEAM_ID);
		}
	
		// Both database file names embed ActivitySmall.CURRENT_DRAFT, so the data shown follows
		// whichever draft that static field names when this runs.
		String DB_NAME = "DBDraft" + ActivitySmall.CURRENT_DRAFT + ".DB";
		SQLiteDatabase teamDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		// A Teams row with this id must exist: the cursor is read right after moveToFirst with no
		// check for an empty result.
		Cursor teamCursor = teamDB.query("Teams", null, "_id=?", new String[]{ String.valueOf(teamId) }, null, null, "_id ASC");
		teamCursor.moveToFirst();
		String teamName = teamCursor.getString(teamCursor.getColumnIndex("TeamName"));
		// mListener is already set here because onAttach runs before onCreate in the fragment
		// lifecycle.
		mListener.setToolbarTitle(teamName);
		teamDB.close();
		teamCursor.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout; the card list is filled in onResume, after this view exists.
		rootView = inflater.inflate(R.layout.fragment_teams, container, false);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding on every resume means that returning from a player detail screen popped off
		// the back stack shows the current roster.
		refreshList();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails at attach time, with a message naming the activity, if the host does not
		// implement the listener.
		try {
			mListener = (OnFragmentInteractionListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
		
		// Paired with toggleArrow(false) in onDetach, so the arrow shown here is turned off again
		// when the fragment leaves its activity.
		mListener.toggleArrow(true);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		mListener.toggleArrow(false);
		// Cleared so the fragment keeps no reference to a detached activity; any listener call
		// after this point would fail.
		mListener = null;
	}

	/**
	 * Callbacks to the host for the toolbar title and color, the back arrow, and whether details
	 * are shown.
	 */
	public interface OnFragmentInteractionListener {
		public void setToolbarColor(int color);
		public void setToolbarTitle(String title);
		public void showDetails(boolean show);
		public void toggleArrow(boolean show);
	}
	
	/**
	 * Rebuilds the whole card list from the database each time. Cards are appended in a fixed
	 * order: for each position, first the drafted players, then gray placeholders up to that
	 * position's quota in Constants. Gray FLX cards for flex slots not used by surplus players
	 * come last. Needs rootView from onCreateView.
	 */
	public void refreshList() {
		ArrayList<Card> cards = new ArrayList<Card>();		
		
		String DB_PLAYERS = "DBPlayers" + ActivitySmall.CURRENT_DRAFT + ".DB";
		SQLiteDatabase playerDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_PLAYERS, null, SQLiteDatabase.OPEN_READONLY);
		String DB_NAME = "DBDraft" + ActivitySmall.CURRENT_DRAFT + ".DB";
		// The flex count lives in the Scoring table of the draft database, not the players
		// database, so this database is opened only long enough to read it.
		SQLiteDatabase flexDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		Cursor flexCursor = flexDB.query("Scoring", null, null, null, null, null, null);
		flexCursor.moveToFirst();
		// Starting flex budget; each position holding more players than its quota spends the
		// surplus from it. Example: NumberOfFlex 2, RB quota 2 and three RBs drafted gives extra
		// 1, leaving one gray FLX card.
		int flexRemaining = flexCursor.getInt(flexCursor.getColumnIndex("NumberOfFlex"));
		flexCursor.close(); flexDB.close();
		
		//ADD QB
		Cursor positionCursor = playerDB.query("DraftSyncPlayers", null, "Owner=? AND Position=? ", new String[]{ String.valueOf(teamId), "QB" }, null, null, null);
		
		// Rows are visited in query order; the query gives no ORDER BY, so order within a position
		// is whatever SQLite returns.
		for (int i = 0; i < positionCursor.getCount(); i++) {
			CardTeamPlayer card = new CardTeamPlayer(con);
			// QB cards get qbId as their transition id; it is null until setTransitionId has been
			// called.
			card.setTransitionId(qbId);
			positionCursor.moveToPosition(i);
			
			String last = positionCursor.getString(positionCursor.getColumnIndexOrThrow("LastName"));
			String first = positionCursor.getString(positionCursor.getColumnIndexOrThrow("FirstName"));
			card.setPlayer(first + " " + last);
			card.setTeam(positionCursor.getString(positionCursor.getColumnIndexOrThrow("Team")));
			card.setPosition("QB");
			card.setBye(positionCursor.getInt(positionCursor.getColumnIndexOrThrow("Bye")));
			// Drafted players get their position color, while placeholders use gray, which is how
			// filled and empty slots are told apart.
			card.setColor(con.getResources().getColor(R.color.qb));
			
			// Copied into a final local so each click listener keeps its own row's _id after the
			// cursor moves on.
			final int id = positionCursor.getInt(positionCursor.getColumnIndexOrThrow("_id"));
			card.setOnClickListener(new Card.OnCardClickListener() {
				
				@Override
				public void onClick(Card card, View view) {
					// Asks the host to switch to detail mode, then opens the tapped player's
					// detail fragment.
					mListener.showDetails(true);
					// The new fragment is also stored in the static ActivitySmall.detail, where
					// the activity can reach it.
					ActivitySmall.detail = FragmentPlayerDetail.newInstance(id, false);
					FragmentTransaction trans = getFragmentManager().beginTransaction();
					trans.replace(R.id.container, ActivitySmall.detail);
					// Added to the back stack so Back returns to this list, whose onResume then
					// rebuilds it.
					trans.addToBackStack(null);
					trans.commit();
					
					mListener.showDetails(true);
				}
			});
			
			cards.add(card);
		}
		
		// Surplus beyond the QB quota comes out of the flex budget; for example, a quota of 1 with
		// 2 QBs drafted spends one flex slot.
		int posCount = positionCursor.getCount();
		if (posCount > Constants.numberOfQB) {
			int extra = posCount - Constants.numberOfQB;
			flexRemaining -= extra;
		}
		// Fills the rest of the quota with empty QB cards; when the team has at least as many QBs
		// as the quota, the bound is zero or negative and nothing is added.
		for (int i = 0; i < Constants.numberOfQB - positionCursor.getCount(); i++) {
			CardTeamPlayer card = new CardTeamPlayer(con);
			card.setPosition("QB");
			card.setColor(con.getResources().getColor(R.color.gray));
			cards.add(card);
		}
		
		// Every position reuses positionCursor, so the previous cursor is closed before the next
		// query replaces it.
		positionCursor.close();
		//ADD RB
		positionCursor = playerDB.query("DraftSyncPlayers", null, "Owner=? AND Position=? ", new String[]{ String.valueOf(teamId), "RB" }, null, null, null);
		for (int i = 0; i < positionCursor.getCount(); i++) {
			CardTeamPlayer card = new CardTeamPlayer(con);
			card.setTransitionId(rbId);
			positionCursor.moveToPosition(i);
			
			String last = positionCursor.getString(positionCursor.getColumnIndexOrThrow("LastName"));
			String first = positionCursor.getString(positionCursor.getColumnIndexOrThrow("FirstName"));
			card.setPlayer(first + " " + last);
			card.setTeam(positionCursor.getString(positionCursor.getColumnIndexOrThrow("Team")));
			card.setPosition("RB");
			card.setBye(positionCursor.getInt(positionCursor.getColumnIndexOrThrow("Bye")));
			card.setColor(con.getResources().getColor(R.color.rb));
			
			final int id = positionCursor.getInt(positionCursor.getColumnIndexOrThrow("_id"));
			card.setOnClickListener(new Card.OnCardClickListener() {
				
				@Override
				public void onClick(Card card, View view) {
					mListener.showDetails(true);
					ActivitySmall.detail = FragmentPlayerDetail.newInstance(id, false);
					FragmentTransaction trans = getFragmentManager().beginTransaction();
					trans.replace(R.id.container, ActivitySmall.detail);
					trans.addToBackStack(null);
					trans.commit();
					
					mListener.showDetails(true);
				}
			});
			
			cards.add(card);
		}
		for (int i = 0; i < Constants.numberOfRB - positionCursor.getCount(); i++) {
			CardTeamPlayer card = new CardTeamPlayer(con);
			card.setPosition("RB");
			card.setColor(con.getResources().getColor(R.color.gray));
			cards.add(card);
		}
		
		// Same surplus rule as for QB, applied after the placeholders here; the two steps share no
		// state, so the order does not change the result.
		posCount = positionCursor.getCount();
		if (posCount > Constants.numberOfRB) {
			int extra = posCount - Constants.numberOfRB;
			flexRemaining -= extra;
		}
		
		positionCursor.close();
		//ADD WR
		positionCursor = playerDB.query("DraftSyncPlayers", null, "Owner=? AND Position=? ", new String[]{ String.valueOf(teamId), "WR" }, null, null, null);
		for (int i = 0; i < positionCursor.getCount(); i++) {
			CardTeamPlayer card = new CardTeamPlayer(con);
			positionCursor.moveToPosition(i);
			
			String last = positionCursor.getString(positionCursor.getColumnIndexOrThrow("LastName"));
			String first = positionCursor.getString(positionCursor.getColumnIndexOrThrow("FirstName"));
			card.setPlayer(first + " " + last);
			card.setTeam(positionCursor.getString(positionCursor.getColumnIndexOrThrow("Team")));
			card.setPosition("WR");
			card.setBye(positionCursor.getInt(positionCursor.getColumnIndexOrThrow("Bye")));
			card.setColor(con.getResources().getColor(R.color.wr));
			
			final int id = positionCursor.getInt(positionCursor.getColumnIndexOrThrow("_id"));
			card.setOnClickListener(new Card.OnCardClickListener() {
				
				@Override
				public void onClick(Card card, View view) {
					mListener.showDetails(true);
					ActivitySmall.detail = FragmentPlayerDetail.newInstance(id, false);
					FragmentTransaction trans = getFragmentManager().beginTransaction();
					trans.replace(R.id.container, ActivitySmall.detail);
					trans.addToBackStack(null);
					trans.commit();
					
					mListener.showDetails(true);
				}
			});
			
			cards.add(card);
		}
		for (int i = 0; i < Constants.numberOfWR - positionCursor.getCount(); i++) {
			CardTeamPlayer card = new CardTeamPlayer(con);
			card.setPosition("WR");
			card.setColor(con.getResources().getColor(R.color.gray));
			cards.add(card);
		}
		
		// WR surplus, e.g. quota 2 with 4 drafted, takes two flex slots.
		posCount = positionCursor.getCount();
		if (posCount > Constants.numberOfWR) {
			int extra = posCount - Constants.numberOfWR;
			flexRemaining -= extra;
		}
		
		positionCursor.close();
		//ADD TE
		positionCursor = playerDB.query("DraftSyncPlayers", null, "Owner=? AND Position=? ", new String[]{ String.valueOf(teamId), "TE" }, null, null, null);
		for (int i = 0; i < positionCursor.getCount(); i++) {
			CardTeamPlayer card = new CardTeamPlayer(con);
			positionCursor.moveToPosition(i);
			
			String last = positionCursor.getString(positionCursor.getColumnIndexOrThrow("LastName"));
			String first = positionCursor.getString(positionCursor.getColumnIndexOrThrow("FirstName"));
			card.setPlayer(first + " " + last);
			card.setTeam(positionCursor.getString(positionCursor.getColumnIndexOrThrow("Team")));
			card.setPosition("TE");
			card.setBye(positionCursor.getInt(positionCursor.getColumnIndexOrThrow("Bye")));
			card.setColor(con.getResources().getColor(R.color.te));
			
			final int id = positionCursor.getInt(positionCursor.getColumnIndexOrThrow("_id"));
			card.setOnClickListener(new Card.OnCardClickListener() {
				
				@Override
				public void onClick(Card card, View view) {
					mListener.showDetails(true);
					ActivitySmall.detail = FragmentPlayerDetail.newInstance(id, false);
					FragmentTransaction trans = getFragmentManager().beginTransaction();
					trans.replace(R.id.container, ActivitySmall.detail);
					trans.addToBackStack(null);
					trans.commit();
					
					mListener.showDetails(true);
				}
			});
			
			cards.add(card);
		}
		for (int i = 0; i < Constants.numberOfTE - positionCursor.getCount(); i++) {
			CardTeamPlayer card = new CardTeamPlayer(con);
			card.setPosition("TE");
			card.setColor(con.getResources().getColor(R.color.gray));
			cards.add(card);
		}
		
		posCount = positionCursor.getCount();
		if (posCount > Constants.numberOfTE) {
			int extra = posCount - Constants.numberOfTE;
			flexRemaining -= extra;
		}
		
		positionCursor.close();
		//ADD K
		positionCursor = playerDB.query("DraftSyncPlayers", null, "Owner=? AND Position=? ", new String[]{ String.valueOf(teamId), "K" }, null, null, null);
		for (int i = 0; i < positionCursor.getCount(); i++) {
			CardTeamPlayer card = new CardTeamPlayer(con);
			positionCursor.moveToPosition(i);
			
			String last = positionCursor.getString(positionCursor.getColumnIndexOrThrow("LastName"));
			String first = positionCursor.getString(positionCursor.getColumnIndexOrThrow("FirstName"));
			card.setPlayer(first + " " + last);
			card.setTeam(positionCursor.getString(positionCursor.getColumnIndexOrThrow("Team")));
			card.setPosition("K");
			card.setBye(positionCursor.getInt(positionCursor.getColumnIndexOrThrow("Bye")));
			card.setColor(con.getResources().getColor(R.color.k));
			
			final int id = positionCursor.getInt(positionCursor.getColumnIndexOrThrow("_id"));
			card.setOnClickListener(new Card.OnCardClickListener() {
				
				@Override
				public void onClick(Card card, View view) {
					mListener.showDetails(true);
					ActivitySmall.detail = FragmentPlayerDetail.newInstance(id, false);
					FragmentTransaction trans = getFragmentManager().beginTransaction();
					trans.replace(R.id.container, ActivitySmall.detail);
					trans.addToBackStack(null);
					trans.commit();
					
					mListener.showDetails(true);
				}
			});
			
			cards.add(card);
		}
		for (int i = 0; i < Constants.numberOfK - positionCursor.getCount(); i++) {
			CardTeamPlayer card = new CardTeamPlayer(con);
			card.setPosition("K");
			card.setColor(con.getResources().getColor(R.color.gray));
			cards.add(card);
		}
		
		// Kickers follow the same rule, so a second kicker beyond a quota of one also spends a
		// flex slot.
		posCount = positionCursor.getCount();
		if (posCount > Constants.numberOfK) {
			int extra = posCount - Constants.numberOfK;
			flexRemaining -= extra;
		}
	
		positionCursor.close();
		//ADD D/ST
		positionCursor = playerDB.query("DraftSyncPlayers", null, "Owner=? AND Position=? ", new String[]{ String.valueOf(teamId), "DST" }, null, null, null);
	
		for (int i = 0; i < positionCursor.getCount(); i++) {
			CardTeamPlayer card = new CardTeamPlayer(con);
			positionCursor.moveToPosition(i);
			
			String last = positionCursor.getString(positionCursor.getColumnIndexOrThrow("LastName"));
			String first = positionCursor.getString(positionCursor.getColumnIndexOrThrow("FirstName"));
			card.setPlayer(first + " " + last);
			card.setTeam(positionCursor.getString(positionCursor.getColumnIndexOrThrow("Team")));
			card.setPosition("DST");
			card.setBye(positionCursor.getInt(positionCursor.getColumnIndexOrThrow("Bye")));
			card.setColor(con.getResources().getColor(R.color.dst));
			
			final int id = positionCursor.getInt(positionCursor.getColumnIndexOrThrow("_id"));
			card.setOnClickListener(new Card.OnCardClickListener() {
				
				@Override
				public void onClick(Card card, View view) {
					mListener.showDetails(true);
					ActivitySmall.detail = FragmentPlayerDetail.newInstance(id, false);
					FragmentTransaction trans = getFragmentManager().beginTransaction();
					trans.replace(R.id.container, ActivitySmall.detail);
					trans.addToBackStack(null);
					trans.commit();
					
					mListener.showDetails(true);
				}
			});
			
			cards.add(card);
		}
		for (int i = 0; i < Constants.numberOfDST - positionCursor.getCount(); i++) {
			CardTeamPlayer card = new CardTeamPlayer(con);
			card.setPosition("DST");
			card.setColor(con.getResources().getColor(R.color.gray));
			cards.add(card);
		}
		
		posCount = positionCursor.getCount();
		if (posCount > Constants.numberOfDST) {
			int extra = posCount - Constants.numberOfDST;
			flexRemaining -= extra;
		}
		
		// Empty flex slots; players beyond each position's quota have already been taken off
		for (int i = 0; i < flexRemaining; i++) {
			// If surplus players exceed NumberOfFlex, flexRemaining is zero or negative and no FLX
			// card is added.
			CardTeamPlayer card = new CardTeamPlayer(con);
			card.setPosition("FLX");
			card.setColor(con.getResources().getColor(R.color.gray));
			cards.add(card);
		}
		
		// playerDB stays open across all six position queries and is closed only here, after the
		// DST cursor has been read.
		playerDB.close();
		positionCursor.close();
	
		// A new adapter replaces the previous one on each refresh instead of updating it in place.
		CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(getActivity(), cards);
		CardListView listView = (CardListView) rootView.findViewById(R.id.card_list_teams);
		// If the inflated layout has no card_list_teams view, the cards are built but not shown.
		if (listView != null){
			listView.setAdapter(mCardArrayAdapter);
		}
	}
	
	/**
	 * Stores qb and rb as the transition ids that refreshList gives QB and RB cards; call it
	 * before refreshList for them to take effect.
	 */
	public void setTransitionId(String qb, String rb, String wr, String te, String k, String dst) {
		qbId = qb;
		rbId = rb;
	}
	
	/**
	 * The same navigation as a card tap, for callers outside the list: it opens the detail view
	 * for the player with this _id and adds it to the back stack.
	 */
	public void openDetails(final int id) {
		mListener.showDetails(true);
		ActivitySmall.detail = FragmentPlayerDetail.newInstance(id, false);
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.replace(R.id.container, ActivitySmall.detail);
		trans.addToBackStack(null);
		trans.commit();
		
		mListener.showDetails(true);
	}
}
