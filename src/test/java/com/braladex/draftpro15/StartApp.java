/*
 * Renders the start screen to a PNG under Robolectric's native graphics. The activity's decor view
 * is laid out at 480×800 and drawn into a bitmap. If a dialog is showing, the screen is dimmed and
 * the dialog's decor view is drawn 440 wide with 20 px side margins, centred vertically.
 */
package com.braladex.draftpro15;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): launches the launcher activity under Robolectric, with the stand-ins
 * running, and saves what the screen shows as target/start-screen.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		DraftSyncStart start = Robolectric.buildActivity(DraftSyncStart.class).setup().get();
		ShadowLooper.idleMainLooper();
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		draw(start.getWindow().getDecorView(), canvas, 480, 800);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			// a dialog shows over the screen, dimmed behind it, centred
			canvas.drawColor(0x99000000);
			View window = dialog.getWindow().getDecorView();
			// AT_MOST lets the dialog keep its own height; a 300 px dialog, for example, is then
			// drawn from (800 - 300) / 2 = 250.
			window.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
			canvas.translate(20, (800 - window.getMeasuredHeight()) / 2);
			draw(window, canvas, 440, window.getMeasuredHeight());
		}
		// The "screenshot" system property overrides the output path.
		File out = new File(System.getProperty("screenshot", "target/start-screen.png"));
		// getAbsoluteFile gives a bare relative name a parent, so mkdirs has a folder to create.
		out.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream png = new FileOutputStream(out);
		shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Saved " + out.getAbsolutePath());
	}

	private static void draw(View view, Canvas canvas, int width, int height) {
		// Both sides EXACTLY, so the view gets exactly width × height. Layout at (0, 0) puts it at
		// the canvas origin, after any translate already applied.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		view.draw(canvas);
	}
}
