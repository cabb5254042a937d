/*
 * Keeps the checked choices of a multiple-choice step as a string list in the page data.
 * MultipleChoiceFragment fills that list, and these methods turn it into one review row and a
 * completion state.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.setup.wizardpager.wizard.ui.MultipleChoiceFragment;

import java.util.ArrayList;

/**
 * A page offering a set of choices, any number of which are kept as a list under
 * {@link #SIMPLE_DATA_KEY}.
 */
public class MultipleFixedChoicePage extends SingleFixedChoicePage {
	public MultipleFixedChoicePage(ModelCallbacks callbacks, String title) {
		super(callbacks, title);
	}

	@Override
	public Fragment createFragment() {
		return MultipleChoiceFragment.create(getKey());
	}

	@Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
		ArrayList<String> selections = mData.getStringArrayList(Page.SIMPLE_DATA_KEY);
		String value = (selections != null) ? TextUtils.join(", ", selections) : null;
		// The weight is looked up by the title with its spaces removed, so "Flex Spots" is looked
		// up as "FlexSpots". The value is null until a list is saved, and an empty list joins to
		// an empty string.
		dest.add(new ReviewItem(getTitle(), value, getKey(), Tools.findWeight(getTitle().replace(" ", ""))));
	}

	@Override
	public boolean isCompleted() {
		ArrayList<String> selections = mData.getStringArrayList(Page.SIMPLE_DATA_KEY);
		return selections != null && selections.size() > 0;
	}
}
