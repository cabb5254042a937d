package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import android.support.v4.app.Fragment;

import com.braladex.draftpro15.setup.wizardpager.wizard.ui.EditTeamsFragment;

import java.util.ArrayList;

/**
 * The page listing the teams of the draft being edited; each team is customized in
 * ActivityCustomizeTeam, which writes the draft's database itself.
 */
public class EditTeamPage extends Page {
	public EditTeamPage(ModelCallbacks callbacks, String title) {
		super(callbacks, title);
	}

	@Override
	public Fragment createFragment() {
		return EditTeamsFragment.create(getKey());
	}

	@Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
	}
}
