/*
 * Wizard page that collects a draft name: its fragment is built from the page key, the name is its
 * single review item, and the page is complete once a name is stored.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.braladex.draftpro15.setup.wizardpager.wizard.ui.DraftInfoFragmentLocal;

import java.util.ArrayList;

public class DraftInfoPageLocal extends Page {
    public static final String NAME_DATA_KEY = "name";

    public DraftInfoPageLocal(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return DraftInfoFragmentLocal.create(getKey());
    }

    @Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
        dest.add(new ReviewItem("Draft Name", mData.getString(NAME_DATA_KEY), getKey(), -1));

    }

    @Override
    public boolean isCompleted() {
        // TextUtils.isEmpty treats both null and "" as empty, so a name that was never stored
        // leaves the page incomplete.
        return !TextUtils.isEmpty(mData.getString(NAME_DATA_KEY));
    }
}
