/*
 * Serves the player table of the app's DatabaseManager through content URIs. query maps a URI to
 * an SQLiteQueryBuilder filter on DraftSyncPlayers, ordered by RankOverall, and registers the URI
 * for change notification. insert, update and delete act on the same table and call notifyChange
 * on the URI given, so cursors watching it refresh. Search-suggestion URIs take a separate path:
 * query creates the searchCursor field and checkName fills it from a prefix LIKE search, so the
 * two must run in that order.
 */
package com.braladex.draftpro15.contentprovider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.braladex.draftpro15.database.DatabaseManager;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Serves undrafted players from DraftSyncPlayers. Every query but a fantasy team's is limited to
 * Owner IS NULL, and search suggestions are built by hand into a MatrixCursor.
 */
public class PlayerDBContentProvider extends ContentProvider {
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/DraftSyncPlayers";
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/DraftSyncPlayers";

    /**
     * Its authority and path equal the base entry registered below, so it matches PLAYER_ALL.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.braladex.draftpro15.contentprovider/DraftSyncPlayers");

    private static final String BASE_PATH = "DraftSyncPlayers";
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Sets the column names and order of each suggestion row; checkName adds values in this same
     * order, so the two must change together.
     */
    private static final String[] SEARCH_SUGGEST_COLUMNS = {
            BaseColumns._ID,
            "LastName",
            "FirstName",
            "Position",
            "Bye",
            "Team",
            "RankOverall",
            "RankPosition",
            "ADP",
            "InjuryTitle",
    };

    /**
     * Replaced by resetDatabase; each operation reads this field when it runs, so it picks up the
     * new manager.
     */
    private DatabaseManager database;

    private static final int PLAYER_FIRST = 20;
    private static final int PLAYER_LAST = 10;
    private static final int PLAYER_ALL = 70;
    private static final int PLAYER_WATCH = 100;
    private static final int PLAYER_POSITION = 30;
    private static final int PLAYER_BYE = 40;
    private static final int PLAYER_ID = 50;
    private static final int PLAYER_SEARCH = 60;
    private static final int SEARCH_SUGGEST = 80;
    private static final int FANTASY_TEAM = 90;
    Context con;

    /**
     * Replaced on each suggestion query, filled by checkName, and then returned by query.
     */
    MatrixCursor searchCursor;

    static {
        // Registration order matters, because UriMatcher tries entries in the order they were
        // added. The exact "DBWatch" and numeric "#" entries therefore come before "*", which
        // matches any single segment. The same holds for "team", which "*" would otherwise take.
        sURIMatcher.addURI("com.braladex.draftpro15.contentprovider", BASE_PATH, PLAYER_ALL);
        sURIMatcher.addURI("com.braladex.draftpro15.contentprovider", BASE_PATH + "/DBWatch", PLAYER_WATCH);
        sURIMatcher.addURI("com.braladex.draftpro15.contentprovider", BASE_PATH + "/#", PLAYER_POSITION);
        sURIMatcher.addURI("com.braladex.draftpro15.contentprovider", BASE_PATH + "/team/*", FANTASY_TEAM);
        sURIMatcher.addURI("com.braladex.draftpro15.contentprovider", BASE_PATH + "/*", SEARCH_SUGGEST);
    }

    @Override
    public boolean onCreate() {
        database = new DatabaseManager(getContext());
        // Kept for resetDatabase and for the broadcast sent from query.
        con = getContext();
        return false;
    }

    /**
     * Closes the current manager and builds a new one from the saved context, so later calls use a
     * fresh instance.
     */
    public void resetDatabase() {
        database.close();
        database = new DatabaseManager(con);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // The sortOrder argument is not consulted; rows always come back ordered by RankOverall
        // ascending.
        String orderBy = "RankOverall ASC";
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Only LastName, FirstName and _id may be named, and anything else throws; a null
        // projection passes and returns every column.
        checkColumns(projection);
        queryBuilder.setTables("DraftSyncPlayers");
        // Later clauses are appended straight onto this one, which is why they start with " AND ".
        // A fantasy team's players are drafted, so that query has its own Owner clause instead.
        int uriType = sURIMatcher.match(uri);
        if (uriType != FANTASY_TEAM) queryBuilder.appendWhere("Owner IS NULL");
        switch (uriType) {
            case PLAYER_ALL:            break;
            case PLAYER_WATCH:
                queryBuilder.appendWhere(" AND Watch=1");
                break;
            case PLAYER_POSITION:
                // The last segment is checked digit by digit: "/3" adds Position='WR', while a
                // segment containing none of 1 to 6, such as "/7", adds no position clause and
                // returns all undrafted players.
                if (uri.getLastPathSegment().contains("1")) {
                    queryBuilder.appendWhere(" AND Position='QB'");
                }
                if (uri.getLastPathSegment().contains("2")) {
                    queryBuilder.appendWhere(" AND Position='RB'");
                }
                if (uri.getLastPathSegment().contains("3")) {
                    queryBuilder.appendWhere(" AND Position='WR'");
                }
                if (uri.getLastPathSegment().contains("4")) {
                    queryBuilder.appendWhere(" AND Position='TE'");
                }
                if (uri.getLastPathSegment().contains("5")) {
                    queryBuilder.appendWhere(" AND Position='DST'");
                }
                if (uri.getLastPathSegment().contains("6")) {
                    queryBuilder.appendWhere(" AND Position='K'");
                }
                break;
            case PLAYER_ID: queryBuilder.appendWhere(BaseColumns._ID + "=" + uri.getLastPathSegment()); break;
            case SEARCH_SUGGEST:
                // The capacity of 1 is only a starting size; the cursor grows with each row
                // checkName adds.
                searchCursor = new MatrixCursor(SEARCH_SUGGEST_COLUMNS, 1);
                // For ".../DraftSyncPlayers/roe" the term is "roe". The builder's Owner clause is
                // not used on this path, because checkName runs its own query.
                String query = uri.getLastPathSegment();
                checkName(query);
                return searchCursor;
            case FANTASY_TEAM:
                // appendWhereEscapeString quotes and escapes the owner name, so "/team/Ann's"
                // becomes Owner='Ann''s'.
                queryBuilder.appendWhere("Owner=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // When no database comes back, a "BROADCAST_REBOOT" broadcast is sent and the caller gets
        // a null cursor.
        SQLiteDatabase db = database.getWritableDatabase();
        if (db != null) {
            Cursor cursor = queryBuilder.query(db, projection, selection,
                    selectionArgs, null, null, orderBy);
            // Lets notifyChange calls on this URI reach whoever holds the cursor.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        } else {
            Intent intent = new Intent("BROADCAST_REBOOT");
            con.sendBroadcast(intent);
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            // Only suggestion URIs have a type; every other URI, including the base one, throws.
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = sURIMatcher.match(uri);
        long id;
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        switch (uriType) {
            case PLAYER_ALL:
                // The id is the new rowid, or -1 if the insert failed. The returned Uri is
                // relative: rowid 12 gives "DraftSyncPlayers/12".
                id = sqlDB.insert("DraftSyncPlayers", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(BASE_PATH + "/" + id);


            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsDeleted = 0;
        switch (uriType) {
            case PLAYER_ALL:
                // On the base URI the caller's selection decides the rows; a null selection
                // deletes every row of the table.
                rowsDeleted = sqlDB.delete("DraftSyncPlayers", selection,
                        selectionArgs);
                break;
            case PLAYER_FIRST:
                rowsDeleted = sqlDB.delete("DraftSyncPlayers", selection,
                        selectionArgs);
                break;
            case PLAYER_ID:
                String id = uri.getLastPathSegment();
                // Without a selection only the id clause is used; with one, the two are joined, so
                // id 7 and "Watch=1" give "_id=7 and Watch=1", with selectionArgs bound into the
                // caller's part.
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("DraftSyncPlayers",
                            BaseColumns._ID + "=" + id,
                            null);
                } else {
                    rowsDeleted = sqlDB.delete("DraftSyncPlayers",
                            BaseColumns._ID + "=" + id
                                    + " and " + selection,
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Notifies even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsUpdated = 0;
        switch (uriType) {
            case PLAYER_ALL:
                // Updates every row the selection matches; a null selection updates the whole
                // table.
                rowsUpdated = sqlDB.update("DraftSyncPlayers",
                        values,
                        selection,
                        selectionArgs);
                break;
            case PLAYER_FIRST:
                rowsUpdated = sqlDB.update("DraftSyncPlayers",
                        values,
                        selection,
                        selectionArgs);
                break;
            case PLAYER_ID:
                String id = uri.getLastPathSegment();
                // Joins the id clause and the caller's selection the same way delete does.
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("DraftSyncPlayers",
                            values,
                            BaseColumns._ID + "=" + id,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("DraftSyncPlayers",
                            values,
                            BaseColumns._ID + "=" + id
                                    + " and " + selection,
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Notifies even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    private void checkColumns(String[] projection) {
        String[] available = {"LastName",
                "FirstName", BaseColumns._ID};
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(
                    Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(
                    Arrays.asList(available));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * Runs its own query rather than using the builder in query, and filters to Owner IS NULL
     * itself; matches are ordered by ProjectedFantasyPoints descending, not RankOverall.
     */
    private void checkName(String query) {
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor c;
        String last;
        String first;
        //with a space, match first and last name; otherwise match either name
        if (query.contains(" ")) {
            // "ann roe" gives first "ann" and last "roe", both prefix-matched. Everything after
            // the first space goes into last, so "ann van roe" looks for LastName LIKE 'van roe%'.
            first = query.substring(0, query.indexOf(' '));
            last = query.substring(query.indexOf(' ') + 1);
            c = db.query("DraftSyncPlayers", null,
                    "Owner IS NULL AND LastName LIKE ? AND FirstName LIKE ?",
                    new String[]{last + "%", first + "%"}, null, null, "ProjectedFantasyPoints DESC");
        } else {
            // AND binds tighter than OR, so this reads as (Owner IS NULL AND LastName LIKE ?) OR
            // (Owner IS NULL AND FirstName LIKE ?), keeping drafted players out on both sides.
            c = db.query("DraftSyncPlayers", null, "Owner IS NULL AND LastName" +
                            " LIKE ? OR Owner IS NULL AND FirstName LIKE ?",
                    new String[]{query + "%", query + "%"}, null, null, "ProjectedFantasyPoints DESC");
        }
        // copy each match into the suggestion cursor
        for (int i = 0; i < c.getCount(); i++) {
            // Rows are walked by index, and the column indexes are looked up again on each pass.
            c.moveToPosition(i);

            int thisN = c.getColumnIndex(BaseColumns._ID);
            int thisId = c.getInt(thisN);

            int firstN = c.getColumnIndex("FirstName");
            first = c.getString(firstN);

            int lastN = c.getColumnIndex("LastName");
            last = c.getString(lastN);

            int positionN = c.getColumnIndex("Position");
            String position = c.getString(positionN);

            int teamN = c.getColumnIndex("Team");
            String team = c.getString(teamN);

            int byeN = c.getColumnIndex("Bye");
            String bye = c.getString(byeN);

            int rankN = c.getColumnIndex("RankOverall");
            String rank = c.getString(rankN);

            int rankPosN = c.getColumnIndex("RankPosition");
            String rankPos = c.getString(rankPosN);

            int adpN = c.getColumnIndex("ADP");
            String adp = c.getString(adpN);

            int injuryN = c.getColumnIndex("InjuryTitle");
            String injury = c.getString(injuryN);

            // Values go in the order of SEARCH_SUGGEST_COLUMNS; apart from _id, each is read with
            // getString, whatever its stored type.
            searchCursor.addRow(new Object[]{thisId, last, first, position, bye, team, rank, rankPos, adp, injury});
        }
        c.close();
        // Closes the handle obtained at the top of this method after the result cursor is closed.
        db.close();
    }
}
