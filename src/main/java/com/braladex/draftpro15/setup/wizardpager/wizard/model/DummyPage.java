package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import android.support.v4.app.Fragment;

import com.braladex.draftpro15.setup.wizardpager.wizard.ui.DummyFragment;

import java.util.ArrayList;

/**
 * A page that only shows its title; it holds no answer.
 */
public class DummyPage extends Page {
	public DummyPage(ModelCallbacks callbacks, String title) {
		super(callbacks, title);
	}

	@Override
	public Fragment createFragment() {
		return DummyFragment.create(getKey());
	}

	@Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
	}
}
