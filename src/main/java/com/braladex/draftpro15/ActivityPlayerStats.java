/*
 * Shows one football player's statistics as a comparison card and a three-season table, reading
 * everything from a per-draft SQLite players database. onCreate builds the database file names
 * from the current draft, then fillData opens the database, loads the player's row and fills both
 * cards. The comparison card lists position-specific stat labels in a spinner; each selection
 * calls setupCircles, which queries the 2014 stats table for the player, the league leader row and
 * the league average row and draws three sized circles that reveal one after another on newer
 * devices. getStatCardContent queries the 2014, 2013 and 2012 tables and appends a header or data
 * row per stat through addStatRow. The database and player cursor opened in fillData stay open and
 * shared by these methods until onDestroy closes them.
 */
package com.braladex.draftpro15;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.braladex.draftpro15.core.Tools;

import java.text.DecimalFormat;

/**
 * Activity that renders the stats screen and also acts as the listener for the comparison spinner,
 * so spinner selections land in onItemSelected below.
 */
public class ActivityPlayerStats extends ActionBarActivity implements AdapterView.OnItemSelectedListener{

    /**
     * Set to this in onCreate; the same object as con, kept under an Activity type.
     */
    Activity mActivity;
    Toolbar toolbar;
    Tools tools;
    Context con;
    /**
     * The three comparison circles, looked up again on every setupCircles call: the selected
     * player, the league leader and the league average.
     */
    TextView circleAvg, circleLeader, circlePlayer;
    String name;
    /**
     * id comes from the launching intent and picks the player row; detailedCBS is that row's CBSid
     * value and is then used as the _id key into the three stats tables.
     */
    int id, detailedCBS;
    /**
     * Opened read-only in fillData and read by setupCircles and getStatCardContent; closed in
     * onDestroy together with playerCursor.
     */
    SQLiteDatabase playerDB;
    /**
     * Positioned on the single player row by fillData; later methods read LastName and FirstName
     * from its current row, so it must not be moved or closed while the screen is active.
     */
    Cursor playerCursor;
    /**
     * Position text from the player row; it chooses both the spinner labels and which three-season
     * table layout is built.
     */
    String playerPosition;
    /**
     * Both names are rebuilt in onCreate from the current draft name, so each draft gets its own
     * database files; only DB_PLAYERS is opened in this class.
     */
    private static String DB_DRAFT = null;
    private static String DB_PLAYERS = null;
    /**
     * Spinner labels per position. onItemSelected compares against these exact literals, so
     * renaming one here means renaming its branch there too.
     */
    private static final String[] qbStats = {"QB Rating", "Yards", "Touchdowns"};
    private static final String[] rbStats = {"Yards", "Touchdowns"};
    private static final String[] wrStats = {"Yards", "Touchdowns", "Receptions"};
    private static final String[] teStats = {"Yards", "Touchdowns", "Receptions"};
    private static final String[] dstStats = {"Touchdowns", "Points Allowed", "Yards Allowed", "Interceptions", "Sacks", "Forced Fumbles"};
    private static final String[] kStats = {"Field Goals Made", "Field Goals Attempted", "Extra Points"};
    /**
     * Each *ThreeYrColumns array pairs index by index with the matching *ThreeYrStats array: the
     * column is the database column to read and the stat is the row label. A "TITLE" column marks
     * a section header row, whose label is the section name; both arrays of a pair must keep the
     * same length and order.
     */
    private static final String[] qbThreeYrColumns = {"TITLE", "PassTD", "QBRating", "PassYd", "PassCompletion", "PassAttempts", "CompPerc", "Interceptions", "TITLE", "RushTD", "RushYd", "RushAttempts", "Fumbles"};
    private static final String[] qbThreeYrStats = {"Passing Stats", "Touchdowns", "QB Rating", "Yards", "Pass Completions", "Pass Attempts", "Completion %", "Interceptions", "Rushing Stats", "Touchdowns", "Yards", "Rushing Attempts", "Fumbles"};
    private static final String[] rbThreeYrColumns = {"TITLE", "RushTD", "RushYd", "RushAttempts", "Fumbles", "TITLE", "Receptions", "RecTD", "RecYd"};
    private static final String[] rbThreeYrStats = {"Rushing Stats", "Touchdowns", "Yards", "Rushing Attempts", "Fumbles", "Receiving Stats", "Receptions", "Touchdowns", "Yards"};
    private static final String[] wrThreeYrColumns = {"TITLE", "Receptions", "RecTD", "RecYd"};
    private static final String[] wrThreeYrStats = {"Receiving Stats", "Receptions", "Touchdowns", "Yards"};
    private static final String[] kThreeYrColumns = {"TITLE", "FGMade", "FGAttempted", "FGLong", "XPMade"};
    private static final String[] kThreeYrStats = {"Kicking Stats", "FG Made", "FG Attempted", "FG Long", "XP"};
    private static final String[] dstThreeYrColumns = {"TITLE", "DSTTD", "PointsAllowed", "Sacks", "DefInt", "DefFum"};
    private static final String[] dstThreeYrStats = {"DST Stats", "Touchdowns", "Points Allowed", "Sacks", "Interceptions", "Forced Fumbles"};
    /**
     * Draft name shared across instances because it is static; overwritten on each onCreate.
     */
    private static String thisDraft;
    String tag = "DraftSync";
    /**
     * _id values of two special rows in StatsFourteen: row "0" holds the league average and row
     * "1" the league leader for each stat column.
     */
    private String NFL_AVERAGE = "0";
    private String NFL_LEADER = "1";
    /**
     * Static so it is loaded once per onCreate and read by addStatRow for header rows; it is
     * assigned before fillData runs, which is what lets header rows use it.
     */
    public static Typeface robotoMed;
    /**
     * Decor view of the window, used only to ask for a drawable state refresh after a spinner
     * selection.
     */
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con = this;
        // Locks the screen to portrait, so rotation does not recreate the activity and reopen the
        // database.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_stats);
        rootView = getWindow().getDecorView();

        tools = new Tools();
        mActivity = this;

        // Requires the launching intent to carry extras; "id" read through getInt falls back to 0
        // when absent, which fillData then treats as a real row id.
        Bundle data = getIntent().getExtras();
        name = data.getString("name");
        id = data.getInt("id");

        toolbar = (Toolbar) findViewById(R.id.one_toolbar);
        // The font must be loaded before fillData, because the stat table built there styles
        // header rows with robotoMed.
        robotoMed = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

        setSupportActionBar(toolbar);
        toolbar.setTitle(" Stats");

        final View back = findViewById(R.id.back_button);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A second, local Tools instance that shadows the field; it is only used to fetch the
        // current draft name.
        Tools tools = new Tools();
        thisDraft = tools.getCurrentDraftName();
        // Example: draft name "Main" gives "DBDraftMain.DB" and "DBPlayersMain.DB". These must be
        // set before fillData, which builds its path from DB_PLAYERS.
        DB_DRAFT = "DBDraft" + thisDraft + ".DB";
        DB_PLAYERS = "DBPlayers" + thisDraft + ".DB";

        // Loads the player and builds both cards; everything else on the screen depends on this
        // running once in onCreate.
        fillData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the cursor and database held since fillData; both fields are non-null here only
        // because fillData runs in every onCreate.
        playerCursor.close();
        playerDB.close();
    }
    public void fillData() {

        // Opens the app's own databases folder read-only; the file is expected to exist already,
        // since OPEN_READONLY does not create it.
        playerDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_PLAYERS, null, SQLiteDatabase.OPEN_READONLY);

        // A non-negative id from the intent selects the player directly; a negative id falls back
        // to the shared Constants.detailedId.
        if(id > -1) {
            playerCursor = playerDB.query("DraftSyncPlayers", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, "Position_ID ASC");
        } else {
            playerCursor = playerDB.query("DraftSyncPlayers", null, "_id = ?", new String[]{String.valueOf(Constants.detailedId)}, null, null, "Position_ID ASC");
        }

        // Moves to the single matching row; the reads below assume the query found the player.
        playerCursor.moveToFirst();

        // CBSid is the key into the stats tables; a value of 0 or less later means "no stats" in
        // both setupCircles and getStatCardContent.
        int cbsCol = playerCursor.getColumnIndex("CBSid");
        detailedCBS = playerCursor.getInt(cbsCol);
        Log.i("DS", "detailedCBS = " + detailedCBS);

        int positionCol = playerCursor.getColumnIndex("Position");
        playerPosition = playerCursor.getString(positionCol);

        // The comparison card runs first; setting its spinner adapter leads to the initial
        // selection that fills the circles, while the stat table is built right after.
        getComparisonCardContent();
        getStatCardContent();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Closes the screen on the toolbar Up button and returns false rather than
                // consuming the event.
                finish();
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the comparison card title and gives the spinner the labels for the player's position;
     * the list chosen here decides which keys onItemSelected can ever receive.
     */
    public void getComparisonCardContent(){

        Spinner my_spin = (Spinner)findViewById(R.id.comparisonChooser);
        TextView title = (TextView) findViewById(R.id.comparison_title);
        // Shows the raw position text, e.g. "2014 Comparisons (WR)".
        title.setText("2014 Comparisons (" + playerPosition + ")");
        MySpinnerAdapter mySpinnerArrayAdapter = null;

        // Uses contains and takes the first match in this order, so a position text such as
        // "WR/TE" would get the WR list; a null or unmatched position leaves the adapter null.
        if(playerPosition != null) {
            if (playerPosition.contains("QB")) {
                mySpinnerArrayAdapter = new MySpinnerAdapter(con, R.layout.spinner_item, qbStats);
            } else if (playerPosition.contains("RB")) {
                mySpinnerArrayAdapter = new MySpinnerAdapter(con, R.layout.spinner_item, rbStats);
            } else if (playerPosition.contains("WR")) {
                mySpinnerArrayAdapter = new MySpinnerAdapter(con, R.layout.spinner_item, wrStats);
            } else if (playerPosition.contains("TE")) {
                mySpinnerArrayAdapter = new MySpinnerAdapter(con, R.layout.spinner_item, teStats);
            } else if (playerPosition.contains("DST")) {
                mySpinnerArrayAdapter = new MySpinnerAdapter(con, R.layout.spinner_item, dstStats);
            } else if (playerPosition.contains("K")) {
                mySpinnerArrayAdapter = new MySpinnerAdapter(con, R.layout.spinner_item, kStats);
            }
        }
        // Drop-down rows use the same spinner_item layout; skipped when no list matched.
        if(mySpinnerArrayAdapter != null) {
            mySpinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        }
        // Registers this activity before the adapter is set, so the spinner's first selection,
        // reported once it has items, triggers setupCircles without user action.
        my_spin.setOnItemSelectedListener(this);
        // Not focusable but still clickable, so the spinner opens on a single tap.
        my_spin.setFocusableInTouchMode(false);
        my_spin.setFocusable(false);
        my_spin.setClickable(true);
        // A null adapter leaves the spinner empty and no selection event follows, so the circles
        // keep their layout defaults.
        my_spin.setAdapter(mySpinnerArrayAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,long itemId) {
        // "QB Rating" appears only in the QB list, so this branch needs no position test.
        if((String) parent.getItemAtPosition(position) == "QB Rating") {
           setupCircles("QBRating");
        } else if((String) parent.getItemAtPosition(position) == "Yards" && playerPosition.equals("QB")) {
            setupCircles("PassYd");
        } else if((String) parent.getItemAtPosition(position) == "Touchdowns" && playerPosition.equals("QB")) {
            setupCircles("PassTD");
        } else if((String) parent.getItemAtPosition(position) == "Yards" && playerPosition.equals("RB")) {
            setupCircles("RushYd");
        } else if((String) parent.getItemAtPosition(position) == "Touchdowns" && playerPosition.equals("RB")) {
            setupCircles("RushTD");
        } else if((String) parent.getItemAtPosition(position) == "Yards" && playerPosition.equals("WR")) {
            setupCircles("RecYd");
        } else if((String) parent.getItemAtPosition(position) == "Touchdowns" && playerPosition.equals("WR")) {
            setupCircles("RecTD");
        } else if((String) parent.getItemAtPosition(position) == "Receptions" && playerPosition.equals("WR")) {
            setupCircles("Receptions");
        } else if((String) parent.getItemAtPosition(position) == "Yards" && playerPosition.equals("TE")) {
            setupCircles("RecYd");
        } else if((String) parent.getItemAtPosition(position) == "Touchdowns" && playerPosition.equals("TE")) {
            setupCircles("RecTD");
        } else if((String) parent.getItemAtPosition(position) == "Receptions" && playerPosition.equals("TE")) {
            setupCircles("Receptions");
        } else if((String) parent.getItemAtPosition(position) == "Field Goals Made" && playerPosition.equals("K")) {
            setupCircles("FGMade");
        } else if((String) parent.getItemAtPosition(position) == "Field Goals Attempted" && playerPosition.equals("K")) {
            setupCircles("FGAttempted");
        } else if((String) parent.getItemAtPosition(position) == "Extra Points" && playerPosition.equals("K")) {
            setupCircles("XPMade");
        } else if((String) parent.getItemAtPosition(position) == "Touchdowns" && playerPosition.equals("DST")) {
            setupCircles("DSTTD");
        } else if((String) parent.getItemAtPosition(position) == "Points Allowed" && playerPosition.equals("DST")) {
            setupCircles("PointsAllowed");
        } else if((String) parent.getItemAtPosition(position) == "Yards Allowed" && playerPosition.equals("DST")) {
            setupCircles("DefYdAllowed");
        } else if((String) parent.getItemAtPosition(position) == "Interceptions" && playerPosition.equals("DST")) {
            setupCircles("DefInt");
        } else if((String) parent.getItemAtPosition(position) == "Sacks" && playerPosition.equals("DST")) {
            setupCircles("Sacks");
        } else if((String) parent.getItemAtPosition(position) == "Forced Fumbles" && playerPosition.equals("DST")) {
            setupCircles("DefFum");
        }

        // Asks the whole window to refresh its drawable state after the circles are rebuilt.
        rootView.refreshDrawableState();
    }

    /**
     * Required by the listener interface; a cleared selection keeps whatever circles were last
     * drawn.
     */
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

    /**
     * Builds the three comparison circles for one StatsFourteen column name. It reads the player's
     * value, the leader row (_id "1") and the average row (_id "0"), formats each number, sizes
     * the circles from the player-versus-leader comparison and then shows them with a staged
     * reveal or all at once.
     */
    public void setupCircles(String stat){

        int nameCol = playerCursor.getColumnIndex("LastName");
        String lastName = playerCursor.getString(nameCol);

        int firstNameCol = playerCursor.getColumnIndex("FirstName");
        String firstName = playerCursor.getString(firstNameCol);

        // Defaults used when a lookup finds no row: the player shows "Stats Not Available" with
        // value 0, and leader and average show empty text.
        float playerNum = 0;
        float leaderNum = 0;
        String playerStat = "Stats Not Available";
        String leaderStat = "";
        String averageStat = "";

        // robotoLight is a static field of ActivitySmall; it must have been loaded there before
        // this screen draws.
        TextView compareTitle = (TextView) findViewById(R.id.comparison_title);
        compareTitle.setTypeface(ActivitySmall.robotoLight);

        circlePlayer = (TextView) findViewById(R.id.circlePlayer);
        circleLeader = (TextView) findViewById(R.id.circleLeader);
        circleAvg = (TextView) findViewById(R.id.circleAvg);

        Cursor fourteenCursor;
        float math;

        // Team defenses are looked up by name rather than by CBS id: the key is FirstName and
        // LastName joined, e.g. "Bears" + "DST" gives "BearsDST".
        if(lastName.equals("DST")){

            fourteenCursor = playerDB.query("StatsFourteen", null, "Name = ?", new String[]{String.valueOf(firstName + lastName)}, null, null, null);
            fourteenCursor.moveToFirst();

            if(fourteenCursor.getCount() > 0) {
                playerNum = fourteenCursor.getFloat(fourteenCursor.getColumnIndex(stat));
                // math is the fractional part; a whole number such as 12.0 is printed as "12"
                // through the "#" pattern, while 98.5 keeps String.valueOf's "98.5".
                math = playerNum - (int) playerNum;
                playerStat = String.valueOf(playerNum);
                if(math == 0){
                    DecimalFormat dec = new DecimalFormat("#");
                    playerStat = dec.format(playerNum);
                }
            }
            fourteenCursor.close();
        } else if(detailedCBS > 0){
            fourteenCursor = playerDB.query("StatsFourteen", null, "_id = ?", new String[]{String.valueOf(detailedCBS)}, null, null, null);
            fourteenCursor.moveToFirst();

            if(fourteenCursor.getCount() > 0) {
                playerNum = fourteenCursor.getFloat(fourteenCursor.getColumnIndex(stat));
                math = playerNum - (int) playerNum;
                playerStat = String.valueOf(playerNum);
                if(math == 0){
                    DecimalFormat dec = new DecimalFormat("#");
                    playerStat = dec.format(playerNum);
                }
            }
            fourteenCursor.close();
        }

        // League leader row for the same column; its value also drives the circle sizes below.
        fourteenCursor = playerDB.query("StatsFourteen", null, "_id = ?", new String[]{String.valueOf(NFL_LEADER)}, null, null, null);
        fourteenCursor.moveToFirst();

        if(fourteenCursor.getCount() > 0) {

            leaderNum = fourteenCursor.getFloat(fourteenCursor.getColumnIndex(stat));
            math = leaderNum - (int) leaderNum;
            leaderStat = String.valueOf(leaderNum);
            if(math == 0){
                DecimalFormat dec = new DecimalFormat("#");
                leaderStat = dec.format(leaderNum);
            }
        }
        fourteenCursor.close();

        // League average row; this cursor is left open here and closed at the end of the method.
        fourteenCursor = playerDB.query("StatsFourteen", null, "_id = ?", new String[]{String.valueOf(NFL_AVERAGE)}, null, null, null);
        fourteenCursor.moveToFirst();

        if(fourteenCursor.getCount() > 0) {
            float avgNum = fourteenCursor.getFloat(fourteenCursor.getColumnIndex(stat));
            math = avgNum - (int) avgNum;
            averageStat = String.valueOf(avgNum);
            if(math == 0){
                DecimalFormat dec = new DecimalFormat("#");
                averageStat = dec.format(avgNum);
            }
        }

        // Both circles are 165dp when the player equals the leader (e.g. the player is the
        // leader); otherwise the player circle shrinks to 140dp. A player without stats has value
        // 0, so against any non-zero leader it gets the smaller circle.
        int playerDia = 165;
        int leaderDia = 165;

        if(leaderNum != playerNum) {
            playerDia = 140;
            leaderDia = 165;
        }

        SpannableString playerText;

        // Player circle text is the name, a line break and the value; the span doubles the size
        // from the line break through the end of the value.
        if (lastName.equals("DST")) {
            playerText = new SpannableString(firstName + System.getProperty("line.separator") + playerStat);
            // With a one-character line separator, firstName "Bears" (5 chars) and playerStat "3"
            // give the span 5 to 7, covering the break and "3".
            playerText.setSpan(new RelativeSizeSpan(2f), firstName.length(), firstName.length() + playerStat.length() + 1, 0);
        } else if (detailedCBS > 0) {
            playerText = new SpannableString(lastName + System.getProperty("line.separator") + playerStat);
            playerText.setSpan(new RelativeSizeSpan(2f), lastName.length(), lastName.length() + playerStat.length() + 1, 0);
        } else {
            // Without stats the circle shows one plain sentence with no enlarged span.
            playerText = new SpannableString("Stats Not Available for " + firstName + " " + lastName);
        }

        // The player circle sits at the bottom centre; a negative bottom margin pushes it partly
        // past the container's edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Tools.convertDipToPix(con, playerDia), Tools.convertDipToPix(con, playerDia));
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.rightMargin = Tools.convertDipToPix(con, 20);
        lp.bottomMargin = Tools.convertDipToPix(con, -20);
        circlePlayer.setLayoutParams(lp);
        // Each circle stays hidden until revealCircle shows it; below API 21 the end of this
        // method shows all three.
        circlePlayer.setVisibility(View.INVISIBLE);
        circlePlayer.setText(playerText, TextView.BufferType.SPANNABLE);

        // Leader text is the label, a line break, a space and the value; the span starts at the
        // end of the label, index 11, and covers the space and value, e.g. "4619" gives 11 to 16.
        String leader = "NFL Leader\n";
        SpannableString leaderText = new SpannableString(leader + " " + leaderStat);
        leaderText.setSpan(new RelativeSizeSpan(2f), leader.length(), leader.length() + leaderStat.length() + 1, 0);

        // Leader circle sits at the top right and, like the player circle, gets its diameter from
        // the comparison above.
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(Tools.convertDipToPix(con, leaderDia), Tools.convertDipToPix(con, leaderDia));
        lp1.gravity = Gravity.TOP | Gravity.RIGHT;
        lp1.rightMargin = Tools.convertDipToPix(con, -20);
        lp1.topMargin = Tools.convertDipToPix(con, -20);
        circleLeader.setVisibility(View.INVISIBLE);
        circleLeader.setLayoutParams(lp1);
        circleLeader.setText(leaderText, TextView.BufferType.SPANNABLE);

        // The average text follows the same layout as the leader text, with the span starting at
        // the end of "NFL Average\n".
        String average = "NFL Average\n";
        SpannableString avgText = new SpannableString(average + " " + averageStat);
        avgText.setSpan(new RelativeSizeSpan(2f), average.length(), average.length() + averageStat.length() + 1, 0);

        // The average circle is always 125dp at the top left, no matter how the values compare.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(Tools.convertDipToPix(con, 125), Tools.convertDipToPix(con, 125));
        lp2.gravity = Gravity.TOP | Gravity.LEFT;
        lp2.leftMargin = Tools.convertDipToPix(con, -20);
        lp2.topMargin = Tools.convertDipToPix(con, -20);
        circleAvg.setLayoutParams(lp2);
        circleAvg.setVisibility(View.INVISIBLE);
        circleAvg.setText(avgText, TextView.BufferType.SPANNABLE);

        // Circular reveal needs API 21; older devices simply make all three circles visible at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Starts the chain with count 0; each finished reveal starts the next circle.
            revealCircle(circlePlayer, 0);
        } else {
            circlePlayer.setVisibility(View.VISIBLE);
            circleLeader.setVisibility(View.VISIBLE);
            circleAvg.setVisibility(View.VISIBLE);
        }

        // Closes the average cursor opened above; the earlier cursors were closed after their own
        // reads.
        fourteenCursor.close();
    }

    /**
     * Shows one circle with a circular reveal and, when it ends, reveals the next one: count 0 is
     * the player circle, 1 the leader and 2 the average, which ends the chain. The count is what
     * keeps the order fixed.
     */
    public void revealCircle(View view, final int count){

        // Reveal centre is 65dp from the view's top-left corner, and the radius grows from 0 to
        // 150dp, enough to cover circles up to 165dp wide from that centre.
        int cx = Tools.convertDipToPix(con, 65);
        int cy = Tools.convertDipToPix(con, 65);
        Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, Tools.convertDipToPix(con, 150));

        // The view is made visible just before the animation starts, so the reveal clips it from
        // the first frame instead of it flashing fully.
        view.setVisibility(View.VISIBLE);
        anim.start();

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // reveal the circles one after another: player, leader, average
                if(count == 0){
                    // Passes count 1 so the leader's own end callback then starts the average
                    // circle.
                    revealCircle(circleLeader, 1);
                } else if(count == 1){
                    revealCircle(circleAvg, 2);
                } else if (count ==2){
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
    /**
     * Starts an endless bobbing motion: the view moves 20 pixels up over 2 seconds, then back down
     * over 2 seconds, and each animation's end starts the other one, so it repeats until the
     * view's animation is cleared or replaced.
     */
    public void animateFloat2(final View view) {

        // TranslateAnimation values here are absolute pixel offsets, not dp, so the distance looks
        // different across screen densities.
        final TranslateAnimation anim1 = new TranslateAnimation(0,0,0,-20);
        anim1.setDuration(2000);

        final TranslateAnimation anim2 = new TranslateAnimation(0,0,-20,0);
        anim2.setDuration(2000);


        anim1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Chains the return leg when the upward leg ends; anim2's listener below chains back,
            // forming the loop.
            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(anim2);
            }

        });

        anim2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(anim1);
            }

        });

        view.startAnimation(anim1);
    }
    /**
     * Same ping-pong loop as animateFloat2 but moving 15 pixels downward and back, each leg
     * lasting 2 seconds.
     */
    public void animateFloat3(final View view) {

        final TranslateAnimation anim1 = new TranslateAnimation(0,0,0,15);
        anim1.setDuration(2000);

        final TranslateAnimation anim2 = new TranslateAnimation(0,0,15,0);
        anim2.setDuration(2000);


        // The downward leg hands off to the return leg, whose listener restarts this one, so the
        // loop never stops by itself.
        anim1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(anim2);
            }

        });

        anim2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(anim1);
            }

        });

        view.startAnimation(anim1);
    }

    /**
     * Spinner adapter that restyles the stock row views: the closed spinner shows larger grey
     * left-aligned text and the open list shows black rows with a fixed height.
     */
    public class MySpinnerAdapter extends ArrayAdapter<String> {

        public MySpinnerAdapter(Context context, int textViewResourceId,    String[] objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Styles the view shown inside the closed spinner: 22sp text, left aligned, grey.
         */
        public TextView getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTextSize(22);
            v.setGravity(Gravity.LEFT);
            v.setTextColor(0xff707070);
            return v;
        }

        /**
         * Builds drop-down rows from super.getView and then restyles them: 18sp black text, 10
         * pixels of left padding, vertically centred, and a 50dp row height.
         */
        public TextView getDropDownView(int position, View convertView,ViewGroup parent) {
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTextSize(18);
            v.setGravity(Gravity.CENTER_VERTICAL);
            v.setPadding(10, 0, 0, 0);
            v.setTextColor(Color.BLACK);
            v.setHeight(Tools.convertDipToPix(getContext(), 50));
            return v;
        }
    }

    /**
     * Builds the three-season table for players with a positive CBS id, otherwise hides the table
     * title. It opens one cursor per season, walks the position's column and label arrays, adds
     * header rows for "TITLE" entries and data rows for the rest, then closes the three cursors.
     */
    public void getStatCardContent(){
        if(detailedCBS > 0) {

            TextView statTitle = (TextView) findViewById(R.id.table_title);
            // Uses ActivitySmall's light font for the table title, like the comparison title.
            statTitle.setTypeface(ActivitySmall.robotoLight);

            Cursor thirteenCursor;
            Cursor twelveCursor;
            Cursor fourteenCursor;

            int nameCol = playerCursor.getColumnIndex("LastName");
            String lastName = playerCursor.getString(nameCol);

            int firstNameCol = playerCursor.getColumnIndex("FirstName");
            String firstName = playerCursor.getString(firstNameCol);

            // As in setupCircles, defenses are keyed by the joined name and everyone else by the
            // CBS id, here across all three season tables.
            if (playerPosition.equals("DST")) {
                thirteenCursor = playerDB.query("StatsThirteen", null, "Name = ?", new String[]{String.valueOf(firstName + lastName)}, null, null, null);
                thirteenCursor.moveToFirst();

                twelveCursor = playerDB.query("StatsTwelve", null, "Name = ?", new String[]{String.valueOf(firstName + lastName)}, null, null, null);
                twelveCursor.moveToFirst();

                fourteenCursor = playerDB.query("StatsFourteen", null, "Name = ?", new String[]{String.valueOf(firstName + lastName)}, null, null, null);
                fourteenCursor.moveToFirst();
            } else {
                thirteenCursor = playerDB.query("StatsThirteen", null, "_id = ?", new String[]{String.valueOf(detailedCBS)}, null, null, null);
                thirteenCursor.moveToFirst();

                twelveCursor = playerDB.query("StatsTwelve", null, "_id = ?", new String[]{String.valueOf(detailedCBS)}, null, null, null);
                twelveCursor.moveToFirst();

                fourteenCursor = playerDB.query("StatsFourteen", null, "_id = ?", new String[]{String.valueOf(detailedCBS)}, null, null, null);
                fourteenCursor.moveToFirst();
            }

            // Each position branch runs the same steps with its own arrays; a position outside QB,
            // RB, WR, TE, K and DST adds no rows, but the cursors are still closed below.
            if (playerPosition.equals("QB")) {

                for (int i = 0; i < qbThreeYrStats.length; i++) {
                    Log.i("draftsync", "qbThreeYrStats = " + qbThreeYrStats.length);

                    boolean line;

                    // no divider under the last passing row, right before the rushing title
                    if(i == 7) {
                        line = false;
                    } else {
                        line = true;
                    }

                    int color;
                    // Even indexes get 0 and odd ones 1; addStatRow only treats -1 specially, so 0
                    // and 1 currently look the same.
                    if (i % 2 == 0) {
                        color = 0;
                    } else {
                        color = 1;
                    }

                    String stat = qbThreeYrColumns[i];
                    String title = qbThreeYrStats[i];
                    String thirteenNum = "";
                    String twelveNum = "";
                    String fourteenNum = "";

                    // Header rows always appear, even when no season row exists, and show the
                    // season years as column titles.
                    if (stat.equals("TITLE")) {
                        addStatRow(title, "2014", "2013", "2012", -1, false);
                    } else {

                        // Data rows are added only when the player has a 2014 row; a missing 2013
                        // or 2012 row shows "-" in that column instead.
                        if (fourteenCursor.getCount() > 0) {
                            // The stored type of the 2014 value decides how all three seasons are
                            // read, e.g. an INTEGER column reads 2013 and 2012 with getInt too.
                            switch (fourteenCursor.getType(fourteenCursor.getColumnIndex(stat))) {
                                case Cursor.FIELD_TYPE_FLOAT:
                                    if (thirteenCursor.getCount() > 0) {
                                        thirteenNum = String.valueOf(thirteenCursor.getFloat(thirteenCursor.getColumnIndex(stat)));
                                    } else {
                                        thirteenNum = "-";
                                    }
                                    if (twelveCursor.getCount() > 0) {
                                        twelveNum = String.valueOf(twelveCursor.getFloat(twelveCursor.getColumnIndex(stat)));
                                    } else {
                                        twelveNum = "-";
                                    }
                                    if (fourteenCursor.getCount() > 0) {
                                        fourteenNum = String.valueOf(fourteenCursor.getFloat(fourteenCursor.getColumnIndex(stat)));
                                    } else {
                                        fourteenNum = "-";
                                    }
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    if (thirteenCursor.getCount() > 0) {
                                        thirteenNum = String.valueOf(thirteenCursor.getString(thirteenCursor.getColumnIndex(stat)));
                                    } else {
                                        thirteenNum = "-";
                                    }
                                    if (twelveCursor.getCount() > 0) {
                                        twelveNum = String.valueOf(twelveCursor.getString(twelveCursor.getColumnIndex(stat)));
                                    } else {
                                        twelveNum = "-";
                                    }
                                    if (fourteenCursor.getCount() > 0) {
                                        fourteenNum = String.valueOf(fourteenCursor.getString(fourteenCursor.getColumnIndex(stat)));
                                    } else {
                                        fourteenNum = "-";
                                    }
                                    break;
                                case Cursor.FIELD_TYPE_INTEGER:
                                    if (thirteenCursor.getCount() > 0) {
                                        thirteenNum = String.valueOf(thirteenCursor.getInt(thirteenCursor.getColumnIndex(stat)));
                                    } else {
                                        thirteenNum = "-";
                                    }
                                    if (twelveCursor.getCount() > 0) {
                                        twelveNum = String.valueOf(twelveCursor.getInt(twelveCursor.getColumnIndex(stat)));
                                    } else {
                                        twelveNum = "-";
                                    }
                                    if (fourteenCursor.getCount() > 0) {
                                        fourteenNum = String.valueOf(fourteenCursor.getInt(fourteenCursor.getColumnIndex(stat)));
                                    } else {
                                        fourteenNum = "-";
                                    }
                                    break;
                                // A null 2014 value leaves all three cells as empty strings, but
                                // the row is still added.
                                case Cursor.FIELD_TYPE_NULL:
                                    break;
                            }
                            // Columns are passed in 2014, 2013, 2012 order to match the header
                            // row's year titles.
                            addStatRow(title, fourteenNum, thirteenNum, twelveNum, color, line);
                        }
                    }
                }
            } else if (playerPosition.equals("RB")) {
                // The running back table has a rushing section and a receiving section; only the
                // very last row skips its divider.
                for (int i = 0; i < rbThreeYrStats.length; i++) {

                    boolean line;
                    // The last index has no divider, so the table ends without a trailing line.
                    if(i == (rbThreeYrStats.length - 1)) {
                        line = false;
                    } else {
                        line = true;
                    }

                    int color;
                    if (i % 2 == 0) {
                        color = 0;
                    } else {
                        color = 1;
                    }

                    String stat = rbThreeYrColumns[i];
                    String title = rbThreeYrStats[i];

                    String twelveNum = "";
                    String fourteenNum = "";
                    String thirteenNum = "";

                    if (stat.equals("TITLE")) {
                        addStatRow(title, "2014", "2013", "2012", -1, false);
                    } else {
                        // Logs the 2012 row count for each data row, which shows when that season
                        // has no match.
                        Log.i("DS", "twelveCursor count" + twelveCursor.getCount());
                        if (fourteenCursor.getCount() > 0) {
                            switch (fourteenCursor.getType(fourteenCursor.getColumnIndex(stat))) {
                                case Cursor.FIELD_TYPE_FLOAT:
                                    if (twelveCursor.getCount() > 0) {
                                        twelveNum = String.valueOf(twelveCursor.getFloat(twelveCursor.getColumnIndex(stat)));
                                    } else {
                                        twelveNum = "-";
                                    }
                                    if (fourteenCursor.getCount() > 0) {
                                        fourteenNum = String.valueOf(fourteenCursor.getFloat(fourteenCursor.getColumnIndex(stat)));
                                    } else {
                                        fourteenNum = "-";
                                    }
                                    if (thirteenCursor.getCount() > 0) {
                                        thirteenNum = String.valueOf(thirteenCursor.getFloat(thirteenCursor.getColumnIndex(stat)));
                                    } else {
                                        thirteenNum = "-";
                                    }
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    if (twelveCursor.getCount() > 0) {
                                        twelveNum = String.valueOf(twelveCursor.getString(twelveCursor.getColumnIndex(stat)));
                                    } else {
                                        twelveNum = "-";
                                    }
                                    if (fourteenCursor.getCount() > 0) {
                                        fourteenNum = String.valueOf(fourteenCursor.getString(fourteenCursor.getColumnIndex(stat)));
                                    } else {
                                        fourteenNum = "-";
                                    }
                                    if (thirteenCursor.getCount() > 0) {
                                        thirteenNum = String.valueOf(thirteenCursor.getString(thirteenCursor.getColumnIndex(stat)));
                                    } else {
                                        thirteenNum = "-";
                                    }
                                    break;
                                case Cursor.FIELD_TYPE_INTEGER:
                                    if (twelveCursor.getCount() > 0) {
                                        twelveNum = String.valueOf(twelveCursor.getInt(twelveCursor.getColumnIndex(stat)));
                                    } else {
                                        twelveNum = "-";
                                    }
                                    if (fourteenCursor.getCount() > 0) {
                                        fourteenNum = String.valueOf(fourteenCursor.getInt(fourteenCursor.getColumnIndex(stat)));
                                    } else {
                                        fourteenNum = "-";
                                    }
                                    if (thirteenCursor.getCount() > 0) {
                                        thirteenNum = String.valueOf(thirteenCursor.getInt(thirteenCursor.getColumnIndex(stat)));
                                    } else {
                                        thirteenNum = "-";
                                    }

                                    break;

                                case Cursor.FIELD_TYPE_NULL:
                                    break;
                            }
                            addStatRow(title, fourteenNum, thirteenNum, twelveNum, color, line);
                        }
                    }
                }
            } else if (playerPosition.equals("WR") || playerPosition.equals("TE")) {
                // Wide receivers and tight ends share one receiving table of a header and three
                // rows.
                for (int i = 0; i < wrThreeYrStats.length; i++) {

                    boolean line;
                    if(i == (wrThreeYrStats.length - 1)) {
                        line = false;
                    } else {
                        line = true;
                    }

                    int color;
                    if (i % 2 == 0) {
                        color = 0;
                    } else {
                        color = 1;
                    }

                    String stat = wrThreeYrColumns[i];
                    String title = wrThreeYrStats[i];

                    String twelveNum = "";
                    String fourteenNum = "";
                    String thirteenNum = "";

                    if (stat.equals("TITLE")) {
                        addStatRow(title, "2014", "2013", "2012", -1, false);
                    } else {
                        if (fourteenCursor.getCount() > 0) {
                            switch (fourteenCursor.getType(fourteenCursor.getColumnIndex(stat))) {
                                case Cursor.FIELD_TYPE_FLOAT:
                                    if (twelveCursor.getCount() > 0) {
                                        twelveNum = String.valueOf(twelveCursor.getFloat(twelveCursor.getColumnIndex(stat)));
                                    } else {
                                        twelveNum = "-";
                                    }
                                    if (fourteenCursor.getCount() > 0) {
                                        fourteenNum = String.valueOf(fourteenCursor.getFloat(fourteenCursor.getColumnIndex(stat)));
                                    } else {
                                        fourteenNum = "-";
                                    }
                                    if (thirteenCursor.getCount() > 0) {
                                        thirteenNum = String.valueOf(thirteenCursor.getFloat(thirteenCursor.getColumnIndex(stat)));
                                    } else {
                                        thirteenNum = "-";
                                    }
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    if (twelveCursor.getCount() > 0) {
                                        twelveNum = String.valueOf(twelveCursor.getString(twelveCursor.getColumnIndex(stat)));
                                    } else {
                                        twelveNum = "-";
                                    }
                                    if (fourteenCursor.getCount() > 0) {
                                        fourteenNum = String.valueOf(fourteenCursor.getString(fourteenCursor.getColumnIndex(stat)));
                                    } else {
                                        fourteenNum = "-";
                                    }
                                    if (thirteenCursor.getCount() > 0) {
                                        thirteenNum = String.valueOf(thirteenCursor.getString(thirteenCursor.getColumnIndex(stat)));
                                    } else {
                                        thirteenNum = "-";
                                    }
                                    break;
                                case Cursor.FIELD_TYPE_INTEGER:
                                    if (twelveCursor.getCount() > 0) {
                                        twelveNum = String.valueOf(twelveCursor.getInt(twelveCursor.getColumnIndex(stat)));
                                    } else {
                                        twelveNum = "-";
                                    }
                                    if (fourteenCursor.getCount() > 0) {
                                        fourteenNum = String.valueOf(fourteenCursor.getInt(fourteenCursor.getColumnIndex(stat)));
                                    } else {
                                        fourteenNum = "-";
                                    }
                                    if (thirteenCursor.getCount() > 0) {
                                        thirteenNum = String.valueOf(thirteenCursor.getInt(thirteenCursor.getColumnIndex(stat)));
                                    } else {
                                        thirteenNum = "-";
                                    }
                                    break;
                                case Cursor.FIELD_TYPE_NULL:
                                    break;
                            }
                            addStatRow(title, fourteenNum, thirteenNum, twelveNum, color, line);
                        }
                    }
                }

            } else if (playerPosition.equals("K")) {
                // Kicker table: a header and four kicking rows, read with the same per-type rules
                // as the other positions.
                for (int i = 0; i < kThreeYrStats.length; i++) {

                    boolean line;
                    if(i == (kThreeYrStats.length - 1)) {
                        line = false;
                    } else {
                        line = true;
                    }

                    int color;
                    if (i % 2 == 0) {
                        color = 0;
                    } else {
                        color = 1;
                    }

                    String stat = kThreeYrColumns[i];
                    String title = kThreeYrStats[i];

                    String twelveNum = "";
                    String fourteenNum = "";
                    String thirteenNum = "";

                    if (stat.equals("TITLE")) {
                        addStatRow(title, "2014", "2013", "2012", -1, false);
                    } else {
                        if (fourteenCursor.getCount() > 0) {
                            switch (fourteenCursor.getType(fourteenCursor.getColumnIndex(stat))) {
                                case Cursor.FIELD_TYPE_FLOAT:
                                    if (twelveCursor.getCount() > 0) {
                                        twelveNum = String.valueOf(twelveCursor.getFloat(twelveCursor.getColumnIndex(stat)));
                                    } else {
                                        twelveNum = "-";
                                    }
                                    if (fourteenCursor.getCount() > 0) {
                                        fourteenNum = String.valueOf(fourteenCursor.getFloat(fourteenCursor.getColumnIndex(stat)));
                                    } else {
                                        fourteenNum = "-";
                                    }
                                    if (thirteenCursor.getCount() > 0) {
                                        thirteenNum = String.valueOf(thirteenCursor.getFloat(thirteenCursor.getColumnIndex(stat)));
                                    } else {
                                        thirteenNum = "-";
                                    }
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    if (twelveCursor.getCount() > 0) {
                                        twelveNum = String.valueOf(twelveCursor.getString(twelveCursor.getColumnIndex(stat)));
                                    } else {
                                        twelveNum = "-";
                                    }
                                    if (fourteenCursor.getCount() > 0) {
                                        fourteenNum = String.valueOf(fourteenCursor.getString(fourteenCursor.getColumnIndex(stat)));
                                    } else {
                                        fourteenNum = "-";
                                    }
                                    if (thirteenCursor.getCount() > 0) {
                                        thirteenNum = String.valueOf(thirteenCursor.getString(thirteenCursor.getColumnIndex(stat)));
                                    } else {
                                        thirteenNum = "-";
                                    }
                                    break;
                                case Cursor.FIELD_TYPE_INTEGER:
                                    if (twelveCursor.getCount() > 0) {
                                        twelveNum = String.valueOf(twelveCursor.getInt(twelveCursor.getColumnIndex(stat)));
                                    } else {
                                        twelveNum = "-";
                                    }
                                    if (fourteenCursor.getCount() > 0) {
                                        fourteenNum = String.valueOf(fourteenCursor.getInt(fourteenCursor.getColumnIndex(stat)));
                                    } else {
                                        fourteenNum = "-";
                                    }
                                    if (thirteenCursor.getCount() > 0) {
                                        thirteenNum = String.valueOf(thirteenCursor.getInt(thirteenCursor.getColumnIndex(stat)));
                                    } else {
                                        thirteenNum = "-";
                                    }
                                    break;
                                case Cursor.FIELD_TYPE_NULL:
                                    break;
                            }
                            addStatRow(title, fourteenNum, thirteenNum, twelveNum, color, line);
                        }
                    }
                }
            } else if (playerPosition.equals("DST")) {
                // Defense table: a header and five rows; the cursors here were opened by joined
                // name rather than by CBS id.
                for (int i = 0; i < dstThreeYrStats.length; i++) {

                    boolean line;
                    if(i == (dstThreeYrStats.length - 1)) {
                        line = false;
                    } else {
                        line = true;
                    }

                    int color;
                    if (i % 2 == 0) {
                        color = 0;
                    } else {
                        color = 1;
                    }

                    String stat = dstThreeYrColumns[i];
                    String title = dstThreeYrStats[i];

                    String twelveNum = "";
                    String fourteenNum = "";
                    String thirteenNum = "";

                    if (stat.equals("TITLE")) {
                        addStatRow(title, "2014", "2013", "2012", -1, false);
                    } else {
                        if (fourteenCursor.getCount() > 0) {
                            switch (fourteenCursor.getType(fourteenCursor.getColumnIndex(stat))) {
                                case Cursor.FIELD_TYPE_FLOAT:
                                    if (twelveCursor.getCount() > 0) {
                                        twelveNum = String.valueOf(twelveCursor.getFloat(twelveCursor.getColumnIndex(stat)));
                                    } else {
                                        twelveNum = "-";
                                    }
                                    if (fourteenCursor.getCount() > 0) {
                                        fourteenNum = String.valueOf(fourteenCursor.getFloat(fourteenCursor.getColumnIndex(stat)));
                                    } else {
                                        fourteenNum = "-";
                                    }
                                    if (thirteenCursor.getCount() > 0) {
                                        thirteenNum = String.valueOf(thirteenCursor.getFloat(thirteenCursor.getColumnIndex(stat)));
                                    } else {
                                        thirteenNum = "-";
                                    }
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    if (twelveCursor.getCount() > 0) {
                                        twelveNum = String.valueOf(twelveCursor.getString(twelveCursor.getColumnIndex(stat)));
                                    } else {
                                        twelveNum = "-";
                                    }
                                    if (fourteenCursor.getCount() > 0) {
                                        fourteenNum = String.valueOf(fourteenCursor.getString(fourteenCursor.getColumnIndex(stat)));
                                    } else {
                                        fourteenNum = "-";
                                    }
                                    if (thirteenCursor.getCount() > 0) {
                                        thirteenNum = String.valueOf(thirteenCursor.getString(thirteenCursor.getColumnIndex(stat)));
                                    } else {
                                        thirteenNum = "-";
                                    }
                                    break;
                                case Cursor.FIELD_TYPE_INTEGER:
                                    if (twelveCursor.getCount() > 0) {
                                        twelveNum = String.valueOf(twelveCursor.getInt(twelveCursor.getColumnIndex(stat)));
                                    } else {
                                        twelveNum = "-";
                                    }
                                    if (fourteenCursor.getCount() > 0) {
                                        fourteenNum = String.valueOf(fourteenCursor.getInt(fourteenCursor.getColumnIndex(stat)));
                                    } else {
                                        fourteenNum = "-";
                                    }
                                    if (thirteenCursor.getCount() > 0) {
                                        thirteenNum = String.valueOf(thirteenCursor.getInt(thirteenCursor.getColumnIndex(stat)));
                                    } else {
                                        thirteenNum = "-";
                                    }
                                    break;
                                case Cursor.FIELD_TYPE_NULL:
                                    break;
                            }
                            addStatRow(title, fourteenNum, thirteenNum, twelveNum, color, line);
                        }
                    }
                }

            }

            // All three season cursors are closed here, after every position branch.
            twelveCursor.close();
            fourteenCursor.close();
            thirteenCursor.close();

        } else {

            // No stats key means no table; hiding the title leaves only the empty table in place.
            TextView statHead = (TextView) findViewById(R.id.table_title);
            statHead.setVisibility(View.GONE);

        }
    }

    /**
     * Appends one row to the stat table: a label cell and three season cells. A color of -1 makes
     * it a header row with the medium font, lighter text and a grey background; any other value
     * gives a plain row. When line is true a 1-pixel divider follows the row.
     */
    public void addStatRow(String stat, String fourteen, String thirteen, String twelve, int color, boolean line) {
        // Paddings are converted from dp, so rows keep the same spacing across screen densities.
        int paddingThree = Tools.convertDipToPix(con, 3);
        int paddingTen = Tools.convertDipToPix(con, 10);
        TableLayout tl = (TableLayout) findViewById(R.id.stat_table);
        TableRow tr = new TableRow(this);
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        tr.setLayoutParams(rowParams);
        tr.setPadding(paddingTen, paddingThree, paddingTen, paddingThree);

        // Width 0 with weights splits the row by weight: the label gets 250 of 550 parts (about
        // 45%) and each season cell 100 parts (about 18%).
        TableRow.LayoutParams statTitleParams = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT);
        statTitleParams.weight = 250;

        TextView statTitle = new TextView(this);
        statTitle.setText(stat);
        statTitle.setTextColor(Color.BLACK);
        statTitle.setLayoutParams(statTitleParams);
        statTitleParams.setMargins(paddingThree, paddingTen, paddingThree, paddingTen);
        statTitle.setTextSize(14);
        tr.addView(statTitle);

        // One params object is shared by all three season cells, so they stay equal in width and
        // fill the row's height.
        TableRow.LayoutParams statEntryParams = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.MATCH_PARENT);
        statTitleParams.setMargins(paddingThree, paddingTen, paddingThree, paddingTen);
        statEntryParams.weight = 100;

        // fourteen
        TextView fourteenStat = new TextView(this);
        fourteenStat.setText(fourteen);
        fourteenStat.setTextColor(Color.BLACK);
        fourteenStat.setLayoutParams(statEntryParams);
        fourteenStat.setTextSize(14);
        fourteenStat.setGravity(Gravity.CENTER);
        tr.addView(fourteenStat);

        // thirteen

        TextView thirteenStat = new TextView(this);
        thirteenStat.setText(thirteen);
        thirteenStat.setTextColor(Color.BLACK);
        thirteenStat.setLayoutParams(statEntryParams);
        thirteenStat.setTextSize(14);
        thirteenStat.setGravity(Gravity.CENTER);
        tr.addView(thirteenStat);

        // twelve


        TextView twelveStat = new TextView(this);
        twelveStat.setText(twelve);
        twelveStat.setTextColor(Color.BLACK);
        twelveStat.setLayoutParams(statEntryParams);
        twelveStat.setTextSize(14);
        twelveStat.setGravity(Gravity.CENTER);
        tr.addView(twelveStat);




        // These colors replace the black set on each cell above; the header text uses a lighter
        // semi-transparent black than the 0x87 alpha of data rows.
        if (color == -1) {
            statTitle.setTextColor(0x54000000);
            statTitle.setTypeface(robotoMed);
            twelveStat.setTextColor(0x54000000);
            twelveStat.setTypeface(robotoMed);
            fourteenStat.setTextColor(0x54000000);
            fourteenStat.setTypeface(robotoMed);
            thirteenStat.setTextColor(0x54000000);
            thirteenStat.setTypeface(robotoMed);
            tr.setBackgroundColor(0xffEEEEEE);
        } else {
            statTitle.setTextColor(0x87000000);
            twelveStat.setTextColor(0x87000000);
            fourteenStat.setTextColor(0x87000000);
            thirteenStat.setTextColor(0x87000000);
        }

        // Each row is added below the previous one, so rows appear in the order the arrays list
        // them.
        tl.addView(tr, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        // The divider is a 1-pixel dark grey view added to the table as its own child, directly
        // under this row.
        if(line) {
        View v = new View(this);
        v.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, 1));
        v.setBackgroundColor(Color.rgb(51, 51, 51));
        tl.addView(v);
        }

    }
}
