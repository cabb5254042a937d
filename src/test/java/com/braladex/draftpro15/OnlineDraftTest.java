package com.braladex.draftpro15;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braladex.draftpro15.core.SimpleCrypto;
import com.braladex.draftpro15.core.SimplePref;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.online.CommonUtilities;
import com.braladex.draftpro15.online.GCMIntentService;
import com.braladex.draftpro15.online.ServerUtilities;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.DraftServerStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Online drafts against the draft-server and push-service stand-ins. */
public class OnlineDraftTest extends AppTestBase {

	private DraftServerStandIn server;
	/** The push messages that reached GCMIntentService, as their extras. */
	private final List<Map<String, String>> pushes = new ArrayList<Map<String, String>>();

	@Before
	public void startServer() throws Exception {
		server = DraftServerStandIn.start();
		// External storage reports mounted; the logo files are kept there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** a) ActivityShareOnline as the wizard starts it: team chooser, register, uploads, push, Continue, share. */
	@Test
	public void newOnlineDraftRegistersUploadsAndContinues() throws Exception {
		String name = "ShareDraft";
		onlineDraft(name);
		// The password is set before the intent is built, because the intent reads it back through
		// getOnlinePassword.
		Tools.setOnlinePassword("pw42");
		Tools.writeStringToDB(app, "DBDraft" + name + ".DB", "Teams", 0, "Logo", "0");
		// Team 0's Logo column and a 2 x 2 bitmap saved under the same name give the logo upload
		// one file, checked below as logos/0.jpg.
		Tools.writeLogoToSD(Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.BLACK}, 2, 2, Bitmap.Config.ARGB_8888), name, "0");

		Intent start = new Intent(app, ActivityShareOnline.class);
		start.putExtra("draft", Tools.getTempCurrent());
		start.putExtra("pass", Tools.getOnlinePassword());
		start.putExtra("new", true);
		final ActivityShareOnline share = Robolectric.buildActivity(ActivityShareOnline.class, start).setup().get();
		// Waits until GCM registration gives this device an id.
		pump(new Callable<Boolean>() {
			public Boolean call() {
				return GCMRegistrar.getRegistrationId(app).length() > 0;
			}
		});
		String regId = GCMRegistrar.getRegistrationId(app);

		AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView teams = chooser.getListView();
		// Picks list position 2, which is team _id 2 in this full league, then confirms.
		teams.performItemClick(teams.getAdapter().getView(2, null, teams), 2, 2);
		chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final Button save = (Button) share.findViewById(R.id.save_button);
		pump(new Callable<Boolean>() {
			public Boolean call() {
				// Done once the button reads Continue and the teams upload has finished.
				return "Continue".equals(save.getText().toString()) && share.uploadTeamsTask != null
						&& share.uploadTeamsTask.getStatus() == AsyncTask.Status.FINISHED;
			}
		});
		// A short extra pump gives any step queued after the teams a chance to start, so the
		// status checks below would catch it.
		pump(null);
		// The chain ends after the teams: no step is running or waiting.
		assertEquals(AsyncTask.Status.FINISHED, share.logosTask.getStatus());
		assertEquals(AsyncTask.Status.FINISHED, share.mRegisterTask.getStatus());
		assertEquals(AsyncTask.Status.FINISHED, share.uploadTeamsTask.getStatus());
		assertTrue(save.isEnabled());

		DraftServerStandIn.Draft held = server.draft(name);
		// The server holds the hex of the encrypted password, not the plain text.
		assertEquals(SimpleCrypto.bytesToHex(new SimpleCrypto().encrypt("pw42")), held.pass);
		assertTrue(held.devices.contains(regId));
		assertEquals(10, held.tables.get("teams").size());
		// Team names count from 1, so row _id 3 is Team 4.
		assertEquals("Team 4", held.row("teams", 3).get("team_name"));
		// The picked team's row carries this device's push id.
		assertEquals(regId, held.row("teams", 2).get("gcm_id"));
		// The players database reaches the server byte for byte.
		assertArrayEquals(java.nio.file.Files.readAllBytes(new File(Constants.DB_PATH + "DBPlayers" + name + ".DB").toPath()),
				held.files.get("db/DBPlayers" + name + ".DB"));
		assertNotNull(held.files.get("db/DBDraft" + name + ".DB"));
		assertNotNull(held.files.get("logos/0.jpg"));
		// The first push recorded is the register message.
		assertEquals("register", pushes.get(0).get("purpose"));
		assertEquals(1, queryInt("DBDraft" + name + ".DB", "SELECT Mine FROM Teams WHERE _id = ?", 2));
		// The same encrypted password is kept locally under the draft's name.
		assertEquals(held.pass, new SimplePref(Constants.PREF_PATH).getString(name + "_encrypted_pass", null));

		touch(share.findViewById(R.id.menu_sms_holder));
		// Sharing starts a chooser, and the wrapped intent carries the message.
		Intent sms = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sms.getStringExtra("sms_body").contains("Draft Name: " + name + "\nPassword: pw42"));
		touch(share.findViewById(R.id.menu_email_holder));
		Intent mail = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body.contains("Draft Name: " + name) && body.contains("Password: pw42"));

		touch(save);
		// Continue opens the board and closes this screen.
		assertEquals(ActivitySmall.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
		assertTrue(share.isFinishing());
	}

	/** A team picked before the push id arrives, in a league whose first team was dropped, gets the id and the flags. */
	@Test
	public void aTeamPickedBeforeThePushIdArrivesIsTheOneMarkedAndReached() throws Exception {
		String name = "EarlyDraft";
		onlineDraft(name);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constants.DB_PATH + "DBDraft" + name + ".DB", null, SQLiteDatabase.OPEN_READWRITE);
		// With _id 0 gone, list positions no longer equal team ids.
		db.delete("Teams", "_id = 0", null);
		db.close();
		Intent start = new Intent(app, ActivityShareOnline.class);
		start.putExtra("draft", name);
		start.putExtra("pass", "pw");
		start.putExtra("new", true);
		final ActivityShareOnline share = Robolectric.buildActivity(ActivityShareOnline.class, start).setup().get();
		AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView teams = chooser.getListView();
		teams.performItemClick(teams.getAdapter().getView(2, null, teams), 2, 2);
		// The team is confirmed before any pump, so before the push id has arrived.
		chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pump(new Callable<Boolean>() {
			public Boolean call() {
				return share.uploadTeamsTask != null && share.uploadTeamsTask.getStatus() == AsyncTask.Status.FINISHED;
			}
		});
		// position 2 is the team with _id 3
		String regId = GCMRegistrar.getRegistrationId(app);
		DraftServerStandIn.Draft held = server.draft(name);
		assertTrue(held.devices.contains(regId));
		assertEquals(regId, held.row("teams", 3).get("gcm_id"));
		assertEquals(1, queryInt("DBDraft" + name + ".DB", "SELECT Mine FROM Teams WHERE _id = ?", 3));
		// The picked id is also kept as this draft's own team.
		assertEquals("3", new SimplePref(Constants.PREF_PATH).getString(name + "_myId", null));
	}

	/** b) Pushes for the current draft reach GCMIntentService, notify, and the open board applies them. */
	@Test
	public void pushesChangeTheOpenBoard() throws Exception {
		String name = "PushDraft";
		onlineDraft(name);
		register(name);
		// The board stays open while pushes arrive, so its text shows their effect.
		ActivitySmall board = Robolectric.buildActivity(ActivitySmall.class).setup().get();
		String players = "DBPlayers" + name + ".DB";
		// The two lowest-id players without an owner: one to pick, one to replace it with.
		int first = queryInt(players, "SELECT _id FROM DraftSyncPlayers WHERE Owner IS NULL ORDER BY _id LIMIT 1");
		int second = queryInt(players, "SELECT _id FROM DraftSyncPlayers WHERE Owner IS NULL ORDER BY _id LIMIT 1 OFFSET 1");
		String firstLast = queryString(players, "SELECT LastName FROM DraftSyncPlayers WHERE _id = ?", first);

		// A pick by team 0 as pick 1: the player gets Owner 0 and Picked 1, and the current pick
		// moves on to 2.
		push(name, "purpose", "pick", "playerId", "" + first, "teamId", "0", "pick", "1");
		assertEquals(0, queryInt(players, "SELECT Owner FROM DraftSyncPlayers WHERE _id = ?", first));
		assertEquals(1, queryInt(players, "SELECT Picked FROM DraftSyncPlayers WHERE _id = ?", first));
		assertEquals(2, Constants.currentPick);
		// Team 0 shows as Team 1 in the notification.
		assertTrue(notificationText().startsWith("Team 1 drafted "));
		assertTrue(boardText(board).contains(firstLast));

		// Undo frees the player and steps the current pick back to 1.
		push(name, "purpose", "undo", "player", "" + first);
		assertNull(queryString(players, "SELECT Owner FROM DraftSyncPlayers WHERE _id = ?", first));
		assertEquals(1, Constants.currentPick);
		assertEquals("The last pick was undone.", notificationText());

		push(name, "purpose", "pick", "playerId", "" + first, "teamId", "0", "pick", "1");
		// Replace moves the pick to the new player: the old one loses its owner, and the new one
		// gets Owner 0 and Picked 1.
		push(name, "purpose", "replace", "old", "" + first, "replacement", "" + second);
		assertNull(queryString(players, "SELECT Owner FROM DraftSyncPlayers WHERE _id = ?", first));
		assertEquals(1, queryInt(players, "SELECT Picked FROM DraftSyncPlayers WHERE _id = ?", second));
		assertEquals(0, queryInt(players, "SELECT Owner FROM DraftSyncPlayers WHERE _id = ?", second));
		assertTrue(notificationText().startsWith("Team 1 replaced "));

		// The text null for owner and logo leaves them as they were, so the owner stays Owner 2
		// while the name changes.
		push(name, "purpose", "update_team", "_id", "1", "team_name", "Sharks", "team_owner", "null", "logo", "null");
		assertEquals("Sharks", queryString("DBDraft" + name + ".DB", "SELECT TeamName FROM Teams WHERE _id = ?", 1));
		assertEquals("Owner 2", queryString("DBDraft" + name + ".DB", "SELECT Owner FROM Teams WHERE _id = ?", 1));
		assertTrue(boardText(board).contains("Sharks"));
	}

	/** c) Saving a team of an online draft sends it to the server, which pushes update_team to the draft's devices. */
	@Test
	public void customizingATeamSendsItToTheServer() throws Exception {
		String name = "TeamDraft";
		onlineDraft(name);
		register(name);
		Robolectric.buildActivity(ActivitySmall.class).setup();

		Intent start = new Intent(app, ActivityCustomizeTeam.class);
		start.putExtra("id", 3);
		ActivityCustomizeTeam customize = Robolectric.buildActivity(ActivityCustomizeTeam.class, start).setup().get();
		((EditText) customize.findViewById(R.id.set_team)).setText("Owls");
		((EditText) customize.findViewById(R.id.set_owner)).setText("Ann");
		// Saving should send the team to the server, which pushes update_team back; the pump waits
		// for that push.
		customize.findViewById(R.id.save_button).performClick();
		pump(new Callable<Boolean>() {
			public Boolean call() {
				return !pushes.isEmpty() && "update_team".equals(pushes.get(pushes.size() - 1).get("purpose"));
			}
		});
		// Row _id 3 on the server holds the saved name and owner.
		Map<String, String> team = server.draft(name).row("teams", 3);
		assertEquals("Owls", team.get("team_name"));
		assertEquals("Ann", team.get("team_owner"));
		Map<String, String> update = pushes.get(pushes.size() - 1);
		assertEquals("3", update.get("_id"));
		assertEquals("Owls", update.get("team_name"));
	}

	/** A draft as the wizard's Finish makes it, with the Online flag its online page writes. */
	private void onlineDraft(String name) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).create().get();
		TestDrafts.make(host, name);
		// Row 1 of Scoring carries the Online flag.
		Tools.writeIntToDB(host, "DBDraft" + name + ".DB", "Scoring", 1, "Online", 1);
	}

	/** This device registers for pushes and for the draft, as ActivityShareOnline does. */
	private void register(String name) throws Exception {
		// Registration finishes asynchronously, so the pump waits for an id.
		GCMRegistrar.register(app, CommonUtilities.SENDER_ID);
		pump(new Callable<Boolean>() {
			public Boolean call() {
				return GCMRegistrar.getRegistrationId(app).length() > 0;
			}
		});
		// The same encoding the share test checks on the server: hex of the encrypted password.
		String pass = SimpleCrypto.bytesToHex(new SimpleCrypto().encrypt("pw"));
		new SimplePref(Constants.PREF_PATH).putString(name + "_encrypted_pass", pass);
		// Registering the draft makes the server send a register push, which the next pump waits
		// for.
		ServerUtilities.registerDraft(app, name, pass, GCMRegistrar.getRegistrationId(app));
		pump(new Callable<Boolean>() {
			public Boolean call() {
				return !pushes.isEmpty();
			}
		});
	}

	/** The server sends a message to the draft's devices; returns once GCMIntentService has handled it. */
	private void push(String draft, String... keysAndValues) throws Exception {
		Map<String, String> data = new HashMap<String, String>();
		data.put("draft", draft);
		// Arguments must come in key, value pairs.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			data.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		final int before = pushes.size();
		assertEquals(1, server.push(draft, data));
		pump(new Callable<Boolean>() {
			public Boolean call() {
				return pushes.size() > before;
			}
		});
	}

	/**
	 * Runs the main looper, and the intent services the app starts as the system would, until the
	 * condition holds (null: a short while).
	 */
	private void pump(Callable<Boolean> until) throws Exception {
		// A 300 ms window when no condition is given and 10 s otherwise, checked every 10 ms.
		for (long end = System.currentTimeMillis() + (until == null ? 300 : 10000); System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			// Drains every service start queued so far, handling each push in order before the
			// looper runs again.
			for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
				// GCMIntentService is the only service the app is expected to start.
				assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
				Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
				// Only intents with a purpose extra are recorded as push messages; the others are
				// handled but not kept.
				if (service.getStringExtra("purpose") != null) {
					Map<String, String> extras = new HashMap<String, String>();
					for (String key : service.getExtras().keySet()) {
						extras.put(key, service.getStringExtra(key));
					}
					pushes.add(extras);
				}
			}
			// A second idle runs whatever handling the services posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
			if (until != null && until.call()) {
				return;
			}
		}
		// Reaching the end fails only when a condition was given; a null condition just runs out
		// the window.
		assertTrue("timed out", until == null);
	}

	private String notificationText() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification posted with id 0.
		Notification n = shadowOf(nm).getNotification(0);
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private static String boardText(Activity board) {
		StringBuilder text = new StringBuilder();
		// Collects every TextView's text under the window, depth first, one per line.
		collect(board.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// Buttons and edit fields are TextViews too, so their text is included.
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
