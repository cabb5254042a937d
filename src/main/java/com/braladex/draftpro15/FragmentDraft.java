/*
 * Shows a fantasy draft as a scrolling queue of pick slots and offers actions on each slot.
 * onCreateView and refreshData both query the team and player databases, set the shared Constants
 * pick counters and pass the cursors to setDraftQueue. setDraftQueue copies keeper rows, made
 * picks and best-available projections into one MatrixCursor (mc), which ListTeamAdapter binds to
 * the list. The row at currentPick - 1 is drawn as the on-the-clock view, and onScrollChanged pins
 * a copy of it to the top or bottom edge once that row scrolls out of sight. Context menu choices
 * start the customize or replace activities, whose results go back to the host activity through
 * OnFragmentInteractionListener, as undo requests do.
 */
package com.braladex.draftpro15;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braladex.draftpro15.core.ObservableListView;
import com.braladex.draftpro15.core.Tools;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements ObservableListView.Callbacks so that list scrolling reaches onScrollChanged, and the
 * context-menu listener so that long presses on queue rows or pinned headers build the per-row
 * menu.
 */
public class FragmentDraft extends Fragment implements ObservableListView.Callbacks, View.OnCreateContextMenuListener {

    Context con;
    View rootView;
    ObservableListView list;
    SimpleCursorAdapter mAdapter;
    ArrayList<String> mArrayList;
    /**
     * Database file names, set in onCreate from the current draft name. They are static, so every
     * instance uses the values from the most recent onCreate.
     */
    private static String DB_DRAFT = null;
    private static String DB_PLAYERS = null;
    View clockBottom;
    View clockTop;
    String currentPickingTeam;
    public static final String ARG_ITEM_ID = "item_id";
    public static final int CANCEL = 0;
    public static final int BYE_WEEK = 1;
    public static final int REFRESH_FRAGMENTS = 4;
    public static final int CUSTOMIZE_ACTIVITY = 33;
    /**
     * Activity request codes: onActivityResult tells its two flows apart by these. CUSTOMIZE_TEAM,
     * REPLACE_PICK, UNDO_PICK and NO_COMMISH are menu item ids, matched in onContextItemSelected.
     */
    public static final int CUSTOMIZE_RESULT = 101;
    public static final int REPLACE_RESULT = 102;
    public static final int CHANGE_PICKTEAM = 5;
    public static final int REPLACE_PICK = 6;
    public static final int SEND_UNDO = 9;
    public static final int SEND_REPLACEMENT = 8;
    public static final int NO_COMMISH = 10;
    public static final int CUSTOMIZE_TEAM = 22;
    private static final int DIALOG_SHARING = 0 ;
    public static final int UNDO_PICK = 7;
    private Bitmap croppedBM;
    /**
     * Rebuilt by each setDraftQueue call, with the columns listed in menuCols. Its row index
     * equals the list position, so the menu code and updateOnTheClock can read any slot by
     * position.
     */
    private MatrixCursor mc; //for longpress context menu
    Bitmap defaultLogoLight, defaultLogo;
    public int slider_gap = 150;
    boolean disableListClick = false;
    /**
     * Stays false until the list's first layout, so onScrollChanged changes nothing before the
     * rows have screen positions.
     */
    public boolean scrollListen = false;
    public int player_count;
    private static String LOGO_PATH;
    private static String thisDraft;
    /**
     * Filled from the long-pressed row by onCreateContextMenu and read later by
     * onContextItemSelected and the undo dialog, so they always describe the most recent long
     * press.
     */
    private int mContextMenuPlayerID, mContextMenuID, mContextMenuPick, mContextPosition, replacmentId;
    private String mContextMenuPlayer, mContextMenuTeam, mContextMenuPosition;
    String[] playerCols = new String[]{"_id", "LastName", "FirstName","Owner","Position","Picked"};
    String[] logoCols = new String[]{"_id", "TeamName", "Logo"};
    /**
     * The view the adapter inflated for the on-the-clock row. onScrollChanged compares its edges
     * with the list's edges to decide which pinned header to show.
     */
    View mMovingClock;
    boolean sortForward = true;
    int stickyTopHeight;
    int stickyBottomHeight;
    private MenuItem customizeTeam;
    private MenuItem replacePick;
    private MenuItem undoPick;
    /**
     * Set by the pinned headers' touch listeners and cleared whenever a pinned-header menu is
     * built. It tells onCreateContextMenu that the press began on a header and not on a list row.
     */
    boolean clickedSticky = false;
    String thisModification;
    int open_view;
    /**
     * Count of players with Picked = 0. They fill the first queue rows and are subtracted from
     * queue positions to get the displayed pick numbers.
     */
    int numberOfKeepers;
    String[] queue;
    int height;
    View previousToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con = getActivity();
        Tools tools = new Tools();
        // The draft name selects the two database files ("DBDraft" + name + ".DB" and "DBPlayers"
        // + name + ".DB") and the logo folder that updateLogoCache reads.
        thisDraft = tools.getCurrentDraftName();
        DB_DRAFT = "DBDraft" + thisDraft + ".DB";
        DB_PLAYERS = "DBPlayers" + thisDraft + ".DB";
        LOGO_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + ".data/DraftSync/Drafts/"+thisDraft+"/logos/";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_draft, container, false);
            list = (ObservableListView) rootView.findViewById(R.id.draft_queue);
            list.setCallbacks(this);
            this.registerForContextMenu(list);
            list.setDividerHeight(1);
            mArrayList = new ArrayList<String>();
            SQLiteDatabase teamDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_DRAFT, null, SQLiteDatabase.OPEN_READWRITE);
            // Teams come ordered by Pick, so a cursor row index serves as the team's draft-order
            // slot in setDraftQueue. The row count becomes the shared team total.
            Cursor teamCursor = teamDB.query("Teams",null,null,null,null,null,"Pick");
            Constants.numberOfTeams = teamCursor.getCount();
            SQLiteDatabase playerDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_PLAYERS, null, SQLiteDatabase.OPEN_READWRITE);
            // A NULL Owner never satisfies Owner!='' in SQL, so this cursor holds only drafted
            // players, keepers included, ordered from the lowest Picked value.
            Cursor playerCursor = playerDB.query("DraftSyncPlayers",playerCols, "Owner!=''", null, null, null, "Picked");
            // Undrafted players with the highest projection first. Row 0 is the best player still
            // available.
            Cursor availableCursor = playerDB.query("DraftSyncPlayers", playerCols, "Owner is null or Owner = ?", new String[]{""}, null, null, "ProjectedFantasyPoints DESC");
            // Keepers are the rows with Picked = 0, grouped by Owner.
            Cursor keeperCursor = playerDB.query("DraftSyncPlayers", playerCols, "Picked = ?", new String[]{"0"}, null, null, "Owner");
            numberOfKeepers = keeperCursor.getCount();
            // One round per roster slot. With 1 QB, 2 RB, 2 WR, 1 TE, 1 DST, 1 K and 1 FLEX there
            // are 9 rounds, and with 10 teams totalPicks is 90.
            Constants.rounds = Constants.numberOfQB + Constants.numberOfRB + Constants.numberOfWR + Constants.numberOfTE + Constants.numberOfDST + Constants.numberOfK + Constants.numberOfFLEX;
            Constants.totalPicks = Constants.rounds * Constants.numberOfTeams;
            // currentPick is the 1-based queue row of the next pick: owned players, keepers
            // included (they head the queue), plus one.
            Constants.currentPick = playerCursor.getCount() + 1;
            // The draft counts as finished once every slot is owned. With 90 total picks and 90
            // owned players, currentPick is 91, which is greater than 90.
            if (Constants.currentPick > Constants.totalPicks) {
                Constants.finished = true;
            } else {
                Constants.finished = false;
            }
            setDraftQueue(teamCursor, playerCursor, keeperCursor, availableCursor);
            defaultLogoLight = Tools.getDefaultTeamLogoLight(con);
            defaultLogo = Tools.getDefaultTeamLogo(con);
            // Two copies of the clock layout serve as pinned headers at the bottom and top of the
            // layout. They stay hidden until onScrollChanged shows one.
            clockBottom = inflater.inflate(R.layout.on_the_clock, null);
            clockTop = inflater.inflate(R.layout.on_the_clock, null);
            clockTop.setVisibility(View.INVISIBLE);
            clockBottom.setVisibility(View.INVISIBLE);
            RelativeLayout rLayout = (RelativeLayout) rootView.findViewById(R.id.draft_layout);
            RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            rLayout.addView(clockBottom, rparams);
            RelativeLayout.LayoutParams rparams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rparams2.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
            rLayout.addView(clockTop,rparams2);
            stickyTopHeight = Tools.convertDipToPix(con, 100);
            stickyBottomHeight = Tools.convertDipToPix(con, list.getBottom() - 100);
            // Returning false lets the touch carry on to long-press handling. The listener only
            // records whether the press fell within stickyTopHeight of this header's top.
            clockTop.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getY() < stickyTopHeight) clickedSticky = true;
                    return false;
                }
            });
            clockBottom.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getY() > stickyBottomHeight) clickedSticky = true;
                    return false;
                }
            });
            // Runs once, after the list has laid out its rows, so that first-visible and
            // last-visible positions and row edges are meaningful.
            list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first keeps later layout passes from resetting the
                    // selection.
                    list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        onScrollChanged();
                    scrollListen = true;
                        int visibleItems = list.getLastVisiblePosition() - list.getFirstVisiblePosition();
                            if (Constants.finished) {
                                list.setSelection(0);
                            } else {
                                // Scrolls the list so the current slot sits a few rows down from
                                // the top. With currentPick 21 (20 players owned, keepers included), the
                                // selection is row 18.
                                list.setSelection(Constants.currentPick - 3);
                            }
                }
            });
            // The MatrixCursor keeps its own row values, so the source cursors and both databases
            // can be closed once setDraftQueue has returned.
            keeperCursor.close();
            teamDB.close();
            teamCursor.close();
            playerDB.close();
            playerCursor.close();
            availableCursor.close();
        return rootView;
    }

    @Override
        public void onResume() {
            super.onResume();
            // Both pinned headers are hidden before the rebuild. refreshData refills their text,
            // and onScrollChanged decides their visibility again on the next scroll.
            clockTop.setVisibility(View.INVISIBLE);
            clockBottom.setVisibility(View.INVISIBLE);
            refreshData();
        }

    @Override
    public void onDestroy() {
        // Closes the cursor behind the adapter. This relies on setDraftQueue having run in
        // onCreateView.
        mc.close();
        super.onDestroy();
    }

    /**
     * Callbacks the host activity must provide. The send methods carry undo and replacement
     * requests out of this fragment, and the arrow methods follow the pinned headers' visibility.
     */
    public interface OnFragmentInteractionListener {
        void refreshFragments();
        void changePickingTeam(String team, int teamId);
        void sendUndo(int playerID);
        void sendReplacement(int replaceID, String tableSuffix, int teamID, int pick, int oldId, boolean samePosition);
        void showArrowDown();
        void hideArrowDown();
        void showArrowUp();
        void hideArrowUp();
        void setToolbarTitle(String s);
    }

    OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfoIn) {
        // There are three cases: a press on the top pinned header, a press on the bottom one, or a
        // press on a list row. Both header cases refer to the clock row at currentPick - 1 and
        // offer only Customize Team.
        if (clockTop.getVisibility() == View.VISIBLE && clickedSticky) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfoIn;
            mc.moveToPosition(Constants.currentPick - 1);
            mContextMenuTeam = mc.getString(mc.getColumnIndexOrThrow("TeamName"));
            mContextMenuID = mc.getInt(mc.getColumnIndexOrThrow("_id"));
            // When online, a user who is not the commissioner may act only on their own team
            // (Constants.myId). The item is still added but disabled, and the header text explains
            // why.
            if (mContextMenuID != Constants.myId && !(Constants.commish) && (Constants.online)) {
                menu.setHeaderTitle("You can only customize your team.");
                menu.add(Menu.NONE, CUSTOMIZE_TEAM, Menu.NONE, "Customize Team");
                customizeTeam = menu.getItem(0);
                customizeTeam.setEnabled(false);
                // Clearing the flag here means the next long press on an ordinary row is not taken
                // for a header press.
                clickedSticky = false;
            } else {
                menu.add(Menu.NONE, CUSTOMIZE_TEAM, Menu.NONE, "Customize Team");
                clickedSticky = false;
                menu.setHeaderTitle(mContextMenuTeam);
            }
        } else if (clockBottom.getVisibility() == View.VISIBLE && clickedSticky) {
            // Same handling as the top header, for the bottom header.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfoIn;
            mc.moveToPosition(Constants.currentPick - 1);
            mContextMenuTeam = mc.getString(mc.getColumnIndexOrThrow("TeamName"));
            mContextMenuID = mc.getInt(mc.getColumnIndexOrThrow("_id"));
            if (mContextMenuID != Constants.myId && !(Constants.commish) && (Constants.online)) {
                menu.setHeaderTitle("You can only customize your team.");
                menu.add(Menu.NONE, CUSTOMIZE_TEAM, Menu.NONE, "Customize Team");
                customizeTeam = menu.getItem(0);
                customizeTeam.setEnabled(false);
                clickedSticky = false;
            } else {
                menu.add(Menu.NONE, CUSTOMIZE_TEAM, Menu.NONE, "Customize Team");
                clickedSticky = false;
                menu.setHeaderTitle(mContextMenuTeam);
            }
        } else {
            AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfoIn;
            if (mi != null) {
                // Stores the pressed row's team, player, pick and position so that
                // onContextItemSelected and the undo dialog can use them after the menu closes.
                mContextPosition = mi.position;
                mc.moveToPosition(mi.position);
                mContextMenuTeam = mc.getString(mc.getColumnIndexOrThrow("TeamName"));
                mContextMenuID = mc.getInt(mc.getColumnIndexOrThrow("_id"));
                mContextMenuPlayer = mc.getString(mc.getColumnIndexOrThrow("PickName"));
                mContextMenuPlayerID = mc.getInt(mc.getColumnIndexOrThrow("PickID"));
                mContextMenuPick = mc.getInt(mc.getColumnIndexOrThrow("Pick"));
                mContextMenuPosition  = mc.getString(mc.getColumnIndexOrThrow("Position"));
                if (mContextMenuID != Constants.myId && !(Constants.commish) && (Constants.online)) {
                    menu.setHeaderTitle("You can only customize your team.");
                    menu.add(Menu.NONE, CUSTOMIZE_TEAM, Menu.NONE, "Customize Team");
                    customizeTeam = menu.getItem(0);
                    customizeTeam.setEnabled(false);
                    // Undo applies only to the row just before the clock. With currentPick 21 that
                    // is row 19, and here it also needs the row to be at least totalKeepers + 2.
                    // It is shown disabled.
                    if ((mi.position == Constants.currentPick - 2) && !Constants.finished && (mi.position >= Constants.totalKeepers + 2)) {
                        menu.add(Menu.NONE, UNDO_PICK, 1, "Undo Pick");
                        undoPick = menu.getItem(1);
                        undoPick.setEnabled(false);
                    }
                    // Rows above currentPick - 3 get a disabled Replace Pick entry. With
                    // currentPick 21 these are rows 0 to 17.
                    if ((mi.position < (Constants.currentPick - 3) )) {
                        menu.add(Menu.NONE, REPLACE_PICK, 2, "Replace Pick");
                        replacePick = menu.findItem(REPLACE_PICK);
                        replacePick.setEnabled(false);
                    }
                } else {
                    menu.add(Menu.NONE, CUSTOMIZE_TEAM, Menu.NONE, "Customize Team");
                    mc.moveToPosition(mi.position);
                    // Any filled row before the clock row can be replaced. With currentPick 21
                    // these are rows 0 to 19.
                    if (mi.position < Constants.currentPick - 1) {
                        menu.add(Menu.NONE, REPLACE_PICK, Menu.NONE, "Replace Pick");
                        mc.moveToPosition(mi.position);
                    }
                    // Undo is offered only for the most recent pick, and not when that row is a
                    // keeper row (position below numberOfKeepers).
                    if ((mi.position == Constants.currentPick - 2) && !Constants.finished && (mi.position >= numberOfKeepers)) {
                        menu.add(Menu.NONE, UNDO_PICK, Menu.NONE, "Undo Pick");
                        mc.moveToPosition(mi.position);
                    }
                    menu.setHeaderTitle(mContextMenuTeam);
                }
            } else {
                menu.add(Menu.NONE, CUSTOMIZE_TEAM, Menu.NONE, "Customize Team");
                // Without adapter menu info, this falls back to the row on the clock, at
                // currentPick - 1, and the globally stored picking team name.
                mc.moveToPosition(Constants.currentPick - 1);
                mContextMenuID = mc.getInt(mc.getColumnIndexOrThrow("_id"));
                menu.setHeaderTitle(Constants.pickingTeam);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case CUSTOMIZE_TEAM:
                // The pressed team's id goes to the customize screen. Its result arrives under
                // CUSTOMIZE_RESULT, which refreshes the fragments.
                Intent intent = new Intent(getActivity(), ActivityCustomizeTeam.class);
                Bundle extras = new Bundle();
                extras.putInt("id",mContextMenuID);
                intent.putExtras(extras);
                startActivityForResult(intent, CUSTOMIZE_RESULT);
                return false;
            case NO_COMMISH:
                return false;
            case REPLACE_PICK: {
                SQLiteDatabase playerDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_PLAYERS, null, SQLiteDatabase.OPEN_READWRITE);
                Cursor playerCursor = playerDB.query("DraftSyncPlayers",playerCols, "Owner!=''", null, null, null, "Picked");
                Intent intent1 = new Intent(getActivity(), ActivityChooseOnePlayer.class);
                // Looks up the pressed player by id to read the stored Picked value. That value is
                // sent as the pick to replace, together with the old player's id and position.
                playerCursor = playerDB.query("DraftSyncPlayers",playerCols, "_id=?", new String[]{String.valueOf(mContextMenuPlayerID)}, null, null, "Picked");
                playerCursor.moveToFirst();
                int pick = (playerCursor.getInt(playerCursor.getColumnIndex("Picked")));
                Bundle extras1 = new Bundle();
                extras1.putString("content", mContextMenuPlayer);
                extras1.putInt("team", mContextMenuID);
                extras1.putString("draft", thisDraft);
                extras1.putString("purpose", "replace");
                extras1.putInt("pick",pick);
                extras1.putString("position", mContextMenuPosition);
                extras1.putInt("oldId", mContextMenuPlayerID);
                intent1.putExtras(extras1);
                // The chosen replacement comes back to onActivityResult under REPLACE_RESULT.
                startActivityForResult(intent1, REPLACE_RESULT);
                playerCursor.close();
                playerDB.close();
                return false;
            }
            case UNDO_PICK:
                // Undo needs confirmation first. The dialog uses mContextMenuPlayerID from the
                // last long press.
                undoPickDialog();
                return false;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onScrollChanged() {
        if (scrollListen) {
            // The top header shows while the clock row's top is at or above the list's top edge,
            // meaning the row has scrolled up out of view. The down arrow is skipped when
            // currentPick is 1.
            if ((mMovingClock != null) && (mMovingClock.getTop() <= list.getTop()) && !Constants.finished) {
                clockTop.setVisibility(View.VISIBLE);
                if (Constants.currentPick != 1) mListener.showArrowDown();
                clockTop.setElevation(Tools.convertDipToPix(con, 5));
            } else {
                clockTop.setVisibility(View.INVISIBLE);
                mListener.hideArrowDown();
                clockTop.setElevation(0);
            }
            // The bottom header mirrors this: it shows while the clock row's bottom reaches or
            // passes the list's bottom edge.
            if ((mMovingClock != null) && (mMovingClock.getBottom() >= list.getBottom()) && !Constants.finished) {
                clockBottom.setVisibility(View.VISIBLE);
                mListener.showArrowUp();
                clockBottom.setElevation(Tools.convertDipToPix(con, 5));
            } else {
                clockBottom.setVisibility(View.INVISIBLE);
                mListener.hideArrowUp();
                clockBottom.setElevation(0);
            }
        }
    }

    /**
     * Fills one pinned header from the clock row of mc and reports the picking team to the host.
     * It reads mc, so setDraftQueue must run first, as it does in refreshData.
     */
    public void updateOnTheClock(View v) {
        if (Constants.finished) {
            v.setVisibility(View.GONE);
        } else {
            mc.moveToPosition(Constants.currentPick - 1);
            // Past the last slot, finished is set and this call leaves the view as it is. The next
            // call hides the view with GONE.
            if (Constants.currentPick > Constants.totalPicks) {
                Constants.finished = true;
            } else {
                Constants.finished = false;
                int pick = 0;
                TextView pickN  = (TextView) v.findViewById(R.id.clock_pick);
                pickN.setTypeface(ActivitySmall.robotoThin);
                // Keeper rows come first, so the displayed pick number leaves them out. With
                // currentPick 21 and 4 keepers it shows 17, the same value as that row's Pick
                // column.
                pick = Constants.currentPick - numberOfKeepers;
                pickN.setText(String.valueOf(pick));
                int teamCol = mc.getColumnIndex("TeamName");
                String team = mc.getString(teamCol);
                TextView teamN = (TextView) v.findViewById(R.id.draft_team_title);
                teamN.setTypeface(ActivitySmall.robotoLight);
                if (team != null) {
                    if(team == "<unknown>") teamN.setText("");
                    teamN.setText(team);
                }
                int ownerCol = mc.getColumnIndex("Owner");
                String owner = mc.getString(ownerCol);
                TextView ownerN = (TextView) v.findViewById(R.id.draft_owner_title);
                if (owner != null) {
                    if(owner == "<unknown>") ownerN.setText("");
                    ownerN.setText(owner);
                }
                int idCol = mc.getColumnIndex("_id");
                // Stores the picking team's id in the shared Constants before telling the host
                // which team is on the clock.
                Constants.currentPickingID = mc.getInt(idCol);
                currentPickingTeam = team;
                mListener.changePickingTeam(currentPickingTeam, Constants.currentPickingID);
            }
        }
    }

    private static final String CURRENT_TAB_KEY = "tab";
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Simply store the currently selected tab.
        outState.putString(CURRENT_TAB_KEY,"draft");
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds mc with one row per slot. Rows 0 to numberOfKeepers - 1 hold keepers, and the
     * remaining rows up to rounds * numberOfTeams - 1 hold picks. Callers must set numberOfKeepers
     * and Constants.currentPick beforehand, as both callers do.
     */
    public void setDraftQueue(Cursor teamCursor, Cursor playerCursor, Cursor keeperCursor, Cursor availableCursor) {
        Tools tools = new Tools();
        String[] menuCols = new String[]{"_id","TeamName","Owner","Logo","Pick","PickName","PickID","Position"};
        // ListTeamAdapter's getView fills every field itself, so the view ids here are not what
        // places the values.
        int[] to = new int[]{R.id.draft_team_title,R.id.draft_owner_title,R.id.draft_pick,R.id.draft_pick_name};
        mc = new MatrixCursor(menuCols);
        // keepers come first in the queue, with pick number 0
        for (int i = 0; i < numberOfKeepers; i++) {
            keeperCursor.moveToPosition(i);
            // The keeper's Owner value is used directly as the row index into the team cursor,
            // which is ordered by Pick.
            int thisOwner = keeperCursor.getInt(keeperCursor.getColumnIndex("Owner"));
            teamCursor.moveToPosition(thisOwner);
            String player = keeperCursor.getString(keeperCursor.getColumnIndex("FirstName")) + " " + keeperCursor.getString(keeperCursor.getColumnIndex("LastName"));
            int playerID = keeperCursor.getInt(keeperCursor.getColumnIndex("_id"));
            String playerPosition = keeperCursor.getString(keeperCursor.getColumnIndex("Position"));
            // Keeper rows carry pick 0. getView reads that 0 to label the row as a keeper.
            mc.addRow(new Object[] {
                    teamCursor.getLong(teamCursor.getColumnIndex("_id")),
                    teamCursor.getString(teamCursor.getColumnIndex("TeamName")),
                    teamCursor.getString(teamCursor.getColumnIndex("Owner")),
                    teamCursor.getString(teamCursor.getColumnIndex("Logo")),
                    0,
                    player,
                    playerID,
                    playerPosition
            });
        }
        for (int i = numberOfKeepers; i < (Constants.rounds * Constants.numberOfTeams); i++)
        {
            // The 1-based pick number picks the team. With 2 keepers, queue row 2 passes pick 1 to
            // calculatePickingTeam, and the result is used as the team cursor's row index.
            teamCursor.moveToPosition(tools.calculatePickingTeam(i - numberOfKeepers + 1));
            playerCursor.moveToPosition(i);
            // Future slots read available players in order from the clock row onward. With
            // currentPick 21, row 20 reads available row 0 and row 21 reads row 1. Earlier rows
            // move this cursor before its start, but those rows never read it.
            availableCursor.moveToPosition(i-(Constants.currentPick-1));
            String player = null;
            int playerID = -1;
            String playerPosition = null;
            // Rows before the clock show the player at the same index in playerCursor. That cursor
            // also begins with the keepers, so the indexes line up with the queue.
            if (i < Constants.currentPick-1) {
                player = playerCursor.getString(playerCursor.getColumnIndex("FirstName")) + " " + playerCursor.getString(playerCursor.getColumnIndex("LastName"));
                playerID = playerCursor.getInt(playerCursor.getColumnIndex("_id"));
                playerPosition = playerCursor.getString(playerCursor.getColumnIndex("Position"));
            }
            if (i >= Constants.currentPick-1) {
                player = availableCursor.getString(availableCursor.getColumnIndex("FirstName")) + " " + availableCursor.getString(availableCursor.getColumnIndex("LastName"));
                playerID = availableCursor.getInt(availableCursor.getColumnIndex("_id"));
                playerPosition = availableCursor.getString(availableCursor.getColumnIndex("Position"));
            }
            // The Pick column is the 1-based pick number, i - numberOfKeepers + 1. With 2 keepers,
            // row 2 gets pick 1.
            mc.addRow(new Object[] {
                    teamCursor.getLong(teamCursor.getColumnIndex("_id")),
                    teamCursor.getString(teamCursor.getColumnIndex("TeamName")),
                    teamCursor.getString(teamCursor.getColumnIndex("Owner")),
                    teamCursor.getString(teamCursor.getColumnIndex("Logo")),
                    i - numberOfKeepers + 1,
                    player,
                    playerID,
                    playerPosition
            });
        }
        mAdapter = new ListTeamAdapter(con, R.layout.list_item_draft, mc, menuCols, to);
        list.setAdapter(mAdapter);
    }

    /**
     * Builds each row by hand from mc. The clock row uses the on_the_clock layout, and every other
     * row uses list_item_draft.
     */
    public class ListTeamAdapter extends SimpleCursorAdapter {
        private Context context;
        private int layout;
        private Cursor c;
        public ListTeamAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
            this.context = context;
            this.layout = layout;
            this.c = c;
        }

        @Override
        public View getView ( int position, View convertView, ViewGroup parent ) {
            int viewType = getItemViewType(position);
            // c is the same MatrixCursor as mc, so moving it here positions every read below at
            // this row.
            c.moveToPosition(position);
            boolean myPick = false;
            LayoutInflater vi = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;
            // convertView is not reused, so each call inflates a fresh view. The clock row's view
            // is remembered in mMovingClock so onScrollChanged can follow it.
            if (position == (Constants.currentPick - 1)) {
                myPick = true;
                v = vi.inflate(R.layout.on_the_clock, parent, false);
                mMovingClock = v;
                TextView pickN  = (TextView) v.findViewById(R.id.clock_pick);
                pickN.setTypeface(ActivitySmall.robotoThin);
                pickN.setText(String.valueOf(Constants.currentPick - numberOfKeepers));
            } else {
                    v = vi.inflate(R.layout.list_item_draft, parent, false);
            }
            int idCol = c.getColumnIndex("_id");
            int teamID = c.getInt(idCol);
            int pick = 0;
            TextView pickView = (TextView) v.findViewById(R.id.draft_pick);
            // A pick of 0 marks a keeper row, which shows no pick number.
            if (pickView != null) {
                int pickCol = c.getColumnIndex("Pick");
                pick = c.getInt(pickCol);
                if (pick > 0) pickView.setText(String.valueOf(pick));
                else pickView.setText("");
            }
            int teamCol = c.getColumnIndex("TeamName");
            String team = c.getString(teamCol);
            TextView teamN = (TextView) v.findViewById(R.id.draft_team_title);
            // The user's own team is drawn in blue, except on the clock row.
            if ((teamID == Constants.myId) && !myPick) teamN.setTextColor(con.getResources().getColor(R.color.blue));
            teamN.setTypeface(ActivitySmall.robotoLight);
            if (team != null) {
                if(team == "<unknown>") teamN.setText("");
                // Keeper rows get a "keep" suffix and a grey background. "Bears" becomes "Bears
                // keep", and "Wolfpack" becomes "Wolfpack keeps".
                if ((pick == 0) && (position != (Constants.currentPick - 1))) {
                    String keep;
                    if (team.endsWith("s")) keep = " keep";
                    else keep = " keeps";
                    team += keep;
                    v.setBackgroundColor(0xFFE6E6E6);
                }
                teamN.setText(team);
            }
            int ownerCol = c.getColumnIndex("Owner");
            String owner = c.getString(ownerCol);
            TextView owner_view = (TextView) v.findViewById(R.id.draft_owner_title);
            if ((owner != null) && (owner_view != null)) {
                if(team == "<unknown>") owner_view.setText("");
                owner_view.setText(owner);
            }
            TextView playerView = (TextView) v.findViewById(R.id.draft_pick_name);
            int playerCol = c.getColumnIndex("PickName");
            String player = c.getString(playerCol);
            int posCol = c.getColumnIndex("Position");
            String pos = c.getString(posCol);
            // Rows before the clock show the made pick, the clock row shows the top available
            // player, and later rows show projected best-available players in light grey.
            if (c.getPosition() < (Constants.currentPick - 1)) {
                teamN.setTextSize(18);
                if (playerView != null) {
                    // Defense entries show the name alone, without the position.
                    if (pos.equals("DST")) {
                        playerView.setText(player);
                    } else {
                        playerView.setText(player + ", " + pos);
                    }
                }
            } else if (c.getPosition() == (Constants.currentPick - 1)) {
                if (playerView != null) {
                    playerView.setTextSize(14);
                    playerView.setText("Best Available: " + player + ", " + pos);
                }
            } else {
                if (playerView != null) {
                    playerView.setTextColor(0xFFD0D0D0);
                    playerView.setTextSize(14);
                    playerView.setText("Best Available: " + player + ", " + pos);
                }
            }
            return v;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String pos = "";
        int replacement = 0;
        int team = 0;
        int pick = 0;
        int oldId = 0;
        switch (requestCode) {
            // The fragments are refreshed whatever result code the customize screen returns.
            case CUSTOMIZE_RESULT:
                mListener.refreshFragments();
                break;
            case REPLACE_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    // samePosition defaults to true when the extra is missing. Both branches read
                    // the same extras and differ only in the final argument passed to
                    // sendReplacement.
                    boolean samePosition = data.getBooleanExtra("samePosition", true);
                    if (!samePosition) {
                        pos = data.getStringExtra("position");
                        replacement = data.getIntExtra("replaceID", 0);
                        pick = data.getIntExtra("replacePick", 0);
                        team = data.getIntExtra("teamID", 0);
                        oldId = data.getIntExtra("oldId", 0);
                        mListener.sendReplacement(replacement, pos, team, pick, oldId, false);
                    } else {
                        pos = data.getStringExtra("position");
                        replacement = data.getIntExtra("replaceID", 0);
                        pick = data.getIntExtra("replacePick", 0);
                        team = data.getIntExtra("teamID", 0);
                        oldId = data.getIntExtra("oldId", 0);
                        mListener.sendReplacement(replacement, pos, team, pick, oldId, true);
                    }
                    mListener.refreshFragments();
                }
        }
    }

    /**
     * Repeats the queries and rebuild from onCreateView and also sets totalKeepers. rounds and
     * totalPicks keep the values set elsewhere, and updateOnTheClock updates finished.
     */
    public void refreshData() {
        updateLogoCache();
        SQLiteDatabase teamDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_DRAFT, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor teamCursor = teamDB.query("Teams",null,null,null,null,null,"Pick");
        Constants.numberOfTeams = teamCursor.getCount();
        Constants.totalKeepers = Constants.keeperCount * Constants.numberOfTeams;
        SQLiteDatabase playerDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_PLAYERS, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor playerCursor = playerDB.query("DraftSyncPlayers",playerCols, "Owner!=''", null, null, null, "Picked");
        Cursor availableCursor = playerDB.query("DraftSyncPlayers", playerCols, "Owner is null or Owner = ?", new String[]{""}, null, null, "ProjectedFantasyPoints DESC");
        Cursor keeperCursor = playerDB.query("DraftSyncPlayers", playerCols, "Picked = ?", new String[]{"0"}, null, null, "Owner");
        numberOfKeepers = keeperCursor.getCount();
        Constants.currentPick = playerCursor.getCount() + 1;
        setDraftQueue(teamCursor, playerCursor, keeperCursor, availableCursor);
        // Both pinned headers are refilled from the new clock row, which also tells the host the
        // current picking team.
        updateOnTheClock(clockTop);
        updateOnTheClock(clockBottom);
        list.clearFocus();
        // The selection is posted so it runs after the new adapter has been applied. With
        // currentPick 21 the list starts at row 18, which makes the clock row the third visible
        // row.
        list.post(new Runnable() {
            @Override
            public void run() {
                if (Constants.finished) {
                    list.setSelection(0);
                } else {
                    list.setSelection(Constants.currentPick - 3);
                }
            }
        });
        teamCursor.close();
        teamDB.close();
        playerCursor.close();
        availableCursor.close();
        keeperCursor.close();
        playerDB.close();
    }

    public void updateLogoCache() {
        // Clears the shared cache, then loads LOGO_PATH + teamId + ".jpg" for each team under the
        // team id as key. A missing or undecodable file returns null and is skipped.
        ActivitySmall.clearBitmapToMemoryCache();
        SQLiteDatabase teamDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_DRAFT, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cur = teamDB.query("Teams",logoCols,null,null,null,null,"Pick");
        for (int i = 0; i < cur.getCount(); i++) {
            cur.moveToPosition(i);
            int teamID = cur.getInt(cur.getColumnIndex("_id"));
            Bitmap bm = BitmapFactory.decodeFile(LOGO_PATH + teamID + ".jpg");
            if (bm != null) ActivitySmall.addBitmapToMemoryCache(String.valueOf(teamID), bm);
        }
        cur.close();
        teamDB.close();
    }

    private void undoPickDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setMessage("Undo Pick?").setCancelable(false).setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The undo is sent only when not online. Online, Yes just closes the
                        // dialog.
                        if (!(Constants.online)) {
                            mListener.sendUndo(mContextMenuPlayerID);
                            Constants.finished = false;
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // The buttons exist only after show(), which is why they are fetched here and checked for
        // null before being recolored.
        Button negative_button = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positive_button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        if(negative_button != null){
            negative_button.setTextColor(con.getResources().getColor(android.R.color.black));
        }
        if(positive_button != null){
            positive_button.setTextColor(con.getResources().getColor(R.color.dark_blue));
        }
    }

    public void scrollHome() {
        // Scrolls so the list starts three rows above the clock row. With currentPick 21 the top
        // row is 17, which makes the clock row (20) the fourth visible row, over 300 ms.
        list.smoothScrollToPositionFromTop(Constants.currentPick - 4, 0, 300);
    }

}
