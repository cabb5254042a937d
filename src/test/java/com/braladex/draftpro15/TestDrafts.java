package com.braladex.draftpro15;

import android.app.Activity;

import com.braladex.draftpro15.core.Tools;

/** Makes a draft the way the setup wizard's Finish does: TEMP.DB renamed, the players asset copied, CurrentDraft set. */
public final class TestDrafts {

	private TestDrafts() {
	}

	public static void make(Activity activity, String name) throws Exception {
		Tools.newDB(activity, "TEMP.DB", false);
		Tools.setTempCurrent(name);
		Tools.setCurrentDraft(name);
		Tools.renameDatabase("TEMP.DB", "DBDraft" + name + ".DB");
		Tools.copyDataBase(activity, "DraftSyncDB.DB", name);
	}
}
