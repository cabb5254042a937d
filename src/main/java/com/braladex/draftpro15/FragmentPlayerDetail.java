/*
 * Shows one player's detail screen in a draft: a header with name, team, position and owner, a
 * draft button, a photo, and cards for projected stats, news, injuries, the season schedule and
 * the team's depth chart. The host activity must implement OnFragmentInteractionListener, and
 * onAttach binds it before onCreate, which reads the player id and availability from the arguments
 * and derives the per-draft database file names that every later query uses. onCreateView inflates
 * the layout and calls fillData, which reads the player's row and then calls the card-building
 * methods in turn. News, injury and photo downloads run as background tasks held in ActivitySmall
 * statics, so the next fillData can cancel them. The static f tracks the instance most recently
 * created or filled; popupPick and onItemSelected reach the activity through it, and onDestroy
 * closes the cursors and databases kept in fields.
 */
package com.braladex.draftpro15;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.braladex.draftpro15.contentprovider.DownloadImageTask;
import com.braladex.draftpro15.contentprovider.DownloadInjuryTask;
import com.braladex.draftpro15.contentprovider.DownloadNewsTask;
import com.braladex.draftpro15.core.FragmentChangeListener;
import com.braladex.draftpro15.core.ObservableListView;
import com.braladex.draftpro15.core.Tools;

import java.util.ArrayList;

/**
 * Serves as the stat spinner's OnItemSelectedListener; the ServiceConnection and context-menu
 * callbacks do nothing of their own here, and onContextItemSelected only defers to the superclass.
 */
public class FragmentPlayerDetail extends Fragment implements AdapterView.OnItemSelectedListener, ServiceConnection, View.OnCreateContextMenuListener {

    SimpleCursorAdapter mAdapter;
    /**
     * onActivityResult assigns this field and onDestroy closes it; fillData declares a local
     * cursor of the same name that shadows it, so the two never refer to the same object.
     */
    Cursor playerCursor;
    /**
     * Opened read-only by fillData on its first call and reused on later calls;
     * getScheduleCardContent opens its own local connection under the same name instead of using
     * this one.
     */
    SQLiteDatabase playerDB;
    /**
     * Closed in onDestroy when non-null; the owner lookup in fillData uses locals of the same
     * names and closes those itself.
     */
    Cursor teamCursor;
    SQLiteDatabase teamDB;
    public int player_count;
    String[] playerCols = {"_id", "LastName", "FirstName", "PlayerNumber"};
    String[] logoCols = {"_id", "TeamName", "Logo"};

    /**
     * Key under which newInstance stores the player's DraftSyncPlayers _id; onCreate reads it back
     * with the same key.
     */
    public static final String ARG_ITEM_ID = "item_id";
    int rounds = 0;

    private MatrixCursor mc;
    private OnFragmentInteractionListener mListener;
    boolean added = false;
    boolean sortForward = true;
    boolean snake = true;
    private int mContextPosition;
    private int mContextMenuID;
    private int mContextMenuPlayerID;
    private String mContextMenuPlayer;
    private String mContextMenuTeam;

    /**
     * Spinner labels per position; onItemSelected picks a chart by matching these exact strings,
     * so a label changed here must be changed there too, or its entry draws nothing.
     */
    private static final String[] qbStats = {"Projected Points (QB)", "Projected Points (All Players)", "Projected TD (QB)", "Projected TD (All Players)"};
    private static final String[] rbStats = {"Projected Points (RB)", "Projected Points (All Players)", "Projected TD (RB)", "Projected TD (All Players)"};
    private static final String[] wrStats = {"Projected Points (WR)", "Projected Points (All Players)", "Projected TD (WR)", "Projected TD (All Players)"};
    private static final String[] teStats = {"Projected Points (TE)", "Projected Points (All Players)", "Projected TD (TE)", "Projected TD (All Players)"};
    private static final String[] dstStats = {"Projected Points (DST)", "Projected Points (All Players)", "Projected TD (DST)", "Projected TD (All Players)", "Projected Sacks", "Projected Interceptions", "Projected Forced Fumbles"};
    private static final String[] kStats = {"Projected Points (K)", "Projected Points (All Players)", "Projected FG (K)"};

    /**
     * Action codes handed to the host through fragmentAction; this class itself sends
     * REFRESH_FRAGMENTS and PICK_MADE.
     */
    public static final int CANCEL = 0;
    public static final int BYE_WEEK = 1;
    public static final int CUSTOMIZE_TEAM = 2;
    public static final int CUSTOMIZE_ACTIVITY = 3;
    public static final int REFRESH_FRAGMENTS = 4;
    public static final int PICK_MADE = 5;
    /**
     * Request codes that onActivityResult tells apart: CUSTOMIZE_RESULT only asks the host to
     * refresh, REPLACE_RESULT rewrites owners in the players database.
     */
    public static final int CUSTOMIZE_RESULT = 101;
    public static final int REPLACE_RESULT = 102;

    private Bitmap croppedBM;
    Bitmap defaultLogo;
    Bitmap defaultLogoLight;

    /**
     * Holds the instance most recently returned by newInstance or passed through onCreate or
     * fillData. popupPick and onItemSelected call f.getActivity(), so f must point at an attached
     * instance when they run.
     */
    static FragmentPlayerDetail f;
    static FragmentChangeListener pageListener;

    /**
     * The id and availability go into the fragment arguments, read back in onCreate, so each
     * instance keeps its own player, also when the framework recreates it.
     */
    public static FragmentPlayerDetail newInstance(int mId, boolean available) {
        f = new FragmentPlayerDetail();
        Bundle args = new Bundle();
        args.putInt(ARG_ITEM_ID, mId);
        args.putBoolean("available", available);
        f.setArguments(args);
        return f;

    }

    View header;
    View chart;
    String thisModification;
    /**
     * The player's _id from the arguments; it keys the row query, the stat charts, the news task
     * and the id reported with PICK_MADE.
     */
    int id;
    private static String thisDraft;
    String playersNumber;
    String cbsId;
    boolean available;
    String url;
    /**
     * True only when fillData finds an owning team's name; onDetach reads it to decide whether the
     * host's back arrow stays on.
     */
    boolean drafted;
    /**
     * The activity captured in onCreate and again in fillData; used for resources, dialogs, unit
     * conversions and starting other activities.
     */
    Context con;
    TextView newsMore;
    TextView injuryMore;

    public String mTeamId;
    public String mPositionId;
    public String mNameId;

    /**
     * Static, so the most recent onCreate sets these file names for every instance; fillData and
     * the card builders only read them.
     */
    private static String DB_DRAFT = null;
    private static String DB_PLAYERS = null;

    public int slider_gap = 150;

    int headerHeight;
    /**
     * Counts photo downloads started by fillData, one per cache miss or fallback.
     */
    int tasksRunning;
    int height;
    public boolean scrollListen = false;

    String playerPosition;
    ObservableListView list;
    String firstName;
    String lastName;
    String injuryTitle;
    String injuryDetail;
    String newsTitle;
    String newsDate;
    String newsSummary;
    String[] queue;
    String article;
    int open_view;
    TextView injuryDateView;
    TextView dateView;
    ArrayList<String> mArrayList;
    LayoutInflater mInflater;
    View previousToolbar;
    boolean disableListClick = false;
    int teams;
    ViewGroup mContainer;

    View rootView;
    View cards;

    String tag = "DraftSync";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adopts this instance as f whether or not newInstance made it, which covers the framework
        // recreating the fragment from its saved arguments.
        if(f == this)
            con = f.getActivity();
        else{
            f = this;
            con = f.getActivity();
        }
        // getArguments returns null when no arguments were set, so an instance built without
        // newInstance fails here.
        id = getArguments().getInt(ARG_ITEM_ID);
        available = getArguments().getBoolean("available");
        // mListener is already set because the framework calls onAttach before onCreate.
        mListener.showStar(true);
        Tools tools = new Tools();
        // The draft name selects the database files: a draft named Home gives DBDraftHome.DB and
        // DBPlayersHome.DB, which fillData and the card builders then open.
        thisDraft = tools.getCurrentDraftName();
        DB_DRAFT = "DBDraft" + thisDraft + ".DB";
        DB_PLAYERS = "DBPlayers" + thisDraft + ".DB";
    }


    /**
     * Logs the intent's message extra and does nothing else.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);

        }};

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; all
     * per-player state comes back through the arguments instead.
     */
    public FragmentPlayerDetail() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_player_detail, container, false);

        header = rootView.findViewById(R.id.draft_team_holder);
        // Circular reveal exists only from API 21; on older versions the header keeps whatever
        // visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= 21) {
            header.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removes itself so the reveal plays once, after the first layout, when the
                    // header has real bounds; before layout its width and height are zero and so
                    // would be the reveal radius.
                    v.removeOnLayoutChangeListener(this);
                    animateHeader(true);
                }
            });
        }
        // getView is still null at this point because onCreateView has not returned, so fillData
        // relies on rootView having been assigned just above.
        fillData(getActivity());


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Looked up here so onDestroy can hide the card holder; onDestroy uses it without a null
        // check.
        cards = rootView.findViewById(R.id.card_holder);
        // Makes the activity rebuild its options menu so it reflects the star state set in
        // onCreate.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // System.gc only requests a collection; the runtime is free to ignore it.
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Puts the host toolbar back to blue and hides the star that onCreate showed, then closes
        // the cursors and databases held in fields.
        mListener.setToolbarColor(con.getResources().getColor(R.color.blue));
        mListener.showStar(false);
        cards.setVisibility(View.INVISIBLE);
        super.onDestroy();
        if (teamCursor != null) {
            teamCursor.close();
        }
        if (playerCursor != null)
            playerCursor.close();
        if (teamDB != null)
            teamDB.close();
        if (playerDB != null)
            playerDB.close();

    }

    /**
     * The cast fails fast with a readable message when the host lacks the interface. While this
     * fragment is attached the host shows details, the back arrow, an empty title and toolbar
     * color 0.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        mListener.setToolbarColor(0);
        mListener.showDetails(true);
        mListener.setToolbarTitle("");
        mListener.toggleArrow(true);

        }

    public void onDetach() {
        super.onDetach();
        // After detach the arrow stays on only for a drafted player. mListener is cleared
        // afterwards, so any callback that uses it, such as the pick dialog's confirm, depends on
        // the fragment still being attached.
        if(!drafted){
            mListener.toggleArrow(false);
        }
        else{
            mListener.toggleArrow(true);
        }
        mListener = null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfoIn) {

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onContextItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Callbacks the host activity supplies; fragmentAction carries one of the action codes above
     * plus optional ids, names or lengths.
     */
    public interface OnFragmentInteractionListener {

        void showDetails(boolean show);

        void fragmentAction(int action);
        void fragmentAction(int action, int id);
        void fragmentAction(int action, int id, int watched);
        void fragmentAction(int action, String name);
        void fragmentAction(int action, String name, int playerId);
        void fragmentAction(int action, int id, String news, int news_length, int injury, int injury_length, boolean above);
        void toggleArrow(boolean on);
        void showStar(boolean on);
        void toggleWatched(int watched);
        void setToolbarTitle(String name);
        void setToolbarColor(int color);
    }

    /**
     * Stores a name under one of three keys; the checks are independent and any other key is
     * ignored, so a call changes at most one field.
     */
    public void setTransitionId(String item, String name) {
        if (item.equals("name")) {
            mNameId = name;
        }
        if (item.equals("position")) {
            mPositionId = name;
        }
        if (item.equals("team")) {
            mTeamId = name;
        }
    }

    /**
     * Fills every card for this fragment's player and makes it f, the detail shown. It can run
     * before onCreateView returns, and it then falls back to the fragment's view.
     */
    public void fillData(Context context) {
        // The news card's click handlers open the news list only while Constants.newsLoaded is
        // true; clearing it here keeps them inert until something sets it again for this fill.
        Constants.newsLoaded = false;


        // Non-null only when this fragment has filled its injury card before, so the first fill
        // skips this.
        if(injuryDateView != null)
            injuryDateView.setText("Checking for update...");

        if(f == this)
            con = f.getActivity();
        else{
            f = this;
            con = f.getActivity();
        }

        if(rootView == null)
            rootView = f.getView();

        // Both progress bars show from the start; the news and injury tasks receive these bars,
        // and the no-news branch of getNewsCardContent hides its own.
        ProgressBar newsLoading = (ProgressBar) rootView.findViewById(R.id.news_loading);
        newsLoading.setVisibility(View.VISIBLE);
        ProgressBar injuryLoading = (ProgressBar) rootView.findViewById(R.id.injury_loading);
        injuryLoading.setVisibility(View.VISIBLE);

        // Tasks for a previously shown player are cancelled before new ones start, so a late
        // result from them does not land in views that now belong to this player.
        if(ActivitySmall.downloadPicTask != null)
            ActivitySmall.downloadPicTask.cancel(true);
        if(ActivitySmall.downloadNewsTask != null)
            ActivitySmall.downloadNewsTask.cancel(true);
        if(ActivitySmall.downloadInjuryTask != null)
            ActivitySmall.downloadInjuryTask.cancel(true);

        // The database stays open for onActivityResult and is closed in onDestroy.
        if (playerDB == null)
            playerDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_PLAYERS, null, SQLiteDatabase.OPEN_READONLY);
        // The local cursor shadows the playerCursor field and is closed at the end of fillData;
        // the field is left untouched.
        Cursor playerCursor = playerDB.query("DraftSyncPlayers", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, "Position_ID ASC");

        playerCursor.moveToFirst();

        final ImageView playerPic = (ImageView) rootView.findViewById(R.id.player_pic);
        playerPic.setVisibility(View.INVISIBLE);
        // The player row is read from the first cursor position without a count check. The
        // fragment's id must match a row in DraftSyncPlayers, or the getString calls below throw.
        TextView name = (TextView) rootView.findViewById(R.id.info_player_name);
        int firstCol;
        firstCol = playerCursor.getColumnIndex("FirstName");
        firstName = playerCursor.getString(firstCol);

        int lastCol;
        lastCol = playerCursor.getColumnIndex("LastName");
        lastName = playerCursor.getString(lastCol);

        int numCol;
        numCol = playerCursor.getColumnIndex("PlayerNumber");
        playersNumber = playerCursor.getString(numCol);

        int cbsCol;
        cbsCol = playerCursor.getColumnIndex("CBSid");
        cbsId = playerCursor.getString(cbsCol);

        int watchedCol;
        watchedCol = playerCursor.getColumnIndex("Watch");
        int watched;
        watched = playerCursor.getInt(watchedCol);
        // The row's Watch value goes to the host as is.
        mListener.toggleWatched(watched);

        int addCol;
        addCol = playerCursor.getColumnIndex("UserAdded");
        int userAdded = playerCursor.getInt(addCol);
        // A UserAdded value of 1 makes fillData hide the stat, news and injury cards further down;
        // any other value leaves added unchanged.
        if (userAdded == 1) {
            added = true;
        }

        // The cached first news item and injury text from the row fill the cards while the
        // downloads run.
        newsTitle = playerCursor.getString(playerCursor.getColumnIndex("FirstNewsTitle"));
        newsSummary = playerCursor.getString(playerCursor.getColumnIndex("FirstNewsSummary"));
        newsDate = playerCursor.getString(playerCursor.getColumnIndex("FirstNewsDate"));

        injuryTitle = playerCursor.getString(playerCursor.getColumnIndex("InjuryTitle"));
        injuryDetail = playerCursor.getString(playerCursor.getColumnIndex("InjuryDetail"));

        if (injuryTitle != null) {
            if (injuryTitle.length() > 0) {
                // A dash in the first three characters gets a label in front, so "-Out" becomes "
                // Injury-Out". A shorter title is looked at whole.
                if (injuryTitle.substring(0, Math.min(3, injuryTitle.length())).contains("-")) {
                    injuryTitle = " Injury" + injuryTitle;
                }
            }
        }

        final FloatingActionButton buttonDraft = (FloatingActionButton) rootView.findViewById(R.id.button);
        name.setText(firstName + " " + lastName);
        name.setTypeface(ActivitySmall.robotoLight);

        TextView line2;
        line2 = (TextView) rootView.findViewById(R.id.info_line2);
        int teamCol;
        teamCol = playerCursor.getColumnIndex("Team");
        final String team = playerCursor.getString(teamCol);
        line2.setText(team);

        TextView line3;
        line3 = (TextView) rootView.findViewById(R.id.info_line3);
        int posCol;
        posCol = playerCursor.getColumnIndex("Position");
        playerPosition = playerCursor.getString(posCol);
        // The position is kept in Constants as well as in the field.
        Constants.detailedPosition = playerPosition;

        int numberCol;
        numberCol = playerCursor.getColumnIndex("PlayerNumber");
        playerCursor.getString(numberCol);

        int ownerCol;
        ownerCol = playerCursor.getColumnIndex("Owner");
        // For a drafted player this holds a Teams _id in the draft database.
        String mOwnerId = playerCursor.getString(ownerCol);

        // An unavailable player's owner is looked up in the Teams table by that id. The file
        // opened is named from ActivitySmall.CURRENT_DRAFT rather than DB_DRAFT, and the first row
        // is read without a count check, so the owner id must match a Teams row.
        if (!available) {

            String DB_NAME = "DBDraft" + ActivitySmall.CURRENT_DRAFT + ".DB";
            SQLiteDatabase teamDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
            Cursor teamCursor = teamDB.query("Teams", null, "_id=?", new String[]{String.valueOf(mOwnerId)}, null, null, null);
            teamCursor.moveToFirst();

            String mOwner = teamCursor.getString(teamCursor.getColumnIndex("TeamName"));
            teamDB.close();
            teamCursor.close();

            // A null TeamName leaves drafted false and the header looking like an available
            // player's.
            if (mOwner != null) {
                TextView owner = (TextView) rootView.findViewById(R.id.info_owner);
                TextView name2 = (TextView) rootView.findViewById(R.id.info_drafted);
                name2.setVisibility(View.VISIBLE);
                owner.setVisibility(View.VISIBLE);
                owner.setText(mOwner);
                buttonDraft.setVisibility(View.INVISIBLE);
                mListener.showStar(false);
                drafted = true;
            } else {
                drafted = false;
            }
        } else {
            // Once the draft is finished an available player is labelled UNDRAFTED and the draft
            // button disappears.
            if (Constants.finished) {
                TextView owner = (TextView) rootView.findViewById(R.id.info_owner);
                TextView name2 = (TextView) rootView.findViewById(R.id.info_drafted);
                name2.setVisibility(View.VISIBLE);
                owner.setVisibility(View.VISIBLE);
                owner.setText("UNDRAFTED");
                buttonDraft.setVisibility(View.INVISIBLE);
            }
        }

        line3.setText(playerPosition);

        // Online, the draft button stays only when Constants.currentPickingID equals
        // Constants.myId or Constants.commish is set.
        if (ActivitySmall.online) {
            if(Constants.currentPickingID != Constants.myId && !Constants.commish ){
                buttonDraft.setVisibility(View.INVISIBLE);
            }
        }

        // Runs for drafted players too, so once Constants.finished is set the owner line reads
        // UNDRAFTED even where a team name was written above.
        if (Constants.finished) {
            buttonDraft.setVisibility(View.INVISIBLE);
            TextView tv = (TextView) rootView.findViewById(R.id.info_owner);
            tv.setText("UNDRAFTED");
            tv.setVisibility(View.VISIBLE);
        }

        // popupPick fires on ACTION_UP only; returning true consumes every touch event, so the
        // button receives no click callbacks.
        buttonDraft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        String draftedName = firstName + " " + lastName;
                        popupPick(draftedName);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });


        if(lastName.equals("DST")){
            // A DST entry shows its team logo instead of a photo, named with underscores for
            // spaces, so a team "Green Bay X" is looked up as Green_Bay_X and drawn in a 130dp
            // square.
            Bitmap b = Tools.getTeamLogo(con, team.replace(" ", "_"));
            playerPic.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.convertDipToPix(con,130),Tools.convertDipToPix(con, 130));

            params.setMargins(Tools.convertDipToPix(con,20), Tools.convertDipToPix(con,30), 0, Tools.convertDipToPix(con,10));
            params.gravity = Gravity.LEFT;
            playerPic.setLayoutParams(params);
            playerPic.setImageBitmap(b);
            playerPic.setVisibility(View.VISIBLE);
            playerPic.requestLayout();
        }
        else{
       try {
                Bitmap bit;
                // The cache key joins first and last name with no space and turns spaces in the
                // last name into dashes: Jo and Van Dam give JoVan-Dam.
                bit = ActivitySmall.getPlayerBitmapFromMemCache(firstName + lastName.replace(" ","-"));

                if (bit != null) {
                    playerPic.setPadding(0, Tools.convertDipToPix(con, 30), 0, 0);
                    playerPic.setScaleType(ImageView.ScaleType.FIT_XY);
                    playerPic.setImageBitmap(bit);
                    playerPic.setVisibility(View.VISIBLE);
                } else {
                    playerPic.setScaleType(ImageView.ScaleType.FIT_XY);
                    ActivitySmall.downloadPicTask = new DownloadImageTask(playerPic, context);
                    ActivitySmall.downloadPicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, firstName, lastName);
                    tasksRunning++;
                }
            } catch (Exception e) {
                ActivitySmall.downloadPicTask = new DownloadImageTask(playerPic, context);
                ActivitySmall.downloadPicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, firstName, lastName);
                tasksRunning++;
            e.printStackTrace();
        }
}
        // User-added players get none of the three network-backed cards; they are removed from
        // layout with GONE.
        if (!added) {
            getStatCardContent();
            getNewsCardContent(context);
            getInjuryCardContent(context);
        } else {
            FrameLayout statCard = (FrameLayout) rootView.findViewById(R.id.cardStats);
            statCard.setVisibility(View.GONE);
            FrameLayout newsCard = (FrameLayout) rootView.findViewById(R.id.cardNews);
            newsCard.setVisibility(View.GONE);
            FrameLayout injuryCard = (FrameLayout) rootView.findViewById(R.id.cardInjury);
            injuryCard.setVisibility(View.GONE);
        }

        // The schedule and depth cards are built for every player, user-added or not.
        getScheduleCardContent(team);
        getDepthCardContent(firstName + " " + lastName, playerPosition, team);
        // Closes only the local cursor; the playerDB connection stays open.
        playerCursor.close();
        rootView.refreshDrawableState();
    }

    /**
     * Shows the confirm dialog for the team on the clock. Confirming reports PICK_MADE with this
     * fragment's player id.
     */
    public void popupPick(String player) {
        // The inflater and dialog come from f.getActivity(), so f must be the attached instance
        // when the pick is confirmed.
        LayoutInflater li = f.getActivity().getLayoutInflater();
        View layout = li.inflate(R.layout.pick_popup, null);

        TextView label = (TextView) layout.findViewById(R.id.draft_team_title);
        label.setText(Constants.pickingTeam);

        TextView label2 = (TextView) layout.findViewById(R.id.label_select);
        // Picks the verb by the team name's last letter: Bears gives "Bears select", Hawk gives
        // "Hawk selects". Constants.pickingTeam must be non-empty, since substring on an empty
        // name starts at index -1 and throws.
        if (Constants.pickingTeam.substring(Constants.pickingTeam.length() - 1, Constants.pickingTeam.length()).equals("s")) {
            label2.setText("select");
        } else {
            label2.setText("selects");
        }

        TextView text = (TextView) layout.findViewById(R.id.player_selection);
        text.setTypeface(ActivitySmall.robotoThin);
        text.setText(player);

        ImageView team_draft_logo = (ImageView) layout.findViewById(R.id.draft_team_logo);

        Bitmap b;
        // The team logo is looked up in the memory cache by the picking team's id as a string; on
        // a miss the logo view is removed and the title is centered instead.
        b = ActivitySmall.getBitmapFromMemCache(String.valueOf(Constants.currentPickingID));

        if (b != null) {
            team_draft_logo.setImageBitmap(b);
        } else {
            team_draft_logo.setVisibility(View.GONE);
            label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }

        AlertDialog.Builder negative_alertDialogBuilder = new AlertDialog.Builder(f.getActivity());
        negative_alertDialogBuilder.setPositiveButton("Confirm",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // FragmentPlayerDetail.this.id is qualified because the callback's own int
                        // parameter is also named id and would shadow the field.
                        mListener.fragmentAction(PICK_MADE, FragmentPlayerDetail.this.id);
                    }
                });
        negative_alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        negative_alertDialogBuilder.setView(layout);
        AlertDialog dialog = negative_alertDialogBuilder.create();
        // Keeps the keyboard hidden when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.show();

        // The dialog's buttons exist only after show has run, so recoloring must follow it; the
        // null checks guard against a missing button.
        Button negative_button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positive_button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        if(negative_button != null)
            negative_button.setTextColor(con.getResources().getColor(android.R.color.black));
        if(positive_button != null)
            positive_button.setTextColor(con.getResources().getColor(R.color.dark_blue));

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CUSTOMIZE_RESULT asks the host to refresh whatever the result code was.
        switch (requestCode) {
            case CUSTOMIZE_RESULT:
                mListener.fragmentAction(REFRESH_FRAGMENTS);
                break;
            case REPLACE_RESULT:
                // Only RESULT_OK replaces anything, and playerDB must already be open from
                // fillData. The player in mContextMenuPlayerID gets Owner and Picked set to -1,
                // and the replacement from the replaceID extra takes mContextMenuID as Owner and
                // mContextPosition as Picked, for example team 3 at pick 14. A missing extra
                // yields player id 0.
                if (resultCode == Activity.RESULT_OK) {
                    int replacement = data.getIntExtra("replaceID", 0);
                    playerCursor = playerDB.query("DraftSyncPlayers", null, "_id = ?", new String[]{String.valueOf(mContextMenuID)}, null, null, null);
                    Tools.writeIntToDB(con, DB_PLAYERS, "DraftSyncPlayers", mContextMenuPlayerID, "Owner", -1);
                    Tools.writeIntToDB(con, DB_PLAYERS, "DraftSyncPlayers", mContextMenuPlayerID, "Picked", -1);
                    playerCursor.close();

                    // This second cursor stays in the playerCursor field; onDestroy closes it.
                    playerCursor = playerDB.query("DraftSyncPlayers", null, "_id = ?", new String[]{String.valueOf(replacement)}, null, null, null);
                    Tools.writeIntToDB(con, DB_PLAYERS, "DraftSyncPlayers", replacement, "Owner", mContextMenuID);
                    Tools.writeIntToDB(con, DB_PLAYERS, "DraftSyncPlayers", replacement, "Picked", mContextPosition);


                    // The refresh follows both writes so the host redraws with the swap in place.
                    mListener.fragmentAction(REFRESH_FRAGMENTS);
                    break;
                }
        }
    }

    // Depth
    public void getDepthCardContent(String player, String position, String team) {
        // Trailing whitespace is trimmed, so "Dallas  " becomes "Dallas", and the "Pittsburg
        // Steelers" spelling is rewritten to the one queried here, ignoring case.
        String replaced = team.replaceAll("\\s+$", "");
        if (replaced.equalsIgnoreCase("Pittsburg Steelers")) {
            replaced = "Pittsburgh Steelers";
        }
        // Any exception inside, such as a missing Depth table or an empty cursor, is swallowed by
        // the catch and leaves the card as far as it got.
        try {
            // A DST entry has no depth chart, so the whole card is removed from layout.
            if (lastName.equals("DST")) {
                View cards = rootView.findViewById(R.id.cardDepth);
                cards.setVisibility(View.GONE);
            } else {
                TextView depth_one = (TextView) rootView.findViewById(R.id.depth_one_number);
                TextView depth_two = (TextView) rootView.findViewById(R.id.depth_two_number);
                TextView depth_three = (TextView) rootView.findViewById(R.id.depth_three_number);
                // All three rank numbers start gray; only the rank that holds this player is
                // recolored below.
                int neutral = 0xFFDDDDDD;

                depth_one.setTextColor(neutral);
                depth_two.setTextColor(neutral);
                depth_three.setTextColor(neutral);

                // Opens its own read-only connection on the players file and closes it at the end
                // of the success path.
                SQLiteDatabase depthDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_PLAYERS, null, SQLiteDatabase.OPEN_READONLY);

                // The table follows the position, so a WR is looked up in DepthWR; a position
                // without such a table throws into the catch.
                String POS_TABLE = "Depth" + position;
                Cursor depthCursor = depthDB.query(POS_TABLE, null, "Team = ?", new String[]{replaced}, null, null, null);

                // Some teams are stored under a shortened name in the depth tables
                if (depthCursor.getCount() < 1) {
                    // The first matching name wins; a team not listed here that has no rows keeps
                    // the empty cursor.
                    if (replaced.contains("England")) {
                        depthCursor = depthDB.query(POS_TABLE, null, "Team = ?", new String[]{"new England Pats"}, null, null, null);
                    } else if (replaced.contains("Louis")) {
                        depthCursor = depthDB.query(POS_TABLE, null, "Team = ?", new String[]{"St. Louis Rams"}, null, null, null);
                    } else if (replaced.contains("Jacksonville")) {
                        depthCursor = depthDB.query(POS_TABLE, null, "Team = ?", new String[]{"Jacksonville Jags"}, null, null, null);
                    } else if (replaced.contains("Tampa")) {
                        depthCursor = depthDB.query(POS_TABLE, null, "Team = ?", new String[]{"Tampa Bay Bucs"}, null, null, null);
                    }
                }

                // On an empty cursor moveToFirst returns false and the first getString throws,
                // ending the method through the catch with only the gray numbers set.
                depthCursor.moveToFirst();

                TextView depth_one_name = (TextView) rootView.findViewById(R.id.depth_one_text);
                // Columns "1", "2" and "3" hold names by depth rank; each non-null name is shown
                // at 18sp, and a non-matching name gets the light typeface.
                int depthOneCol = depthCursor.getColumnIndex("1");
                String depthOne = depthCursor.getString(depthOneCol);
                if (depthOne != null) {
                    depth_one_name.setTextSize(18);
                    depth_one_name.setText(depthOne);
                    // Matches the full name as fillData built it, first and last joined by one
                    // space; a name stored any other way in the table is not highlighted.
                    if (depthOne.equals(player)) {
                        depth_one.setTextColor(con.getResources().getColor(R.color.light_blue));
                    } else
                        depth_one_name.setTypeface(ActivitySmall.robotoLight);
                } else {
                    depth_one_name.setText("");
                }

                TextView depth_two_name = (TextView) rootView.findViewById(R.id.depth_two_text);
                int depthTwoCol = depthCursor.getColumnIndex("2");
                String depthTwo = depthCursor.getString(depthTwoCol);
                if (depthTwo != null) {
                    depth_two_name.setTextSize(18);
                    depth_two_name.setText(depthTwo);
                    if (depthTwo.equals(player)) {
                        depth_two.setTextColor(con.getResources().getColor(R.color.light_blue));
                    } else
                        depth_two_name.setTypeface(ActivitySmall.robotoLight);
                } else {
                    depth_two_name.setText("");
                }

                TextView depth_three_name = (TextView) rootView.findViewById(R.id.depth_three_text);
                int depthThreeCol = depthCursor.getColumnIndex("3");
                String depthThree = depthCursor.getString(depthThreeCol);

                if (depthThree != null) {
                    depth_three_name.setTextSize(18);
                    depth_three_name.setText(depthThree);
                    if (depthThree.equals(player)) {
                        depth_three.setTextColor(con.getResources().getColor(R.color.light_blue));
                    } else
                        depth_three_name.setTypeface(ActivitySmall.robotoLight);
                } else {
                    depth_three_name.setText("");
                }

                // With all three ranks empty, the middle slot carries the message so it sits
                // centered in the card.
                if (depthOne == null && depthTwo == null && depthThree == null) {
                    depth_two_name.setText("NO DEPTH CHART AVAILABLE");
                    depth_two.setMaxLines(3);
                    depth_two_name.setTextSize(12);
                    depth_two_name.setTypeface(ActivitySmall.robotoBlack);
                }

                depthCursor.close();
                depthDB.close();
            }
        } catch (Exception e) {

        }
    }

    // Schedule
    public void getScheduleCardContent(String team) {
        // Same spelling correction as the depth card, ignoring case, but without trimming trailing
        // whitespace first.
        String scheduleTeam = team;
        if (team.equalsIgnoreCase("Pittsburg Steelers")) {
            scheduleTeam = "Pittsburgh Steelers";
        }

        // A local connection that shadows the playerDB field; it is closed at the end of this
        // method and the field stays open.
        SQLiteDatabase playerDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_PLAYERS, null, SQLiteDatabase.OPEN_READONLY);
        Cursor scheduleCursor = playerDB.query("Schedule", null, "Team = ?", new String[]{scheduleTeam}, null, null, null);
        View scheduleCard = rootView.findViewById(R.id.cardSchedule);

        // Margins of 15dp on the left, top and right are applied before the row check, so an empty
        // schedule still gets them until the params are replaced below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(Tools.convertDipToPix(con, 15), Tools.convertDipToPix(con, 15), Tools.convertDipToPix(con, 15), 0);
        scheduleCard.setLayoutParams(params);
        if (scheduleCursor.getCount() > 0) {
            scheduleCursor.moveToFirst();

            TextView wk1_num = (TextView) rootView.findViewById(R.id.wk1);
            wk1_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk1 = (TextView) rootView.findViewById(R.id.wk1_opponent);
            ImageView wk1Pic = (ImageView) rootView.findViewById(R.id.wk1_pic);

            int wk1Col = scheduleCursor.getColumnIndex("WK1");
            String wk1_team = scheduleCursor.getString(wk1Col);
            // Values containing "at " and the value BYE keep their text; anything else gets "vs "
            // in front, so Dallas becomes "vs Dallas". Each WK column must be non-null, since
            // contains on null throws.
            if (!wk1_team.contains("at ") && !wk1_team.equals("BYE")) {
                wk1_team = "vs " + wk1_team;
            }
            wk1.setText(wk1_team);
            // Drops the first three characters, the "vs " or "at " prefix, trims trailing spaces
            // and turns inner spaces into underscores for the logo name: "at New York " becomes
            // New_York.
            String bitmap = String.valueOf(wk1_team.substring(3)).replaceAll("\\s+$", "");
            Bitmap b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk1Pic.setImageBitmap(b);

            // A bye week is shown at 24sp, an opponent at 14sp.
            if (wk1_team.equals("BYE")) {
                wk1.setTextSize(24);
            } else {
                wk1.setTextSize(14);
            }

            // Weeks 2 through 17 repeat the week-1 steps, each with its own WKn column and views.
            TextView wk2_num = (TextView) rootView.findViewById(R.id.wk2);
            wk2_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk2 = (TextView) rootView.findViewById(R.id.wk2_opponent);
            ImageView wk2Pic = (ImageView) rootView.findViewById(R.id.wk2_pic);

            int wk2Col = scheduleCursor.getColumnIndex("WK2");
            String wk2_team = scheduleCursor.getString(wk2Col);
            if (!wk2_team.contains("at ") && !wk2_team.equals("BYE")) {
                wk2_team = "vs " + wk2_team;
            }
            wk2.setText(wk2_team);
            bitmap = String.valueOf(wk2_team.substring(3)).replaceAll("\\s+$", "");
            b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk2Pic.setImageBitmap(b);
            if (wk2_team.equals("BYE")) {
                wk2.setTextSize(24);
            } else {
                wk2.setTextSize(14);
            }


            TextView wk3_num = (TextView) rootView.findViewById(R.id.wk3);
            wk3_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk3 = (TextView) rootView.findViewById(R.id.wk3_opponent);
            ImageView wk3Pic = (ImageView) rootView.findViewById(R.id.wk3_pic);

            int wk3Col = scheduleCursor.getColumnIndex("WK3");
            String wk3_team = scheduleCursor.getString(wk3Col);
            if (!wk3_team.contains("at ") && !wk3_team.equals("BYE")) {
                wk3_team = "vs " + wk3_team;
            }
            wk3.setText(wk3_team);
            bitmap = String.valueOf(wk3_team.substring(3)).replaceAll("\\s+$", "");
            b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk3Pic.setImageBitmap(b);
            if (wk3_team.equals("BYE")) {
                wk3.setTextSize(24);
            } else {
                wk3.setTextSize(14);
            }


            TextView wk4_num = (TextView) rootView.findViewById(R.id.wk4);
            wk4_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk4 = (TextView) rootView.findViewById(R.id.wk4_opponent);
            ImageView wk4Pic = (ImageView) rootView.findViewById(R.id.wk4_pic);

            int wk4Col = scheduleCursor.getColumnIndex("WK4");
            String wk4_team = scheduleCursor.getString(wk4Col);
            if (!wk4_team.contains("at ") && !wk4_team.equals("BYE")) {
                wk4_team = "vs " + wk4_team;
            }
            wk4.setText(wk4_team);
            bitmap = String.valueOf(wk4_team.substring(3)).replaceAll("\\s+$", "");
            b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk4Pic.setImageBitmap(b);
            if (wk4_team.equals("BYE")) {
                wk4.setTextSize(24);
            } else {
                wk4.setTextSize(14);
            }

            TextView wk5_num = (TextView) rootView.findViewById(R.id.wk5);
            wk5_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk5 = (TextView) rootView.findViewById(R.id.wk5_opponent);
            ImageView wk5Pic = (ImageView) rootView.findViewById(R.id.wk5_pic);

            int wk5Col = scheduleCursor.getColumnIndex("WK5");
            String wk5_team = scheduleCursor.getString(wk5Col);
            if (!wk5_team.contains("at ") && !wk5_team.equals("BYE")) {
                wk5_team = "vs " + wk5_team;
            }
            wk5.setText(wk5_team);
            bitmap = String.valueOf(wk5_team.substring(3)).replaceAll("\\s+$", "");
            b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk5Pic.setImageBitmap(b);
            if (wk5_team.equals("BYE")) {
                wk5.setTextSize(24);
            } else {
                wk5.setTextSize(14);
            }


            TextView wk6_num = (TextView) rootView.findViewById(R.id.wk6);
            wk6_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk6 = (TextView) rootView.findViewById(R.id.wk6_opponent);
            ImageView wk6Pic = (ImageView) rootView.findViewById(R.id.wk6_pic);

            int wk6Col = scheduleCursor.getColumnIndex("WK6");
            String wk6_team = scheduleCursor.getString(wk6Col);
            if (!wk6_team.contains("at ") && !wk6_team.equals("BYE")) {
                wk6_team = "vs " + wk6_team;
            }
            wk6.setText(wk6_team);
            bitmap = String.valueOf(wk6_team.substring(3)).replaceAll("\\s+$", "");
            b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk6Pic.setImageBitmap(b);
            if (wk6_team.equals("BYE")) {
                wk6.setTextSize(24);
            } else {
                wk6.setTextSize(14);
            }

            TextView wk7_num = (TextView) rootView.findViewById(R.id.wk7);
            wk7_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk7 = (TextView) rootView.findViewById(R.id.wk7_opponent);
            ImageView wk7Pic = (ImageView) rootView.findViewById(R.id.wk7_pic);

            int wk7Col = scheduleCursor.getColumnIndex("WK7");
            String wk7_team = scheduleCursor.getString(wk7Col);
            if (!wk7_team.contains("at ") && !wk7_team.equals("BYE")) {
                wk7_team = "vs " + wk7_team;
            }
            wk7.setText(wk7_team);
            bitmap = String.valueOf(wk7_team.substring(3)).replaceAll("\\s+$", "");
            b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk7Pic.setImageBitmap(b);
            if (wk7_team.equals("BYE")) {
                wk7.setTextSize(24);
            } else {
                wk7.setTextSize(14);
            }


            TextView wk8_num = (TextView) rootView.findViewById(R.id.wk8);
            wk8_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk8 = (TextView) rootView.findViewById(R.id.wk8_opponent);
            ImageView wk8Pic = (ImageView) rootView.findViewById(R.id.wk8_pic);

            int wk8Col = scheduleCursor.getColumnIndex("WK8");
            String wk8_team = scheduleCursor.getString(wk8Col);
            if (!wk8_team.contains("at ") && !wk8_team.equals("BYE")) {
                wk8_team = "vs " + wk8_team;
            }
            wk8.setText(wk8_team);
            bitmap = String.valueOf(wk8_team.substring(3)).replaceAll("\\s+$", "");
            b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk8Pic.setImageBitmap(b);
            if (wk8_team.equals("BYE")) {
                wk8.setTextSize(24);
            } else {
                wk8.setTextSize(14);
            }

            TextView wk9_num = (TextView) rootView.findViewById(R.id.wk9);
            wk9_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk9 = (TextView) rootView.findViewById(R.id.wk9_opponent);
            ImageView wk9Pic = (ImageView) rootView.findViewById(R.id.wk9_pic);

            int wk9Col = scheduleCursor.getColumnIndex("WK9");
            String wk9_team = scheduleCursor.getString(wk9Col);
            if (!wk9_team.contains("at ") && !wk9_team.equals("BYE")) {
                wk9_team = "vs " + wk9_team;
            }
            wk9.setText(wk9_team);
            bitmap = String.valueOf(wk9_team.substring(3)).replaceAll("\\s+$", "");
            b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk9Pic.setImageBitmap(b);
            if (wk9_team.equals("BYE")) {
                wk9.setTextSize(24);
            } else {
                wk9.setTextSize(14);
            }

            TextView wk10_num = (TextView) rootView.findViewById(R.id.wk10);
            wk10_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk10 = (TextView) rootView.findViewById(R.id.wk10_opponent);
            ImageView wk10Pic = (ImageView) rootView.findViewById(R.id.wk10_pic);

            int wk10Col = scheduleCursor.getColumnIndex("WK10");
            String wk10_team = scheduleCursor.getString(wk10Col);
            if (!wk10_team.contains("at ") && !wk10_team.equals("BYE")) {
                wk10_team = "vs " + wk10_team;
            }
            wk10.setText(wk10_team);
            bitmap = String.valueOf(wk10_team.substring(3)).replaceAll("\\s+$", "");
            b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk10Pic.setImageBitmap(b);
            if (wk10_team.equals("BYE")) {
                wk10.setTextSize(24);
            } else {
                wk10.setTextSize(14);
            }

            TextView wk11_num = (TextView) rootView.findViewById(R.id.wk11);
            wk11_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk11 = (TextView) rootView.findViewById(R.id.wk11_opponent);
            ImageView wk11Pic = (ImageView) rootView.findViewById(R.id.wk11_pic);

            int wk11Col = scheduleCursor.getColumnIndex("WK11");
            String wk11_team = scheduleCursor.getString(wk11Col);
            if (!wk11_team.contains("at ") && !wk11_team.equals("BYE")) {
                wk11_team = "vs " + wk11_team;
            }
            wk11.setText(wk11_team);
            bitmap = String.valueOf(wk11_team.substring(3)).replaceAll("\\s+$", "");
            b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk11Pic.setImageBitmap(b);
            if (wk11_team.equals("BYE")) {
                wk11.setTextSize(24);
            } else {
                wk11.setTextSize(14);
            }

            TextView wk12_num = (TextView) rootView.findViewById(R.id.wk12);
            wk12_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk12 = (TextView) rootView.findViewById(R.id.wk12_opponent);
            ImageView wk12Pic = (ImageView) rootView.findViewById(R.id.wk12_pic);

            int wk12Col = scheduleCursor.getColumnIndex("WK12");
            String wk12_team = scheduleCursor.getString(wk12Col);
            if (!wk12_team.contains("at ") && !wk12_team.equals("BYE")) {
                wk12_team = "vs " + wk12_team;
            }
            wk12.setText(wk12_team);
            bitmap = String.valueOf(wk12_team.substring(3)).replaceAll("\\s+$", "");
            b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk12Pic.setImageBitmap(b);
            if (wk12_team.equals("BYE")) {
                wk12.setTextSize(24);
            } else {
                wk12.setTextSize(14);
            }

            TextView wk13_num = (TextView) rootView.findViewById(R.id.wk13);
            wk13_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk13 = (TextView) rootView.findViewById(R.id.wk13_opponent);
            ImageView wk13Pic = (ImageView) rootView.findViewById(R.id.wk13_pic);

            int wk13Col = scheduleCursor.getColumnIndex("WK13");
            String wk13_team = scheduleCursor.getString(wk13Col);
            if (!wk13_team.contains("at ") && !wk13_team.equals("BYE")) {
                wk13_team = "vs " + wk13_team;
            }
            wk13.setText(wk13_team);
            bitmap = String.valueOf(wk13_team.substring(3)).replaceAll("\\s+$", "");
            b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk13Pic.setImageBitmap(b);
            if (wk13_team.equals("BYE")) {
                wk13.setTextSize(24);
            } else {
                wk13.setTextSize(14);
            }

            TextView wk14_num = (TextView) rootView.findViewById(R.id.wk14);
            wk14_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk14 = (TextView) rootView.findViewById(R.id.wk14_opponent);
            ImageView wk14Pic = (ImageView) rootView.findViewById(R.id.wk14_pic);

            int wk14Col = scheduleCursor.getColumnIndex("WK14");
            String wk14_team = scheduleCursor.getString(wk14Col);
            if (!wk14_team.contains("at ") && !wk14_team.equals("BYE")) {
                wk14_team = "vs " + wk14_team;
            }
            wk14.setText(wk14_team);
            bitmap = String.valueOf(wk14_team.substring(3)).replaceAll("\\s+$", "");
            b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk14Pic.setImageBitmap(b);
            if (wk14_team.equals("BYE")) {
                wk14.setTextSize(24);
            } else {
                wk14.setTextSize(14);
            }

            TextView wk15_num = (TextView) rootView.findViewById(R.id.wk15);
            wk15_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk15 = (TextView) rootView.findViewById(R.id.wk15_opponent);
            ImageView wk15Pic = (ImageView) rootView.findViewById(R.id.wk15_pic);

            int wk15Col = scheduleCursor.getColumnIndex("WK15");
            String wk15_team = scheduleCursor.getString(wk15Col);
            if (!wk15_team.contains("at ") && !wk15_team.equals("BYE")) {
                wk15_team = "vs " + wk15_team;
            }
            wk15.setText(wk15_team);
            bitmap = String.valueOf(wk15_team.substring(3)).replaceAll("\\s+$", "");
            b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk15Pic.setImageBitmap(b);
            if (wk15_team.equals("BYE")) {
                wk15.setTextSize(24);
            } else {
                wk15.setTextSize(14);
            }

            TextView wk16_num = (TextView) rootView.findViewById(R.id.wk16);
            wk16_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk16 = (TextView) rootView.findViewById(R.id.wk16_opponent);
            ImageView wk16Pic = (ImageView) rootView.findViewById(R.id.wk16_pic);

            int wk16Col = scheduleCursor.getColumnIndex("WK16");
            String wk16_team = scheduleCursor.getString(wk16Col);
            if (!wk16_team.contains("at ") && !wk16_team.equals("BYE")) {
                wk16_team = "vs " + wk16_team;
            }
            wk16.setText(wk16_team);
            bitmap = String.valueOf(wk16_team.substring(3)).replaceAll("\\s+$", "");
            b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk16Pic.setImageBitmap(b);
            if (wk16_team.equals("BYE")) {
                wk16.setTextSize(24);
            } else {
                wk16.setTextSize(14);
            }

            // WK17 is the last column read, so every Schedule row queried needs WK1 through WK17.
            TextView wk17_num = (TextView) rootView.findViewById(R.id.wk17);
            wk17_num.setTypeface(ActivitySmall.robotoLight);

            TextView wk17 = (TextView) rootView.findViewById(R.id.wk17_opponent);
            ImageView wk17Pic = (ImageView) rootView.findViewById(R.id.wk17_pic);

            int wk17Col = scheduleCursor.getColumnIndex("WK17");
            String wk17_team = scheduleCursor.getString(wk17Col);
            if (!wk17_team.contains("at ") && !wk17_team.equals("BYE")) {
                wk17_team = "vs " + wk17_team;
            }
            wk17.setText(wk17_team);
            bitmap = String.valueOf(wk17_team.substring(3)).replaceAll("\\s+$", "");
            b = Tools.getScheduleLogo(con, bitmap.replace(" ", "_"));

            wk17Pic.setImageBitmap(b);
            if (wk17_team.equals("BYE")) {
                wk17.setTextSize(24);
            } else {
                wk17.setTextSize(14);
            }
        } else {
            // Zero-size params collapse the card so a team with no Schedule row leaves no gap.
            scheduleCard.setLayoutParams(new LinearLayout.LayoutParams(0,0));
        }
            rootView.refreshDrawableState();
            scheduleCursor.close();
            // Closes the local connection; the field connection opened by fillData is unaffected.
            playerDB.close();
        }

    public void getStatCardContent() {

        Spinner my_spin = (Spinner) rootView.findViewById(R.id.statChooser);
        MySpinnerAdapter mySpinnerArrayAdapter = null;

        // Checks run in this order and use contains, so a position such as RB/WR gets the RB
        // labels; a position that matches none leaves the adapter null and the spinner empty.
        if (playerPosition.contains("QB")) {
            // Logs the array's reference, not its contents.
            Log.i("DS", "SPINNER: " + con + " " + R.layout.spinner_item + " " + qbStats);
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

        if (mySpinnerArrayAdapter != null)
            mySpinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);

        // A Spinner reports its initial selection to this listener once laid out, so the first
        // entry's chart is drawn without a tap.
        my_spin.setOnItemSelectedListener(this);
        my_spin.setFocusableInTouchMode(false);
        my_spin.setFocusable(false);
        my_spin.setClickable(true);
        my_spin.setAdapter(mySpinnerArrayAdapter);

        // Opens the full stats screen with the id and the display name.
        TextView more = (TextView) rootView.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(con, ActivityPlayerStats.class);
                Bundle extras = new Bundle();
                // Available and drafted players both send the fragment's id; Constants.detailedId
                // names the last available detail opened, which may be another player.
                extras.putInt("id", id);
                extras.putString("name", firstName + " " + lastName);
                intent.putExtras(extras);
                con.startActivity(intent);
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long mId) {

        Tools tools = new Tools();
        // == compares references; it matches because the adapter's items are the same literal
        // objects as the constant labels, so a label built at runtime would not match here.
        if ((String) parent.getItemAtPosition(position) == "Projected Points (All Players)") {
            tools.getStatChart(con, id, "ProjectedFantasyPoints", rootView, f.getActivity(), null, true, true, available);
        } else if (((String) parent.getItemAtPosition(position)).contains("Projected Points (" + playerPosition + ")")) {
            tools.getStatChart(con, id, "ProjectedFantasyPoints", rootView, f.getActivity(), playerPosition, true, true, available);
        } else if (((String) parent.getItemAtPosition(position)).contains("Projected TD (All Players)")) {
            tools.getStatChart(con, id, "ProjectedTotalTD", rootView, f.getActivity(), null, true, true, available);
        } else if (((String) parent.getItemAtPosition(position)).contains("Projected TD (" + playerPosition + ")")) {
            tools.getStatChart(con, id, "ProjectedTotalTD", rootView, f.getActivity(), playerPosition, true, true, available);
        }

        // Kicker and DST entries outside the shared four, such as "Projected FG (K)" or "Projected
        // Sacks", are drawn only from this second chain.
        if (playerPosition.contains("K")) {
            if ((String) parent.getItemAtPosition(position) == "Projected FG (K)") {
                tools.getStatChart(con, id, "ProjectedTotalFG", rootView, f.getActivity(), playerPosition, true, true, available);
            }
        } else if (playerPosition.contains("DST")) {
            if ((String) parent.getItemAtPosition(position) == "Projected Points (DST)") {
                tools.getStatChart(con, id, "ProjectedFantasyPoints", rootView, f.getActivity(), playerPosition, true, true, available);
            } else if ((String) parent.getItemAtPosition(position) == "Projected Points (All Players)") {
                tools.getStatChart(con, id, "ProjectedFantasyPoints", rootView, f.getActivity(), null, true, true, available);
            } else if ((String) parent.getItemAtPosition(position) == "Projected TD (DST)") {
                tools.getStatChart(con, id, "ProjectedTotalTD", rootView, f.getActivity(), playerPosition, true, true, available);
            } else if ((String) parent.getItemAtPosition(position) == "Projected TD (DST)") {
                tools.getStatChart(con, id, "ProjectedTotalTD", rootView, f.getActivity(), playerPosition, true, true, available);
            } else if ((String) parent.getItemAtPosition(position) == "Projected Sacks") {
                tools.getStatChart(con, id, "ProjectedSacks", rootView, f.getActivity(), playerPosition, true, true, available);
            } else if ((String) parent.getItemAtPosition(position) == "Projected Interceptions") {
                tools.getStatChart(con, id, "ProjectedDefInt", rootView, f.getActivity(), playerPosition, true, true, available);
            } else if ((String) parent.getItemAtPosition(position) == "Projected Forced Fumbles") {
                tools.getStatChart(con, id, "ProjectedForceFumble", rootView, f.getActivity(), playerPosition, true, true, available);
            }
        }
        rootView.refreshDrawableState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Styles the stat spinner's closed view and its dropdown rows differently while both use the
     * adapter's item layout.
     */
    public class MySpinnerAdapter extends ArrayAdapter<String> {
        public MySpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public TextView getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTextSize(22);
            v.setGravity(Gravity.LEFT);
            v.setTextColor(0xFF707070);
            return v;
        }

        @Override
        public TextView getDropDownView(int position, View convertView, ViewGroup parent) {
            // Dropdown rows are built with super.getView, so the drop-down resource set in
            // getStatCardContent is not used here; each row is restyled to 18sp black text, 10px
            // left padding and 50dp height.
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTextSize(18);
            v.setGravity(Gravity.CENTER_VERTICAL);
            v.setPadding(10, 0, 0, 0);
            v.setTextColor(0xFF000000);
            v.setHeight(Tools.convertDipToPix(getContext(), 50));
            return v;
        }
    }

    public void getNewsCardContent(Context context) {
        // A DST entry has no news card.
        if (lastName.equals("DST")) {
            View cards = rootView.findViewById(R.id.cardNews);
            cards.setVisibility(View.GONE);
        } else if (cbsId.length() < 1) {
            TextView title = (TextView) rootView.findViewById(R.id.news_title);
            TextView content = (TextView) rootView.findViewById(R.id.news_content);

            title.setText("Player News");
            content.setText("No news available for this player");

            dateView = (TextView) rootView.findViewById(R.id.news_date);
            dateView.setVisibility(View.GONE);
            ProgressBar loading = (ProgressBar) rootView.findViewById(R.id.news_loading);
            loading.setVisibility(View.GONE);

        } else {
            TextView title = (TextView) rootView.findViewById(R.id.news_title);
            title.setText("Player News");
            title.setVisibility(View.VISIBLE);
            TextView content = (TextView) rootView.findViewById(R.id.news_content);
            dateView = (TextView) rootView.findViewById(R.id.news_date);
            newsMore = (TextView) rootView.findViewById(R.id.news_more);
            if (newsMore != null)
                newsMore.setVisibility(View.INVISIBLE);
            dateView.setText("Checking for updates...");
            // The task gets the card's views and, in order, first name, last name, number, cbsId,
            // the players file name and the id; the serial executor makes it run one after another
            // with the injury task.
            ActivitySmall.downloadNewsTask = new DownloadNewsTask((TextView) rootView.findViewById(R.id.news_title), (TextView) rootView.findViewById(R.id.news_content), dateView, (ProgressBar) rootView.findViewById(R.id.news_loading), (TextView) rootView.findViewById(R.id.news_more), context);
            ActivitySmall.downloadNewsTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, firstName, lastName, playersNumber, cbsId, DB_PLAYERS, String.valueOf(id));

            // Cached title and summary from the row show while the task runs; null or empty values
            // keep the text set above.
            if (newsTitle != null && newsTitle.length() > 0)
                title.setText(newsTitle);
            if (newsSummary != null && newsSummary.length() > 0)
                content.setText(newsSummary);
            if (dateView != null)
                dateView.setText("Checking for updates...");

            // Title and summary both open the news list at scroll 0, and only once
            // Constants.newsLoaded is true; before that a tap does nothing.
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (Constants.newsLoaded) {
                        Intent intent = new Intent(con, ActivityNewsList.class);
                        Bundle extras = new Bundle();
                        extras.putStringArrayList("header", Constants.header);
                        extras.putStringArrayList("summary", Constants.summary);
                        extras.putStringArrayList("analysis", Constants.analysis);
                        extras.putStringArrayList("date", Constants.date);
                        extras.putString("name", firstName + " " + lastName);
                        extras.putInt("scroll", 0);

                        intent.putExtras(extras);
                        con.startActivity(intent);
                    }
                }
            });
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (Constants.newsLoaded) {
                        Intent intent = new Intent(con, ActivityNewsList.class);
                        Bundle extras = new Bundle();
                        extras.putStringArrayList("header", Constants.header);
                        extras.putStringArrayList("summary", Constants.summary);
                        extras.putStringArrayList("analysis", Constants.analysis);
                        extras.putStringArrayList("date", Constants.date);
                        extras.putString("name", firstName + " " + lastName);
                        extras.putInt("scroll", 0);

                        intent.putExtras(extras);
                        con.startActivity(intent);
                    }
                }
            });

            // The more link opens the same list with scroll 1.
            newsMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (Constants.newsLoaded) {
                        Intent intent = new Intent(con, ActivityNewsList.class);
                        Bundle extras = new Bundle();
                        extras.putStringArrayList("header", Constants.header);
                        extras.putStringArrayList("summary", Constants.summary);
                        extras.putStringArrayList("analysis", Constants.analysis);
                        extras.putStringArrayList("date", Constants.date);
                        extras.putString("name", firstName + " " + lastName);
                        extras.putInt("scroll", 1);

                        intent.putExtras(extras);
                        con.startActivity(intent);
                    }
                }
            });
        }
    }

    public void getInjuryCardContent(Context context) {
        // A DST entry has no injury card.
        if (lastName.equals("DST")) {
            View cards = rootView.findViewById(R.id.cardInjury);
            cards.setVisibility(View.GONE);
        } else {
            TextView title = (TextView) rootView.findViewById(R.id.injury_title);
            TextView content = (TextView) rootView.findViewById(R.id.injury_content);
            injuryDateView = (TextView) rootView.findViewById(R.id.injury_date);
            injuryDateView.setText("Checking for updates...");
            // Runs on the serial executor after any news task queued before it, with only the
            // first and last name.
            ActivitySmall.downloadInjuryTask = new DownloadInjuryTask(title, content, injuryDateView, (ProgressBar) rootView.findViewById(R.id.injury_loading), context);
            ActivitySmall.downloadInjuryTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, firstName, lastName);

            // Titles of three characters or fewer fall back to "Injury News": "Out" does, while a
            // title fillData prefixed, such as " Injury-Q", is long enough to show.
            if (injuryTitle != null && injuryTitle.length() > 3)
                title.setText(injuryTitle);
            else
                title.setText("Injury News");
            if (injuryDetail != null && injuryDetail.length() > 0)
                content.setText(injuryDetail);
            else
                content.setText("");
            // dateView belongs to the news card; it is null only when getNewsCardContent has not
            // assigned it, as for a user-added player.
            if (dateView != null)
                dateView.setText("Checking for updates...");
        }
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {

    }

    /**
     * The reveal branch needs API 21; onCreateView calls it only on 21 or later. The other branch
     * plays header_up and leaves the header INVISIBLE.
     */
    public void animateHeader(Boolean shown) {
        if(shown){
            final View myView = header;
            // The reveal centers on the header's middle in parent coordinates: bounds 0 to 400
            // across and 0 to 200 down give 200, 100.
            int cx = (myView.getLeft() + myView.getRight()) / 2;
            int cy = (myView.getTop() + myView.getBottom()) / 2;

            // The larger side as radius reaches past every corner: 400 by 200 gives 400, while the
            // farthest corner from the center is about 224 away.
            int finalRadius = Math.max(myView.getWidth(), myView.getHeight());
               Animator anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
            myView.setVisibility(View.VISIBLE);
            anim.start();
        }
        else{
            Animation headerUp = AnimationUtils.loadAnimation(con, R.anim.header_up);
            header.startAnimation(headerUp);
            header.setVisibility(View.INVISIBLE);
        }
    }

}
