/*
 * Shows one player as a card: name, team, position on a background of the set color, and bye week.
 * The click listener does nothing. Bye number and "BYE" label stay blank until setBye sets both at
 * once.
 */
package com.braladex.draftpro15;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;

public class CardTeamPlayer extends Card {

	Context con;


	public CardTeamPlayer(Context context) {
		this(context, R.layout.card_team_player);
	}


	public CardTeamPlayer(Context context, int innerLayout) {
		super(context, innerLayout);
		con = context;
		init();
	}

	private void init(){
		OnCardClickListener clickListener=new OnCardClickListener() {
			@Override
			public void onClick(Card card, View view) {
			}
		};

		this.setOnClickListener(clickListener);
	}
	/**
	 * This method builds inner view.
	 */
	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		((TextView)parent.findViewById(R.id.button_name)).setText(player);
		((TextView)parent.findViewById(R.id.button_position)).setText(position);
		((TextView)parent.findViewById(R.id.button_team)).setText(mTeam);

		((TextView)parent.findViewById(R.id.button_position)).setBackgroundColor(color);

		((TextView)parent.findViewById(R.id.label_bye)).setText(byeLabel);
		((TextView)parent.findViewById(R.id.button_bye)).setText(String.valueOf(bye));
	}

	protected String player;
	protected String position;
	protected String mTeam;
	protected String byeLabel = "";
	protected String transitionId;
	protected int color;
	protected String bye = "";

	public void setTransitionId(String id) { transitionId = id; }
	public void setPlayer(String name) { player = name; }
	public void setTeam(String team) { mTeam = team; }
	public void setPosition(String pos) { position = pos; }
	public void setColor(int c) { color = c; }
	/**
	 * Sets both the displayed week and its label, so a card without a bye shows neither.
	 */
	public void setBye(int week) {
		bye = String.valueOf(week);
		byeLabel = "BYE";
	}
}
