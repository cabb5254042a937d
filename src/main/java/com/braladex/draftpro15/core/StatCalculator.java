package com.braladex.draftpro15.core;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braladex.draftpro15.database.DatabaseManager;

/**
 * Holds the fantasy-point passes for one draft. Each method builds file names from the draft name,
 * reads rows through a direct SQLiteDatabase handle, and writes derived columns back one row at a
 * time with DatabaseManager.update_byID. The public projected fields are not read or written by
 * these methods.
 */
public class StatCalculator extends Activity {
	
	Tools tools = new Tools();
	Context con;
	// Database for Players
    private static String DB_PLAYERS;
	
	public float projectedTotalTD;
	public float projectedTD;

	public float projectedFantasyPoints;
	public float rankOverall;
	public float rankPosition;
	
	public float projectedFumbles;
	public float projectedPassAttempts;
	public float projectedPassCompletions;
	public float projectedPA;
	public float projectedPassTD;
	public float projectedPassYds;
	public float projectedRushTD;
	public float projectedRushYds;
	public float projectedRushes;
	public float projectedReceptions;
	public float projectedRecYds;
	public float projectedTargets;
	public float projectedFGShort;
	public float projectedFGMed;
	public float projectedFGLong;
	public float projectedFGMissed;
	public float projectedXP;
	public float projectedDefInt;
	public float projectedSacks;
	public float projectedPassInt;
	public float projectedYA;
	public float projectedFumbleRec;
	public float projectedReturnTD;
	
	// the database for the draft
    private static String DB_DRAFT;
    
	
	/**
	 * Writes ProjectedTotalTD for every row of DraftSyncPlayers as the sum of the pass, rush,
	 * receiving and defensive TD projections. Values are read with getInt, so any fractional
	 * projection is truncated before summing. For example, a stored 1.5 contributes 1.
	 */
	public void writeTotalTD(String parDraftName, Context parContext)
	{
		
		// Set to active draft
		DB_PLAYERS = "DBPlayers" + parDraftName + ".DB";
				
		DatabaseManager db = new DatabaseManager(parContext);
		
		String[] cols = {"_id","ProjectedPassTD","ProjectedRushTD","ProjectedRecTD","ProjectedDefTD"};
		
		float passTD;
		float rushTD;
		float recTD;
		float dstTD;
		float totalTD;
		
		// ***** Read through players table and write total TDs to table *****
		
        SQLiteDatabase playerDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" +DB_PLAYERS, null, SQLiteDatabase.OPEN_READONLY); 
          
        // playerDB was opened with SQLiteDatabase.OPEN_READONLY. It is only read
        // from here, and every write goes through the separate DatabaseManager connection. No
        // selection and no order are given, so every player row is visited in whatever order
        // SQLite returns.
        Cursor playerCursor = playerDB.query("DraftSyncPlayers",cols, null, null, null, null, null);
        
        // An empty table gives a count of 0, so the loop body never runs and the method only
        // closes its handles.
        if (playerCursor != null){
        for (int intRecord=0; intRecord<playerCursor.getCount();intRecord++) {
        
       
        	// Move the cursor to the current row
			playerCursor.moveToPosition(intRecord);
			// getColumnIndex returns -1 when a column is absent, and reading index -1 throws, so
			// the table must have all five columns named in cols.
			int id_index = playerCursor.getColumnIndex("_id");
			int id = playerCursor.getInt(id_index);
            
          	int passTDint = playerCursor.getColumnIndex("ProjectedPassTD");
			passTD = playerCursor.getInt(passTDint);
			
			int rushTDint = playerCursor.getColumnIndex("ProjectedRushTD");
			rushTD = playerCursor.getInt(rushTDint);
			
			int recTDint = playerCursor.getColumnIndex("ProjectedRecTD");
			recTD = playerCursor.getInt(recTDint);
			
			int dstTDint = playerCursor.getColumnIndex("ProjectedDefTD");
			dstTD = playerCursor.getInt(dstTDint);
			
			
						
			// For example, 2 pass, 1 rush, 0 receiving and 0 defensive TDs store 3.0.
			totalTD = passTD + rushTD + recTD + dstTD;
			
			                
        	// Each row is written as its own update while playerCursor is still open on the
        	// read-only handle. A failure partway leaves earlier rows already updated.
        	db.update_byID(DB_PLAYERS, id, "ProjectedTotalTD", totalTD);
			
        }
        }

        // Closing order matters little here because the cursor's rows have all been read by this
        // point.
        playerDB.close();
        playerCursor.close();
        db.close();
		
	}
	
		/**
		 * Projects fantasy points for every player. Each scoring category's points go into a fixed
		 * slot of a 25-slot array, the slots are summed, and the sum is scaled by Position_ID and
		 * written to ProjectedFantasyPoints as an int. Call this before writeRank and
		 * writePositionRank, which sort by that column.
		 */
		public void writeProjectedPoints(String parDraftName, Context parContext)
		{		
			
			DatabaseManager db = new DatabaseManager(parContext);
			
			// Set to active draft
			DB_PLAYERS = "DBPlayers" + parDraftName + ".DB";
			// Set to active draft
			DB_DRAFT = "DBDraft" + parDraftName + ".DB";
			// ***** Read through players table and write total points to table *****
			
	        SQLiteDatabase playerDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" +DB_PLAYERS, null, SQLiteDatabase.OPEN_READONLY); 
	        
	        // All columns are fetched because the per-category blocks below read many projection
	        // columns by name.
	        Cursor playerCursor = playerDB.query("DraftSyncPlayers",null, null, null, null, null, null);

	        // Grab scoring table
	        SQLiteDatabase scoreDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" +DB_DRAFT, null, SQLiteDatabase.OPEN_READONLY); 
	        
	        // Only row 0 of Scoring is ever read, and later rows have no effect. An empty Scoring
	        // table makes the first getFloat on scoreCursor throw.
	        Cursor scoreCursor = scoreDB.query("Scoring",null, null, null, null, null, null);
	        
	        
	        // If we've got a result
	        if (playerCursor!=null && scoreCursor!=null)
	        {
	        	//Loop through every player
	        for (int i = 0; i < playerCursor.getCount(); i++){
	           	
	        	// Create new array for total points each time we assign points for a player from scoring
	        	float[] totalPtsArray = new float[25];
	        	
	        	
	        	// Move the cursor to the current row
	        	playerCursor.moveToPosition(i);
	        	// Move scoring cursor to first row
	        	scoreCursor.moveToPosition(0);
	        	
	        	// Specify that we're looking for ID within current record	        	
	        	int id_index = playerCursor.getColumnIndex("_id");
				int id = playerCursor.getInt(id_index);
				
				int pos_index = playerCursor.getColumnIndex("Position_ID");
				// pos, the Position_ID value, drives the bonus slot and the final scaling. The
				// separately named positionCol further down is a column index, not this value.
				int pos = playerCursor.getInt(pos_index);
	        	
				// ***** Long FG ****
				// Find long FG
				// Sepcify the coloumn that we're looking for in current record	
				int longFGint = playerCursor.getColumnIndex("ProjectedFGLong");
				// Store the projected value
				float longFG = playerCursor.getFloat(longFGint);
				// Specify the coloumn that we're looking for in the current scoring record
				int scoreLongFGint = scoreCursor.getColumnIndex("FGLongPts");
				// Store this relavant variable
				float ptsLongFG = scoreCursor.getFloat(scoreLongFGint);
				// Write total to our totalpts array
				float totalPtsLongFG = longFG * ptsLongFG;
				// Slot numbers are fixed per category and each category writes only its own slot.
				// The array is recreated per player, so any slot that is not written stays 0.0.
				// For example, 2.0 projected long FGs at 5.0 points each give 10.0.
				totalPtsArray[0] = totalPtsLongFG;
				          // ***** Med FG ****   
				          // Find med FG
				          // Sepcify the coloumn that we're looking for in current record	
				          int medFGint = playerCursor.getColumnIndex("ProjectedFGMed");
				     	// Store the relevant paramter
				     	float medFG = playerCursor.getFloat(medFGint);
				     	// Specify the coloumn that we're looking for in the current scoring record
				     	int scoreMedFGint = scoreCursor.getColumnIndex("FGMedPts");
				     	// Store this relavant variable
				     	float ptsMedFG = scoreCursor.getFloat(scoreMedFGint);
				     // Write total to our totalpts array
				     	float totalPtsMedFG = medFG * ptsMedFG;
				     	totalPtsArray[1] = totalPtsMedFG;
				     	          // ***** Short FG ****   
				     	          // Find short FG
				     	          // Sepcify the coloumn that we're looking for in current record	
				     	          int shortFGint = playerCursor.getColumnIndex("ProjectedFGShort");
				     	     	// Store the relevant paramter
				     	     	float shortFG = playerCursor.getFloat(shortFGint);
				     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	int scoreShortFGint = scoreCursor.getColumnIndex("FGShortPts");
				     	     	// Store this relavant variable
				     	     	float ptsShortFG = scoreCursor.getFloat(scoreShortFGint);
				     	     // Write total to our totalpts array
				     	     	float totalPtsShortFG = shortFG * ptsShortFG;
				     	     	totalPtsArray[2] = totalPtsShortFG;
				     	     	          // ***** FG Miss ****   
				     	     	          // Find FG Miss
				     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	          int fgMissint = playerCursor.getColumnIndex("ProjectedFGMissed");
				     	     	     	// Store the projected value
				     	     	     	float fgMiss = playerCursor.getFloat(fgMissint);
				     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	int scoreFGMissint = scoreCursor.getColumnIndex("FGMiss");
				     	     	     	// Store this relavant variable
				     	     	     	float ptsFGMiss = scoreCursor.getFloat(scoreFGMissint);
				     	     	     // Write total to our totalpts array
				     	     	     	float totalPtsFGMiss = fgMiss * ptsFGMiss;
				     	     	     	totalPtsArray[3] = totalPtsFGMiss;

				     	     	          // ***** XP ****   
				     	     	          // Find XP
				     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	          int xpint = playerCursor.getColumnIndex("ProjectedXP");
				     	     	     	// Store the projected value
				     	     	     	float xp = playerCursor.getFloat(xpint);
				     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	int scoreXPint = scoreCursor.getColumnIndex("XP");
				     	     	     	// Store this relavant variable
				     	     	     	float ptsXP = scoreCursor.getFloat(scoreXPint);
				     	     	     // Write total to our totalpts array
				     	     	     	float totalPtsXP = xp * ptsXP;
				     	     	     	totalPtsArray[4] = totalPtsXP;
				     	     	     	          // ***** XP Miss ****   
				     	     	     	          // Find XP Miss
				     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	          int xpMissint = playerCursor.getColumnIndex("ProjectedXPMiss");
				     	     	     	     	// Store the projected value
				     	     	     	     	float xpMiss = playerCursor.getFloat(xpMissint);
				     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	int scoreXPMissint = scoreCursor.getColumnIndex("XPMiss");
				     	     	     	     	// Store this relavant variable
				     	     	     	     	float ptsXPMiss = scoreCursor.getFloat(scoreXPMissint);
				     	     	     	     // Write total to our totalpts array
				     	     	     	     	float totalPtsXPMiss = xpMiss * ptsXPMiss;
				     	     	     	     	totalPtsArray[5] = totalPtsXPMiss;
				     	     	     	     	          // ***** Pass Int *****   
				     	     	     	     	          // Find PassInt
				     	     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int QbIntint = playerCursor.getColumnIndex("ProjectedPassInt");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float qbInt = playerCursor.getFloat(QbIntint);
				     	     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	     	int scoreQBIntint = scoreCursor.getColumnIndex("QBPassInt");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsQbInt = scoreCursor.getFloat(scoreQBIntint);
				     	     	     	     	     // Write total to our totalpts array
				     	     	     	     	     	float totalPtsQBInt = qbInt * ptsQbInt;
				     	     	     	     	     	totalPtsArray[6] = totalPtsQBInt;
				     	     	     	     	     	
				     	     	     	     	     		// ***** Pass TD *****   
				     	     	     	     	          // Find Pass TD
				     	     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int passTDint = playerCursor.getColumnIndex("ProjectedPassTD");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float passTD = playerCursor.getFloat(passTDint);
				     	     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	     	int scorePassTDint = scoreCursor.getColumnIndex("PassTD");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsPassTD = scoreCursor.getFloat(scorePassTDint);
				     	     	     	     	     float totalPtsQBTD = passTD * ptsPassTD;
				     	     	     	     	     totalPtsArray[7] = totalPtsQBTD;
				     	     	     	     	     	
				     	     	     	     	     	// ***** Pass Yds *****   
				     	     	     	     	          // Find PassYd
				     	     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int passYdint = playerCursor.getColumnIndex("ProjectedPassYds");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float passYds = playerCursor.getFloat(passYdint);
				     	     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	     	int scorePassYdsint = scoreCursor.getColumnIndex("PassYdPts");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsPassYd = scoreCursor.getFloat(scorePassYdsint);
				     	     	     	     	     	int scorePassYdsPerint = scoreCursor.getColumnIndex("PassYdPer");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsPassYdPer = scoreCursor.getFloat(scorePassYdsPerint);
				     	     	     	     	     
				     	     	     	     	     	// Yards are converted to scoring units before
				     	     	     	     	     	// multiplying. For example, 300 yards with PassYdPer
				     	     	     	     	     	// 25 and PassYdPts 1 gives 12.0. A PassYdPer of 0
				     	     	     	     	     	// makes this Infinity, or NaN when yards are also 0.
				     	     	     	     	     	// After the int casts below, Infinity becomes
				     	     	     	     	     	// Integer.MAX_VALUE and NaN becomes 0.
				     	     	     	     	     	float totalPtsPassYd = (passYds/ptsPassYdPer) * ptsPassYd;
				     	     	     	     	     	totalPtsArray[8] = totalPtsPassYd;
				     	     	     	     	     
				     	     	     	     	     	 // ***** Rec TD *****   
				     	     	     	     	          // Find Rec TD for Anyone
				     	     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int RecTDint = playerCursor.getColumnIndex("ProjectedRecTD");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float recTD = playerCursor.getFloat(RecTDint);
				     	     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	     	int scoreRecTDint = scoreCursor.getColumnIndex("RecTD");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsRecTD = scoreCursor.getFloat(scoreRecTDint);
				     	     	     	     	     float totalPtsRecTD = recTD * ptsRecTD;
				     	     	     	     	     totalPtsArray[9] = totalPtsRecTD;
				     	     	     	     	     
				     	     	     	     	     	// ***** Rec Yds*****   
				     	     	     	     	          // Find RecYd
				     	     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int recYdint = playerCursor.getColumnIndex("ProjectedRecYds");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float recYds = playerCursor.getFloat(recYdint);
				     	     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	     	int scoreRecYdsint = scoreCursor.getColumnIndex("RecYdPts");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsRecYd = scoreCursor.getFloat(scoreRecYdsint);
				     	     	     	     	     	int scoreRecYdsPerint = scoreCursor.getColumnIndex("RecYdPer");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsRecYdPer = scoreCursor.getFloat(scoreRecYdsPerint);
				     	     	     	     	     
				     	     	     	     	     	// Same unit conversion as passing yards. For
				     	     	     	     	     	// example, 90 yards with RecYdPer 10 and RecYdPts 1
				     	     	     	     	     	// gives 9.0. A RecYdPer of 0 produces Infinity or
				     	     	     	     	     	// NaN in the same way.
				     	     	     	     	     	float totalPtsRecYd = (recYds/ptsRecYdPer) * ptsRecYd;
				     	     	     	     	     	totalPtsArray[10] = totalPtsRecYd;	
				     	     	     	     		// ***** Receptions *****   
				     	     	     	     	          // Find Receptions
				     	     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int receptionsint = playerCursor.getColumnIndex("ProjectedReceptions");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float receptions = playerCursor.getFloat(receptionsint);
				     	     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	     	int pprint = scoreCursor.getColumnIndex("PPR");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsReception = scoreCursor.getFloat(pprint);
				     	     	     	     	     	// A PPR of 0 makes receptions add nothing.
				     	     	     	     	     	float totalPtsPerRec = receptions * ptsReception;
				     	     	     	     	     	totalPtsArray[11] = totalPtsPerRec;	
				     	     	     	     	     
				     	     	     	     	     	// ***** Rush TD *****   
				     	     	     	     	          // Find RushTD for Anyone
				     	     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int rushTDint = playerCursor.getColumnIndex("ProjectedRushTD");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float rushTD = playerCursor.getFloat(rushTDint);
				     	     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	     	int scoreRushTDint = scoreCursor.getColumnIndex("RushTD");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsrushTD = scoreCursor.getFloat(scoreRushTDint);
				     	     	     	     	     float totalPtsRushTD = rushTD * ptsrushTD;
				     	     	     	     	     totalPtsArray[12] = totalPtsRushTD;
				     	     	     	     	     
				     	     	     	     	     	// ***** Rush Yds*****   
				     	     	     	     	          // Find RushYd
				     	     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int rushYdint = playerCursor.getColumnIndex("ProjectedRushYds");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float rushYds = playerCursor.getFloat(rushYdint);
				     	     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	     	int scoreRushYdsint = scoreCursor.getColumnIndex("RushYdPts");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsRushYd = scoreCursor.getFloat(scoreRushYdsint);
				     	     	     	     	     	int scoreRushYdsPerint = scoreCursor.getColumnIndex("RushYdPer");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsRushYdPer = scoreCursor.getFloat(scoreRushYdsPerint);
				     	     	     	     	     
				     	     	     	     	     	float totalPtsRushYd = (rushYds/ptsRushYdPer) * ptsRushYd;
				     	     	     	     	     	totalPtsArray[13] = totalPtsRushYd;		
				     	     	     	     	     	
				     	     	     	     	     	// ****** DEF ******
				     	     	     	     	     	// ***** Def Fumble Recoveries*****   
				     	     	     	     	          // Find Def Fumble Recoveries
				     	     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int defFumbleRecint = playerCursor.getColumnIndex("ProjectedFumbleRec");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float fumbleRec = playerCursor.getFloat(defFumbleRecint);
				     	     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	     	int scoreFumbleRecint = scoreCursor.getColumnIndex("DefFumbleRec");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsFumbleRec = scoreCursor.getFloat(scoreFumbleRecint);
				     	     	     	     	     float totalPtsFumbleRec = fumbleRec * ptsFumbleRec;
				     	     	     	     	     totalPtsArray[14] = totalPtsFumbleRec;
				     	     	     	     	     
				     	     	     	     	     	// ***** 
				     	     	     	     	          // Find Points for Def FG Block
				     	     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int defFGBlkint = playerCursor.getColumnIndex("ProjectedBlkFG");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float fgBlk = playerCursor.getFloat(defFGBlkint);
				     	     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	     	int scoreDefFGBlkint = scoreCursor.getColumnIndex("DefBlkFG");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsFGBlk = scoreCursor.getFloat(scoreDefFGBlkint);
				     	     	     	     	     float totalPtsFGBlk = fgBlk * ptsFGBlk;
				     	     	     	     	     totalPtsArray[15] = totalPtsFGBlk;
				     	     	     	     	     
				     	     	     	     	     	// ***** 
				     	     	     	     	          // Find Points for Def Punt Block
				     	     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int defPuntBlkint = playerCursor.getColumnIndex("ProjectedBlkPunt");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float puntBlk = playerCursor.getFloat(defPuntBlkint);
				     	     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	     	int scorePuntBlkint = scoreCursor.getColumnIndex("DefBlkPunt");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsPuntBlk = scoreCursor.getFloat(scorePuntBlkint);
				     	     	     	     	     float totalPtsPuntBlk = puntBlk * ptsPuntBlk;
				     	     	     	     	     totalPtsArray[16] = totalPtsPuntBlk;
				     	     	     	     	     
				     	     	     	     	     				     	     	     	     	     	// ***** 
				     	     	     	     	          // Find Points for Def XP Block
				     	     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int defXPBlkint = playerCursor.getColumnIndex("ProjectedBlkXP");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float xpBlk = playerCursor.getFloat(defXPBlkint);
				     	     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	     	int scoreXPBlkint = scoreCursor.getColumnIndex("DefBlkXP");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsXPBlk = scoreCursor.getFloat(scoreXPBlkint);
				     	     	     	     	     float totalPtsXPBlk = xpBlk * ptsXPBlk;
				     	     	     	     	     totalPtsArray[17] = totalPtsXPBlk;
				     	     	     	     	     
				     	     	     	     	     				     	     	     	     	     		// ***** TD
				     	     	     	     	          // Find Points for DefTD and return TD
				     	     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int defTDint = playerCursor.getColumnIndex("ProjectedDefTD");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float defTD = playerCursor.getFloat(defTDint);
				     	     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	     	int scoreDefTDint = scoreCursor.getColumnIndex("DefTD");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsDefTD = scoreCursor.getFloat(scoreDefTDint);
				     	     	     	     	     
				     	     	     	     	     	// Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int returnTDint = playerCursor.getColumnIndex("ProjectedReturnTD");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float returnTD = playerCursor.getFloat(returnTDint);
				     	     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	     	int scoreReturnTDint = scoreCursor.getColumnIndex("KickReturnTD");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsReturnTD = scoreCursor.getFloat(scoreReturnTDint);
				     	     	     	     	     
				     	     	     	     	     // Defensive TDs and return TDs are added into one
				     	     	     	     	     // slot, each multiplied by its own point value.
				     	     	     	     	     float totalPtsDefTD = (defTD * ptsDefTD) + (returnTD * ptsReturnTD);
				     	     	     	     	     totalPtsArray[19] = totalPtsDefTD;
				     	     	     	     	     
				     	     	     	     	     	// ***** Points Against*****   
				     	     	     	     	          // Find PA
				     	     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int defPAint = playerCursor.getColumnIndex("ProjectedPA");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float pointsAgainst = playerCursor.getFloat(defPAint);
				     	     	     	     	     
				     	     	     	     	     	// Sepcify the coloumn that we're looking for in the current scoring record		
				     	     	     	     	          int scorePAint1 = scoreCursor.getColumnIndex("PtAgainst1End");
				     	     	     	     	     	// Store the range end
				     	     	     	     	     	float pointsAgainstRangeEnd1 = scoreCursor.getFloat(scorePAint1);
				     	     	     	     	     	
				     	     	     	     	     	int scorePAint2 = scoreCursor.getColumnIndex("PtAgainst2End");
			     	     	     	     	     	// Store the range end
			     	     	     	     	     	float pointsAgainstRangeEnd2 = scoreCursor.getFloat(scorePAint2);
			     	     	     	     	     
													int scorePAint3 = scoreCursor.getColumnIndex("PtAgainst3End");
		     	     	     	     	     	// Store the range end
		     	     	     	     	     	float pointsAgainstRangeEnd3 = scoreCursor.getFloat(scorePAint3);
		     	     	     	     	     
													int scorePAint4 = scoreCursor.getColumnIndex("PtAgainst4End");
		     	     	     	     	     	// Store the range end
		     	     	     	     	     	float pointsAgainstRangeEnd4 = scoreCursor.getFloat(scorePAint4);
		     	     	     	     	     	
													int scorePAint5 = scoreCursor.getColumnIndex("PtAgainst5End");
		     	     	     	     	     	// Store the range end
		     	     	     	     	     	float pointsAgainstRangeEnd5 = scoreCursor.getFloat(scorePAint5);
		     	     	     	     	     	
				     	     	     	     	     	
				     	     	     	     	     	// Stays 0 when the projection is above
				     	     	     	     	     	// PtAgainst5End, so that slot then adds nothing.
				     	     	     	     	     	float ptsPA = 0; // default
				     	     	     	     	     	
				     	     	     	     	     	// Range ends are tested in order and the first end
				     	     	     	     	     	// the projection does not exceed wins. This only
				     	     	     	     	     	// picks the intended bracket if the five ends
				     	     	     	     	     	// ascend. For example, with ends 0, 6 and 13, a
				     	     	     	     	     	// projection of 5 fails the first test and stops at
				     	     	     	     	     	// the second.
				     	     	     	     	     	if (pointsAgainst <= pointsAgainstRangeEnd1) {
				     	     	     	     	     		int scorePACol = scoreCursor.getColumnIndex("PtAgainst1Pts");
				     	     	     	     	     		ptsPA = scoreCursor.getFloat(scorePACol);
				     	     	     	     	     	
				     	     	     	     	     	}
				     	     		    	     			
			     	     		    	     				else if (pointsAgainst <= pointsAgainstRangeEnd2) {
				     	     	     	     	     			int scorePACol = scoreCursor.getColumnIndex("PtAgainst2Pts");
				     	     	     	     	     			ptsPA = scoreCursor.getFloat(scorePACol);
			     	     		    	     				}
				     	     		    	     
				     	     		    	     				else if (pointsAgainst <= pointsAgainstRangeEnd3) {
						     	     	     	     	     			int scorePACol = scoreCursor.getColumnIndex("PtAgainst3Pts");
						     	     	     	     	     			ptsPA = scoreCursor.getFloat(scorePACol);
							     	     	     	     	     	
				     	     		    	     				}
				     	     		    	     				
				     	     		    	     				else if (pointsAgainst <= pointsAgainstRangeEnd4) {
						     	     	     	     	     			int scorePACol = scoreCursor.getColumnIndex("PtAgainst4Pts");
						     	     	     	     	     			ptsPA = scoreCursor.getFloat(scorePACol);
						     	     		    	     				}
						     	     		    	     				
						     	     		    	     				else if (pointsAgainst <= pointsAgainstRangeEnd5) {
								     	     	     	     	     			int scorePACol = scoreCursor.getColumnIndex("PtAgainst5Pts");
								     	     	     	     	     			ptsPA = scoreCursor.getFloat(scorePACol);
								     	     	     	     	     			
						     	     		    	     				}
		     	     		    	     
		     	     	     	     	     // Write total to our totalpts array
				     	     	     	     	     	// The bracket value is a flat amount, scored by a defense
				     	     	     	     	     	// (Position_ID 5) alone. For example, 10 projected points
				     	     	     	     	     	// against in a bracket worth 2 gives 2.0.
				     	     	     	     	     	if (pos == 5) totalPtsArray[20] = ptsPA;
				     	     	     	     	     
				     	     	     	     	     			// ***** Def Sacks ****
				     	     	     	     	          // Find Sacks
				     	     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int defSacksint = playerCursor.getColumnIndex("ProjectedSacks");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float defSacks = playerCursor.getFloat(defSacksint);
				     	     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	     	int scoreSacksint = scoreCursor.getColumnIndex("DefSack");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsSack = scoreCursor.getFloat(scoreSacksint);
				     	     	     	     	     // Write total to our totalpts array
				     	     	     	     	     	float totalPtsSack = defSacks * ptsSack;
				     	     	     	     	     	totalPtsArray[21] = totalPtsSack;
				     	     	     	     	     
				     	     	     	     	     	        // ***** Def Safety ****
				     	     	     	     	          // Find Safeties
				     	     	     	     	          // Sepcify the coloumn that we're looking for in current record	
				     	     	     	     	          int defSafetyint = playerCursor.getColumnIndex("ProjectedSafety");
				     	     	     	     	     	// Store the projected value
				     	     	     	     	     	float defSafety = playerCursor.getFloat(defSafetyint);
				     	     	     	     	     	// Specify the coloumn that we're looking for in the current scoring record
				     	     	     	     	     	int scoreSafetyint = scoreCursor.getColumnIndex("DefSafety");
				     	     	     	     	     	// Store this relavant variable
				     	     	     	     	     	float ptsSafety = scoreCursor.getFloat(scoreSafetyint);
				     	     	     	     	     // Write total to our totalpts array
				     	     	     	     	     	float totalPtsSafety = defSafety * ptsSafety;
				     	     	     	     	     	totalPtsArray[22] = totalPtsSafety;
				     	     	     	     	     
					     	     	     	     	     		// Grab the relavant position coloumn
					     	     	     	     	     	int positionCol = playerCursor.getColumnIndex("Position_ID");
					     	     	     	     	     	if (positionCol == 2) {
					     	     	     	     	     		totalPtsArray[23] = 50;
					     	     	     	     	     	}
					     	     	     	     	     		// A flat 25 is added for Position_ID 2 before the
					     	     	     	     	     		// sum and the scaling below.
					     	     	     	     	     		if (pos == 2) {
					     	     	     	     	     			totalPtsArray[24] = 25;
					     	     	     	     	     		}
					     	     	     	     	     
				     	     	     	     	     		// Add the array together
			 	     	     	     	     				     	     	     	     	     	int totalProjectedPoints = 0;
			 	     	     	     	     				     	     	     	     	     	// The cast runs on every addition, so each partial
			 	     	     	     	     				     	     	     	     	     	// sum is truncated. For example, slots 3.7 and 2.6
			 	     	     	     	     				     	     	     	     	     	// give 3, then 5, not 6. Negative partial sums
			 	     	     	     	     				     	     	     	     	     	// truncate toward zero.
			 	     	     	     	     				     	     	     	     	     	for(int x=0; x<totalPtsArray.length; x++)
			 	     	     	     	     				     	     	     	     	     	    totalProjectedPoints = (int) (totalProjectedPoints + totalPtsArray[x]);
			 	     	     	     	     				     	     	     	     	     	
			 	     	     	     	     				     	     	     	     	     	// Scaling is applied to the already truncated total
			 	     	     	     	     				     	     	     	     	     	// and truncated again. For example, Position_ID 6
			 	     	     	     	     				     	     	     	     	     	// with 150 gives 135, and with 101 gives 90.
			 	     	     	     	     				     	     	     	     	     	// Position_ID 2 is multiplied by 1.15 and truncated
			 	     	     	     	     				     	     	     	     	     	// the same way. Other positions are left unscaled.
			 	     	     	     	     				     	     	     	     	     	if(pos == 6) {
			 	     	     	     	     				     	     	     	     	     		totalProjectedPoints = (int) (totalProjectedPoints * .90);
			 	     	     	     	     				     	     	     	     	     	}
			 	     	     	     	     				     	     	     	     	     	else if(pos==2) {
							    	     	     	     	     			totalProjectedPoints = (int) (totalProjectedPoints * 1.15);
			 	     	     	     	     				     	     	     	     	     	}
			 	     	     	     	     				     	     	     	     	     
			 	     	     	     	     				     	     	     	     	     // The value is stored as a whole number, so ranks
			 	     	     	     	     				     	     	     	     	     // built from ProjectedFantasyPoints can tie.
			 	     	     	     	     				     	     	     	     	     db.update_byID(DB_PLAYERS, id, "ProjectedFantasyPoints", totalProjectedPoints);

	        }
	        }
	        
	        // Two read-only handles and their cursors are closed, plus the DatabaseManager used
	        // for writes.
	        playerDB.close();
	        playerCursor.close();
	        scoreDB.close();
	        scoreCursor.close();
	        db.close();
		
		}
	
	
	/**
	 * Writes RankOverall from 1 for the highest ProjectedFantasyPoints down. Tied players get
	 * consecutive ranks in whatever order SQLite returns them. This instance is passed to
	 * DatabaseManager as the Context, unlike the two methods above, which take one as a parameter.
	 */
	public void writeRank(String parDraftName)
	{
		DatabaseManager db = new DatabaseManager(this);
		
		// Set to active draft
		DB_PLAYERS = "DBPlayers" + parDraftName + ".DB";
		
		// Read through table and write ranks to table
		
		SQLiteDatabase playerDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" +DB_PLAYERS, null, SQLiteDatabase.OPEN_READONLY); 
        
        String orderBy = "ProjectedFantasyPoints DESC";
                
        // Ranks depend on this sort, so ProjectedFantasyPoints must already be written for the
        // draft.
        Cursor playerCursor = playerDB.query("DraftSyncPlayers",null, null, null, null, null,orderBy);
        
        if (playerCursor != null){
        	
        for (int intRecord=0; intRecord<playerCursor.getCount();intRecord++) {  
            
           	// Move the cursor to the current row
			playerCursor.moveToPosition(intRecord);
			int id_index = playerCursor.getColumnIndex("_id");
			int id = playerCursor.getInt(id_index);
			
			// Cursor positions start at 0, so adding 1 makes the top player rank 1.
			db.update_byID(DB_PLAYERS, id, "RankOverall", intRecord + 1);
			
						
        }
        }
        
        playerDB.close();
        playerCursor.close();
		
	}
	
	/**
	 * Writes RankPosition by running six separate passes, one each for QB, RB, WR, TE, K and DST.
	 * Each pass ranks players from 1 within its group by ProjectedFantasyPoints. Players whose
	 * Position text matches none of the six keep whatever RankPosition they had.
	 */
	public void writePositionRank(String parDraftName)
	{
		DatabaseManager db = new DatabaseManager(this);
		
		// Set to active draft
		DB_PLAYERS = "DBPlayers" + parDraftName + ".DB";
		
		// Read through table and write ranks to table
		
		SQLiteDatabase playerDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" +DB_PLAYERS, null, SQLiteDatabase.OPEN_READONLY); 
        
		// ***************
		// ***** QB ******
		// ***************
        String orderBy = "ProjectedFantasyPoints DESC";
        // Filter by QB
        String selectionQry = "Position = ?";
		String[] selectionArgs = {
		        "QB"
		};
        
        // The position is bound through selectionArgs rather than built into the SQL string.
        // Matching is against the Position text column, not Position_ID.
        Cursor playerCursor = playerDB.query("DraftSyncPlayers",null, selectionQry, selectionArgs, null, null,orderBy);
        
        if (playerCursor != null){
        	
        for (int intRecord=0; intRecord<playerCursor.getCount();intRecord++) {  
            
           	// Move the cursor to the current row
			playerCursor.moveToPosition(intRecord);
			int id_index = playerCursor.getColumnIndex("_id");
			int id = playerCursor.getInt(id_index);
			
			// Ranks restart at 1 in every pass, so RankPosition is only comparable between players
			// of the same Position.
			db.update_byID(DB_PLAYERS, id, "RankPosition", intRecord + 1);
			
						
        }
        }
		
        // ***************
  		// ***** RB ******
  		// ***************
        // Filter by RB
         String selectionQry2 = "Position = ?";
 		String[] selectionArgs2 = {
 		        "RB"
 		};
        
        playerCursor = playerDB.query("DraftSyncPlayers",null, selectionQry2, selectionArgs2, null, null,orderBy);
        
        if (playerCursor != null){
        	
        for (int intRecord=0; intRecord<playerCursor.getCount();intRecord++) {  
            
           	// Move the cursor to the current row
			playerCursor.moveToPosition(intRecord);
			int id_index = playerCursor.getColumnIndex("_id");
			int id = playerCursor.getInt(id_index);
			
			db.update_byID(DB_PLAYERS, id, "RankPosition", intRecord + 1);
			
						
        }
        }
        
     	// ***************
    	// ***** WR ******
    	// ***************
        // Filter by WR
         String selectionQry3 = "Position = ?";
 		String[] selectionArgs3 = {
 		        "WR"
 		};
          
          playerCursor = playerDB.query("DraftSyncPlayers",null, selectionQry3, selectionArgs3, null, null,orderBy);
          
          if (playerCursor != null){
          	
          for (int intRecord=0; intRecord<playerCursor.getCount();intRecord++) {  
              
             	// Move the cursor to the current row
  			playerCursor.moveToPosition(intRecord);
  			int id_index = playerCursor.getColumnIndex("_id");
  			int id = playerCursor.getInt(id_index);
  			
  			db.update_byID(DB_PLAYERS, id, "RankPosition", intRecord + 1);
  			
  						
          }
          }
          
          // ***************
      	// ***** TE ******
      	// ***************
          // Filter by TE
           String selectionQry4 = "Position = ?";
   		String[] selectionArgs4 = {
   		        "TE"
   		};
            
            playerCursor = playerDB.query("DraftSyncPlayers",null, selectionQry4, selectionArgs4, null, null,orderBy);
            
            if (playerCursor != null){
            	
            for (int intRecord=0; intRecord<playerCursor.getCount();intRecord++) {  
                
               	// Move the cursor to the current row
    			playerCursor.moveToPosition(intRecord);
    			int id_index = playerCursor.getColumnIndex("_id");
    			int id = playerCursor.getInt(id_index);
    			
    			db.update_byID(DB_PLAYERS, id, "RankPosition", intRecord + 1);
        			        			
            }
            }
            
            // ***************
        	// ***** K *******
        	// ***************
            
            String selectionQry5 = "Position = ?";
          String[] selectionArgs5 = {
          "K"
          };
              
              playerCursor = playerDB.query("DraftSyncPlayers",null, selectionQry5, selectionArgs5, null, null,orderBy);
              
              if (playerCursor != null){
              	
              for (int intRecord=0; intRecord<playerCursor.getCount();intRecord++) {  
                  
                 	// Move the cursor to the current row
      			playerCursor.moveToPosition(intRecord);
      			int id_index = playerCursor.getColumnIndex("_id");
      			int id = playerCursor.getInt(id_index);
      			
      			db.update_byID(DB_PLAYERS, id, "RankPosition", intRecord + 1);
          			        			
              }
              }
              
              // ***************
          	// ***** DST ******
          	// ***************
              
              String selectionQry6 = "Position = ?";
            String[] selectionArgs6 = {
            "DST"
            };
                
                playerCursor = playerDB.query("DraftSyncPlayers",null, selectionQry6, selectionArgs6, null, null,orderBy);
                
                if (playerCursor != null){
                	
                for (int intRecord=0; intRecord<playerCursor.getCount();intRecord++) {  
                    
                   	// Move the cursor to the current row
        			playerCursor.moveToPosition(intRecord);
        			int id_index = playerCursor.getColumnIndex("_id");
        			int id = playerCursor.getInt(id_index);
        			
        			db.update_byID(DB_PLAYERS, id, "RankPosition", intRecord + 1);
            			        			
                }
                }
        
        playerDB.close();
        playerCursor.close();
		
	}

}
