/*
 * Opens a per-draft SQLite file, named from the draft name that Tools reports, and runs row
 * operations on one table with two text columns. openToRead or openToWrite must run first: each
 * rebuilds the name, closes the previous inner helper and opens a new one, whose database then
 * backs insert, deleteAll, delete_byID and queueAll. The name fields are static, so every instance
 * follows the latest open call. update_byID instead opens and closes its own connection to
 * whatever file name it is given.
 */
package com.braladex.draftpro15.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braladex.draftpro15.core.Tools;

public class DatabaseManager extends SQLiteOpenHelper {

public static final String KEY_ID = "_id";
/**
 * Rewritten by the constructor and both open methods and shared by all instances; for example,
 * draft name X gives "DBPlayersX.DB".
 */
public static String MYDATABASE_NAME;
public static final int MYDATABASE_VERSION = 3;
public static final String KEY_CONTENT1 = "Content1";
public static final String KEY_CONTENT2 = "Content2";
public static String MYDATABASE_TABLE = "DraftSyncPlayers";
private static String SCRIPT_CREATE_DATABASE;

private SQLiteHelper sqLiteHelper;
private SQLiteDatabase sqLiteDatabase;

private Context context;

public DatabaseManager(Context context){
	// super receives the name as it stood before this constructor refreshes it below.
	super(context, MYDATABASE_NAME, null, MYDATABASE_VERSION);
	this.context = context;
	Tools tools = new Tools();
	MYDATABASE_NAME = "DBPlayers" + tools.getCurrentDraftName() + ".DB";
}

public DatabaseManager openToRead() throws SQLException{
	Tools tools = new Tools();
	MYDATABASE_NAME = "DBPlayers" + tools.getCurrentDraftName() + ".DB";
	// Closing first releases the helper left by any earlier open call.
	close();
	sqLiteHelper = new SQLiteHelper(context, MYDATABASE_NAME, null, MYDATABASE_VERSION);
	sqLiteDatabase = sqLiteHelper.getReadableDatabase();
	return this;
}

public DatabaseManager openToWrite() throws SQLException{
	Tools tools = new Tools();
	MYDATABASE_NAME = "DBPlayers" + tools.getCurrentDraftName() + ".DB";
	close();
	sqLiteHelper = new SQLiteHelper(context, "/data/data/com.braladex.draftpro15/databases/" + MYDATABASE_NAME, null, MYDATABASE_VERSION);
	sqLiteDatabase = sqLiteHelper.getWritableDatabase();
	return this;
}

@Override
public void close(){
	if(sqLiteHelper != null){
		sqLiteHelper.close();
	}
}

public long insert(String content1, String content2){
	ContentValues contentValues = new ContentValues();
	contentValues.put(KEY_CONTENT1, content1);
	contentValues.put(KEY_CONTENT2, content2);
	// Returns the new row id, or -1 when the insert fails, for example when a null value meets a
	// not-null column.
	return sqLiteDatabase.insert(MYDATABASE_TABLE, null, contentValues);
}

public int deleteAll(){
	return sqLiteDatabase.delete(MYDATABASE_TABLE, null, null);
}

public void delete_byID(int id) {
	sqLiteDatabase.delete(MYDATABASE_TABLE, KEY_ID + "=" + id, null);	
}

public void update_byID(String databasename, int id, String stat, float num) {
	// A separate read-write connection opened by full path, independent of the open methods; stat
	// names the column that receives num.
	SQLiteDatabase playerDB = SQLiteDatabase.openDatabase( "/data/data/com.braladex.draftpro15/databases/" + databasename, null, SQLiteDatabase.OPEN_READWRITE);
	ContentValues contentValues = new ContentValues();
	contentValues.put(stat, num);
	playerDB.update(MYDATABASE_TABLE, contentValues, KEY_ID + "=" + id, null);	
	playerDB.close();
}

public Cursor queueAll(){
	String[] columns = new String[]{ KEY_ID, KEY_CONTENT1, KEY_CONTENT2};
	Cursor cursor = sqLiteDatabase.query(MYDATABASE_TABLE, columns, null, null, null, null, null);
	// Needs a prior open call; the caller closes the returned cursor.
	return cursor;
}

public class SQLiteHelper extends SQLiteOpenHelper{

	public SQLiteHelper(Context context, String database_name, SQLiteDatabase.CursorFactory factory, int database_version) {
		super(context, database_name, factory, database_version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file is first created.
		SCRIPT_CREATE_DATABASE = "create table " + MYDATABASE_TABLE + " (_id integer primary key autoincrement, Content1 text not null, Content2 text not null);";
		db.execSQL(SCRIPT_CREATE_DATABASE);
	}

	/**
	 * Empty, so a version change leaves the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

@Override
public void onCreate(SQLiteDatabase arg0) {
	
}

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
}}
