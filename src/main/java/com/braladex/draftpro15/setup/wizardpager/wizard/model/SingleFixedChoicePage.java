package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.setup.wizardpager.wizard.ui.SingleChoiceFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A page offering a set of choices, one of which is kept under {@link #SIMPLE_DATA_KEY}. The
 * setter pages extend it and use the choices as the Scoring columns they show.
 */
public class SingleFixedChoicePage extends Page {
	protected ArrayList<String> mChoices = new ArrayList<String>();

	public SingleFixedChoicePage(ModelCallbacks callbacks, String title) {
		super(callbacks, title);
	}

	@Override
	public Fragment createFragment() {
		return SingleChoiceFragment.create(getKey());
	}

	public String getOptionAt(int position) {
		return mChoices.get(position);
	}

	public int getOptionCount() {
		return mChoices.size();
	}

	@Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
		dest.add(new ReviewItem(getTitle(), mData.getString(SIMPLE_DATA_KEY), getKey(),
				Tools.findWeight(getTitle().replace(" ", ""))));
	}

	@Override
	public boolean isCompleted() {
		return !TextUtils.isEmpty(mData.getString(SIMPLE_DATA_KEY));
	}

	public SingleFixedChoicePage setChoices(String... choices) {
		mChoices.addAll(Arrays.asList(choices));
		return this;
	}
}
