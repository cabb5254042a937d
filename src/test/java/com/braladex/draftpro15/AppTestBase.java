package com.braladex.draftpro15;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;

/**
 * Does the host's part before each test: the app's absolute paths under /data/data/com.braladex.draftpro15
 * reach the data dir Robolectric gives it, and the JVM's http:// requests reach the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;
	protected File dataDir;

	@Before
	public void hostSetUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		dataDir = new File(app.getApplicationInfo().dataDir);
		linkDataDir(dataDir);
		StandInServer.start();
		standin.PlayerWebStandIn.start();
		standin.DraftServerStandIn.start();
		org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(standin.BillingStandIn.bindIntent(), standin.BillingStandIn.COMPONENT, new standin.BillingStandIn(app));
	}

	/** A player detail's news and injury downloads end in the test that started them, not in the next one's draft. */
	@After
	public void waitForDownloads() throws Exception {
		for (AsyncTask<?, ?, ?> task : new AsyncTask<?, ?, ?>[]{ActivitySmall.downloadNewsTask, ActivitySmall.downloadInjuryTask}) {
			if (task != null && !task.isCancelled()) {
				task.get();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** The first column of a query's first row on one of the app's databases; the query must give a row. */
	protected static String queryString(String db, String sql, Object... args) {
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			values[i] = String.valueOf(args[i]);
		}
		SQLiteDatabase d = SQLiteDatabase.openDatabase(Constants.DB_PATH + db, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = d.rawQuery(sql, values);
		try {
			assertTrue(sql, c.moveToFirst());
			return c.getString(0);
		} finally {
			c.close();
			d.close();
		}
	}

	/** The same as a whole number, as Cursor.getInt reads it; -1 for NULL. */
	protected static int queryInt(String db, String sql, Object... args) {
		String value = queryString(db, sql, args);
		return value == null ? -1 : (int) Double.parseDouble(value);
	}

	protected static String text(View root, int id) {
		return String.valueOf(((TextView) root.findViewById(id)).getText());
	}

	/** A finger down and up on a view, as a tap is. */
	protected static void touch(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Points /data/data/com.braladex.draftpro15 at the given data dir, as a device would give it. */
	public static void linkDataDir(File dataDir) throws Exception {
		new File(dataDir, "databases").mkdirs();
		Path link = Paths.get("/data/data/com.braladex.draftpro15");
		Files.createDirectories(link.getParent());
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, dataDir.toPath());
	}
}
