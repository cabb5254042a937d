/*
 * Drives the setup wizard page by page under Robolectric, through the pager's Next button,
 * list-row taps and number dialogs. It checks the page sequence, the answers stored on each page
 * and in TEMP.DB, and the draft files and scoring that Finish writes. The helpers share the
 * wizard, pager and Next button set by open(), and each step drains the main looper so a page
 * change or dialog result lands before the next check. Finish runs the projection recalculation in
 * the background, and awaitStarted polls until the next activity starts.
 */
package com.braladex.draftpro15;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.braladex.draftpro15.core.StatCalculator;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.database.TeamsDBManager;
import com.braladex.draftpro15.setup.wizardpager.WizardActivity;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.Page;
import com.braladex.draftpro15.setup.wizardpager.wizard.ui.DSTSetterFragment;
import com.braladex.draftpro15.setup.wizardpager.wizard.ui.RangeSetterFragment;
import com.braladex.draftpro15.setup.wizardpager.wizard.ui.ReviewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The setup wizard as the start screen's new-draft entry runs it. */
public class WizardTest extends AppTestBase {

	/**
	 * Set by open(), which every test calls before any helper.
	 */
	private WizardActivity wizard;
	private ViewPager pager;
	private Button next;

	private void open() {
		wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
		pager = (ViewPager) wizard.findViewById(R.id.pager);
		next = (Button) wizard.findViewById(R.id.next_button);
		// Drained so the pager's first page fragment is attached before current() looks for it.
		ShadowLooper.idleMainLooper();
	}

	private List<String> keys() {
		List<String> keys = new ArrayList<String>();
		// The sequence changes as branch choices are made, so the keys are rebuilt on every call.
		for (Page page : wizard.onGetModel().getCurrentPageSequence()) {
			keys.add(page.getKey());
		}
		return keys;
	}

	/** The fragment the pager shows now. */
	private Fragment current() {
		List<Page> sequence = wizard.onGetModel().getCurrentPageSequence();
		int item = pager.getCurrentItem();
		for (Fragment f : wizard.getSupportFragmentManager().getFragments()) {
			// The fragment manager can list null entries and fragments no longer added; skipping
			// them avoids matching a page the pager has dropped.
			if (f == null || !f.isAdded()) continue;
			// An item past the last page is the review, found by type; any other page is matched
			// by the "key" argument its fragment was created with.
			if (item >= sequence.size() ? f instanceof ReviewFragment
					: f.getArguments() != null && sequence.get(item).getKey().equals(f.getArguments().getString("key"))) {
				return f;
			}
		}
		throw new AssertionError("no fragment for item " + item);
	}

	private String currentKey() {
		// Fails with IndexOutOfBoundsException on the review item, which has no key.
		return keys().get(pager.getCurrentItem());
	}

	private void next(String expectKey) {
		// Checked before the click so a disabled Next fails with the page's key instead of quietly
		// not moving.
		assertTrue("Next enabled on " + currentKey(), next.isEnabled());
		next.performClick();
		ShadowLooper.idleMainLooper();
		// A null key skips the check, for steps that land on the review page.
		if (expectKey != null) assertEquals(expectKey, currentKey());
	}

	/** Taps the row of the shown list whose text (or label) holds the given text. */
	private void tapRow(String text) {
		tapRow(current(), text);
	}

	private void tapRow(Fragment page, String text) {
		ListView list = (ListView) page.getView().findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built with a null convertView so its label can be read without laying
			// out the list.
			View row = adapter.getView(i, null, list);
			// A substring match: "FG " picks the first row whose label holds it, and the first
			// match wins.
			if (rowText(row).contains(text)) {
				list.performItemClick(row, i, adapter.getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static String rowText(View row) {
		// Rows use either the wizard's listitem label or the platform's text1; a row with neither
		// throws NullPointerException.
		TextView label = (TextView) row.findViewById(R.id.listitem);
		if (label == null) label = (TextView) row.findViewById(android.R.id.text1);
		return label.getText().toString();
	}

	/** Taps a number row and types the value into its dialog. */
	private void setNumber(String label, String value) {
		tapRow(label);
		type(R.id.myText, value);
		ok();
	}

	private static void ok() {
		// Presses OK on the newest AlertDialog, whichever dialog that is.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Types the value into a field of the latest dialog. */
	private static void type(int field, String value) {
		EditText text = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(field);
		// Typed key by key: the dialog's filter keeps one character per insert.
		text.setText("");
		for (char c : value.toCharArray()) text.append(String.valueOf(c));
	}

	/** Leaves the latest dialog with the back key. */
	private static void back() {
		// The tests check that leaving this way undoes what was typed.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		ShadowLooper.idleMainLooper();
	}

	private String data(String pageKey, String key) {
		// Reads the answer kept in the page's data bundle, not the database.
		return wizard.onGetModel().findByKey(pageKey).getData().getString(key);
	}

	/** Waits for the recalculation behind the progress dialog to start the next screen. */
	private Intent awaitStarted() throws InterruptedException {
		Intent started = null;
		// Up to 600 rounds of 100 ms, about a minute. A timeout returns null and leaves the
		// assertion to the caller.
		for (int i = 0; i < 600 && started == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			// Each call consumes the recorded intent, so only newly started activities are seen.
			started = shadowOf(wizard).getNextStartedActivity();
		}
		return started;
	}

	private void typeName(String name) {
		((EditText) current().getView().findViewById(R.id.draft_name)).setText(name);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void newDraftThroughEveryPageToTheBoardWithCustomScoring() throws Exception {
		open();
		assertFalse(next.isEnabled());
		typeName("League");
		next("Picking Order");
		tapRow("Snake");
		next("Team Setup");
		// The count takes effect at once: TEMP.DB already holds 12 team rows before the page is
		// left.
		setNumber("Number of Teams", "12");
		assertEquals(12, new TeamsDBManager(wizard).getRowCount("Teams"));
		next("Use Flex Positions");
		tapRow("Yes");
		// Choosing "Yes" switches the following keys to the "Yes:" branch.
		next("Yes:Player Setup");
		next("Yes:Flex Positions Allowed");
		tapRow("RB");
		tapRow("WR");
		next("Yes:Customize Teams");
		tapRow("Team 1");
		Intent customize = shadowOf(wizard).getNextStartedActivity();
		assertEquals(ActivityCustomizeTeam.class.getName(), customize.getComponent().getClassName());
		// Team 1 is passed as id 0, with the temp flag set.
		assertEquals(0, customize.getIntExtra("id", -1));
		assertTrue(customize.getBooleanExtra("temp", false));
		next("Yes:Scoring");
		tapRow("Custom");
		next("Custom:Yardage Scoring");
		next("Custom:Passing Scoring");
		setNumber("Passing TD", "10");
		next("Custom:Receiving Scoring");
		next("Custom:Rushing Scoring");
		setNumber("Rushing TD", "10");
		next("Custom:Defense Scoring");
		next("Custom:DST Points Allowed");
		next("Custom:Kicker Scoring");
		// After Kicker Scoring, Next lands on the review, which has no key.
		next(null);

		// Review: the answers ordered by weight; a tap goes back to the page, Next returns.
		Fragment review = current();
		assertTrue(review instanceof ReviewFragment);
		ListView list = (ListView) review.getView().findViewById(android.R.id.list);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Draft Name", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("League", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
		// On the review, tapRow matches the text1 title and jumps back to that page.
		tapRow("Picking Order");
		assertEquals("Picking Order", currentKey());
		// Away from the review, the button reads the "review" label, and one Next returns there.
		assertEquals(wizard.getString(R.string.review), next.getText().toString());
		next(null);
		assertTrue(current() instanceof ReviewFragment);
		// On the review itself the button turns into Finish.
		assertEquals(wizard.getString(R.string.finish), next.getText().toString());

		// Finish: confirm, then the projections are recalculated behind the progress dialog.
		next.performClick();
		ShadowLooper.idleMainLooper();
		// Finish first asks for confirmation; only the positive button starts the recalculation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(progress), progress instanceof MaterialDialog && progress.isShowing());
		Intent board = awaitStarted();
		assertNotNull("board started", board);
		assertEquals(ActivitySmall.class.getName(), board.getComponent().getClassName());
		// The progress dialog is gone by the time the board is started, and the wizard finishes
		// itself.
		assertFalse(progress.isShowing());
		assertTrue(wizard.isFinishing());

		String draft = "DBDraftLeague.DB";
		assertTrue(new File(Constants.DB_PATH + draft).exists());
		assertTrue(new File(Constants.DB_PATH + "DBPlayersLeague.DB").exists());
		// TEMP.DB was renamed into the draft, so it no longer exists.
		assertFalse(new File(Constants.DB_PATH + "TEMP.DB").exists());
		assertEquals("League", new Tools().getCurrentDraftName());
		assertEquals(1, queryInt(draft, "SELECT Snake FROM Scoring WHERE _id=1"));
		assertEquals(12, queryInt(draft, "SELECT TeamCount FROM Scoring WHERE _id=1"));
		assertEquals(12, queryInt(draft, "SELECT COUNT(*) FROM Teams"));
		assertEquals(10, queryInt(draft, "SELECT PassTD FROM Scoring WHERE _id=1"));
		assertTrue(Tools.canFlex("RB") && Tools.canFlex("WR") && !Tools.canFlex("QB"));

		// Each passing TD is now worth 10 points instead of the default 4, each rushing TD 10 instead
		// of 6: the projections grew by 6 points per projected passing TD and 4 per rushing TD
		// (sums are truncated to whole points; a back's are then scaled by 1.15).
		String qb = "FROM DraftSyncPlayers WHERE Position='QB' ORDER BY _id LIMIT 1";
		// The back with the most projected rushing TDs gives the largest gain to measure.
		String rb = "FROM DraftSyncPlayers WHERE Position='RB' ORDER BY ProjectedRushTD DESC LIMIT 1";
		String points = "SELECT ProjectedFantasyPoints ";
		// Times 10 then cast keeps one decimal: 30.5 passing and 1.2 rushing TDs give (183 + 4.8)
		// × 10 = 1878, read below as 187.8 points.
		String gain = "SELECT CAST((6 * ProjectedPassTD + 4 * ProjectedRushTD) * 10 AS INT) ";
		assertEquals(10, queryInt(draft, "SELECT RushTD FROM Scoring WHERE _id=1"));
		int custom = queryInt("DBPlayersLeague.DB", points + qb);
		int customRb = queryInt("DBPlayersLeague.DB", points + rb);
		// Scoring is put back to the defaults and the projections rewritten, giving the baseline
		// for the same two players.
		Tools.writeIntToDB(app, draft, "Scoring", 1, "PassTD", 4);
		Tools.writeIntToDB(app, draft, "Scoring", 1, "RushTD", 6);
		new StatCalculator().writeProjectedPoints("League", app);
		int byDefault = queryInt("DBPlayersLeague.DB", points + qb);
		float expected = queryInt("DBPlayersLeague.DB", gain + qb) / 10f;
		// Allows 2 points for the truncation of each whole-point sum.
		assertTrue(custom + " vs " + byDefault, Math.abs(custom - byDefault - expected) <= 2);
		int byDefaultRb = queryInt("DBPlayersLeague.DB", points + rb);
		float expectedRb = 1.15f * queryInt("DBPlayersLeague.DB", gain + rb) / 10f;
		// A gain of at least 20 needs at least 4.35 rushing TDs (4.35 × 4 × 1.15 = 20.01), so the
		// comparison is not lost in rounding.
		assertTrue(customRb + " vs " + byDefaultRb, expectedRb >= 20 && Math.abs(customRb - byDefaultRb - expectedRb) <= 3);
		// A defense scores its points-against bracket's flat points: with the third bracket's end
		// raised past every projection, each one gains that bracket's 10.
		String dst = points + "FROM DraftSyncPlayers WHERE Position='DST' ORDER BY _id LIMIT 1";
		int noBracket = queryInt("DBPlayersLeague.DB", dst);
		Tools.writeIntToDB(app, draft, "Scoring", 1, "PtAgainst3End", 500);
		new StatCalculator().writeProjectedPoints("League", app);
		// Exactly 10 more than before the bracket change.
		assertEquals(noBracket + 10, queryInt("DBPlayersLeague.DB", dst));
		// Only a defense scores them: new "0 Pts Allowed" points leave the back and the quarterback as they were.
		Tools.writeIntToDB(app, draft, "Scoring", 1, "PtAgainst1Pts", 0);
		new StatCalculator().writeProjectedPoints("League", app);
		assertEquals(byDefaultRb, queryInt("DBPlayersLeague.DB", points + rb));
		assertEquals(byDefault, queryInt("DBPlayersLeague.DB", points + qb));

		// The board opens on the new draft.
		Robolectric.buildActivity(ActivitySmall.class, board).setup();
		// Setting up the board on the intent makes "League" its current draft.
		assertEquals("League", ActivitySmall.CURRENT_DRAFT);
	}

	@Test
	public void customScoringKeepsNegativePointsAndBackUndoesAnEdit() {
		open();
		typeName("Points");
		next("Picking Order");
		tapRow("Snake");
		for (String key : new String[] {"Team Setup", "Use Flex Positions"}) next(key);
		tapRow("No");
		for (String key : new String[] {"No:Player Setup", "No:Customize Teams", "No:Scoring"}) next(key);
		tapRow("Customize");
		next("Customize:Yardage Scoring");
		tapRow("Passing");
		type(R.id.myText, "7");
		back();
		// Back left the page's value at "1", not the typed 7.
		assertEquals("1", data("Customize:Yardage Scoring", "Passing: pts"));
		next("Customize:Passing Scoring");
		tapRow("Passing TD");
		type(R.id.myText, "9");
		back();
		assertEquals("4", data("Customize:Passing Scoring", "PassTD"));
		// A negative value is kept as typed.
		setNumber("Interceptions", "-3");
		for (String key : new String[] {"Receiving Scoring", "Rushing Scoring", "Defense Scoring", "DST Points Allowed", "Kicker Scoring"}) next("Customize:" + key);
		setNumber("FG Miss", "-2");
		// The short range's points, edited in its range dialog, reach the database too.
		tapRow("FG ");
		// The range dialog has its own points field, fgPoints, separate from myText.
		type(R.id.fgPoints, "4");
		ok();
		// Read from TEMP.DB because the draft has not been finished.
		assertEquals(-3, queryInt("TEMP.DB", "SELECT QBPassInt FROM Scoring WHERE _id=1"));
		assertEquals(-2, queryInt("TEMP.DB", "SELECT FGMiss FROM Scoring WHERE _id=1"));
		assertEquals(4, queryInt("TEMP.DB", "SELECT FGShortPts FROM Scoring WHERE _id=1"));
	}

	/** The points-against and range pages, shown for any page: they list their rows, and back undoes an edit. */
	@Test
	public void pointsAgainstAndRangePagesRestoreAnEditLeftByBack() {
		open();
		// Both are created for the "Team Setup" key, so their edits land in that page's data.
		Fragment dst = DSTSetterFragment.create("Team Setup");
		Fragment range = RangeSetterFragment.create("Team Setup");
		// commitNow attaches both at once, so getView is ready on the next line.
		wizard.getSupportFragmentManager().beginTransaction().add(dst, "dst").add(range, "range").commitNow();
		assertEquals(12, ((ListView) dst.getView().findViewById(android.R.id.list)).getAdapter().getCount());
		tapRow(dst, "Defensive INT");
		type(R.id.myText, "9");
		back();
		// "2" is the value the row held before the 9 was typed.
		assertEquals("2", data("Team Setup", "Defensive INT"));
		tapRow(range, "Number of Teams");
		type(R.id.myText, "15");
		back();
		assertEquals("10", data("Team Setup", "TeamCount"));
	}

	/** A second custom-scoring finish in the same process recalculates on the same pooled worker thread. */
	@Test
	public void customScoringIsRecalculatedForASecondDraft() throws Exception {
		// The "Twice" draft exists before the wizard runs, so calculateStats has its databases.
		TestDrafts.make(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "Twice");
		// One single-thread executor for both runs, so the second recalculation reuses the first's
		// worker thread.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		for (int run = 0; run < 2; run++) {
			open();
			// The pages are skipped: custom scoring is set and the recalculation called directly.
			wizard.setCustomScoring(true);
			wizard.calculateStats("Twice");
			assertNotNull("run " + run, awaitStarted());
		}
	}

	@Test
	public void branchChoicesChangeThePageSequence() {
		open();
		typeName("Branches");
		next("Picking Order");
		tapRow("Repeat");
		next("Team Setup");
		next("Use Flex Positions");
		// Draft Name, Picking Order, Team Setup and Use Flex Positions.
		assertEquals(4, keys().size());
		tapRow("No");
		// "No" adds Player Setup, Customize Teams and Scoring.
		assertEquals(7, keys().size());
		assertFalse(keys().contains("Yes:Flex Positions Allowed"));
		assertEquals("No:Scoring", keys().get(6));
		tapRow("Yes");
		assertTrue(keys().contains("Yes:Flex Positions Allowed"));
		// "Yes" adds Flex Positions Allowed as well, for 8 pages.
		assertEquals(8, keys().size());
		for (String key : new String[] {"Yes:Player Setup", "Yes:Flex Positions Allowed", "Yes:Customize Teams", "Yes:Scoring"}) next(key);
		// The required Scoring choice holds the pager until it is made.
		assertFalse(next.isEnabled());
		tapRow("Custom");
		// Custom adds seven scoring pages, for 15.
		assertEquals(15, keys().size());
		assertEquals("Custom:Kicker Scoring", keys().get(14));
		tapRow("Default");
		assertEquals(8, keys().size());
		// One more than the keys: the review item after the last page.
		assertEquals(9, pager.getAdapter().getCount());
		next(null);
		assertTrue(current() instanceof ReviewFragment);
		// "Repeat" stores 0 in Snake.
		assertEquals(0, queryInt("TEMP.DB", "SELECT Snake FROM Scoring WHERE _id=1"));
	}

	@Test
	public void draftNameIsRequiredAndMustNameANewDraft() throws Exception {
		// A draft named "Taken" already exists, so that name must be refused.
		TestDrafts.make(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "Taken");
		open();
		// Only the name page is reachable until a name is given.
		assertEquals(1, pager.getAdapter().getCount());
		assertFalse(next.isEnabled());
		typeName("Taken");
		assertFalse(next.isEnabled());
		// A name with a slash is refused too.
		typeName("a/b");
		assertFalse(next.isEnabled());
		typeName("Fresh");
		assertTrue(next.isEnabled());
		// A valid name is stored as the temporary current draft while typing.
		assertEquals("Fresh", Tools.getTempCurrent());
		// The next required page (picking order) is the new cut-off.
		assertEquals(2, pager.getAdapter().getCount());
		typeName("");
		assertFalse(next.isEnabled());
		// Clearing the name shrinks the pager back to the name page.
		assertEquals(1, pager.getAdapter().getCount());
	}

	@Test
	public void backAsksBeforeLeavingTheWizard() {
		open();
		// The key event goes straight to onKeyDown, which asks before leaving.
		wizard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Discard Changes?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(wizard.isFinishing());
		// Declining keeps the wizard open and TEMP.DB on disk.
		assertTrue(new File(Constants.DB_PATH + "TEMP.DB").exists());

		wizard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(wizard.isFinishing());
		// Confirming deletes TEMP.DB and returns to the start screen.
		assertFalse(new File(Constants.DB_PATH + "TEMP.DB").exists());
		assertEquals(DraftSyncStart.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
	}
}
