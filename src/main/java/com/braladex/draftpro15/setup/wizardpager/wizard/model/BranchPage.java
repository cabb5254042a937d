/*
 * Extends a single-choice page with branches, each pairing a choice with a list of child pages.
 * findByKey searches this page and then every branch. flattenCurrentPageSequence adds only the
 * pages of the branch whose choice equals the stored answer. Changing the answer therefore changes
 * the page tree, so notifyDataChanged reports a tree change before the data change.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import android.support.v4.app.Fragment;

import com.braladex.draftpro15.setup.wizardpager.wizard.ui.SingleChoiceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page representing a branching point in the wizard. Depending on which choice is selected, the
 * next set of steps in the wizard may change. Each child page's key is prefixed by its choice.
 */
public class BranchPage extends SingleFixedChoicePage {
	private List<Branch> mBranches = new ArrayList<Branch>();

	public BranchPage(ModelCallbacks callbacks, boolean mandatory, String title) {
		super(callbacks, title);
	}

	@Override
	public Page findByKey(String key) {
		if (getKey().equals(key)) {
			return this;
		}

		// Branches are searched in the order they were added, and the first match wins.
		for (Branch branch : mBranches) {
			Page found = branch.childPageList.findByKey(key);
			if (found != null) {
				return found;
			}
		}

		return null;
	}

	@Override
	public void flattenCurrentPageSequence(ArrayList<Page> destination) {
		super.flattenCurrentPageSequence(destination);
		// When there is no answer, or the answer matches no branch, no child pages follow this
		// page.
		for (Branch branch : mBranches) {
			if (branch.choice.equals(mData.getString(Page.SIMPLE_DATA_KEY))) {
				branch.childPageList.flattenCurrentPageSequence(destination);
				break;
			}
		}
	}

	public BranchPage addBranch(String choice, boolean flag, Page... childPages) {
		PageList childPageList = new PageList(childPages);
		for (Page page : childPageList) {
			page.setParentKey(choice);
		}
		mBranches.add(new Branch(choice, childPageList));
		// The choice also goes into the offered choices, so they appear in the order the branches
		// are added.
		mChoices.add(choice);
		return this;
	}

	@Override
	public Fragment createFragment() {
		return SingleChoiceFragment.create(getKey());
	}

	@Override
	public void getReviewItems(ArrayList<ReviewItem> destination) {
		destination.add(new ReviewItem(getTitle(), mData.getString(SIMPLE_DATA_KEY), getKey(), -1));
	}

	@Override
	public void notifyDataChanged() {
		// Listeners rebuild the page sequence before they hear of the data change.
		mCallbacks.onPageTreeChanged();
		super.notifyDataChanged();
	}

	private static class Branch {
		public String choice;
		public PageList childPageList;

		private Branch(String choice, PageList childPageList) {
			this.choice = choice;
			this.childPageList = childPageList;
		}
	}
}
