/*
 * Renders one team as a card with its name, owner, logo or initial, remaining flex count and a row
 * of squares per position. setupInnerViewElements reads NumberOfFlex from the draft's DBDraft
 * database and counts the team's picks per position in DBPlayers. It compares those counts with
 * the per-position limits in Constants: picked slots become colored squares and open slots become
 * gray ones. Picks beyond a position's limit are subtracted from the flex count. The team name
 * must be set before the view is built, because its text and first letter are shown.
 */
package com.braladex.draftpro15;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braladex.draftpro15.core.Tools;

import it.gmariotti.cardslib.library.internal.Card;

public class CardTeam extends Card{

	/**
	 * Only the number of matching rows is used from these queries, not the column values.
	 */
	static String[] playerCols = { "_id", "LastName", "FirstName", "Owner", "Picked", "Position", "Team" };

	protected TextView mTeamView;
	protected TextView mOwnerView;
	protected ImageView mLogoView;

	View cardView;

	Context con;
	protected TextView mFlexView;

	public CardTeam(Context context, int teamId, String draft) {
		this(context, R.layout.card_team);
		this.teamId = teamId;
		this.draft = draft;
	}


	public CardTeam(Context context, int innerLayout) {
		super(context, innerLayout);
		con = context;
		init();
	}

	private void init(){
		OnCardClickListener clickListener=new OnCardClickListener() {
			@Override
			public void onClick(Card card, View view) {
				// Every click on this card shows the same fixed toast text.
				Toast.makeText(getContext(), "Click Listener card=", Toast.LENGTH_LONG).show();
			}
		};
		this.setOnClickListener(clickListener);
	}
	/**
	 * This method builds inner view.
	 */
	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		setMyCardView(parent);
		mTeamView=(TextView)parent.findViewById(R.id.card_team_title);
		mOwnerView=(TextView)parent.findViewById(R.id.card_team_owner);
		mFlexView=(TextView)parent.findViewById(R.id.card_flex);

		mTeamView.setText(mTeam);
		mTeamView.setTypeface(ActivitySmall.robotoThin);
		mFlexView.setTypeface(ActivitySmall.robotoLight);
		mOwnerView.setText(mOwner);

		ImageView logo = (ImageView) view.findViewById(R.id.card_team_logo);
		// Logos are looked up in ActivitySmall's memory cache by the team id as a string; on a
		// miss the team's first letter is shown instead.
		Bitmap b = ActivitySmall.getBitmapFromMemCache(String.valueOf(teamId));
		if(b!=null)
		{
			TextView blankLogo = (TextView) parent.findViewById(R.id.card_team_number);
			blankLogo.setVisibility(View.GONE);
			logo.setVisibility(View.VISIBLE);
			logo.setImageBitmap(b);
		}
		else
		{
			TextView blankLogo = (TextView) parent.findViewById(R.id.card_team_number);
			blankLogo.setVisibility(View.VISIBLE);
			// For a team named "Bears" this shows "B".
			String initial = mTeam.substring(0, 1);
			blankLogo.setText(initial);
		}

		// Tags the card view with the team name under the team_id key.
		view.setTag(R.string.team_id, mTeam);

		// One LayoutParams instance is shared by every square: 10 by 10 dp with 5 dp left and
		// right margins.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		        Tools.convertDipToPix(con, 10),
		        Tools.convertDipToPix(con, 10));
		lp.setMargins(Tools.convertDipToPix(con, 5), 0, Tools.convertDipToPix(con, 5), 0);

		//Read the number of flex spots from the draft's scoring table
		String DB_NAME = "DBDraft" + draft + ".DB";
		SQLiteDatabase flexDB = SQLiteDatabase.openDatabase(Constants.DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		Cursor flexCursor = flexDB.query("Scoring", null, null, null, null, null, null);
		// Only the first row of the Scoring table is read.
		flexCursor.moveToFirst();
		int flexRemaining = flexCursor.getInt(flexCursor.getColumnIndex("NumberOfFlex"));
		flexCursor.close();
		flexDB.close();

		// A zero or negative flex count hides the flex label; its text is still set below.
		if(flexRemaining>0)
		{
		}
		else
		{
			mFlexView.setVisibility(View.GONE);
		}

		SQLiteDatabase playerDB = SQLiteDatabase.openDatabase(Constants.DB_PATH + "DBPlayers" + draft + ".DB", null, SQLiteDatabase.OPEN_READONLY);
		// Owner is matched against the team id passed as a string.
		Cursor draftCursor = playerDB.query("DraftSyncPlayers", playerCols, "Owner=? AND Position=? ", new String[]{String.valueOf(teamId), "QB"}, null, null, null);
		int qbCount = draftCursor.getCount();
		draftCursor.close();
		draftCursor = playerDB.query("DraftSyncPlayers", playerCols, "Owner=? AND Position=? ", new String[]{String.valueOf(teamId), "RB"}, null, null, null);
		int rbCount = draftCursor.getCount();
		draftCursor.close();
		draftCursor = playerDB.query("DraftSyncPlayers", playerCols, "Owner=? AND Position=? ", new String[]{String.valueOf(teamId), "WR"}, null, null, null);
		int wrCount = draftCursor.getCount();
		draftCursor.close();
		draftCursor = playerDB.query("DraftSyncPlayers", playerCols, "Owner=? AND Position=? ", new String[]{String.valueOf(teamId), "TE"}, null, null, null);
		int teCount = draftCursor.getCount();
		draftCursor.close();
		draftCursor = playerDB.query("DraftSyncPlayers", playerCols, "Owner=? AND Position=? ", new String[]{String.valueOf(teamId), "DST"}, null, null, null);
		int dstCount = draftCursor.getCount();
		draftCursor.close();
		draftCursor = playerDB.query("DraftSyncPlayers", playerCols, "Owner=? AND Position=? ", new String[]{String.valueOf(teamId), "K"}, null, null, null);
		int kCount = draftCursor.getCount();
		draftCursor.close();
		playerDB.close();

		// Overflow beyond a position limit uses up flex spots. With numberOfRB 2, 3 RBs picked and
		// 1 flex, rbRemain is -1 and the flex count drops to 0.
		int qbRemain = Constants.numberOfQB - qbCount;
		if(qbRemain<0) flexRemaining = flexRemaining - (qbRemain * -1);
		int rbRemain = Constants.numberOfRB - rbCount;
		if(rbRemain<0) flexRemaining = flexRemaining - (rbRemain * -1);
		int wrRemain = Constants.numberOfWR - wrCount;
		if(wrRemain<0) flexRemaining = flexRemaining - (wrRemain * -1);
		int teRemain = Constants.numberOfTE - teCount;
		if(teRemain<0) flexRemaining = flexRemaining - (teRemain * -1);
		int dstRemain = Constants.numberOfDST - dstCount;
		if(dstRemain<0) flexRemaining = flexRemaining - (dstRemain * -1);
		int kRemain = Constants.numberOfK - kCount;
		if(kRemain<0) flexRemaining = flexRemaining - (kRemain * -1);

		mFlexView.setText("FLEX REMAINING: " + flexRemaining);

		LinearLayout qbLayout = (LinearLayout) parent.findViewById(R.id.qb_blocks);
		qbLayout.removeAllViews();
		// One colored square per player picked at the position, then one gray square per open
		// slot. A negative remaining count adds no gray squares, so with 1 QB picked of 2 allowed
		// the row shows one QB square and one gray square.
		for (int i = 0; i < qbCount; i++) {
			View square = new View(con);
			square.setLayoutParams(lp);
			square.setBackgroundResource(R.color.qb);
			qbLayout.addView(square);
		}
		for (int i = 0; i < qbRemain; i++) {
			View square = new View(con);
			square.setLayoutParams(lp);
			square.setBackgroundResource(R.color.light_gray);
			qbLayout.addView(square);
		}

		LinearLayout rbLayout = (LinearLayout) parent.findViewById(R.id.rb_blocks);
		rbLayout.removeAllViews();
		for (int i = 0; i < rbCount; i++) {
			View square = new View(con);
			square.setLayoutParams(lp);
			square.setBackgroundResource(R.color.rb);
			rbLayout.addView(square);
		}
		for (int i = 0; i < rbRemain; i++) {
			View square = new View(con);
			square.setLayoutParams(lp);
			square.setBackgroundResource(R.color.light_gray);
			rbLayout.addView(square);
		}

		LinearLayout wrLayout = (LinearLayout) parent.findViewById(R.id.wr_blocks);
		wrLayout.removeAllViews();
		for (int i = 0; i < wrCount; i++) {
			View square = new View(con);
			square.setLayoutParams(lp);
			square.setBackgroundResource(R.color.wr);
			wrLayout.addView(square);
		}
		for (int i = 0; i < wrRemain; i++) {
			View square = new View(con);
			square.setLayoutParams(lp);
			square.setBackgroundResource(R.color.light_gray);
			wrLayout.addView(square);
		}

		LinearLayout teLayout = (LinearLayout) parent.findViewById(R.id.te_blocks);
		teLayout.removeAllViews();
		for (int i = 0; i < teCount; i++) {
			View square = new View(con);
			square.setLayoutParams(lp);
			square.setBackgroundResource(R.color.te);
			teLayout.addView(square);
		}
		for (int i = 0; i < teRemain; i++) {
			View square = new View(con);
			square.setLayoutParams(lp);
			square.setBackgroundResource(R.color.light_gray);
			teLayout.addView(square);
		}

		// Kicker and defense rows are filled after TE, in that order.
		LinearLayout kLayout = (LinearLayout) parent.findViewById(R.id.k_blocks);
		kLayout.removeAllViews();
		for (int i = 0; i < kCount; i++) {
			View square = new View(con);
			square.setLayoutParams(lp);
			square.setBackgroundResource(R.color.k);
			kLayout.addView(square);
		}
		for (int i = 0; i < kRemain; i++) {
			View square = new View(con);
			square.setLayoutParams(lp);
			square.setBackgroundResource(R.color.light_gray);
			kLayout.addView(square);
		}

		LinearLayout dstLayout = (LinearLayout) parent.findViewById(R.id.dst_blocks);
		dstLayout.removeAllViews();
		for (int i = 0; i < dstCount; i++) {
			View square = new View(con);
			square.setLayoutParams(lp);
			square.setBackgroundResource(R.color.dst);
			dstLayout.addView(square);
		}
		for (int i = 0; i < dstRemain; i++) {
			View square = new View(con);
			square.setLayoutParams(lp);
			square.setBackgroundResource(R.color.light_gray);
			dstLayout.addView(square);
		}
	}

	/**
	 * Only hides the card, as INVISIBLE, so it still takes its space; passing true does nothing.
	 * cardView is set in setupInnerViewElements, so that must run first.
	 */
	public void setVisibility(boolean shown)
	{
		if(!shown)
		{
			cardView.setVisibility(View.INVISIBLE);
		}
	}

	protected String mTeam;
	protected String mOwner;
	protected int teamId;
	protected String draft;
	int qbPicked, qbTotal, rbPicked, rbTotal, wrPicked, wrTotal, tePicked, teTotal, dstPicked, dstTotal, kPicked, kTotal;

	public void setMyCardView(ViewGroup parent) { cardView = parent; }
	public void setTeam(String team) { mTeam = team; }
	public void setOwner(String owner) { mOwner = owner; }
	public void setId(int id) { teamId = id; }
	public void setQBPicked(int n) { qbPicked = n; }
	public void setQBTotal(int n) { qbTotal = n; }
	public void setRBPicked(int n) { rbPicked = n; }
	public void setRBTotal(int n) { rbTotal = n; }
	public void setWRPicked(int n) { wrPicked = n; }
	public void setWRTotal(int n) { wrTotal = n; }
	public void setTEPicked(int n) { tePicked = n; }
	public void setTETotal(int n) { teTotal = n; }
	public void setDSTPicked(int n) { dstPicked = n; }
	public void setDSTTotal(int n) { dstTotal = n; }
	public void setKPicked(int n) { kPicked = n; }
	public void setKTotal(int n) { kTotal = n; }

}
