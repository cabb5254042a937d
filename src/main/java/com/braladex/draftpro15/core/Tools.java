/*
 * Static helpers that keep a sports-draft app's per-draft state in SQLite files and a small
 * preference store, and draw a ranking chart from that data. Most database work opens a file named
 * from the draft stored under CurrentDraft in the prefs folder, either "DBDraft<name>.DB" for
 * teams and flex rules or "DBPlayers<name>.DB" for players. getStatChart picks the rows, and
 * setBar draws each of the three bars. Bar one must be drawn first because it stores the scale
 * that bars two and three are sized against. The file also covers round and pick arithmetic from
 * Constants, bitmap loading, team-name abbreviations, and packing a draft into a zip that is
 * handed to a share chooser.
 */
package com.braladex.draftpro15.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braladex.draftpro15.ActivitySmall;
import com.braladex.draftpro15.Constants;
import com.braladex.draftpro15.R;
import com.braladex.draftpro15.database.TeamsDBManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Most members are static. Instance methods such as getCurrentDraftName are reached by building a
 * Tools with new, which works only for methods that never use the Activity's own context.
 */
public class Tools extends Activity {


    /**
     * Players database file name, rebuilt from the current draft on each getStatChart call before
     * that database is opened.
     */
    private static String DB_NAME;
    /**
     * Stat value of the first chart bar. setBar writes it for bar one and reads it to scale bars
     * two and three, and getStatChart sets it back to 0 once a chart is drawn.
     */
    public static int barOneNumber;

    /**
     * Any orientation other than portrait counts as landscape here, including an undefined one.
     */
    public static boolean isLandscape(Activity activity) {
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The screen diagonal in inches comes from Pythagoras on width over xdpi and height over ydpi.
     * For example, 1920 px at 160 dpi is 12 in and 1200 px at 160 dpi is 7.5 in, so sqrt(144 +
     * 56.25) is about 14.2 and the result is false.
     */
    public static boolean isBig(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The int pixel count divided by the float dpi is float division, so fractions of an inch
        // are kept.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        if (screenInches >= 20.0) {
            return true;
        } else {
            return false;
        }
    }

    public static int getWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int x = dm.widthPixels;

        return x;
    }

    public static int getHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int y = dm.heightPixels;

        return y;
    }

    /**
     * Existence is tested by opening the file read-only in the app's databases folder. Any
     * SQLiteException means missing or unreadable, and the result is true only when the open
     * succeeded.
     */
    public static boolean databaseExists(String databaseName) {
        SQLiteDatabase checkDB = null;

        try {
            String myPath = "/data/data/com.braladex.draftpro15/databases/" + databaseName;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // database does't exist yet.
        }

        // The probe handle is closed at once, so a successful check leaves no open connection
        // behind.
        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null;
    }

    // Copies an asset database to the DBPlayers file of the draft
    public static void copyDataBase(Context context, String db, String draftName) throws IOException {
        //Open your local db as the input stream
        InputStream myInput = context.getAssets().open(db);

        // mkdir creates only the last folder level, so the folders above it must already exist.
        String filepath = "/data/data/com.braladex.draftpro15/databases/";
        File fc = new File(filepath);
        if (!fc.exists()) {
            fc.mkdir();
        }

        // Path of the players database for this draft
        String outFileName = filepath + File.separator + "DBPlayers" + draftName + ".DB";

        //Open the db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        // Copies in 1 KB chunks until read returns 0 or -1. For a draft named "Home" the copy
        // lands in DBPlayersHome.DB.
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Creates or opens the named database in the app's private databases folder and lets
     * TeamsDBManager build its schema in it. It then writes the default scoring values for the
     * online or offline mode.
     */
    public static void newDB(Activity activity, String name, boolean online) {
        SQLiteDatabase myDB = activity.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);

        TeamsDBManager db = new TeamsDBManager(activity);
        db.onCreate(myDB);
        db.writeDefaultScoreValues(name, online);

        // Exactly ten team rows are added, with indexes 0 through 9.
        for (int i = 0; i < 10; i++) {
            db.addTeamRow(i);
            db.close();
        }

        db.close();
    }

    /**
     * Looks up the Teams row whose _id equals id in the current draft's DBDraft file and returns
     * its TeamName. If no row matches, the read from the empty cursor throws, so callers must pass
     * an existing id.
     */
    public static String getTeamName(String id) {
        Tools tools = new Tools();
        String thisDraft = tools.getCurrentDraftName();

        String DB_DRAFT = "DBDraft" + thisDraft + ".DB";

        String myPath = "/data/data/com.braladex.draftpro15/databases/" + DB_DRAFT;
        SQLiteDatabase teamDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        // The selection is bound as a parameter, so id is compared as a value and never pasted
        // into the SQL.
        Cursor teamCursor = teamDB.query("Teams", null, "_id = ?", new String[]{id}, null, null, "Pick");
        teamCursor.moveToFirst();

        int ownerCol = teamCursor.getColumnIndex("TeamName");
        String owner = teamCursor.getString(ownerCol);

        teamDB.close();
        teamCursor.close();

        return owner;
    }

    /**
     * Both names are resolved inside the databases folder. The boolean from renameTo is dropped,
     * so a failed rename leaves no trace.
     */
    public static void renameDatabase(String from, String to) {
        File dir = new File("/data/data/com.braladex.draftpro15/databases/" + from);
        File newFile = new File("/data/data/com.braladex.draftpro15/databases/" + to);
        dir.renameTo(newFile);
    }

    /**
     * Same as renameDatabase but with full paths supplied by the caller.
     */
    public static void renameFileOrFolder(String from, String to) {
        File dir = new File(from);
        File newFile = new File(to);
        dir.renameTo(newFile);
    }

    /**
     * Returns SimpleCrypto's encryption of the draft string, or null when encrypt throws. The
     * stack trace is printed and nothing is rethrown.
     */
    public static byte[] createDraftId(String draft, String password) {
        byte[] encrypted = null;

        SimpleCrypto mCrypt = new SimpleCrypto();
        try {
            encrypted = mCrypt.encrypt(draft);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * TempPass, TempCurrent, Editing and CurrentDraft all live in the same prefs file. Each setter
     * overwrites its key, and each getter returns null when the key was never written.
     */
    public static void setOnlinePassword(String online) {
        SimplePref settings = new SimplePref("/data/data/com.braladex.draftpro15/prefs");
        settings.putString("TempPass", online);
    }

    public static String getOnlinePassword() {
        SimplePref settings = new SimplePref("/data/data/com.braladex.draftpro15/prefs");
        String online = settings.getString("TempPass", null);
        return online;
    }

    public static void setTempCurrent(String tempName) {
        SimplePref settings = new SimplePref("/data/data/com.braladex.draftpro15/prefs");
        settings.putString("TempCurrent", tempName);
    }

    public static String getTempCurrent() {
        SimplePref settings = new SimplePref("/data/data/com.braladex.draftpro15/prefs");
        String temp = settings.getString("TempCurrent", null);
        return temp;
    }

    public static void setEditingDraft(String edit) {
        SimplePref settings = new SimplePref("/data/data/com.braladex.draftpro15/prefs");
        settings.putString("Editing", edit);
    }

    public static String getEditingDraft() {
        SimplePref settings = new SimplePref("/data/data/com.braladex.draftpro15/prefs");
        String editing = settings.getString("Editing", null);

        // An editing name that was never stored is reported as "TEMP", so callers always get a
        // non-null value.
        if (editing == null) {
            editing = "TEMP";
        }

        return editing;
    }

    public static void setCurrentDraft(String draftName) {
        SimplePref settings = new SimplePref("/data/data/com.braladex.draftpro15/prefs");
        settings.putString("CurrentDraft", draftName);
    }

    /**
     * The stored draft name that every per-draft file name in this class is built from. It is null
     * until setCurrentDraft runs, which would give names such as "DBDraftnull.DB".
     */
    public String getCurrentDraftName() {
        SimplePref settings = new SimplePref("/data/data/com.braladex.draftpro15/prefs");
        String draft = settings.getString("CurrentDraft", null);
        return draft;
    }

    /**
     * Each of these three wrappers opens a TeamsDBManager, makes one call and closes it, so no
     * helper is held between calls.
     */
    public static void addPlayer(Context context, String dbName, int id, String first, String last, String position, String team, int owner, int pick, boolean keeper, int bye) {
        TeamsDBManager db = new TeamsDBManager(context);
        db.addPlayer(dbName, id, first, last, position, team, owner, pick, keeper, bye);
        db.close();
    }

    public static void writeIntToDB(Context context, String database, String table, int row, String stat, int value) {
        TeamsDBManager db = new TeamsDBManager(context);
        db.updateStat(database, table, row, stat, value);
        db.close();
    }

    public static void writeStringToDB(Context context, String database, String table, int row, String stat, String value) {
        TeamsDBManager db = new TeamsDBManager(context);
        db.updateStat(database, table, row, stat, value);
        db.close();
    }

    /**
     * Creates the prefs folder, parents included, that every SimplePref in this class points at.
     */
    public static void isFirstStart() {
        File temp = new File("/data/data/com.braladex.draftpro15/prefs");

        if (!temp.exists()) {
            temp.mkdirs();
        }
    }

    ///// DRAFT FUNCTIONS

    // PICK
    public void pickMade() {

        Tools tools = new Tools();
        String draft = tools.getCurrentDraftName();
        SimplePref settings = new SimplePref("/data/data/com.braladex.draftpro15/prefs");
        int pick = settings.getInt("PICK" + draft, 0);
        settings.putInt("PICK" + draft, pick + 1);

    }

    public int getCurrentPick() {
        Tools tools = new Tools();
        String draft = tools.getCurrentDraftName();
        SimplePref settings = new SimplePref("/data/data/com.braladex.draftpro15/prefs");
        int pick = settings.getInt("PICK" + draft, 1);
        return pick;
    }

    /**
     * All three bitmap loaders decode a raw drawable in ARGB_8888, which keeps full alpha and
     * colour depth.
     */
    public static Bitmap getEmptyPlayerPic(Context context) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.ic_empty_profile), null, opts);
    }

    public static Bitmap getDefaultTeamLogo(Context context) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.temp_team_logo), null, opts);
    }

    public static Bitmap getDefaultTeamLogoLight(Context context) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.temp_team_logo_wht), null, opts);
    }

    /**
     * Shows up to three bars comparing player id on stat against others in the current draft's
     * DraftSyncPlayers table. The holder gets a freshly inflated bar_chart, and the matching rows
     * are sorted by stat. The player's position in that order picks which rows fill the bars, and
     * setBar draws each one.
     */
    public void getStatChart(Context context, int id, String stat, View v, Activity activity, String playerPosition, boolean recycle, boolean isFragment, boolean available) {

        LinearLayout chartHolder = (LinearLayout) v.findViewById(R.id.stat_holder);
        View barView = v.findViewById(R.layout.bar_chart);
        // Both branches inflate and add a new chart. When the holder already has children, they
        // are removed first and the holder is made visible again.
        if (chartHolder.getChildCount() > 0) {
            chartHolder.removeAllViews();
            chartHolder.setVisibility(View.VISIBLE);
            LayoutInflater inflater = activity.getLayoutInflater();
            barView = inflater.inflate(R.layout.bar_chart, null);
            chartHolder.addView(barView);
        } else {
            LayoutInflater inflater = activity.getLayoutInflater();
            barView = inflater.inflate(R.layout.bar_chart, null);
            chartHolder.addView(barView);
        }

        View barOne = barView.findViewById(R.id.bar_one);
        View barTwo = barView.findViewById(R.id.bar_two);
        View barThree = barView.findViewById(R.id.bar_three);

        TextView barOneBack = (TextView) barView.findViewById(R.id.bar_one_back);
        TextView barTwoBack = (TextView) barView.findViewById(R.id.bar_two_back);
        TextView barThreeBack = (TextView) barView.findViewById(R.id.bar_three_back);

        Tools tools = new Tools();
        DB_NAME = "DBPlayers" + tools.getCurrentDraftName() + ".DB";
        SQLiteDatabase playerDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);

        Cursor mCursor;

        // When available is set inside a fragment, only rows with no Owner are ranked. Otherwise
        // owned players count too, and position filtering is the only narrowing.
        if (available == true) {
            if (playerPosition == null && isFragment == true) {
                mCursor = playerDB.query("DraftSyncPlayers", null, "Owner IS NULL", null, null, null, stat + " DESC");
            } else if (isFragment == true) {
                // The position is matched as a prefix, so "RB" matches any Position that starts
                // with RB.
                mCursor = playerDB.query("DraftSyncPlayers", null, "Owner IS NULL AND Position LIKE ?", new String[]{playerPosition + "%"}, null, null, stat + " DESC");
            } else if (playerPosition != null) {
                mCursor = playerDB.query("DraftSyncPlayers", null, "Position LIKE ?", new String[]{playerPosition + "%"}, null, null, stat + " DESC");
            } else {
                // stat is pasted into ORDER BY, so it must be a real column name of the table.
                mCursor = playerDB.query("DraftSyncPlayers", null, null, null, null, null, stat + " DESC");
            }
        } else {
            if (playerPosition == null && isFragment == true) {

                mCursor = playerDB.query("DraftSyncPlayers", null, null, null, null, null, stat + " DESC");

            } else if (isFragment == true) {

                mCursor = playerDB.query("DraftSyncPlayers", null, "Position LIKE ?", new String[]{playerPosition + "%"}, null, null, stat + " DESC");
            } else if (playerPosition != null) {

                mCursor = playerDB.query("DraftSyncPlayers", null, "Position LIKE ?", new String[]{playerPosition + "%"}, null, null, stat + " DESC");
            } else {
                mCursor = playerDB.query("DraftSyncPlayers", null, null, null, null, null, stat + " DESC");
            }
        }

        // Row count of the chosen query. It decides which neighbour bars can be filled or must be
        // hidden.
        int availablePlayers = mCursor.getCount();

        // Cursor positions follow the descending sort, so the row index of the matching _id is the
        // player's rank, with 0 as the best. A player missing from the list fills no bar.
        int rank = -1;
        // The scan stops once the id is found. setBar moves the cursor itself, but the loop ends
        // because rank is no longer negative.
        mCursor.moveToFirst();
        while (rank < 0 && !mCursor.isAfterLast()) {
            int mRow = mCursor.getColumnIndex("_id");
            int mId = mCursor.getInt(mRow);

            if (mId > -1 && mId == id) {

                rank = mCursor.getPosition();

                // A player ranked third or lower gets the top two rows as bars one and two and is
                // highlighted as bar three. For example, rank 5 shows rows 0, 1 and 5.
                if (rank > 1) {

                    // show the top two players next to the selected one
                    setBar(context, activity, 1, barOne, mCursor, 0, stat, recycle, false, isFragment, available);
                    // Neighbour bars use a fixed colour literal, while the selected player's bar
                    // uses R.color.blue.
                    barOneBack.setBackgroundColor(0xffb7b7b7);

                    setBar(context, activity, 2, barTwo, mCursor, 1, stat, recycle, false, isFragment, available);
                    barTwoBack.setBackgroundColor(0xffb7b7b7);

                    setBar(context, activity, 3, barThree, mCursor, rank, stat, recycle, true, isFragment, available);
                    barThreeBack.setBackgroundColor(context.getResources().getColor(R.color.blue));

                    // Clearing the scale after the three setBar calls means the next chart only
                    // uses a value its own bar one wrote.
                    barOneNumber = 0;

                } else if (rank == 1) {
                    setBar(context, activity, 1, barOne, mCursor, rank - 1, stat, recycle, false, isFragment, available);
                    barOneBack.setBackgroundColor(0xffb7b7b7);

                    setBar(context, activity, 2, barTwo, mCursor, rank, stat, recycle, true, isFragment, available);
                    barTwoBack.setBackgroundColor(context.getResources().getColor(R.color.blue));

                    if (availablePlayers > 2) {
                        setBar(context, activity, 3, barThree, mCursor, rank + 1, stat, recycle, false, isFragment, available);
                        barThreeBack.setBackgroundColor(0xffb7b7b7);
                    }

                    barOneNumber = 0;

                } else {

                    // The top-ranked player fills bar one and rows 1 and 2 follow. A single-row
                    // result hides bars two and three, and a two-row result hides only bar three.
                    setBar(context, activity, 1, barOne, mCursor, rank, stat, recycle, true, isFragment, available);
                    barOneBack.setBackgroundColor(context.getResources().getColor(R.color.blue));

                    if (availablePlayers > 1) {
                        setBar(context, activity, 2, barTwo, mCursor, rank + 1, stat, recycle, false, isFragment, available);
                        barTwoBack.setBackgroundColor(0xffb7b7b7);
                    } else {
                        barTwo.setVisibility(View.INVISIBLE);
                        barThree.setVisibility(View.INVISIBLE);
                    }

                    if (availablePlayers > 2) {
                        setBar(context, activity, 3, barThree, mCursor, rank + 2, stat, recycle, false, isFragment, available);
                        barThreeBack.setBackgroundColor(0xffb7b7b7);
                    } else {
                        barThree.setVisibility(View.INVISIBLE);
                    }

                    barOneNumber = 0;
                }
            }

            mCursor.moveToNext();
        }


        mCursor.close();
        playerDB.close();

    }

    /**
     * Fills one bar from the cursor row at pos. It sets the name and stat text, sizes the bar
     * against barOneNumber, and attaches a touch handler when available. bar 1 must be drawn
     * before bars 2 and 3 so the scale is set.
     */
    public void setBar(Context context, final Activity act, int bar, View v, Cursor cursor, int pos, String stat, boolean recycle, boolean current, boolean isFragment, boolean available) {

        cursor.moveToPosition(pos);

        // The bar-one view ids are the default. bar 2 and 3 swap them, and any other value keeps
        // bar one's.
        TextView name = (TextView) v.findViewById(R.id.bar_one_text);
        TextView number = (TextView) v.findViewById(R.id.bar_one_number);
        TextView back = (TextView) v.findViewById(R.id.bar_one_back);

        v.invalidate();

        if (bar == 2) {

            name = (TextView) v.findViewById(R.id.bar_two_text);
            number = (TextView) v.findViewById(R.id.bar_two_number);
            back = (TextView) v.findViewById(R.id.bar_two_back);

        } else if (bar == 3) {
            name = (TextView) v.findViewById(R.id.bar_three_text);
            number = (TextView) v.findViewById(R.id.bar_three_number);
            back = (TextView) v.findViewById(R.id.bar_three_back);

        }


        // The name shows as the first initial plus the last name with no space, so "Ann" and "Roe"
        // give "A.Roe". A last name of "<unknown>" blanks the text, "DST" shows the first name
        // alone, and a null last name leaves the text unchanged.
        int firstNameCol = cursor.getColumnIndex("FirstName");
        String first = cursor.getString(firstNameCol);
        String abbFirst = "";
        if (first != null) {
            abbFirst = abbreviateString(first);
        }

        int lastNameCol = cursor.getColumnIndex("LastName");
        if (lastNameCol >= -1) {

            String last = cursor.getString(lastNameCol);

            if (last != null) {
                if (last.equals("<unknown>")) {
                    name.setText("");
                } else if (last.equals("DST")) {
                    name.setText(first);
                } else {
                    name.setText(abbFirst + last);
                }
            }
        }

        int idCol = cursor.getColumnIndex("_id");
        final int id = cursor.getInt(idCol);

        // Touches are only handled when available is set. The listener returns true, so every
        // touch on the bar is consumed.
        if (available == true) {
            v.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case (MotionEvent.ACTION_UP): {
                            // Only a release on a bar other than the selected player, inside a
                            // fragment, opens that player's detail. The host is recognised by text
                            // in the activity's toString.
                            if (current != true && isFragment == true) {

                                if (act.toString().contains("ActivitySmall") == true) {

                                    ((ActivitySmall) act).switchPlayerDetail(id);

                                } else if (act.toString().contains("ActivityBig") == true) {
                                }
                            }
                            break;
                        }
                    }

                    return true;
                }
            });
        }


        // A negative stat is displayed as "0", but the raw negative value is still used for
        // scaling below.
        int statCol = cursor.getColumnIndex(stat);
        int statNum = cursor.getInt(statCol);

        if (statNum < 0) {
            number.setText("0");
        } else {
            number.setText(String.valueOf(statNum));
        }

        if (bar > 1) {
            // Bars two and three are resized only when bar one's stat is positive, and otherwise
            // keep their layout height. The height is 180 dp times stat over bar one, with a floor
            // of 5 dp. For example, 150 against 300 gives 90 dp, while 5 against 300 gives 3 dp
            // and is raised to 5 dp.
            if (barOneNumber > 0) {
                float barNO = barOneNumber;
                float statNO = statNum;
                float percentage = statNO / barNO;

                float backHeight = convertDipToPix(context, 180 * percentage);

                ViewGroup.LayoutParams params = back.getLayoutParams();

                if (backHeight < convertDipToPix(context, 5)) {
                    backHeight = convertDipToPix(context, 5);
                }

                params.height = (int) backHeight;

                back.setLayoutParams(params);
            }
        } else {
            // Bar one stores its stat as the scale. Its own height stays as laid out unless the
            // stat is zero or negative, in which case it shrinks to the 5 dp floor.
            barOneNumber = statNum;

            if (barOneNumber <= 0) {
                ViewGroup.LayoutParams params = back.getLayoutParams();
                float backHeight = convertDipToPix(context, 5);
                params.height = (int) backHeight;
                back.setLayoutParams(params);
            }
        }

        // Grows each view from zero to full height with the pivot at its bottom edge, so the bars
        // rise upward over 400 ms. The one animation object is shared by the three views so they
        // move together.
        ScaleAnimation anim = new ScaleAnimation(
                1f, 1f, // Start and end values for the X axis scaling
                0f, 1f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setDuration(400);

        back.startAnimation(anim);
        name.startAnimation(anim);
        number.startAnimation(anim);


    }

    /**
     * Looks only at the first character and returns it with a dot when it is a letter, so "ann"
     * gives "a." and "3D" gives "". An empty string throws when index 0 is read.
     */
    public static String abbreviateString(String string) {
        String abr = "";

        for (int i = 0; i < 1; i++) {
            char ch = string.charAt(i);
            if (Character.isLetter(ch)) {
                abr = ch + ".";
            }
        }

        return abr;
    }

    /**
     * Both cursor readers use whatever row the caller has already moved the cursor to.
     */
    public static String getPlayerPosition(Cursor cursor) {
        int posCol = cursor.getColumnIndex("Position");
        String pos = cursor.getString(posCol);
        return pos;
    }

    public static int getPlayerId(Cursor cursor) {
        int idCol = cursor.getColumnIndex("_id");
        int id = cursor.getInt(idCol);
        return id;
    }

    /**
     * Uses the system display metrics rather than a context, so the conversion applies the system
     * font scale. The result is truncated, so 14 sp at scale 2.0 gives 28 px.
     */
    public static int convertSpToPix(float dip) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int fpixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dip, metrics);
        return fpixels;
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel for positive input. For example, 90
     * dp at density 1.5 gives 135.5, which becomes 135.
     */
    public static int convertDipToPix(Context context, float dip) {
        final float SCALE = context.getResources().getDisplayMetrics().density;
        int pix = (int) (dip * SCALE + 0.5f);
        return pix;
    }

    public interface Defs {
        public static final int EDIT_TEXT = 0;
        public static final int MOVE_ITEM = 1;
    }

    /**
     * Order matters, because findWeight returns the index into this array.
     */
    static String[] weightItems = {"DraftName", "NumberOfTeams", "Keepers", "QBperteam",
            "RBperteam", "WRperteam", "TEperteam", "DSTperteam", "Kperteam", "FLEXperteam",
            "FlexPositionsAllowed", "PassingYds", "RushingYds", "ReceivingYds", "PassingTD",
            "Interceptions", "ReceivingTD", "PointsperReception", "RushingTD", "PointsPerCarry",
            "FumbleLost", "DefensiveTD", "DefensiveINT", "DefensiveSack", "ForcedFumble",
            "FumbleRecovery", "Safety", "0PtsAllowed", "1-6PtsAllowed", "7-10PtsAllowed",
            "11-17PtsAllowed", "18-24PtsAllowed", "25-34PtsAllowed", "35+PtsAllowed", "FGShort",
            "FGMedium", "FGLong", "FGMiss", "ExtraPoint", "ExtraPointMiss"};

    /**
     * Exact, case-sensitive linear search. "Keepers" gives 2, and an unknown name gives -1.
     */
    public static int findWeight(String string) {
        int pos = -1;
        for (int i = 0; i < weightItems.length; i++) {
            if (weightItems[i].equals(string)) {
                pos = i;
                break;
            }
        }


        return pos;
    }

    /**
     * A setter dialog dismissed by back or a touch outside runs its Cancel button, which restores the
     * value the edit changed.
     */
    public static DialogInterface.OnCancelListener cancelWith(final DialogInterface.OnClickListener cancel) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Passing BUTTON_NEGATIVE lets the same listener handle a cancel exactly as it
                // handles a press of the negative button.
                cancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        };
    }

    /**
     * Matches on display labels by substring, so any label containing "Teams", "Keepers" or one of
     * the spaced "per team" counts rejects negatives. Every other label, such as a yardage weight,
     * allows them.
     */
    public static boolean negativesAllowed(String item) {
        if (item.contains("Teams") || item.contains("Keepers")
                || item.contains("QB per team") || item.contains("RB per team")
                || item.contains("WR per team") || item.contains("TE per team")
                || item.contains("DST per team") || item.contains("K per team")
                || item.contains("FLEX per team")) {

            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns draft names from the DBDraft files in folder and skips SQLite "-journal" files. For
     * example, "DBDraftHome.DB" gives "Home". A missing folder makes list return null, and the
     * result is then an empty list.
     */
    public static ArrayList<String> getFilesFromFolder(Context context, String folder) {
        File dir = new File(folder);
        String[] rawFiles = dir.list();

        final ArrayList<String> itemArray = new ArrayList<String>();

        if (rawFiles != null) {
            for (int i = 0; i < rawFiles.length; i++) {
                if (rawFiles[i].contains("DBDraft") && rawFiles[i].endsWith("-journal") == false) {

                    // Cutting seven characters removes "DBDraft" only when the file name begins
                    // with it.
                    String removeDB = rawFiles[i].substring(7, rawFiles[i].length()).replace(".DB", "");
                    itemArray.add(removeDB);
                }
            }
        }

        return itemArray;
    }

    /**
     * Saves the bitmap as a JPEG at quality 85 under the draft's logos folder on external storage,
     * named after the team. It returns the file path, or "" when opening or writing fails.
     */
    public static String writeLogoToSD(Bitmap bitmap, String draft, String team) {

        Log.i("draftsync", "writeLogo: " + team);
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + ".data/DraftSync/Drafts/" + draft + "/logos";

        checkForFolder(path);

        File file = new File(path, File.separator + team + ".jpg");

        String s = "";

         try {
            OutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
            fOut.flush();
            fOut.close();

            s = file.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * mkdirs creates the folder and any missing parents, and an existing folder is left as it is.
     */
    public static void checkForFolder(String path) {
        File fc = new File(path);
        fc.mkdirs();

        if (!fc.exists()) {
        } else {

        }
    }

    /**
     * True for any existing file or folder at the full path given.
     */
    public static boolean checkForFile(Context context, String path) {
        File fc = new File(path);
        return fc.exists();
    }

    /**
     * Looks in the app's private files folder through the base context. It therefore needs a Tools
     * instance attached to a context, which one made with new is not.
     */
    public boolean fileExistance(String fname) {
        File file = getBaseContext().getFileStreamPath(fname);
        return file.exists();
    }


    public static Bitmap getTeamLogo(Context context, String team) {
        // Load image from assets
        AssetManager assetManager = context.getAssets();
        // Loads teamLogosBig/<team>.png from the assets. The team text must match the asset file
        // name exactly.
        Bitmap bitmap = null;
        try {
            InputStream istr = assetManager.open("teamLogosBig/" + team + ".png");
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            // a missing logo leaves the bitmap null
        }
        return bitmap;
    }

    public static Bitmap getScheduleLogo(Context context, String team) {
        // Load image from assets
        AssetManager assetManager = context.getAssets();

        // Trailing whitespace is stripped first, so "Foo_Bar  " becomes "Foo_Bar". One spelling of
        // a name is then rewritten to the form used for the asset lookup.
        String s = team.replaceAll("\\s+$", "");

        if (s.contains("Pittsburg_Steelers")) {
            s = s.replace("Pittsburg_Steelers", "Pittsburgh_Steelers");
        }

        Bitmap bitmap = null;
        try {
            InputStream istr = assetManager.open("teamLogos/" + s + ".png");
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            // a missing logo leaves the bitmap null
        }
        return bitmap;
    }

    public static void getJSONfromURL(String url, String table, String column) {

    }

    /**
     * Returns the index of the nth occurrence of c counted from the end, or -1 when there are
     * fewer than n. For "a/b/c/d" with '/' and n 2, the first search from index 6 finds 5 and the
     * second from 4 finds 3, so the result is 3.
     */
    public static int nthLastIndexOf(final String string, final char c, int n) {
        if (string == null || n < 1) {
            return -1;
        }

        int pos = string.length();
        while (n-- > 0 && pos != -1) {
            pos = string.lastIndexOf(c, pos - 1);
        }

        return pos;
    }

    /**
     * Maps a full team name to its short code by exact match. Two names each have two accepted
     * spellings, and any other text returns "".
     */
    public static String getShortTeam(String team) {
        String result = "";

        if (team.equals("Arizona Cardinals")) {
            result = "ARI";
        } else if (team.equals("Baltimore Ravens")) {
            result = "BAL";
        } else if (team.equals("New England Patriots")) {
            result = "NE";
        } else if (team.equals("Dallas Cowboys")) {
            result = "DAL";
        } else if (team.equals("San Francisco 49ers")) {
            result = "SF";
        } else if (team.equals("Oakland Raiders")) {
            result = "OAK";
        } else if (team.equals("Seattle Seahawks")) {
            result = "SEA";
        } else if (team.equals("Green Bay Packers")) {
            result = "GB";
        } else if (team.equals("Pittsburgh Steelers")) {
            result = "PIT";
        } else if (team.equals("Pittsburg Steelers")) {
            result = "PIT";
        } else if (team.equals("Philadelphia Eagles")) {
            result = "PHI";
        } else if (team.equals("Denver Broncos")) {
            result = "DEN";
        } else if (team.equals("Chicago Bears")) {
            result = "CHI";
        } else if (team.equals("Minnesota Vikings")) {
            result = "MIN";
        } else if (team.equals("Washington Redskins")) {
            result = "WAS";
        } else if (team.equals("New Orleans Saints")) {
            result = "NO";
        } else if (team.equals("Miami Dolphins")) {
            result = "MIA";
        } else if (team.equals("New York Giants")) {
            result = "NYG";
        } else if (team.equals("San Diego Chargers")) {
            result = "SD";
        } else if (team.equals("Cleveland Browns")) {
            result = "CLE";
        } else if (team.equals("New York Jets")) {
            result = "NYJ";
        } else if (team.equals("Houston Texans")) {
            result = "HOU";
        } else if (team.equals("Carolina Panthers")) {
            result = "CAR";
        } else if (team.equals("Indianapolis Colts")) {
            result = "IND";
        } else if (team.equals("Detroit Lions")) {
            result = "DET";
        } else if (team.equals("Buffalo Bills")) {
            result = "BUF";
        } else if (team.equals("Tampa Bay Buccaneers")) {
            result = "TB";
        } else if (team.equals("Jacksonville Jaguars")) {
            result = "JAX";
        } else if (team.equals("Cincinnati Bengals")) {
            result = "CIN";
        } else if (team.equals("Tennessee Titans")) {
            result = "TEN";
        } else if (team.equals("Atlanta Falcons")) {
            result = "ATL";
        } else if (team.equals("St Louis Rams")) {
            result = "STL";
        } else if (team.equals("Kansas City Chiefs")) {
            result = "KC";
        } else if (team.equals("Saint Louis Rams")) {
            result = "STL";
        }

        return result;
    }

    /**
     * FLAG_SHOW_WHEN_LOCKED lets this window appear over the lock screen. The wake lock's
     * ACQUIRE_CAUSES_WAKEUP turns the screen on, and ON_AFTER_RELEASE keeps it lit for a while
     * after the immediate release. Using the wake lock requires the WAKE_LOCK permission.
     */
    public static void riseAndShine(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        int mask = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE;
        final PowerManager.WakeLock lock = pm.newWakeLock(mask, "wakeup!");
        lock.acquire();
        lock.release();

    }

    public boolean exportDraft(Activity act, String draftName) throws Exception {
        boolean result = false;

        String dbPath = "/data/data/com.braladex.draftpro15/databases/" + File.separator;

        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + ".data/DraftSync/Drafts/" + draftName + "/share";

        checkForFolder(path);

        MakeZip zip = new MakeZip(path + File.separator + draftName + ".pro");
        zip.addZipFile(dbPath + "DBPlayers" + draftName + ".DB");
        zip.addZipFile(dbPath + "DBDraft" + draftName + ".DB");
        zip.zipFolder(Environment.getExternalStorageDirectory().getPath() + File.separator + ".data/DraftSync/Drafts/" + draftName + "/logos");
        // The zip must be closed before it is shared, because closing writes the archive's central
        // directory.
        zip.closeZip();

        sendEmail(act, path + File.separator + draftName + ".pro");

        return result;
    }

    /**
     * Builds an ACTION_SEND intent with a fixed subject, an HTML body taken from the text held in
     * subject, and the file as EXTRA_STREAM, then opens a chooser. Any failure is logged and
     * rethrown to the caller.
     */
    public void sendEmail(Activity act, String attachmentPath) throws Exception {
        try {
            String subject = "Attached is a draft that was shared with you using Draft Pro 15 for Android.  Clicking on the attachment with Draft Pro 15 installed will allow you to jump straight into the action.  ";

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.setType("text/html");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Draft Pro 15 Shared Draft");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(subject + "<p><b>Download Draft Pro 15 from Google Play below:</b></p><a>https://play.google.com/store/apps/details?id=com.braladex.draftpro15</a>"));

            File file = new File(attachmentPath);
            Uri uri = Uri.fromFile(file);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

            act.startActivity(Intent.createChooser(emailIntent, "Chooser Application:"));

        } catch (Exception ex) {
            Log.i("DS", "sendEmail failed: " + ex);
            throw ex;
        }
    }

    /**
     * Wraps one ZipOutputStream for the life of an export. It is used in the order: construct, add
     * files or folders, then closeZip. It is an inner class, so it needs a Tools instance.
     */
    public class MakeZip {
        static final int BUFFER = 2048;
        ZipOutputStream out;
        byte[] data;

        /**
         * Opens the archive file at the given path behind a buffered stream, and allocates the
         * 2048-byte copy buffer used by addZipFile.
         */
        public MakeZip(String name) {
            FileOutputStream dest = null;
            try {
                dest = new FileOutputStream(name);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            out = new ZipOutputStream(new BufferedOutputStream(dest));

            data = new byte[BUFFER];
        }

        /**
         * Adds one file under an entry named by the exact path given. The entry is left open, and
         * the next putNextEntry or the final close ends it.
         */
        public void addZipFile(String name) {
            Log.v("addFile", "Adding: ");
            FileInputStream fi = null;
            try {
                fi = new FileInputStream(name);
                Log.v("addFile", "Adding: ");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.v("atch", "Adding: ");
            }

            BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);

            ZipEntry entry = new ZipEntry(name);
            try {
                out.putNextEntry(entry);
                Log.v("put", "Adding: ");
            } catch (IOException e) {
                e.printStackTrace();
            }
            int count = 0;
            try {
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.v("catch", "Adding: ");
            }

            try {
                origin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        /**
         * Adds each file in srcFolder under an entry prefixed with the folder's own name. For
         * example, ".../logos" containing "T1.jpg" gives "logos/T1.jpg".
         */
        public void zipFolder(String srcFolder) throws Exception {
            addFolderToZip("", srcFolder);
        }

        /**
         * An exception while listing or adding is swallowed. A missing folder, whose listing is
         * null, therefore adds nothing and does not stop the export.
         */
        private void addFolderToZip(String path, String srcFolder) throws Exception {
            try {
                File folder = new File(srcFolder);
                if (folder != null) {
                    for (String fileName : folder.list()) {
                        if (path.equals("")) {
                            addFileToZip(folder.getName(), srcFolder + "/" + fileName);
                        } else {
                            addFileToZip(path + "/" + folder.getName(), srcFolder + "/" + fileName);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        private void addFileToZip(String path, String srcFile) throws Exception {
            File folder = new File(srcFile);
            byte[] buf = new byte[1024];
            FileInputStream in = new FileInputStream(srcFile);
            out.putNextEntry(new ZipEntry(path + "/" + folder.getName()));
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.closeEntry();
        }

        /**
         * Closes the zip stream, which also closes the underlying file stream.
         */
        public void closeZip() {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a 1-based overall pick into a 0-based team index. It subtracts the team count until
     * the pick falls within a round, counting rounds as it goes. In snake order, odd rounds run
     * forward and even rounds run backward. With 10 teams, pick 13 is round 2, pick 3, giving
     * index 7, and pick 20 gives index 0. Constants.numberOfTeams must be positive, or the loop
     * never ends.
     */
    public int calculatePickingTeam(int pick) {
        int adjustedPick = pick;
        int poulatingRound = 1;

        for (int i = pick; i > Constants.numberOfTeams; i = i - Constants.numberOfTeams) {
            adjustedPick = adjustedPick - Constants.numberOfTeams;
            poulatingRound += 1;
        }

        if (Constants.snake == true) {
            if (poulatingRound % 2 != 0) {
                adjustedPick = adjustedPick - 1;
            } else {
                adjustedPick = Constants.numberOfTeams - adjustedPick;
            }
        } else {

            adjustedPick -= 1;
        }

        return adjustedPick;
    }

    public static int getCurrentRound() {

        // Integer division sets the round boundaries. With 10 teams, currentPick values 0 to 9 are
        // round 1 and 10 to 19 are round 2.
        int minRound = (Constants.currentPick / Constants.numberOfTeams) + 1;
        return minRound;
    }

    public static int getRoundForPick(int pick) {
        int minRound = (pick / Constants.numberOfTeams) + 1;
        return minRound;
    }

    /**
     * Last pick bound of the pick's round. With 10 teams, pick 13 is round 2, giving 20 here and
     * 10 from roundFirstPick.
     */
    public static int roundLastPick(int pick) {
        return (Tools.getRoundForPick(pick) * Constants.numberOfTeams);
    }

    public static int roundFirstPick(int pick) {
        return (Tools.getRoundForPick(pick) * Constants.numberOfTeams) - Constants.numberOfTeams;
    }

    /**
     * Same bound as roundLastPick but for the round of Constants.currentPick.
     */
    public static int completeLastPick() {
        return Tools.getCurrentRound() * Constants.numberOfTeams;
    }

    /**
     * Reads column "Flex<pos>" from the first row of the current draft's Flex table, so "RB" reads
     * FlexRB. It returns true only when that value is exactly 1. An empty Flex table makes the
     * read throw.
     */
    public static boolean canFlex(String pos) {
        boolean flex = false;

        Tools tools = new Tools();
        String thisDraft = tools.getCurrentDraftName();

        String DB_DRAFT = "DBDraft" + thisDraft + ".DB";


        SQLiteDatabase flexDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_DRAFT, null, SQLiteDatabase.OPEN_READONLY);
        Cursor flexCursor = flexDB.query("Flex", null, null, null, null, null, null);
        flexCursor.moveToFirst();

        int flexCol = flexCursor.getColumnIndex("Flex" + pos);
        int statNum = flexCursor.getInt(flexCol);

        if (statNum == 1) {
            flex = true;
        } else {
            flex = false;
        }

        flexDB.close();
        flexCursor.close();

        return flex;
    }

}
