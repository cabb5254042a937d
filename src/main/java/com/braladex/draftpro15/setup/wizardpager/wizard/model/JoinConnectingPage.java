/*
 * Wizard page holding a draft name and password for joining: its fragment is created from the page
 * key, both values are shown as review items, and the page is complete only when both are
 * non-empty.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.braladex.draftpro15.setup.wizardpager.wizard.ui.JoinConnectingFragment;

import java.util.ArrayList;

public class JoinConnectingPage extends Page {
    public static final String NAME_DATA_KEY = "name";
    public static final String PASSWORD_DATA_KEY = "password";

    public JoinConnectingPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return JoinConnectingFragment.create(getKey());
    }

    @Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
        dest.add(new ReviewItem("Draft Name", mData.getString(NAME_DATA_KEY), getKey(), -1));
        dest.add(new ReviewItem("Draft Password", mData.getString(PASSWORD_DATA_KEY), getKey(), -1));

    }

    @Override
    public boolean isCompleted() {
        // TextUtils.isEmpty counts null as empty, so a key that was never stored fails the check
        // just as an empty string does.
        return !TextUtils.isEmpty(mData.getString(NAME_DATA_KEY)) && !TextUtils.isEmpty(mData.getString(PASSWORD_DATA_KEY));
    }
}
