/*
 * Holds the name constants for a DraftSyncPlayers table and the static steps that create and
 * upgrade it, each working on a database handed in by the caller. onUpgrade chains into onCreate,
 * so both steps build the same schema.
 */
package com.braladex.draftpro15.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class PlayerTable {

// Database table
public static final String TABLE_PLAYERS = "DraftSyncPlayers"; 
public static final String COLUMN_ID = "_id";
public static final String COLUMN_LAST = "LastName";
public static final String COLUMN_FIRST = "FirstName";
public static final String COLUMN_POSITION = "Position";
public static final String COLUMN_TEAM = "Team";
public static final String COLUMN_BYE = "Bye";
public static final String COLUMN_WATCH = "Watch";
public static final String COLUMN_OWNER = "Owner";
public static final String COLUMN_INJURY = "InjuryTitle";
public static final String COLUMN_RANK = "RankOverall";
public static final String COLUMN_RANKPOS = "RankPosition";
public static final String COLUMN_ADP = "ADP";

// Database creation SQL statement
private static final String DATABASE_CREATE = "create table " 
      + TABLE_PLAYERS 
      + "(" 
      + COLUMN_ID + " integer primary key autoincrement, " 
      + COLUMN_LAST + " text not null, "
      + COLUMN_FIRST + " text not null"
      + ");";

/**
 * Creates only the _id, LastName and FirstName columns; the other column constants are not part of
 * this table.
 */
public static void onCreate(SQLiteDatabase database) {
  database.execSQL(DATABASE_CREATE);
}

public static void onUpgrade(SQLiteDatabase database, int oldVersion,
    int newVersion) {
  Log.w(PlayerTable.class.getName(), "Upgrading database from version "
      + oldVersion + " to " + newVersion
      + ", which will destroy all old data");
  // Every upgrade drops the table and all its rows and recreates it empty; the version numbers are
  // only logged.
  database.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYERS);
  onCreate(database);
}

}
