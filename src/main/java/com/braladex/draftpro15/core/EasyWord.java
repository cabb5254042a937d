package com.braladex.draftpro15.core;

/**
 * Readable labels for the Scoring column names. The wizard looks a label up by calling the
 * no-argument method named like the column, so each method name is a column name. With spaces
 * removed a label is the name Tools.findWeight orders review rows by.
 */
public class EasyWord {

	public EasyWord() {
	}

	public String TeamCount() { return "Number of Teams"; }
	public String Keepers() { return "Keepers"; }

	public String NumberOfQB() { return "QB per team"; }
	public String NumberOfRB() { return "RB per team"; }
	public String NumberOfWR() { return "WR per team"; }
	public String NumberOfTE() { return "TE per team"; }
	public String NumberOfDST() { return "DST per team"; }
	public String NumberOfK() { return "K per team"; }
	public String NumberOfFlex() { return "FLEX per team"; }

	public String PassTD() { return "Passing TD"; }
	public String QBPassInt() { return "Interceptions"; }
	public String RecTD() { return "Receiving TD"; }
	public String PPR() { return "Points per Reception"; }
	public String RushTD() { return "Rushing TD"; }
	public String PointsPerCarry() { return "Points Per Carry"; }
	public String FumbleLost() { return "Fumble Lost"; }

	public String DefTD() { return "Defensive TD"; }
	public String DefInt() { return "Defensive INT"; }
	public String DefSack() { return "Defensive Sack"; }
	public String DefForceFumble() { return "Forced Fumble"; }
	public String DefFumbleRec() { return "Fumble Recovery"; }
	public String DefSafety() { return "Safety"; }

	public String PtAgainst1Pts() { return "0 Pts Allowed"; }
	public String PtAgainst2Pts() { return "1-6 Pts Allowed"; }
	public String PtAgainst3Pts() { return "7-10 Pts Allowed"; }
	public String PtAgainst4Pts() { return "11-17 Pts Allowed"; }
	public String PtAgainst5Pts() { return "18-24 Pts Allowed"; }
	public String PtAgainst6Pts() { return "25-34 Pts Allowed"; }
	public String PtAgainst7Pts() { return "35+ Pts Allowed"; }

	public String FGMiss() { return "FG Miss"; }
	public String XP() { return "Extra Point"; }
	public String XPMiss() { return "Extra Point Miss"; }
}
