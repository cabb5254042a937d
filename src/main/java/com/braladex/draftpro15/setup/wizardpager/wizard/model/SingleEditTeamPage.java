/*
 * Wizard page for editing one team's name and owner; both are reviewed under fixed labels, and
 * both must be non-empty for the page to be complete.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.braladex.draftpro15.setup.wizardpager.wizard.ui.SingleEditTeamsFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class SingleEditTeamPage extends Page {	
	public static final String TEAM_DATA_KEY = "team";
	public static final String OWNER_DATA_KEY = "owner";
	protected ArrayList<String> mChoices = new ArrayList<String>();
	
	public SingleEditTeamPage(ModelCallbacks callbacks, String title) {
		super(callbacks, title);
	}
	
	@Override
	public Fragment createFragment() {
		return SingleEditTeamsFragment.create(getKey());
	}
	
	public String getOptionAt(int position) {
		// Throws IndexOutOfBoundsException when position is negative or not less than
		// getOptionCount().
		return mChoices.get(position);
	}
	
	public int getOptionCount() {
		return mChoices.size();
	}
	
	@Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
		dest.add(new ReviewItem("Team Name", mData.getString(TEAM_DATA_KEY), getKey(), -1));
		dest.add(new ReviewItem("Team Owner", mData.getString(OWNER_DATA_KEY), getKey(), -1));
	}
	
	@Override
	public boolean isCompleted() {
		return !TextUtils.isEmpty(mData.getString(TEAM_DATA_KEY)) && !TextUtils.isEmpty(mData.getString(OWNER_DATA_KEY));
	}
	
	/**
	 * Appends to the existing list rather than replacing it, so repeated calls accumulate choices
	 * and keep duplicates; it returns this so calls can be chained.
	 */
	public SingleEditTeamPage setChoices(String... choices) {
		mChoices.addAll(Arrays.asList(choices));
		return this;
	}
	
	public SingleEditTeamPage setValue(String value) {
		// The value is stored under the key "_", which neither getReviewItems nor isCompleted
		// reads.
		mData.putString("_", value);
		return this;
	}
}
