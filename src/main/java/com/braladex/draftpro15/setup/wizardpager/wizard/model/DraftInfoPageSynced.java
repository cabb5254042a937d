/*
 * Wizard page for a draft name plus password: its fragment is built from the page key, both values
 * appear as review items under fixed labels, and the page is complete only when both are
 * non-empty.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.braladex.draftpro15.setup.wizardpager.wizard.ui.DraftInfoFragmentSynced;

import java.util.ArrayList;

public class DraftInfoPageSynced extends Page {
    public static final String NAME_DATA_KEY = "name";
    public static final String PASSWORD_DATA_KEY = "password";

    public DraftInfoPageSynced(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return DraftInfoFragmentSynced.create(getKey());
    }

    @Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
        dest.add(new ReviewItem("Draft Name", mData.getString(NAME_DATA_KEY), getKey(), -1));
        dest.add(new ReviewItem("Draft Password", mData.getString(PASSWORD_DATA_KEY), getKey(), -1));

    }

    @Override
    public boolean isCompleted() {
        // Both checks must pass, so a name with a null or empty password, or the reverse, keeps
        // the page incomplete.
        return !TextUtils.isEmpty(mData.getString(NAME_DATA_KEY)) && !TextUtils.isEmpty(mData.getString(PASSWORD_DATA_KEY));
    }
}
