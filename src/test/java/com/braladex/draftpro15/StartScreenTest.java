/*
 * Checks the start screen in two states. With no draft, Resume is hidden, the purchase dialog
 * shows and Start opens the setup wizard. In the second state, drafts "Alpha" and "Beta" are made
 * and a backup file is placed in the external backup folder before the activity is created. Resume
 * then shows, the backup is copied into the database folder, and choosing "Beta" in the resume
 * dialog makes it current and launches the board.
 */
package com.braladex.draftpro15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.setup.wizardpager.WizardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

public class StartScreenTest extends AppTestBase {

	@Test
	public void noDraftHidesResumeAsksBillingAndOpensTheWizard() {
		DraftSyncStart start = Robolectric.buildActivity(DraftSyncStart.class).setup().get();
		ShadowLooper.idleMainLooper();

		assertEquals(View.GONE, start.findViewById(R.id.menu_resume_holder).getVisibility());
		AlertDialog purchase = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull("the unpaid billing answer shows the purchase dialog", purchase);
		assertTrue(purchase.isShowing());

		start.findViewById(R.id.menu_start_holder).performClick();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(WizardActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void twoDraftsAreListedAndATapOpensTheBoard() throws Exception {
		// Not set up until both drafts and the backup exist, so the activity's creation finds all
		// three.
		ActivityController<DraftSyncStart> maker = Robolectric.buildActivity(DraftSyncStart.class);
		TestDrafts.make(maker.get(), "Alpha");
		TestDrafts.make(maker.get(), "Beta");
		// a backup dropped in the backup folder is copied in at start
		File backups = new File(Environment.getExternalStorageDirectory(), "data/DraftPro Backup");
		backups.mkdirs();
		File alpha = new File(Constants.DB_PATH + "DBDraftAlpha.DB");
		// A byte copy of Alpha's draft file under the name Gamma is the backup picked up at start.
		copy(alpha, new File(backups, "DBDraftGamma.DB"));

		DraftSyncStart start = maker.setup().get();
		assertEquals(View.VISIBLE, start.findViewById(R.id.menu_resume_holder).getVisibility());
		assertTrue(new File(Constants.DB_PATH + "DBDraftGamma.DB").exists());

		start.findViewById(R.id.menu_resume_holder).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.resume_list);
		// Three entries: Alpha, Beta and Gamma from the backup.
		assertEquals(3, list.getAdapter().getCount());
		int beta = -1;
		// Beta's position is looked up because the order of the list is not fixed here.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("Beta".equals(list.getAdapter().getItem(i))) beta = i;
		}
		shadowOf(list).performItemClick(beta);

		assertEquals("Beta", new Tools().getCurrentDraftName());
		Intent board = shadowOf(start).getNextStartedActivity();
		assertEquals(ActivitySmall.class.getName(), board.getComponent().getClassName());
		// Setting up the board checks that it opens the chosen draft without failing.
		Robolectric.buildActivity(ActivitySmall.class, board).setup();
	}

	/**
	 * Reads the whole source into memory, then writes it out in one call.
	 */
	private static void copy(File from, File to) throws Exception {
		byte[] bytes = java.nio.file.Files.readAllBytes(from.toPath());
		FileOutputStream out = new FileOutputStream(to);
		out.write(bytes);
		out.close();
	}
}
