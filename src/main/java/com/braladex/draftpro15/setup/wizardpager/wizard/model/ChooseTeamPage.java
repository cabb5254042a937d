package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import android.support.v4.app.Fragment;

import com.braladex.draftpro15.setup.wizardpager.wizard.ui.ChooseTeamFragment;

import java.util.ArrayList;

/**
 * The page where a joining user picks his team. The choices given are placeholders; the fragment
 * lists the draft's teams when the host supplies them.
 */
public class ChooseTeamPage extends SingleFixedChoicePage {
	public ChooseTeamPage(ModelCallbacks callbacks, String title) {
		super(callbacks, title);
	}

	@Override
	public Fragment createFragment() {
		return ChooseTeamFragment.create(getKey());
	}

	@Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
		dest.add(new ReviewItem(getTitle(), mData.getString(SIMPLE_DATA_KEY), getKey(), -1));
	}
}
