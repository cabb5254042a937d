/*
 * Stores one record of whole-number settings under an int id, read and written through plain
 * getters and setters. Every field starts at zero, and each setter just overwrites it with its
 * argument, so negative values, reversed bounds and never-set zeros all pass through unchanged. No
 * method computes anything from the fields; how the Pts, Start and End values, or the Pts and Per
 * values, go together is left to callers. The fields have package access, so classes in this
 * package can also read and write them without the accessors.
 */
package com.braladex.draftpro15.database;

public class Scoring {

	// property help us keep data
	int _id;
	/**
	 * Zero until setTeamCount is called; no lower or upper limit is applied.
	 */
	int TeamCount;
	/**
	 * First of three Pts, Start, End triples; Start and End are stored separately, so Start 50
	 * with End 40 is kept exactly as given.
	 */
	int FGLongPts;
	int FGLongStart;
	int FGLongEnd;
	int FGMedPts;
	int FGMedStart;
	int FGMedEnd;
	int FGShortPts;
	int FGShortStart;
	int FGShortEnd;
	/**
	 * Lone values with no bound pair, unlike the triples above them.
	 */
	int FGMiss;
	int XP;
	int XPMiss;
	/**
	 * Stands alone; the yardage settings below come as a Pts value and a Per value.
	 */
	int QBPassInt;
	int PassTD;
	/**
	 * Kept as two ints and never divided here, so PassYdPts 1 and PassYdPer 25 stay 1 and 25;
	 * neither field can hold a fraction.
	 */
	int PassYdPts;
	int PassYdPer;
	int RecTD;
	int RecYdPts;
	int RecYdPer;
	/**
	 * A single int, so only whole points can be stored.
	 */
	int PPR;
	int RushTD;
	int RushYdPts;
	int RushYdPer;
	/**
	 * Whole numbers only, like every field in this class.
	 */
	int PointsPerCarry;
	/**
	 * Any sign is accepted; the class neither negates nor checks it.
	 */
	int FumbleLost;
	/**
	 * Each value in the Def group is a single int with no bounds.
	 */
	int DefBlkFG;
	int DefBlkPunt;
	int DefBlkXP;
	int DefFumbleRec;
	int DefTD;
	int DefInt;
	int DefSack;
	int DefForceFumble;
	int DefSafety;
	/**
	 * These sit apart from the Def prefix but are stored the same way.
	 */
	int KickReturnTD;
	int PuntReturnTD;
	/**
	 * Seven Pts, Start, End triples in the same shape as the FG ones; nothing checks that one
	 * band's End comes before the next band's Start, so overlapping or gapped bands are stored as
	 * given.
	 */
	int PtAgainst1Pts;
	int PtAgainst1Start;
	int PtAgainst1End;
	int PtAgainst2Pts;
	int PtAgainst2Start;
	int PtAgainst2End;
	int PtAgainst3Pts;
	int PtAgainst3Start;
	int PtAgainst3End;
	int PtAgainst4Pts;
	int PtAgainst4Start;
	int PtAgainst4End;
	int PtAgainst5Pts;
	int PtAgainst5Start;
	int PtAgainst5End;
	int PtAgainst6Pts;
	int PtAgainst6Start;
	int PtAgainst6End;
	int PtAgainst7Pts;
	int PtAgainst7Start;
	int PtAgainst7End;
	/**
	 * Counts are plain ints; zero is both the default and a value a caller may set, so an unset
	 * count and a set zero look the same.
	 */
	int Keepers;
	int NumberOfQB;
	int NumberOfRB;
	int NumberOfWR;
	int NumberOfTE;
	int NumberOfDST;
	int NumberOfK;
	
	// empty constructor
	public Scoring(){
		
	}
	// constructor
	public Scoring(int id) {
		// Only _id is set; every other field keeps its zero default.
		this._id = id;
	}
	public int getID(){
		return this._id;
	}
	
	// setting id
	public void setID(int id){
		// Overwrites the id at any time; nothing here checks for duplicates across instances.
		this._id = id;
	}
	public int getTeamCount() {
		return this.TeamCount;
	}
	/**
	 * Setter parameters carry an m prefix but are copied straight into the field; setters return
	 * void, so calls cannot be chained.
	 */
	public void setTeamCount(int mTeamCount) {
		this.TeamCount = mTeamCount;
	}
	/**
	 * Each getter returns the current field value, which is zero for any field never set.
	 */
	public int getFGLongPts() {
		return this.FGLongPts;
	}
	public void setFGLongPts(int mFGLongPts) {
		this.FGLongPts = mFGLongPts;
	}
	public int getFGLongStart() {
		return this.FGLongStart;
	}
	public void setFGLongStart(int mFGLongStart) {
		this.FGLongStart = mFGLongStart;
	}
	public int getFGLongEnd() {
		return this.FGLongEnd;
	}
	public void setFGLongEnd(int mFGLongEnd) {
		this.FGLongEnd = mFGLongEnd;
	}
	public int getFGMedPts() {
		return this.FGMedPts;
	}
	public void setFGMedPts(int mFGMedPts) {
		this.FGMedPts = mFGMedPts;
	}
	public int getFGMedStart() {
		return this.FGMedStart;
	}
	public void setFGMedStart(int mFGMedStart) {
		this.FGMedStart = mFGMedStart;
	}
	public int getFGMedEnd() {
		return this.FGMedEnd;
	}
	public void setFGMedEnd(int mFGMedEnd) {
		this.FGMedEnd = mFGMedEnd;
	}
	public int getFGShortPts() {
		return this.FGShortPts;
	}
	public void setFGShortPts(int mFGShortPts) {
		this.FGShortPts = mFGShortPts;
	}
	public int getFGShortStart() {
		return this.FGShortStart;
	}
	public void setFGShortStart(int mFGShortStart) {
		this.FGShortStart = mFGShortStart;
	}
	public int getFGShortEnd() {
		return this.FGShortEnd;
	}
	public void setFGShortEnd(int mFGShortEnd) {
		this.FGShortEnd = mFGShortEnd;
	}
	public int getFGMiss() {
		return this.FGMiss;
	}
	public void setFGMiss(int mFGMiss) {
		this.FGMiss = mFGMiss;
	}
	public int getXP() {
		return this.XP;
	}
	public void setXP(int mXP) {
		this.XP = mXP;
	}
	public int getXPMiss() {
		return this.XPMiss;
	}
	public void setXPMiss(int mXPMiss) {
		this.XPMiss = mXPMiss;
	}
	public int getQBPassInt() {
		return this.QBPassInt;
	}
	public void setQBPassInt(int mQBPassInt) {
		this.QBPassInt = mQBPassInt;
	}
	public int getPassTD() {
		return this.PassTD;
	}
	public void setPassTD(int mPassTD) {
		this.PassTD = mPassTD;
	}
	/**
	 * The Pts and Per values are returned separately; no accessor combines them.
	 */
	public int getPassYdPts() {
		return this.PassYdPts;
	}
	public void setPassYdPts(int mPassYdPts) {
		this.PassYdPts = mPassYdPts;
	}
	public int getPassYdPer() {
		return this.PassYdPer;
	}
	public void setPassYdPer(int mPassYdPer) {
		this.PassYdPer = mPassYdPer;
	}
	public int getRecTD() {
		return this.RecTD;
	}
	public void setRecTD(int mRecTD) {
		this.RecTD = mRecTD;
	}
	public int getRecYdPts() {
		return this.RecYdPts;
	}
	public void setRecYdPts(int mRecYdPts) {
		this.RecYdPts = mRecYdPts;
	}
	public int getRecYdPer() {
		return this.RecYdPer;
	}
	public void setRecYdPer(int mRecYdPer) {
		this.RecYdPer = mRecYdPer;
	}
	public int getPPR() {
		return this.PPR;
	}
	public void setPPR(int mPPR) {
		this.PPR = mPPR;
	}
	public int getRushTD() {
		return this.RushTD;
	}
	public void setRushTD(int mRushTD) {
		this.RushTD = mRushTD;
	}
	public int getRushYdPts() {
		return this.RushYdPts;
	}
	public void setRushYdPts(int mRushYdPts) {
		this.RushYdPts = mRushYdPts;
	}
	public int getRushYdPer() {
		return this.RushYdPer;
	}
	public void setRushYdPer(int mRushYdPer) {
		this.RushYdPer = mRushYdPer;
	}
	public int getPointsPerCarry() {
		return this.PointsPerCarry;
	}
	public void setPointsPerCarry(int mPointsPerCarry) {
		this.PointsPerCarry = mPointsPerCarry;
	}
	public int getFumbleLost() {
		return this.FumbleLost;
	}
	public void setFumbleLost(int mFumbleLost) {
		this.FumbleLost = mFumbleLost;
	}
	public int getDefBlkFG() {
		return this.DefBlkFG;
	}
	public void setDefBlkFG(int mDefBlkFG) {
		this.DefBlkFG = mDefBlkFG;
	}
	public int getDefBlkPunt() {
		return this.DefBlkPunt;
	}
	public void setDefBlkPunt(int mDefBlkPunt) {
		this.DefBlkPunt = mDefBlkPunt;
	}
	public int getDefBlkXP() {
		return this.DefBlkXP;
	}
	public void setDefBlkXP(int mDefBlkXP) {
		this.DefBlkXP = mDefBlkXP;
	}
	public int getDefFumbleRec() {
		return this.DefFumbleRec;
	}
	public void setDefFumbleRec(int mDefFumbleRec) {
		this.DefFumbleRec = mDefFumbleRec;
	}
	public int getDefTD() {
		return this.DefTD;
	}
	public void setDefTD(int mDefTD) {
		this.DefTD = mDefTD;
	}
	public int getDefInt() {
		return this.DefInt;
	}
	public void setDefInt(int mDefInt) {
		this.DefInt = mDefInt;
	}
	public int getKickReturnTD() {
		return this.KickReturnTD;
	}
	public void setKickReturnTD(int mKickReturnTD) {
		this.KickReturnTD = mKickReturnTD;
	}
	public int getPuntReturnTD() {
		return this.PuntReturnTD;
	}
	public void setPuntReturnTD(int mPuntReturnTD) {
		this.PuntReturnTD = mPuntReturnTD;
	}
	/**
	 * Each band takes three separate setter calls, so setting only PtAgainst3Pts leaves its Start
	 * and End at zero.
	 */
	public int getPtAgainst1Pts() {
		return this.PtAgainst1Pts;
	}
	public void setPtAgainst1Pts(int mPtAgainst1Pts) {
		this.PtAgainst1Pts = mPtAgainst1Pts;
	}
	public int getPtAgainst1Start() {
		return this.PtAgainst1Start;
	}
	public void setPtAgainst1Start(int mPtAgainst1Start) {
		this.PtAgainst1Start = mPtAgainst1Start;
	}
	public int getPtAgainst1End() {
		return this.PtAgainst1End;
	}
	public void setPtAgainst1End(int mPtAgainst1End) {
		this.PtAgainst1End = mPtAgainst1End;
	}
	public int getPtAgainst2Pts() {
		return this.PtAgainst2Pts;
	}
	public void setPtAgainst2Pts(int mPtAgainst2Pts) {
		this.PtAgainst2Pts = mPtAgainst2Pts;
	}
	public int getPtAgainst2Start() {
		return this.PtAgainst2Start;
	}
	public void setPtAgainst2Start(int mPtAgainst2Start) {
		this.PtAgainst2Start = mPtAgainst2Start;
	}
	public int getPtAgainst2End() {
		return this.PtAgainst2End;
	}
	public void setPtAgainst2End(int mPtAgainst2End) {
		this.PtAgainst2End = mPtAgainst2End;
	}
	public int getPtAgainst3Pts() {
		return this.PtAgainst3Pts;
	}
	public void setPtAgainst3Pts(int mPtAgainst3Pts) {
		this.PtAgainst3Pts = mPtAgainst3Pts;
	}
	public int getPtAgainst3Start() {
		return this.PtAgainst3Start;
	}
	public void setPtAgainst3Start(int mPtAgainst3Start) {
		this.PtAgainst3Start = mPtAgainst3Start;
	}
	public int getPtAgainst3End() {
		return this.PtAgainst3End;
	}
	public void setPtAgainst3End(int mPtAgainst3End) {
		this.PtAgainst3End = mPtAgainst3End;
	}
	public int getPtAgainst4Pts() {
		return this.PtAgainst4Pts;
	}
	public void setPtAgainst4Pts(int mPtAgainst4Pts) {
		this.PtAgainst4Pts = mPtAgainst4Pts;
	}
	public int getPtAgainst4Start() {
		return this.PtAgainst4Start;
	}
	public void setPtAgainst4Start(int mPtAgainst4Start) {
		this.PtAgainst4Start = mPtAgainst4Start;
	}
	public int getPtAgainst4End() {
		return this.PtAgainst4End;
	}
	public void setPtAgainst4End(int mPtAgainst4End) {
		this.PtAgainst4End = mPtAgainst4End;
	}
	public int getPtAgainst5Pts() {
		return this.PtAgainst5Pts;
	}
	public void setPtAgainst5Pts(int mPtAgainst5Pts) {
		this.PtAgainst5Pts = mPtAgainst5Pts;
	}
	public int getPtAgainst5Start() {
		return this.PtAgainst5Start;
	}
	public void setPtAgainst5Start(int mPtAgainst5Start) {
		this.PtAgainst5Start = mPtAgainst5Start;
	}
	public int getPtAgainst5End() {
		return this.PtAgainst5End;
	}
	public void setPtAgainst5End(int mPtAgainst5End) {
		this.PtAgainst5End = mPtAgainst5End;
	}
	public int getPtAgainst6Pts() {
		return this.PtAgainst6Pts;
	}
	public void setPtAgainst6Pts(int mPtAgainst6Pts) {
		this.PtAgainst6Pts = mPtAgainst6Pts;
	}
	public int getPtAgainst6Start() {
		return this.PtAgainst6Start;
	}
	public void setPtAgainst6Start(int mPtAgainst6Start) {
		this.PtAgainst6Start = mPtAgainst6Start;
	}
	public int getPtAgainst6End() {
		return this.PtAgainst6End;
	}
	public void setPtAgainst6End(int mPtAgainst6End) {
		this.PtAgainst6End = mPtAgainst6End;
	}
	public int getPtAgainst7Pts() {
		return this.PtAgainst7Pts;
	}
	public void setPtAgainst7Pts(int mPtAgainst7Pts) {
		this.PtAgainst7Pts = mPtAgainst7Pts;
	}
	public int getPtAgainst7Start() {
		return this.PtAgainst7Start;
	}
	public void setPtAgainst7Start(int mPtAgainst7Start) {
		this.PtAgainst7Start = mPtAgainst7Start;
	}
	public int getPtAgainst7End() {
		return this.PtAgainst7End;
	}
	public void setPtAgainst7End(int mPtAgainst7End) {
		this.PtAgainst7End = mPtAgainst7End;
	}
	/**
	 * These accessors come after the PtAgainst group even though their fields are declared
	 * earlier; the order has no effect on behaviour.
	 */
	public int getDefSack() {
		return this.DefSack;
	}
	public void setDefSack(int mDefSack) {
		this.DefSack = mDefSack;
	}
	public int getDefSafety() {
		return this.DefSafety;
	}
	public void setDefSafety(int mDefSafety) {
		this.DefSafety = mDefSafety;
	}
	/**
	 * Keepers is set like any other count; no link to TeamCount or the NumberOf fields is
	 * enforced.
	 */
	public int getKeepers() {
		return this.Keepers;
	}
	public void setKeepers(int mKeepers) {
		this.Keepers = mKeepers;
	}
	/**
	 * Each NumberOf getter returns the count a caller stored; the class does not add them into a
	 * roster size.
	 */
	public int getNumberOfQB() {
		return this.NumberOfQB;
	}
	public void setNumberOfQB(int mNumberOfQB) {
		this.NumberOfQB = mNumberOfQB;
	}
	public int getNumberOfRB() {
		return this.NumberOfRB;
	}
	public void setNumberOfRB(int mNumberOfRB) {
		this.NumberOfRB = mNumberOfRB;
	}
	public int getNumberOfWR() {
		return this.NumberOfWR;
	}
	public void setNumberOfWR(int mNumberOfWR) {
		this.NumberOfWR = mNumberOfWR;
	}
	public int getNumberOfTE() {
		return this.NumberOfTE;
	}
	public void setNumberOfTE(int mNumberOfTE) {
		this.NumberOfTE = mNumberOfTE;
	}
	public int getNumberOfDST() {
		return this.NumberOfDST;
	}
	public void setNumberOfDST(int mNumberOfDST) {
		this.NumberOfDST = mNumberOfDST;
	}
	public int getNumberOfK() {
		return this.NumberOfK;
	}
	public void setNumberOfK(int mNumberOfK) {
		// Like the other setters it overwrites without a check, so setNumberOfK(-1) is stored as
		// -1.
		this.NumberOfK = mNumberOfK;
	}
}
