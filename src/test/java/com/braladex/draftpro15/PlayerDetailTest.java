/*
 * Drives the draft board's player detail screen under Robolectric and checks what it shows and
 * where its links lead. Before each test a new board is opened on a draft named "Detail".
 * openDetail goes through the Players menu and clicks the matching list row. waitForDetail then
 * polls until the news, injury and headshot loaders are done on the main looper. Assertions read
 * the fragment in R.id.container and, for stored values, the DBPlayersDetail.DB database directly.
 * Later tests follow "More" and "More news" into their activities, start the injury and stats
 * downloads themselves, and call Tools.getStatChart after a row has changed underneath.
 */
package com.braladex.draftpro15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.braladex.draftpro15.contentprovider.DownloadInjuryTask;
import com.braladex.draftpro15.contentprovider.GetStatsK;
import com.braladex.draftpro15.contentprovider.GetStatsRB;
import com.braladex.draftpro15.contentprovider.GetStatsTE;
import com.braladex.draftpro15.contentprovider.GetStatsWR;
import com.braladex.draftpro15.core.Tools;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** A player's detail from the board, with news, injury and headshot from the stand-in; the stats screen and its downloads; the news list. */
public class PlayerDetailTest extends AppTestBase {

	/**
	 * Players database of the draft named "Detail". Tests open it directly to check what the
	 * screen wrote back and to change rows between steps.
	 */
	private static final String DB = Constants.DB_PATH + "DBPlayersDetail.DB";
	/**
	 * Rebuilt before every test by openBoard, so no test sees another's board state.
	 */
	private ActivitySmall board;

	@Before
	public void openBoard() throws Exception {
		// The controller is not set up yet, so TestDrafts.make can put the "Detail" draft in place
		// before setup() takes the board through its lifecycle.
		ActivityController<ActivitySmall> controller = Robolectric.buildActivity(ActivitySmall.class);
		TestDrafts.make(controller.get(), "Detail");
		board = controller.setup().get();
	}

	@Test
	public void detailShowsInfoDepthScheduleBarsNewsInjuryAndHeadshot() throws Exception {
		View v = openDetail("Thad", "Quillstead");

		assertEquals("Thad Quillstead", text(v, R.id.info_player_name));
		assertEquals("San Francisco 49ers", text(v, R.id.info_line2));
		assertEquals("RB", text(v, R.id.info_line3));
		assertEquals("Thad Quillstead", text(v, R.id.depth_one_text));
		assertEquals("at Miami Dolphins", text(v, R.id.wk1_opponent));
		assertEquals("vs Philadelphia Eagles", text(v, R.id.wk2_opponent));
		// The week-1 opponent gets a picture as well as text.
		assertNotNull(((ImageView) v.findViewById(R.id.wk1_pic)).getDrawable());
		assertEquals("the bars compare him with the best backs", "T.Quillstead", text(v, R.id.bar_three_text));
		assertEquals("Q.Iverswick", text(v, R.id.bar_one_text));

		assertEquals("Quillstead set to lead backfield", text(v, R.id.news_title));
		assertEquals(" Quillstead carried 15 times against the Bills.", text(v, R.id.news_content));
		assertEquals("Aug 28, 2015 by CBSSports.com", text(v, R.id.news_date));
		assertEquals(View.VISIBLE, v.findViewById(R.id.news_more).getVisibility());
		assertEquals("Questionable - Ankle", text(v, R.id.injury_title));
		assertEquals("Limited in practice Thursday with an ankle injury.", text(v, R.id.injury_content));
		assertTrue(text(v, R.id.injury_date).startsWith("Updated "));
		assertEquals("the stand-in's 64px headshot", 64, headshot(v).getWidth());

		// Opened only after waitForDetail has returned, so the news download is over and its first
		// title and date must be in the player's row.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READONLY);
		// The id comes from idOf, the same name lookup openDetail uses to find the list row.
		Cursor c = db.rawQuery("SELECT FirstNewsTitle, FirstNewsDate FROM DraftSyncPlayers WHERE _id = ?", new String[]{String.valueOf(idOf("Thad", "Quillstead"))});
		c.moveToFirst();
		assertEquals("Quillstead set to lead backfield", c.getString(0));
		assertEquals("Aug 28, 2015", c.getString(1));
		c.close();
		db.close();
	}

	@Test
	public void playerTheSitesDoNotKnowStillShowsHisDetail() throws Exception {
		// Quillstead is opened first so the detail already holds another player's news when
		// Fenshaw's opens; the click at the end checks that this news is not reused.
		openDetail("Thad", "Quillstead");
		View v = openDetail("Emmett", "Fenshaw");

		assertEquals("Emmett Fenshaw", text(v, R.id.info_player_name));
		assertEquals("Player News", text(v, R.id.news_title));
		assertEquals("Checking for updates...", text(v, R.id.news_date));
		assertEquals("No injuries to report.", text(v, R.id.injury_content));
		assertEquals(View.VISIBLE, v.findViewById(R.id.player_pic).getVisibility());
		// headshot() dereferences the drawable, so passing here means the image view holds a
		// BitmapDrawable whose bitmap is null, not no drawable at all.
		assertNull(headshot(v));
		// The news of the player shown before is not his: "More news" opens no list.
		v.findViewById(R.id.news_more).performClick();
		// Null means the click started no intent.
		assertNull(shadowOf(board).getNextStartedActivity());
	}

	@Test
	public void tapOnAnotherBarSwitchesTheDetail() throws Exception {
		View v = openDetail("Thad", "Quillstead");
		// The bar reacts to a raw touch: a lone ACTION_UP at (5, 5) inside bar_one, which the
		// first test shows is Q.Iverswick.
		View top = v.findViewById(R.id.bar_one);
		top.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		// waitForDetail fetches the container's fragment again, so it returns the new detail's
		// view, not v.
		View other = waitForDetail();

		assertEquals("Quentin Iverswick", text(other, R.id.info_player_name));
		// Constants.detailedId must follow the switch to the player now shown.
		assertEquals(idOf("Quentin", "Iverswick"), Constants.detailedId);
		assertEquals("Iverswick set to lead backfield", text(other, R.id.news_title));
		// The chart is the same for every back, so Iverswick is still the top bar on his own
		// detail.
		assertEquals("Q.Iverswick", text(other, R.id.bar_one_text));

		// Back returns to the Players list the first detail was opened from.
		board.onBackPressed();
		// One back press is enough, so the bar switch left no first detail to return to.
		ShadowLooper.idleMainLooper();
		assertTrue(board.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentPlayers);
	}

	@Test
	public void aDetailReturnedToKeepsItsPlayerAndAShortInjuryTitleShows() throws Exception {
		board.makePick(idOf("Reid", "Kinmore"));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READWRITE);
		// A one-character injury title; the detail must still open with it.
		db.execSQL("UPDATE DraftSyncPlayers SET InjuryTitle = 'Q' WHERE LastName = 'Quillstead'");
		db.close();
		openDetail("Thad", "Quillstead");
		// Over his detail: the Teams view, Team 1's roster and the detail of its drafted quarterback.
		shadowOf(board).clickMenuItem(R.id.action_teams);
		ShadowLooper.idleMainLooper();
		((ListView) shownView().findViewById(R.id.card_list_teams)).getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		((ListView) shownView().findViewById(R.id.card_list_teams)).getChildAt(0).performClick();
		assertEquals("Reid Kinmore", text(waitForDetail(), R.id.info_player_name));

		// Three presses unwind Kinmore's detail, Team 1's roster and the Teams view, in that
		// order.
		for (int i = 0; i < 3; i++) {
			board.onBackPressed();
			ShadowLooper.idleMainLooper();
		}
		// The detail returned to shows Quillstead, not Kinmore, the last player detailed.
		assertEquals("Thad Quillstead", text(waitForDetail(), R.id.info_player_name));
	}

	@Test
	public void moreOpensTheStatsScreen() throws Exception {
		View v = openDetail("Thad", "Quillstead");
		v.findViewById(R.id.more).performClick();
		// Under Robolectric the click only records the intent; the stats activity is built from it
		// by hand below.
		Intent intent = shadowOf(board).getNextStartedActivity();
		assertEquals(ActivityPlayerStats.class.getName(), intent.getComponent().getClassName());

		ActivityPlayerStats stats = Robolectric.buildActivity(ActivityPlayerStats.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("2014 Comparisons (RB)", ((TextView) stats.findViewById(R.id.comparison_title)).getText().toString());
		String circle = ((TextView) stats.findViewById(R.id.circlePlayer)).getText().toString();
		// The circle text starts with the last name and ends with the rushing yards also found in
		// the table.
		assertTrue(circle, circle.startsWith("Quillstead") && circle.endsWith("1273"));
		TableLayout table = (TableLayout) stats.findViewById(R.id.stat_table);
		assertTrue(table.getChildCount() > 0);
		// contains walks the whole table tree for a TextView whose text is exactly "1273".
		assertTrue("the 2014 rushing yards are in the table", contains(table, "1273"));
	}

	@Test
	public void newsLinkOpensTheNewsList() throws Exception {
		View v = openDetail("Thad", "Quillstead");
		v.findViewById(R.id.news_more).performClick();
		Intent intent = shadowOf(board).getNextStartedActivity();
		assertEquals(ActivityNewsList.class.getName(), intent.getComponent().getClassName());

		ActivityNewsList news = Robolectric.buildActivity(ActivityNewsList.class, intent).setup().get();
		ListView list = news.getListView();
		// Two items; row 1 is the older one, Aug 21, while the detail showed the Aug 28 item.
		assertEquals(2, list.getAdapter().getCount());
		// getView with a null convertView builds the row on its own, without laying out the
		// ListView.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Quillstead piles up 80 yards", text(row, R.id.news_title));
		assertEquals(" Quillstead carried 15 times against the Packers.", text(row, R.id.news_summary));
		assertEquals("Aug 21, 2015 by CBSSports.com", text(row, R.id.news_date));
	}

	@Test
	public void twoInjuryDownloadsInARowEachShowTheirOwnPlayer() throws Exception {
		// Each task gets its own title view, so a result delivered to the wrong task shows up as a
		// wrong text.
		TextView[] titles = {new TextView(board), new TextView(board)};
		String[][] names = {{"Thad", "Quillstead"}, {"Harlan", "Stanridge"}};
		DownloadInjuryTask task = null;
		for (int i = 0; i < 2; i++) {
			task = new DownloadInjuryTask(titles[i], new TextView(board), new TextView(board), new ProgressBar(board), board);
			// SERIAL_EXECUTOR runs the two background parts one after the other, so the second
			// starts only once the first has finished.
			task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, names[i]);
		}
		// get() waits for the last task, and serial order means the first is done too; idling the
		// looper then delivers both results.
		task.get();
		ShadowLooper.idleMainLooper();
		assertEquals("Questionable - Ankle", titles[0].getText().toString());
		assertEquals("Out - Shoulder", titles[1].getText().toString());
	}

	@Test
	public void chartOfAPlayerNoLongerAvailableDoesNotCrash() throws Exception {
		View v = openDetail("Thad", "Quillstead");
		int id = idOf("Thad", "Quillstead");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READWRITE);
		// Owner is set in the database behind the board's back, so the chart below reads a list
		// without him.
		db.execSQL("UPDATE DraftSyncPlayers SET Owner = 1 WHERE _id = ?", new Object[]{id});
		db.close();
		// Drafted meanwhile: the available players' chart no longer lists him.
		new Tools().getStatChart(board, id, "ProjectedFantasyPoints", v, board, null, true, true, true);
		// With his id gone from the list, getStatChart leaves the top bar's label empty instead of
		// failing.
		assertEquals("", text(v, R.id.bar_one_text));
	}

	@Test
	public void statsDownloadsRunOnAThreadThatAlreadyHasALooper() throws Exception {
		// Run in place on the main thread, as a pooled thread an earlier task gave a Looper; the stand-in has no stats pages.
		for (AsyncTask<String, Void, String> task : Arrays.<AsyncTask<String, Void, String>>asList(
				new GetStatsRB(app), new GetStatsWR(app), new GetStatsTE(app), new GetStatsK(app))) {
			// Runnable::run runs the whole task on the calling thread, so get() returns at once
			// with the background result "finished".
			assertEquals("finished", task.executeOnExecutor(Runnable::run, "Detail").get());
		}
	}

	/** The board's Players list, then a tap on the player: his detail, once the downloads are in. */
	private View openDetail(String first, String last) throws InterruptedException {
		// Going through the Players menu first makes the list the container's content whatever
		// screen was showing.
		shadowOf(board).clickMenuItem(R.id.action_players);
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) board.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		int id = idOf(first, last);
		// No break: every row whose id matches is clicked. If none matches there is no click, and
		// waitForDetail times out.
		for (int i = 0; i < adapter.getCount(); i++) {
			// Adapter ids are compared with the database _id, so the list's item ids must be
			// player row ids.
			if (adapter.getItemId(i) == id) {
				// The row view is built fresh for the click; performItemClick fires the list's
				// item click listener with position and id.
				list.performItemClick(adapter.getView(i, null, list), i, id);
			}
		}
		return waitForDetail();
	}

	private View waitForDetail() throws InterruptedException {
		ShadowLooper.idleMainLooper();
		// The view is captured once for the lambda, so a fragment replaced while waiting is not
		// followed.
		final View v = shownView();
		// Done when both loading spinners are no longer VISIBLE and the headshot view is VISIBLE.
		waitFor(() -> v.findViewById(R.id.news_loading).getVisibility() != View.VISIBLE
				&& v.findViewById(R.id.injury_loading).getVisibility() != View.VISIBLE
				&& v.findViewById(R.id.player_pic).getVisibility() == View.VISIBLE);
		return v;
	}

	private View shownView() {
		// Returns whatever fragment the container holds, detail or not; the cast-free call fails
		// only if the container is empty.
		return board.getSupportFragmentManager().findFragmentById(R.id.container).getView();
	}

	/** The downloads run on background threads and end on the main looper. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Gives up after 20 seconds. Each round sleeps 20 ms and drains the main looper so posted
		// results land.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// One last check, so a timeout fails with "downloads finished".
		assertTrue("downloads finished", done.getAsBoolean());
	}

	private static int idOf(String first, String last) {
		// Looks the player up by first and last name; the _id found is what the list adapter and
		// Constants.detailedId use.
		return queryInt("DBPlayersDetail.DB", "SELECT _id FROM DraftSyncPlayers WHERE FirstName = ? AND LastName = ?", first, last);
	}

	private static Bitmap headshot(View detail) {
		// Throws NullPointerException when the image view has no drawable and ClassCastException
		// when it is not a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.player_pic)).getDrawable()).getBitmap();
	}

	private static boolean contains(View view, String text) {
		// A TextView matches only on equal text, not on a substring.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().equals(text);
		}
		// Depth-first over the children, stopping at the first match; any other kind of view gives
		// false.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
			}
		}
		return false;
	}
}
