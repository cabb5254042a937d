/*
 * Wizard page for the name and password of a draft to join; its fragment is built from the page
 * key.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.braladex.draftpro15.setup.wizardpager.wizard.ui.JoinDraftInfoFragment;

import java.util.ArrayList;

public class JoinDraftInfoPage extends Page {
    public static final String NAME_DATA_KEY = "name";
    public static final String PASSWORD_DATA_KEY = "password";

    public JoinDraftInfoPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return JoinDraftInfoFragment.create(getKey());
    }

    @Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
        // Only the name is listed for review, yet isCompleted below also requires a non-empty
        // password.
        dest.add(new ReviewItem("Draft Name", mData.getString(NAME_DATA_KEY), getKey(), -1));
    }

    @Override
    public boolean isCompleted() {
        return !TextUtils.isEmpty(mData.getString(NAME_DATA_KEY)) && !TextUtils.isEmpty(mData.getString(PASSWORD_DATA_KEY));
    }
}
