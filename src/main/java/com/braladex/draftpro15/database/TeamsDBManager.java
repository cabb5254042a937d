/*
 * Creates and edits a SQLite draft-settings database with three tables. Scoring holds league rules
 * and roster counts, Teams holds one row per draft slot, and Flex holds a single row of flex flags
 * that is seeded when the tables are built. onCreate builds the tables through the
 * SQLiteOpenHelper machinery. Most other methods skip the helper: they open a database file
 * directly by its absolute path under the app's databases directory, either TEMP.DB or a name
 * passed in, and close it before returning. Defaults are written by writeDefaultScoreValues and
 * addTeamRow and later edited one column at a time through the updateStat overloads, which match
 * rows by _id. addPlayer writes instead to a separate per-draft player database and derives its
 * rank columns from row counts there.
 */
package com.braladex.draftpro15.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.braladex.draftpro15.core.Tools;

import java.util.Random;

/**
 * The constants below name both the columns in onCreate's CREATE statements and the ContentValues
 * keys in the writers, so renaming one changes the schema and every insert or update that uses it.
 */
public class TeamsDBManager extends SQLiteOpenHelper {

    /**
     * Public and mutable, and passed to the helper's constructor as the file name that onCreate
     * and onUpgrade act on; the hardcoded paths in the other methods do not read it.
     */
    public static String MYDATABASE_NAME = "TEMP.DB";

    //Database Version
    private static final int DATABASE_VERSION = 1;

    //Tables
    private static final String TABLE_META = "android_metadata";
    private static final String TABLE_SCORING = "Scoring";
    private static final String TABLE_TEAMS = "Teams";
    private static final String TABLE_FLEX = "Flex";
    /**
     * This table lives in the per-draft player file opened by addPlayer, not in the file whose
     * tables onCreate builds.
     */
    private static final String TABLE_PLAYERS = "DraftSyncPlayers";

    //Generic Strings
    private static final String KEY_ID = "_id";
    private static final String KEY_ONLINE = "Online";
    private static final String KEY_TEAMCOUNT = "TeamCount";
    private static final String KEY_SNAKE = "Snake";
    private static final String KEY_DRAFT_ID = "Draft_ID";
    private static final String KEY_PPR = "PPR";

    //Scoring Strings
    private static final String KEY_FGLONGPTS = "FGLongPts";
    /**
     * Each field-goal band is a points value plus start and end distances; the defaults make the
     * bands 1 to 39, 40 to 49 and 50 to 100, which meet with no gap or overlap.
     */
    private static final String KEY_FGLONGSTART = "FGLongStart";
    private static final String KEY_FGLONGEND = "FGLongEnd";
    private static final String KEY_FGMEDPTS = "FGMedPts";
    private static final String KEY_FGMEDSTART = "FGMedStart";
    private static final String KEY_FGMEDEND = "FGMedEnd";
    private static final String KEY_FGSHORTPTS = "FGShortPts";
    private static final String KEY_FGSHORTSTART = "FGShortStart";
    private static final String KEY_FGSHORTEND = "FGShortEnd";
    private static final String KEY_XP = "XP";
    private static final String KEY_XPMISS = "XPMiss";
    private static final String KEY_FGMISS = "FGMiss";
    private static final String KEY_QBPASSINT = "QBPassInt";
    private static final String KEY_PASSTD = "PassTD";
    private static final String KEY_PASSYDPTS = "PassYdPts";
    private static final String KEY_PASSYDPER = "PassYdPer";
    private static final String KEY_RECTD = "RecTD";
    private static final String KEY_REYDPTS = "RecYdPts";
    private static final String KEY_RECYDPER = "RecYdPer";
    private static final String KEY_RUSHTD = "RushTD";
    private static final String KEY_RUSHYDPTS = "RushYdPts";
    private static final String KEY_RUSHYDPER = "RushYdPer";
    private static final String KEY_POINTSPERCARRY = "PointsPerCarry";
    private static final String KEY_FUMBLELOST = "FumbleLost";
    private static final String KEY_DEFBLKFG = "DefBlkFG";
    private static final String KEY_DEFBLKPUNT = "DefBlkPunt";
    private static final String KEY_DEFBLKXP = "DefBlkXP";
    private static final String KEY_DEFFUMBLEREC = "DefFumbleRec";
    private static final String KEY_DEFFORCEFUMBLE = "DefForceFumble";
    private static final String KEY_DEFTD = "DefTD";
    private static final String KEY_DEFINT = "DefInt";
    private static final String KEY_KICKRETURNTD = "KickReturnTD";
    private static final String KEY_PUNTRETURNTD = "PuntReturnTD";
    /**
     * Seven points-against bands, each with points, start and end; the defaults run 0 to 0, 1 to
     * 6, 7 to 10, 11 to 17, 18 to 24, 25 to 34 and 35 to 100, so changing one band's end without
     * its neighbour's start leaves a gap or overlap.
     */
    private static final String KEY_PTAGAINST1PTS = "PtAgainst1Pts";
    private static final String KEY_PTAGAINST1START = "PtAgainst1Start";
    private static final String KEY_PTAGAINST1END = "PtAgainst1End";
    private static final String KEY_PTAGAINST2PTS = "PtAgainst2Pts";
    private static final String KEY_PTAGAINST2START = "PtAgainst2Start";
    private static final String KEY_PTAGAINST2END = "PtAgainst2End";
    private static final String KEY_PTAGAINST3PTS = "PtAgainst3Pts";
    private static final String KEY_PTAGAINST3START = "PtAgainst3Start";
    private static final String KEY_PTAGAINST3END = "PtAgainst3End";
    private static final String KEY_PTAGAINST4PTS = "PtAgainst4Pts";
    private static final String KEY_PTAGAINST4START = "PtAgainst4Start";
    private static final String KEY_PTAGAINST4END = "PtAgainst4End";
    private static final String KEY_PTAGAINST5PTS = "PtAgainst5Pts";
    private static final String KEY_PTAGAINST5START = "PtAgainst5Start";
    private static final String KEY_PTAGAINST5END = "PtAgainst5End";
    private static final String KEY_PTAGAINST6PTS = "PtAgainst6Pts";
    private static final String KEY_PTAGAINST6START = "PtAgainst6Start";
    private static final String KEY_PTAGAINST6END = "PtAgainst6End";
    private static final String KEY_PTAGAINST7PTS = "PtAgainst7Pts";
    private static final String KEY_PTAGAINST7START = "PtAgainst7Start";
    private static final String KEY_PTAGAINST7END = "PtAgainst7End";
    private static final String KEY_DEFSACK = "DefSack";
    private static final String KEY_DEFSAFETY = "DefSafety";
    private static final String KEY_KEEPERS = "Keepers";

    /**
     * Roster slot counts per position, stored in the same Scoring row as the scoring rules.
     */
    private static final String KEY_NUMBERQB = "NumberOfQB";
    private static final String KEY_NUMBERRB = "NumberOfRB";
    private static final String KEY_NUMBERWR = "NumberOfWR";
    private static final String KEY_NUMBERTE = "NumberOfTE";
    private static final String KEY_NUMBERK = "NumberOfK";
    private static final String KEY_NUMBERDST = "NumberOfDST";
    private static final String KEY_NUMBERFLEX	= "NumberOfFlex";

    /**
     * These flags exist only in the Flex table, whose single row onCreate seeds with _id 1.
     */
    private static final String KEY_FLEX_QB = "FlexQB";
    private static final String KEY_FLEX_RB = "FlexRB";
    private static final String KEY_FLEX_WR = "FlexWR";
    private static final String KEY_FLEX_TE = "FlexTE";
    private static final String KEY_FLEX_K = "FlexK";
    private static final String KEY_FLEX_DST= "FlexDST";

    //Team Strings
    private static final String KEY_TEAMNAME = "TeamName";
    private static final String KEY_OWNER = "Owner";
    private static final String KEY_PICK = "Pick";
    private static final String KEY_COMMISH = "Commish";
    private static final String KEY_MINE = "Mine";
    /**
     * Created as a TEXT column but not written by addTeamRow, so new team rows start with Logo
     * NULL.
     */
    private static final String KEY_LOGO = "Logo";


    public TeamsDBManager(Context context) {
        // The field starts as "TEMP.DB", so every instance, the first included, names that file.
        super(context, MYDATABASE_NAME, null, DATABASE_VERSION);
        // A different name assigned to the field before construction reaches only that one
        // instance, because it is set back here.
        MYDATABASE_NAME = "TEMP.DB";

    }

    /**
     * Inserts one Scoring row of default league rules into TEMP.DB. No _id is given, so SQLite
     * assigns the next rowid, and each call adds another row rather than replacing an earlier one.
     */
    public void writeDefaultScoreValues(String newDraftName, Boolean online) {
        // Opening by absolute path without the create flag requires TEMP.DB to exist already with
        // the Scoring table, which onCreate builds only when the helper itself opens the file;
        // otherwise openDatabase throws.
        SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/TEMP.DB", null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues initialValues = new ContentValues();

        // online is a boxed Boolean, so a null argument throws a NullPointerException when it is
        // unboxed here.
        if(online){
            initialValues.put(KEY_ONLINE, 1);
        }
        else{
            initialValues.put(KEY_ONLINE, 0);
        }
        // Defaults start as ten teams with Snake set to 0.
        initialValues.put(KEY_TEAMCOUNT, 10);
        initialValues.put(KEY_SNAKE, 0);
        initialValues.put(KEY_FGLONGPTS, 5);
        initialValues.put(KEY_FGLONGSTART, 50);
        initialValues.put(KEY_FGLONGEND, 100);
        initialValues.put(KEY_FGMEDPTS, 4);
        initialValues.put(KEY_FGMEDSTART, 40);
        initialValues.put(KEY_FGMEDEND, 49);
        initialValues.put(KEY_FGSHORTPTS, 3);
        initialValues.put(KEY_FGSHORTSTART, 1);
        initialValues.put(KEY_FGSHORTEND, 39);
        initialValues.put(KEY_FGMISS,-1);
        initialValues.put(KEY_XP, 1);
        initialValues.put(KEY_XPMISS,-1);
        initialValues.put(KEY_QBPASSINT,-2);
        initialValues.put(KEY_PASSTD, 4);
        initialValues.put(KEY_PASSYDPTS, 1);
        initialValues.put(KEY_PASSYDPER, 25);
        initialValues.put(KEY_RECTD, 6);
        initialValues.put(KEY_REYDPTS, 1);
        initialValues.put(KEY_RECYDPER, 10);
        initialValues.put(KEY_PPR, 1);
        initialValues.put(KEY_RUSHTD, 6);
        initialValues.put(KEY_RUSHYDPTS, 1);
        initialValues.put(KEY_RUSHYDPER, 10);
        initialValues.put(KEY_POINTSPERCARRY, 0);
        initialValues.put(KEY_FUMBLELOST, -2);
        initialValues.put(KEY_DEFBLKFG, 3);
        initialValues.put(KEY_DEFBLKPUNT, 3);
        initialValues.put(KEY_DEFBLKXP, 3);
        initialValues.put(KEY_DEFFUMBLEREC, 2);
        initialValues.put(KEY_DEFFORCEFUMBLE, 2);
        initialValues.put(KEY_DEFTD, 6);
        initialValues.put(KEY_DEFINT, 2);
        initialValues.put(KEY_KICKRETURNTD, 6);
        initialValues.put(KEY_PUNTRETURNTD, 6);
        // The points-against values step down band by band: 15, 12, 10, 8, 5, 2 and 0 for the
        // seven bands in order.
        initialValues.put(KEY_PTAGAINST1PTS, 15);
        initialValues.put(KEY_PTAGAINST1START, 0);
        initialValues.put(KEY_PTAGAINST1END, 0);
        initialValues.put(KEY_PTAGAINST2PTS, 12);
        initialValues.put(KEY_PTAGAINST2START, 1);
        initialValues.put(KEY_PTAGAINST2END, 6);
        initialValues.put(KEY_PTAGAINST3PTS, 10);
        initialValues.put(KEY_PTAGAINST3START, 7);
        initialValues.put(KEY_PTAGAINST3END, 10);
        initialValues.put(KEY_PTAGAINST4PTS, 8);
        initialValues.put(KEY_PTAGAINST4START, 11);
        initialValues.put(KEY_PTAGAINST4END, 17);
        initialValues.put(KEY_PTAGAINST5PTS, 5);
        initialValues.put(KEY_PTAGAINST5START, 18);
        initialValues.put(KEY_PTAGAINST5END, 24);
        initialValues.put(KEY_PTAGAINST6PTS, 2);
        initialValues.put(KEY_PTAGAINST6START, 25);
        initialValues.put(KEY_PTAGAINST6END, 34);
        initialValues.put(KEY_PTAGAINST7PTS, 0);
        initialValues.put(KEY_PTAGAINST7START, 35);
        initialValues.put(KEY_PTAGAINST7END, 100);
        initialValues.put(KEY_DEFSACK, 2);
        initialValues.put(KEY_DEFSAFETY, 3);
        initialValues.put(KEY_KEEPERS,0);

        // The default roster is 2 QB, 4 RB, 4 WR, 2 TE, 2 DST and 2 K with no flex slot, 16 slots
        // in all.
        initialValues.put(KEY_NUMBERQB, 2);
        initialValues.put(KEY_NUMBERRB, 4);
        initialValues.put(KEY_NUMBERWR, 4);
        initialValues.put(KEY_NUMBERTE, 2);
        initialValues.put(KEY_NUMBERDST, 2);
        initialValues.put(KEY_NUMBERK, 2);
        initialValues.put(KEY_NUMBERFLEX	, 0);

        myDataBase.insert(TABLE_SCORING, null, initialValues);
        // Every method here opens and closes its own connection, so no handle is shared between
        // calls.
        myDataBase.close();
    }

    /**
     * Inserts a team row for a zero-based slot: id 0 gives _id 0, "Team 1", "Owner 1" and Pick 1,
     * with Commish and Mine at 0. Because id becomes the primary key, an id already in the table
     * makes the insert fail and leaves the existing row as it was.
     */
    public void addTeamRow(int id){
        SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/TEMP.DB", null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID, id);
        initialValues.put(KEY_TEAMNAME, "Team " + String.valueOf(id + 1));
        initialValues.put(KEY_OWNER, "Owner " + String.valueOf(id + 1));
        initialValues.put(KEY_PICK, id+1);
        initialValues.put(KEY_COMMISH, 0);
        initialValues.put(KEY_MINE, 0);
        myDataBase.insert(TABLE_TEAMS, null, initialValues);
        myDataBase.close();
    }


    /**
     * The id value becomes the _id, so an id already in the table makes the insert return -1,
     * which is logged as success.
     */
    public void addPlayer(String newDraftName,int id,String first,String last, String position,String team, int owner, int pick, boolean keeper, int bye) {
        // The file name is built from the draft name, so "League" opens DBPlayersLeague.DB, which
        // must already exist with the DraftSyncPlayers table.
        SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/DBPlayers"+newDraftName+".DB", null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues initialValues = new ContentValues();
        initialValues.put("_id",id);
        initialValues.put("LastName",last);
        initialValues.put("FirstName",first);
        initialValues.put("Position",position);
        initialValues.put("Team",team);
        initialValues.put("Bye",bye);
        // A negative owner or pick leaves that column unset in the insert rather than storing the
        // negative number.
        if(owner >= 0){
            initialValues.put("Owner",owner);
        }
        if(pick >= 0){
            initialValues.put("Picked",pick);
        }
        // A false keeper leaves Keeper unset instead of writing 0.
        if(keeper){
            initialValues.put("Keeper",1);
        }

        // An unlisted position keeps positionId 0 and sets no Position_ID, so RankPosition then
        // counts the rows whose Position_ID is 0.
        int positionId = 0;
        // Position codes map QB 1, RB 2, WR 3, TE 4, DST 5 and K 6, so K and DST are not numbered
        // in the order they are tested. A null position throws a NullPointerException here.
        if (position.equals("QB")){
                        positionId = 1;
                        initialValues.put("Position_ID",positionId);
        }
        else if (position.equals("RB")){
                        positionId = 2;
                        initialValues.put("Position_ID",positionId);
        }
        else if (position.equals("WR")){
                        positionId = 3;
                        initialValues.put("Position_ID",positionId);
        }
        else if (position.equals("TE")){
                        positionId = 4;
                        initialValues.put("Position_ID",positionId);
        }
        else if (position.equals("K")){
                        positionId = 6;
                        initialValues.put("Position_ID",positionId);
        }
        else if (position.equals("DST")){
                        positionId = 5;
                        initialValues.put("Position_ID",positionId);
     }

     String table = TABLE_PLAYERS;
     String[] col = null;

     String where = "Position_ID = ?";
     Cursor cursor;
     String[] selectionArgs = {""+positionId};
     // RankPosition is one more than the number of rows already sharing this Position_ID, so with
     // 12 WR rows present a new WR gets 13. The Owner ordering does not change the count.
     cursor = myDataBase.query(table, col, where, selectionArgs, null, null, "Owner");
     int count = cursor.getCount()+1;

     initialValues.put("RankPosition",count);
     initialValues.put("ProjectedFantasyPoints",0);
     initialValues.put("UserAdded",1);

     cursor.close();
     // RankOverall is one more than the total row count, so with 300 players present the new one
     // gets 301. Both counts are taken before the insert, which places the new player last in both
     // rankings.
     cursor = myDataBase.query(table, col, null, null, null, null, "Owner");
     initialValues.put("RankOverall",cursor.getCount()+1);

     Log.i("draftsync", "ready to insert");

     // insert returns the new row id, or -1 when the row cannot be written.
     long success = myDataBase.insert(TABLE_PLAYERS, null, initialValues);
     myDataBase.close();
     cursor.close();

     Log.i("draftsync", "finished adding new player "+success);

    }
    
    /**
     * Inserts a Teams row holding only a random _id from 0 to 999999998, leaving every other
     * column NULL. If that _id is already taken, including by a team slot added by addTeamRow, the
     * insert fails and no row is added.
     */
    public void addDraftId(){
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/TEMP.DB", null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues initialValues = new ContentValues();
		Random r = new Random();
		int i1 = r.nextInt(999999999);
		initialValues.put(KEY_ID,i1);
		myDataBase.insert(TABLE_TEAMS, null, initialValues);
	    myDataBase.close();
    }

    /**
     * table is joined directly into the SQL text, and the table must exist in TEMP.DB or rawQuery
     * throws. The count comes from loading every row into the cursor, not from SELECT COUNT.
     */
    public int getRowCount(String table){
        String countQuery = "SELECT  * FROM " + table;
        SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/TEMP.DB", null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToLast();
        // For example, three rows give 3, and an empty table gives 0.
        int count = cursor.getCount();
        db.close();

        return count;
    }

    /**
     * db is a file name inside the databases directory. Every Teams row with this Pick is deleted,
     * duplicates included, a pick with no match deletes nothing, and the remaining Pick values are
     * not renumbered.
     */
    public void deleteTeamByPick(String db, int pick) {
		SQLiteDatabase database = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/"+db, null, SQLiteDatabase.OPEN_READWRITE);
		database.delete(TABLE_TEAMS, KEY_PICK + " = ?", new String[] { String.valueOf(pick)});
		database.close();
    }

    /**
     * The helper calls this when it opens a file that has no schema yet. IF NOT EXISTS keeps it
     * from failing on tables that are already present, and Scoring's column order here need not
     * match the writers, since ContentValues match by name.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_SCORING_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SCORING + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_ONLINE + " INT,"
                + KEY_TEAMCOUNT + " INT,"
                + KEY_SNAKE + " INT,"
                + KEY_FGLONGPTS + " INT,"
                + KEY_FGLONGSTART + " INT,"
                + KEY_FGLONGEND + " INT,"
                + KEY_FGMEDPTS + " INT,"
                + KEY_FGMEDSTART + " INT,"
                + KEY_FGMEDEND + " INT,"
                + KEY_FGSHORTPTS + " INT,"
                + KEY_FGSHORTSTART + " INT,"
                + KEY_FGSHORTEND + " INT,"
                + KEY_FGMISS + " INT,"
                + KEY_XP + " INT,"
                + KEY_XPMISS + " INT,"
                + KEY_QBPASSINT + " INT,"
                + KEY_PASSTD + " INT,"
                + KEY_PASSYDPTS + " INT,"
                + KEY_PASSYDPER + " INT,"
                + KEY_RECTD + " INT,"
                + KEY_REYDPTS + " INT,"
                + KEY_RECYDPER + " INT,"
                + KEY_PPR + " INT,"
                + KEY_RUSHTD + " INT,"
                + KEY_RUSHYDPTS + " INT,"
                + KEY_RUSHYDPER + " INT,"
                + KEY_POINTSPERCARRY + " INT,"
                + KEY_FUMBLELOST + " INT,"
                + KEY_DEFBLKFG + " INT,"
                + KEY_DEFBLKPUNT + " INT,"
                + KEY_DEFBLKXP + " INT,"
                + KEY_DEFFUMBLEREC + " INT,"
                + KEY_DEFFORCEFUMBLE + " INT,"
                + KEY_DEFTD + " INT,"
                + KEY_DEFINT + " INT,"
                + KEY_KICKRETURNTD + " INT,"
                + KEY_PUNTRETURNTD + " INT,"
                + KEY_PTAGAINST1PTS + " INT,"
                + KEY_PTAGAINST1START + " INT,"
                + KEY_PTAGAINST1END + " INT,"
                + KEY_PTAGAINST2PTS + " INT,"
                + KEY_PTAGAINST2START + " INT,"
                + KEY_PTAGAINST2END + " INT,"
                + KEY_PTAGAINST3PTS + " INT,"
                + KEY_PTAGAINST3START + " INT,"
                + KEY_PTAGAINST3END + " INT,"
                + KEY_PTAGAINST4PTS + " INT,"
                + KEY_PTAGAINST4START + " INT,"
                + KEY_PTAGAINST4END + " INT,"
                + KEY_PTAGAINST5PTS + " INT,"
                + KEY_PTAGAINST5START + " INT,"
                + KEY_PTAGAINST5END + " INT,"
                + KEY_PTAGAINST6PTS + " INT,"
                + KEY_PTAGAINST6START + " INT,"
                + KEY_PTAGAINST6END + " INT,"
                + KEY_PTAGAINST7PTS + " INT,"
                + KEY_PTAGAINST7START + " INT,"
                + KEY_PTAGAINST7END + " INT,"
                + KEY_DEFSACK + " INT,"
                + KEY_DEFSAFETY + " INT,"
                + KEY_KEEPERS + " INT,"
                + KEY_NUMBERQB + " INT,"
                + KEY_NUMBERRB + " INT,"
                + KEY_NUMBERWR + " INT,"
                + KEY_NUMBERTE + " INT,"
                + KEY_NUMBERDST + " INT,"
                + KEY_NUMBERFLEX + " INT,"
                + KEY_NUMBERK + " INT"
                + ")";
        db.execSQL(CREATE_SCORING_TABLE);
        
        String CREATE_TEAMS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TEAMS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_TEAMNAME + " TEXT,"
                + KEY_OWNER + " TEXT,"
                + KEY_PICK + " INT," 
                + KEY_COMMISH + " INT," 
                + KEY_MINE + " INT,"
                + KEY_LOGO + " TEXT"
                + ")";
        db.execSQL(CREATE_TEAMS_TABLE);

        String CREATE_FLEX_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_FLEX + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_FLEX_QB + " INT,"
                + KEY_FLEX_RB + " INT,"
                + KEY_FLEX_WR + " INT,"
                + KEY_FLEX_TE + " INT,"
                + KEY_FLEX_K + " INT,"
                + KEY_FLEX_DST + " INT"
                + ")";

        db.execSQL(CREATE_FLEX_TABLE);

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID, 1);
        initialValues.put(KEY_FLEX_QB, 0);
        initialValues.put(KEY_FLEX_RB, 0);
        initialValues.put(KEY_FLEX_WR, 0);
        initialValues.put(KEY_FLEX_TE, 0);
        initialValues.put(KEY_FLEX_K, 0);
        initialValues.put(KEY_FLEX_DST, 0);
        // Seeds the single Flex row with every flag at 0; if a row with _id 1 already exists, this
        // insert fails and the existing row is kept.
        db.insert(TABLE_FLEX, null, initialValues);
    }

    /**
     * Runs when DATABASE_VERSION is raised above the version stored in the file. It drops Scoring
     * and Teams and rebuilds them through onCreate, so their rows are lost on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCORING);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEAMS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCORING);
        onCreate(db);
    }

    /**
     * Sets one integer column in the row whose _id equals tid and returns the number of rows
     * changed: 1 when the row exists, 0 when it does not. A null db falls back to the current
     * draft name from Tools as the file name.
     */
    public int updateStat(String db, String table, int tid, String key, int val) {
		int ret = 0;
		if (db == null){
			Tools tools = new Tools();
			db = tools.getCurrentDraftName();
		}
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/"+db, null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues cv = new ContentValues();
		// negative values clear the column
		if (val >= 0){
			cv.put(key, val);
		}
		else{
			cv.putNull(key);
		}
		ret = myDataBase.update(table, cv, KEY_ID + " = ?", new String[] { String.valueOf(tid)});
		myDataBase.close();
		return ret;
	}
    
    /**
     * Writes a text value into one column of the row whose _id equals tid and returns the count of
     * rows changed. Unlike the int overload, there is no sentinel here, so a null val stores NULL
     * and any other string is stored as given.
     */
    public int updateStat(String db, String table, int tid, String key, String val) {
		int ret = 0;
		if (db == null){
			Tools tools = new Tools();
			db = tools.getCurrentDraftName();
		}
		
		
		// The same null-db fallback as the int overload decides the file opened here, which must
		// already exist because the open flags do not create it.
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/"+db, null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues cv = new ContentValues();
		cv.put(key, val);
		
		ret = myDataBase.update(table, cv, KEY_ID + " = ?", new String[] { String.valueOf(tid)});
		myDataBase.close();
		return ret;
	}

}
