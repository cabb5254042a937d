package com.braladex.draftpro15.setup.wizardpager.wizard.model;

/**
 * One row of the review list. The weight orders the rows (Tools.findWeight; -1 first).
 */
public class ReviewItem {
	private int mWeight;
	private String mTitle;
	private String mDisplayValue;
	private String mPageKey;

	public ReviewItem(String title, String displayValue, String pageKey, int weight) {
		mTitle = title;
		mDisplayValue = displayValue;
		mPageKey = pageKey;
		mWeight = weight;
	}

	public String getDisplayValue() {
		return mDisplayValue;
	}

	public String getPageKey() {
		return mPageKey;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getWeight() {
		return mWeight;
	}
}
