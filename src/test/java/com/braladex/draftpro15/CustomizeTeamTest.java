/*
 * Robolectric tests of team customizing with native graphics. The first goes from a board row's
 * long-press menu through the customize screen, the image picker and CropImage back to the board,
 * then checks the database row, the saved logo file, the bitmap cache and the teams card. The
 * second drives CropImage alone and checks that dragging the frame changes what is cropped. Both
 * crop the same generated 400 x 200 image, so the colours at known pixels show which part was
 * kept.
 */
package com.braladex.draftpro15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.logo.CropImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Customizing a team from the board: name, owner, "mine" and a logo cropped from a picked image. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomizeTeamTest extends AppTestBase {

	/**
	 * Draft name; it also forms the database file name and the logo folder on external storage.
	 */
	static final String DRAFT = "Logos";

	@Test
	public void savedNameAndCroppedLogoShowOnTheBoard() throws Exception {
		ActivityController<ActivitySmall> controller = Robolectric.buildActivity(ActivitySmall.class);
		// The draft is made before setup so the board opens on it.
		TestDrafts.make(controller.get(), DRAFT);
		ActivitySmall board = controller.setup().get();
		ShadowLooper.idleMainLooper();

		// long press on the first pick's row, then "Customize Team"
		ListView queue = (ListView) board.findViewById(R.id.draft_queue);
		queue.getChildAt(0).performLongClick();
		ShadowLooper.idleMainLooper();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu.getListView()).performItemClick(0);
		ShadowActivity.IntentForResult customizeRequest = shadowOf(board).getNextStartedActivityForResult();
		// The team id from the request's id extra; every later check keys on it.
		int team = customizeRequest.intent.getIntExtra("id", -1);
		// an offline draft hides the Commish box; the team's Commish must stay as it is
		Tools.writeIntToDB(board, "DBDraft" + DRAFT + ".DB", "Teams", team, "Commish", 1);
		// a negative id ends the screen at once
		assertTrue(Robolectric.buildActivity(ActivityCustomizeTeam.class, new Intent(board, ActivityCustomizeTeam.class).putExtra("id", -1)).setup().get().isFinishing());
		ActivityCustomizeTeam customize = Robolectric.buildActivity(ActivityCustomizeTeam.class, customizeRequest.intent).setup().get();

		// tap the logo: the image picker hands back a picked file
		touch(customize.findViewById(R.id.set_logo));
		ShadowActivity.IntentForResult pick = shadowOf(customize).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picked = pickedImage();
		// A RESULT_OK with the file's uri; the next check expects the screen to answer it by
		// starting CropImage.
		shadowOf(customize).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		// CropImage runs on the picked image and its result goes back
		ShadowActivity.IntentForResult cropRequest = shadowOf(customize).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), cropRequest.intent.getComponent().getClassName());
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropRequest.intent).setup().get();
		// Saves with CropImage's initial frame; its result code and intent are then handed to the
		// customize screen.
		crop.findViewById(R.id.crop_save).performClick();
		assertTrue(crop.isFinishing());
		shadowOf(customize).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		((EditText) customize.findViewById(R.id.set_team)).setText("Gophers");
		((EditText) customize.findViewById(R.id.set_owner)).setText("Pat");
		// a tap on the label ticks the box once
		touch(customize.findViewById(R.id.label_mine));
		assertTrue(((CheckBox) customize.findViewById(R.id.chkBox_mine)).isChecked());
		touch(customize.findViewById(R.id.save_button));
		assertTrue(customize.isFinishing());

		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constants.DB_PATH + "DBDraft" + DRAFT + ".DB", null, SQLiteDatabase.OPEN_READONLY);
		Cursor row = db.rawQuery("SELECT TeamName, Owner, Logo, Mine, Commish FROM Teams WHERE _id = ?", new String[] { String.valueOf(team) });
		assertTrue(row.moveToFirst());
		assertEquals("Gophers", row.getString(0));
		assertEquals("Pat", row.getString(1));
		// The Logo column holds the team id as text, the same name the logo file gets below.
		assertEquals(String.valueOf(team), row.getString(2));
		assertEquals(1, row.getInt(3));
		// Still 1 from the write made before the screen opened, so saving left it alone.
		assertEquals(1, row.getInt(4));
		row.close();
		Cursor mine = db.rawQuery("SELECT COUNT(*) FROM Teams WHERE Mine = 1", null);
		mine.moveToFirst();
		// After saving, exactly one team is marked as the user's.
		assertEquals(1, mine.getInt(0));
		mine.close();
		db.close();

		// the logo is the picked image's centre square (red | blue), 200 x 200
		Bitmap logo = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/.data/DraftSync/Drafts/" + DRAFT + "/logos/" + team + ".jpg");
		assertNotNull(logo);
		assertEquals(200, logo.getWidth());
		assertEquals(200, logo.getHeight());
		// The crop is 1:1, so output x 20 comes from source x 120, in the red quarter (100 to
		// 200), and x 180 from source x 280, in the blue quarter (200 to 300).
		assertRed(logo.getPixel(20, 100));
		assertBlue(logo.getPixel(180, 100));

		// back on the board: the logo cache (cards, pick popup) and the teams' card show the change
		shadowOf(board).receiveResult(customizeRequest.intent, shadowOf(customize).getResultCode(), null);
		ShadowLooper.idleMainLooper();
		// The cache is keyed by the team id as text.
		Bitmap cached = ActivitySmall.getBitmapFromMemCache(String.valueOf(team));
		assertNotNull(cached);
		assertRed(cached.getPixel(20, 100));
		board.onOptionsItemSelected(new RoboMenuItem(R.id.action_teams));
		ShadowLooper.idleMainLooper();
		ListView cards = (ListView) board.findViewById(R.id.card_list_teams);
		View card = null;
		// Scans only the card rows currently laid out; if several rows carry the new name, the
		// last one wins.
		for (int i = 0; i < cards.getChildCount(); i++) {
			TextView title = (TextView) cards.getChildAt(i).findViewById(R.id.card_team_title);
			if ("Gophers".contentEquals(title.getText())) card = cards.getChildAt(i);
		}
		assertNotNull("a card shows the new name", card);
		ImageView cardLogo = (ImageView) card.findViewById(R.id.card_team_logo);
		assertEquals(View.VISIBLE, cardLogo.getVisibility());
		assertRed(((BitmapDrawable) cardLogo.getDrawable()).getBitmap().getPixel(20, 100));
	}

	@Test
	public void draggingTheCropFrameMovesTheCroppedPart() throws Exception {
		// The extras ask for a 200 x 200 square output, the same size the first test checks.
		Intent intent = new Intent(app, CropImage.class).setDataAndType(Uri.fromFile(pickedImage()), "image/jpeg")
				.putExtra("outputX", 200).putExtra("outputY", 200).putExtra("aspectX", 1).putExtra("aspectY", 1).putExtra("scale", true);
		CropImage crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
		View frame = crop.findViewById(R.id.crop_view);
		long t = SystemClock.uptimeMillis();
		// Press at the frame's top centre, then drag half the view's width to x = 0. The test
		// expects the crop to cover source x 0 to 200, so green then red.
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, frame.getWidth() / 2, 10, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 0, 10, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 0, 10, 0));
		crop.findViewById(R.id.crop_save).performClick();

		Bitmap result = shadowOf(crop).getResultIntent().getParcelableExtra("data");
		assertEquals(200, result.getWidth());
		int left = result.getPixel(20, 100);
		// Green above 200 with little red allows for JPEG colour drift, as assertRed and
		// assertBlue do.
		assertTrue(Integer.toHexString(left), Color.green(left) > 200 && Color.red(left) < 60);
		assertRed(result.getPixel(180, 100));
	}

	/** A 400 x 200 JPEG: green, red, blue, green quarters. */
	private static File pickedImage() throws Exception {
		// Each quarter is 100 px wide, so a 200 px square centred in the image is red then blue.
		Bitmap bm = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		int[] colours = { Color.GREEN, Color.RED, Color.BLUE, Color.GREEN };
		Paint p = new Paint();
		for (int i = 0; i < 4; i++) {
			p.setColor(colours[i]);
			c.drawRect(i * 100, 0, i * 100 + 100, 200, p);
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
		dir.mkdirs();
		File f = new File(dir, "picked.jpg");
		FileOutputStream out = new FileOutputStream(f);
		// Quality 95 JPEG keeps the colours close but not exact, which is why the colour checks
		// use thresholds.
		bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return f;
	}

	private static void assertRed(int c) {
		// One channel above 200 and the other two below 60 counts as that colour.
		assertTrue(Integer.toHexString(c), Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60);
	}

	private static void assertBlue(int c) {
		assertTrue(Integer.toHexString(c), Color.blue(c) > 200 && Color.red(c) < 60 && Color.green(c) < 60);
	}
}
