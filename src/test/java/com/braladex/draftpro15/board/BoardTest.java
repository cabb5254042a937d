/*
 * Robolectric tests that drive the draft board (ActivitySmall) the way a user does, on drafts
 * built by makeDraft. Each result is checked on screen and also directly in the draft's SQLite
 * player file. Each test builds a draft, starts the board through startBoard, and then acts
 * through menus, touches, dialogs and hand-delivered result intents. The main looper is idled
 * after each action so that posted work runs before anything is read. The SQL helpers (best,
 * bestId, intOf, stringOf) read the player database, and row builds queue rows straight from the
 * adapter. The tests share the controller field and the static values Constants.pickingTeam,
 * Constants.myId and ActivitySmall.CURRENT_DRAFT, which they read back after acting.
 */
package com.braladex.draftpro15.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.braladex.draftpro15.ActivityAddPlayer;
import com.braladex.draftpro15.ActivityChooseOnePlayer;
import com.braladex.draftpro15.ActivityCustomizeTeam;
import com.braladex.draftpro15.ActivitySmall;
import com.braladex.draftpro15.ActivityUnzipDraft;
import com.braladex.draftpro15.AppTestBase;
import com.braladex.draftpro15.Constants;
import com.braladex.draftpro15.TestDrafts;
import com.braladex.draftpro15.FragmentDraft;
import com.braladex.draftpro15.FragmentPlayerDetail;
import com.braladex.draftpro15.FragmentTeamDetail;
import com.braladex.draftpro15.R;
import com.braladex.draftpro15.contentprovider.PlayerDBContentProvider;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.database.TeamsDBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The draft board's jobs, run as a user runs them on a draft made the wizard's way. */
public class BoardTest extends AppTestBase {

	/**
	 * Path prefix of a draft's player database: DBP + "Board" + ".DB" gives Constants.DB_PATH +
	 * "DBPlayersBoard.DB", which best opens directly.
	 */
	static final String DBP = Constants.DB_PATH + "DBPlayers";

	/** A draft made as the wizard's Finish makes it: TEMP.DB renamed, the players asset copied, CurrentDraft set. */
	void makeDraft(String name, int keepers, int snake) throws Exception {
		// Ten teams, so the deleting loop in the overload below runs zero times.
		makeDraft(name, keepers, snake, 10);
	}

	void makeDraft(String name, int keepers, int snake, int teams) throws Exception {
		// A bare activity that is never set up, used only as the Context for building the draft
		// files.
		Activity act = Robolectric.buildActivity(Activity.class).get();
		TestDrafts.make(act, name);
		String draftDB = "DBDraft" + name + ".DB";
		// Deletes the teams whose pick slots run from teams+1 up to 10. With teams=4, picks 5 to
		// 10 go and six teams are removed; with teams of 10 or more the loop body never runs.
		for (int pick = teams + 1; pick <= 10; pick++) new TeamsDBManager(act).deleteTeamByPick(draftDB, pick);
		// Keepers and Snake live in row 1 of the Scoring table. Snake 1 makes round 2 start with
		// the last team, and 0 makes it start with Team 1 again, as the first two tests check.
		Tools.writeIntToDB(act, draftDB, "Scoring", 1, "Keepers", keepers);
		Tools.writeIntToDB(act, draftDB, "Scoring", 1, "Snake", snake);
	}

	/**
	 * Kept so that a test can pause, stop, restart and resume the board it started; each
	 * startBoard call replaces it.
	 */
	ActivityController<ActivitySmall> controller;

	ActivitySmall startBoard() {
		controller = Robolectric.buildActivity(ActivitySmall.class);
		// setup() runs the activity through create, start and resume; the idle that follows lets
		// work posted during those steps finish before views are read.
		ActivitySmall board = controller.setup().get();
		ShadowLooper.idleMainLooper();
		return board;
	}

	static View row(ActivitySmall board, int position) {
		ListView queue = (ListView) board.findViewById(R.id.draft_queue);
		// Builds a fresh view for any adapter position rather than reading an on-screen child, so
		// rows scrolled out of view, such as 10 or 4, can still be checked.
		return queue.getAdapter().getView(position, null, queue);
	}

	/** "First Last, POS" of the n-th best available player of a draft. */
	static String best(String draft, int n) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DBP + draft + ".DB", null, SQLiteDatabase.OPEN_READONLY);
		// Only players with no Owner count, best projection first. OFFSET n skips n of them, so
		// n=0 gives the best and n=2 the third best. If fewer than n+1 players remain, moveToFirst
		// fails and getString throws.
		Cursor c = db.rawQuery("SELECT FirstName, LastName, Position FROM DraftSyncPlayers WHERE Owner IS NULL ORDER BY ProjectedFantasyPoints DESC LIMIT 1 OFFSET ?", new String[]{String.valueOf(n)});
		c.moveToFirst();
		String s = c.getString(0) + " " + c.getString(1) + ", " + c.getString(2);
		c.close();
		db.close();
		return s;
	}

	@Test
	public void boardShowsTheQueueWithTheTeamOnTheClockAndTheBestAvailable() throws Exception {
		makeDraft("Board", 0, 1);
		ActivitySmall board = startBoard();

		ListView queue = (ListView) board.findViewById(R.id.draft_queue);
		// 16 rounds times 10 teams gives 160 queue rows.
		assertEquals("16 rounds of 10 teams", 160, queue.getAdapter().getCount());
		View clock = row(board, 0);
		assertEquals("1", text(clock, R.id.clock_pick));
		assertEquals("Team 1", text(clock, R.id.draft_team_title));
		assertEquals("Best Available: " + best("Board", 0), text(clock, R.id.draft_pick_name));
		assertEquals("Team 1", Constants.pickingTeam);
		// snake: pick 11 opens round 2 with the last team, the 3rd pick to come gets the 3rd best
		assertEquals("Team 10", text(row(board, 10), R.id.draft_team_title));
		// Row 2 is the third pick still to come, so it shows the player at offset 2.
		assertEquals("Best Available: " + best("Board", 2), text(row(board, 2), R.id.draft_pick_name));
	}

	static int intOf(String draft, String sql, String... args) {
		// The cast hands the strings over as the varargs array itself.
		return queryInt("DBPlayers" + draft + ".DB", sql, (Object[]) args);
	}

	static Fragment shown(ActivitySmall board) {
		// Idles first so that a fragment transaction started by the last action is committed
		// before the container is read.
		ShadowLooper.idleMainLooper();
		return board.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** Touches the detail's draft button and confirms the pick in the popup. */
	static void draftShownPlayer(ActivitySmall board) {
		View button = shown(board).getView().findViewById(R.id.button);
		// A drafted player's detail hides this button, as the end of aPickFromThePlayersList
		// checks.
		assertEquals(View.VISIBLE, button.getVisibility());
		// A lone ACTION_UP at 0,0 is the only event sent, and it is enough to open the
		// confirmation popup.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the pick's writes and the return to the board run.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aPickFromThePlayersListWritesOwnerAndPickAndMovesTheBoardOn() throws Exception {
		// Snake 0 puts the draft in repeat order.
		makeDraft("Pick", 0, 0);
		ActivitySmall board = startBoard();
		shadowOf(board).clickMenuItem(R.id.action_players);
		ListView players = (ListView) shown(board).getView().findViewById(android.R.id.list);
		// The list's item id is the player's _id, which the SQL checks below use.
		int id = (int) players.getAdapter().getItemId(0);
		shadowOf(players).performItemClick(0);
		assertTrue(shown(board) instanceof FragmentPlayerDetail);

		draftShownPlayer(board);

		// Owner 0 is Team 1, the first team on the clock; Picked 1 is the overall pick number.
		assertEquals("owner is the team on the clock", 0, intOf("Pick", "SELECT Owner FROM DraftSyncPlayers WHERE _id=?", String.valueOf(id)));
		assertEquals(1, intOf("Pick", "SELECT Picked FROM DraftSyncPlayers WHERE _id=?", String.valueOf(id)));
		assertTrue("back on the board", shown(board) instanceof FragmentDraft);
		assertEquals("Team 2", Constants.pickingTeam);
		assertEquals("Team 2", text(row(board, 1), R.id.draft_team_title));
		// repeat order: round 2 starts with the first team again
		assertEquals("Team 1", text(row(board, 10), R.id.draft_team_title));

		// a drafted player's detail shows his owner instead of the draft button
		board.replaceFragment(FragmentPlayerDetail.newInstance(id, false));
		View detail = shown(board).getView();
		assertEquals("Team 1", text(detail, R.id.info_owner));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.button).getVisibility());
	}

	/** Long-presses a queue row as a user does and chooses the context-menu item with this title. */
	static void longPress(ActivitySmall board, int position, String title) {
		ListView queue = (ListView) board.findViewById(R.id.draft_queue);
		// setSelection scrolls the row into the laid-out children; the idle lets that layout
		// happen.
		queue.setSelection(position);
		ShadowLooper.idleMainLooper();
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible one; for example, position 1 with the first visible at 0 is child 1.
		queue.showContextMenuForChild(queue.getChildAt(position - queue.getFirstVisiblePosition()));
		// The context menu appears as the latest dialog, an AlertDialog whose list items are
		// MenuItems.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Compares titles as plain strings and clicks the first match.
			if (title.equals(String.valueOf(((MenuItem) items.getAdapter().getItem(i)).getTitle()))) {
				items.performItemClick(null, i, 0);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no " + title + " in the menu");
	}

	static int bestId(String draft, int n) {
		// Same ordering as best, but returns the player's _id.
		return intOf(draft, "SELECT _id FROM DraftSyncPlayers WHERE Owner IS NULL ORDER BY ProjectedFantasyPoints DESC LIMIT 1 OFFSET ?", String.valueOf(n));
	}

	@Test
	public void longPressUndoesReplacesAndCustomizes() throws Exception {
		makeDraft("Long", 0, 1);
		ActivitySmall board = startBoard();
		int first = bestId("Long", 0);
		// Both calls use offset 0 because the first pick gives that player an Owner, which drops
		// him from the available set; the second call therefore gets the next best player.
		board.makePick(first);
		board.makePick(bestId("Long", 0));
		ShadowLooper.idleMainLooper();
		assertEquals("Team 3", Constants.pickingTeam);

		// undo the last pick: Team 2 is on the clock again
		int second = intOf("Long", "SELECT _id FROM DraftSyncPlayers WHERE Picked=2");
		longPress(board, 1, "Undo Pick");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// An undone pick leaves the Owner at -1, not NULL.
		assertEquals(-1, intOf("Long", "SELECT Owner FROM DraftSyncPlayers WHERE _id=?", String.valueOf(second)));
		assertEquals("Team 2", Constants.pickingTeam);
		assertEquals("Team 2", text(row(board, 1), R.id.draft_team_title));

		// replace pick 1 with a player found by search
		longPress(board, 0, "Replace Pick");
		// Replace Pick starts the chooser for a result, tagged with purpose "replace".
		Intent choose = shadowOf(board).getNextStartedActivityForResult().intent;
		assertEquals("replace", choose.getStringExtra("purpose"));
		ActivityChooseOnePlayer chooser = Robolectric.buildActivity(ActivityChooseOnePlayer.class, choose).setup().get();
		// An undrafted player, the sixth best, is looked up by his last name in the search box.
		String last = lastNameOf("Long", bestId("Long", 5));
		shadowOf(chooser).clickMenuItem(R.id.one_search);
		((EditText) chooser.findViewById(R.id.search_view)).setText(last);
		ListView found = waitForList(chooser, last);
		shadowOf(found).performItemClick(0);
		// The chooser returns the chosen player's _id under "replaceID".
		int replacement = shadowOf(chooser).getResultIntent().getIntExtra("replaceID", -1);
		assertEquals(last, lastNameOf("Long", replacement));
		// The result is handed back by hand, since Robolectric does not pass results between
		// activities.
		shadowOf(board).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		ShadowLooper.idleMainLooper();
		// The replaced player ends with Owner -1, and the replacement takes pick 1 for Owner 0.
		assertEquals(-1, intOf("Long", "SELECT Owner FROM DraftSyncPlayers WHERE _id=?", String.valueOf(first)));
		assertEquals(1, intOf("Long", "SELECT Picked FROM DraftSyncPlayers WHERE _id=? AND Owner=0", String.valueOf(replacement)));
		// startsWith, because the row text carries ", POS" after the name.
		assertTrue(text(row(board, 0), R.id.draft_pick_name).startsWith(nameOf("Long", replacement)));

		// customize the team on the clock, now marked mine: the board that resumes shows its new name and has it as mine
		int mine = Constants.myId;
		longPress(board, 1, "Customize Team");
		Intent custom = shadowOf(board).getNextStartedActivityForResult().intent;
		// The board is paused and stopped as if covered, then restarted and resumed after the
		// save. The result comes back as CANCELED with no data, so the new name and Mine flag can
		// only reach the board on resume.
		controller.pause().stop();
		ActivityCustomizeTeam team = Robolectric.buildActivity(ActivityCustomizeTeam.class, custom).setup().get();
		((EditText) team.findViewById(R.id.set_team)).setText("Sharks");
		((CheckBox) team.findViewById(R.id.chkBox_mine)).setChecked(true);
		team.findViewById(R.id.save_button).performClick();
		controller.restart();
		shadowOf(board).receiveResult(custom, Activity.RESULT_CANCELED, null);
		controller.resume();
		ShadowLooper.idleMainLooper();
		assertEquals("Sharks", text(row(board, 1), R.id.draft_team_title));
		assertEquals("Sharks", Constants.pickingTeam);
		SQLiteDatabase draft = SQLiteDatabase.openDatabase(Constants.DB_PATH + "DBDraftLong.DB", null, SQLiteDatabase.OPEN_READONLY);
		// myId must equal the _id of the Teams row now named Sharks and marked Mine=1.
		assertEquals(DatabaseUtils.longForQuery(draft, "SELECT _id FROM Teams WHERE Mine=1 AND TeamName='Sharks'", null), Constants.myId);
		draft.close();
		assertTrue(mine != Constants.myId);
	}

	/** Waits for the chooser's loader to list a player with this last name first. */
	static ListView waitForList(Activity act, String last) throws InterruptedException {
		ListView list = (ListView) act.findViewById(android.R.id.list);
		// Polls up to 100 times with 50 ms sleeps, about 5 seconds, because the loader fills the
		// list off the main thread. Each pass idles the looper so that the loaded cursor reaches
		// the list.
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			// A null last accepts any non-empty list; otherwise the first row's LastName must
			// match. The list is returned even if the wait times out, and the caller's later
			// checks then fail.
			if (list.getAdapter() != null && list.getAdapter().getCount() > 0
					&& (last == null || last.equals(((Cursor) list.getAdapter().getItem(0)).getString(((Cursor) list.getAdapter().getItem(0)).getColumnIndex("LastName"))))) break;
			Thread.sleep(50);
		}
		return list;
	}

	static String lastNameOf(String draft, int id) {
		return stringOf(draft, "SELECT LastName FROM DraftSyncPlayers WHERE _id=?", String.valueOf(id));
	}

	static String nameOf(String draft, int id) {
		// SQLite's || joins the names as "First Last", which matches the start of the queue row
		// text.
		return stringOf(draft, "SELECT FirstName || ' ' || LastName FROM DraftSyncPlayers WHERE _id=?", String.valueOf(id));
	}

	static String stringOf(String draft, String sql, String... args) {
		return queryString("DBPlayers" + draft + ".DB", sql, (Object[]) args);
	}

	@Test
	public void keepersAreChosenPerTeamBeforeTheFirstPickAndHeadTheQueue() throws Exception {
		// One keeper per team, snake order, four teams.
		makeDraft("Keep", 1, 1, 4);
		ActivitySmall board = startBoard();
		for (int t = 1; t <= 4; t++) {
			// The board asks for keepers one team at a time, Team 1 to Team 4, each with its own
			// chooser.
			Intent keep = shadowOf(board).getNextStartedActivityForResult().intent;
			assertEquals("keepers", keep.getStringExtra("purpose"));
			assertEquals("Team " + t, keep.getStringExtra("team"));
			ActivityChooseOnePlayer chooser = Robolectric.buildActivity(ActivityChooseOnePlayer.class, keep).setup().get();
			// back only asks: the keepers must be chosen first
			chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue("back does not leave the keeper screen", !chooser.isFinishing());
			// Takes the first listed player as the keeper.
			shadowOf(waitForList(chooser, null)).performItemClick(0);
			shadowOf(board).receiveResult(keep, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
			// Idling lets the board handle the result and ask the next team.
			ShadowLooper.idleMainLooper();
		}
		// After four keepers there is no fifth request.
		assertNull("all keepers chosen", shadowOf(board).getNextStartedActivityForResult());
		// Keepers are stored with Keeper=1 and Picked 0, so they take up no pick number.
		assertEquals(4, intOf("Keep", "SELECT COUNT(*) FROM DraftSyncPlayers WHERE Keeper=1 AND Picked=0"));
		for (int t = 0; t < 4; t++) {
			assertEquals("Team " + (t + 1) + " keeps", text(row(board, t), R.id.draft_team_title));
		}
		// The four keeper rows come first, so the clock row is at position 4 and still shows pick
		// "1".
		View clock = row(board, 4);
		assertEquals("1", text(clock, R.id.clock_pick));
		assertEquals("Team 1", text(clock, R.id.draft_team_title));
		assertEquals("Best Available: " + best("Keep", 0), text(clock, R.id.draft_pick_name));
		assertEquals("Team 1", Constants.pickingTeam);
		ListView queue = (ListView) board.findViewById(R.id.draft_queue);
		// The queue opens scrolled so that the clock row at position 4 lies between the first and
		// last visible rows.
		assertTrue(queue.getFirstVisiblePosition() + " to " + queue.getLastVisiblePosition(),
				queue.getFirstVisiblePosition() <= 4 && queue.getLastVisiblePosition() >= 4);
	}

	@Test
	public void teamsViewShowsEachTeamsRosterAndLeadsToAPlayersDetail() throws Exception {
		makeDraft("Teams", 0, 1);
		ActivitySmall board = startBoard();
		// Drafts the top projected QB so that Team 1's first QB slot is filled.
		int qb = intOf("Teams", "SELECT _id FROM DraftSyncPlayers WHERE Position='QB' ORDER BY ProjectedFantasyPoints DESC LIMIT 1");
		board.makePick(qb);
		shadowOf(board).clickMenuItem(R.id.action_teams);
		ListView cards = (ListView) shown(board).getView().findViewById(R.id.card_list_teams);
		// One card per team, ten in all.
		assertEquals(10, cards.getAdapter().getCount());
		View first = cards.getChildAt(0);
		assertEquals("Team 1", text(first, R.id.card_team_title));
		assertEquals("2 QB slots", 2, ((ViewGroup) first.findViewById(R.id.qb_blocks)).getChildCount());
		assertEquals("4 RB slots", 4, ((ViewGroup) first.findViewById(R.id.rb_blocks)).getChildCount());

		first.performClick();
		assertTrue(shown(board) instanceof FragmentTeamDetail);
		ListView roster = (ListView) shown(board).getView().findViewById(R.id.card_list_teams);
		assertEquals("16 roster slots", 16, roster.getAdapter().getCount());
		View qbCard = roster.getChildAt(0);
		assertEquals(nameOf("Teams", qb), text(qbCard, R.id.button_name));
		// The second QB slot is still empty and shows no name.
		assertEquals("", text(roster.getChildAt(1), R.id.button_name));
		qbCard.performClick();
		assertTrue(shown(board) instanceof FragmentPlayerDetail);
		// The detail opened from the roster names Team 1 as his owner.
		assertEquals("Team 1", text(shown(board).getView(), R.id.info_owner));
	}

	@Test
	public void addPlayerForTheTeamOnTheClockAddsAndDraftsHim() throws Exception {
		makeDraft("Add", 0, 1);
		ActivitySmall board = startBoard();
		shadowOf(board).clickMenuItem(R.id.action_add_player);
		ShadowActivity.IntentForResult add = shadowOf(board).getNextStartedActivityForResult();
		// The add form is started with the DRAFT_FOR request code and the team on the clock.
		assertEquals(Constants.DRAFT_FOR, add.requestCode);
		assertEquals("Team 1", add.intent.getStringExtra("teamName"));
		ActivityAddPlayer form = Robolectric.buildActivity(ActivityAddPlayer.class, add.intent).setup().get();
		ShadowLooper.idleMainLooper();
		((EditText) form.findViewById(R.id.set_first)).setText("Zed");
		((EditText) form.findViewById(R.id.set_last)).setText("Newman");
		((CheckBox) form.findViewById(R.id.chkBox)).setChecked(true);
		// a tap saves once, when the finger lifts
		View save = form.findViewById(R.id.save_button);
		// The up event comes 10 ms after the down event; the form finishes only after the up.
		save.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue("nothing is saved while the finger is down", !form.isFinishing());
		save.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The form's result is passed back to the board by hand.
		shadowOf(board).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		ShadowLooper.idleMainLooper();

		// The added player is marked UserAdded=1, owned by team 0 and given pick 1.
		assertEquals(0, intOf("Add", "SELECT Owner FROM DraftSyncPlayers WHERE LastName='Newman' AND UserAdded=1"));
		assertEquals(1, intOf("Add", "SELECT Picked FROM DraftSyncPlayers WHERE LastName='Newman'"));
		assertEquals("Zed Newman, QB", text(row(board, 0), R.id.draft_pick_name));
		assertEquals("Team 2", Constants.pickingTeam);
	}

	@Test
	public void anExportedDraftOpensAgainThroughTheUnzipScreen() throws Exception {
		makeDraft("Shared", 0, 1);
		ActivitySmall board = startBoard();
		int top = bestId("Shared", 0);
		board.makePick(top);
		shadowOf(board).clickMenuItem(R.id.action_export);
		// Export starts a chooser that wraps an ACTION_SEND intent; the .pro archive travels as
		// EXTRA_STREAM.
		Intent chooser = shadowOf(board).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		Uri pro = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(pro.getPath().endsWith("Shared.pro"));

		// opened on a device without the draft
		File dbs = new File(Constants.DB_PATH);
		// Deleting both database files and switching CurrentDraft to another name makes it look
		// like a device without this draft.
		new File(dbs, "DBDraftShared.DB").delete();
		new File(dbs, "DBPlayersShared.DB").delete();
		Tools.setCurrentDraft("Other");
		ActivityUnzipDraft unzip = Robolectric.buildActivity(ActivityUnzipDraft.class, new Intent(Intent.ACTION_VIEW, pro)).setup().get();
		// Pressing the unzip screen's fail_button starts the board with the intent checked below.
		unzip.findViewById(R.id.fail_button).performClick();
		Intent open = shadowOf(unzip).getNextStartedActivity();
		assertEquals(ActivitySmall.class.getName(), open.getComponent().getClassName());

		ActivitySmall again = Robolectric.buildActivity(ActivitySmall.class, open).setup().get();
		ShadowLooper.idleMainLooper();
		// Opening the board from that intent makes Shared the current draft again.
		assertEquals("Shared", ActivitySmall.CURRENT_DRAFT);
		assertTrue(text(row(again, 0), R.id.draft_pick_name).startsWith(nameOf("Shared", top)));
		// The restored draft keeps pick 1 and has Team 2 on the clock.
		assertEquals("Team 2", Constants.pickingTeam);
	}

	@Test
	public void anArchiveWithoutTheDatabasesFailsToImport() throws Exception {
		File pro = new File(Environment.getExternalStorageDirectory(), "Bare.pro");
		pro.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pro));
		// The archive holds only a logo entry and no database.
		zip.putNextEntry(new ZipEntry("logos/0.jpg"));
		zip.write(new byte[]{1, 2, 3});
		zip.close();
		ActivityUnzipDraft unzip = Robolectric.buildActivity(ActivityUnzipDraft.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(pro))).setup().get();
		assertEquals("Failed to import draft", text(unzip.getWindow().getDecorView(), R.id.fail_text));
		// A failed import leaves no player database behind for "Bare".
		assertTrue(!new File(DBP + "Bare.DB").exists());
	}

	@Test
	public void theWatchStarStoresAndShowsWatch() throws Exception {
		makeDraft("Watch", 0, 1);
		ActivitySmall board = startBoard();
		shadowOf(board).clickMenuItem(R.id.action_players);
		ListView players = (ListView) shown(board).getView().findViewById(android.R.id.list);
		// The _id of the fourth listed player, used to check the same player after going back.
		int id = (int) players.getAdapter().getItemId(3);
		shadowOf(players).performItemClick(3);
		// Only idles, so that the detail fragment and its toolbar menu settle.
		shown(board);
		MenuItem star = ((Toolbar) board.findViewById(R.id.small_toolbar)).getMenu().findItem(R.id.action_watch);
		assertTrue(star.isVisible());
		assertTrue(!star.isChecked());

		shadowOf(board).clickMenuItem(R.id.action_watch);
		ShadowLooper.idleMainLooper();
		assertEquals(1, intOf("Watch", "SELECT Watch FROM DraftSyncPlayers WHERE _id=?", String.valueOf(id)));
		// The provider's DBWatch path lists watched players; one is watched here.
		Cursor watched = board.getContentResolver().query(Uri.withAppendedPath(PlayerDBContentProvider.CONTENT_URI, "DBWatch"), null, null, null, null);
		assertEquals(1, watched.getCount());
		watched.close();

		// back to the list and into his detail again: the star shows him watched
		board.onBackPressed();
		players = (ListView) shown(board).getView().findViewById(android.R.id.list);
		// The list must come back in the same order, so position 3 is still the same player.
		assertEquals(id, players.getAdapter().getItemId(3));
		shadowOf(players).performItemClick(3);
		shown(board);
		star = ((Toolbar) board.findViewById(R.id.small_toolbar)).getMenu().findItem(R.id.action_watch);
		assertTrue(star.isVisible());
		assertTrue(star.isChecked());
	}

	@Test
	public void theArrowShowsWhenTheClockScrollsOffAndBringsItBack() throws Exception {
		makeDraft("Arrow", 0, 1);
		ActivitySmall board = startBoard();
		// Twenty picks fill rows 0 to 19, putting the clock row at position 20.
		for (int i = 0; i < 20; i++) board.makePick(bestId("Arrow", 0));
		ShadowLooper.idleMainLooper();
		ListView queue = (ListView) board.findViewById(R.id.draft_queue);
		View arrow = board.findViewById(R.id.arrow_down);
		assertEquals(View.GONE, arrow.getVisibility());

		// a finger moving the list up, a little at a time, until the clock row leaves the top
		for (int i = 0; i < 100 && queue.getFirstVisiblePosition() <= 20; i++) {
			queue.scrollListBy(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("the clock row left the top", View.VISIBLE, arrow.getVisibility());

		arrow.performClick();
		// Gives the scroll back two seconds of looper time to finish.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue("scrolled back to the clock", queue.getFirstVisiblePosition() <= 20);
		assertEquals(View.GONE, arrow.getVisibility());
	}

	@Test
	public void thePlayersProviderFollowsTheDraftTheBoardOpens() throws Exception {
		makeDraft("First", 0, 1);
		ActivitySmall board = startBoard();
		int top = bestId("First", 0);
		board.makePick(top);
		// The second draft and board replace the first. The provider, queried through the first
		// board's resolver, now reads Second's file, so the player taken in First still has a row
		// there.
		makeDraft("Second", 0, 1);
		startBoard();
		Cursor c = board.getContentResolver().query(PlayerDBContentProvider.CONTENT_URI, null, "_id=?", new String[]{String.valueOf(top)}, null);
		assertEquals("drafted in First, available in Second", 1, c.getCount());
		c.close();
	}

	@Test
	public void thePlayersProviderListsATeamAndInsertsUpdatesAndDeletes() throws Exception {
		makeDraft("Provider", 0, 1);
		ActivitySmall board = startBoard();
		int top = bestId("Provider", 0);
		board.makePick(top);
		// The owner index of the team that took the player, used in the team/ path below.
		String owner = String.valueOf(intOf("Provider", "SELECT Owner FROM DraftSyncPlayers WHERE _id=?", String.valueOf(top)));
		// The team/<owner> path lists that team's players; after one pick it holds one.
		Cursor team = board.getContentResolver().query(Uri.withAppendedPath(PlayerDBContentProvider.CONTENT_URI, "team/" + owner), null, null, null, null);
		assertEquals(1, team.getCount());
		team.close();

		ContentValues rookie = new ContentValues();
		rookie.put("FirstName", "Rex");
		rookie.put("LastName", "Rookie");
		board.getContentResolver().insert(PlayerDBContentProvider.CONTENT_URI, rookie);
		// The update adds a Team value and matches by LastName; both it and the delete must touch
		// exactly one row, the player just inserted.
		rookie.put("Team", "NYJ");
		String[] name = {"Rookie"};
		assertEquals(1, board.getContentResolver().update(PlayerDBContentProvider.CONTENT_URI, rookie, "LastName=?", name));
		assertEquals(1, board.getContentResolver().delete(PlayerDBContentProvider.CONTENT_URI, "LastName=?", name));
	}
}
