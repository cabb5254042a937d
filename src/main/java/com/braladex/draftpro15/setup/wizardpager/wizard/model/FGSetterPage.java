/*
 * Wizard page for field-goal scoring that turns its stored values into review items. The review
 * pass splits the keys in two: the eight fixed FG range and points keys are copied into instance
 * fields, and every other key gets a label looked up by reflection on EasyWord and a weight from
 * Tools.findWeight. After the loop, the saved fields are joined into three range summaries (short,
 * medium and long), which are appended last. Completion depends only on a non-empty TeamCount
 * value.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.braladex.draftpro15.core.EasyWord;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.setup.wizardpager.wizard.ui.FGSetterFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class FGSetterPage extends SingleFixedChoicePage {

    public static final String TEAMCOUNT_DATA_KEY = "TeamCount";
    public static final String FGMISS_DATA_KEY = "FGMiss";

    String TAG = "DraftSync";

    /**
     * These hold the values read from the fixed FG keys during getReviewItems; because they are
     * instance fields, they keep the last value seen across calls.
     */
    private String fgShortFrom, fgShortTo, fgShortPts;
    private String fgMediumFrom, fgMediumTo, fgMediumPts;
    private String fgLongFrom, fgLongPts;
    private String extraPt, extraPtMiss;
    private String fgMiss;

    public FGSetterPage(ModelCallbacks callbacks, String title) {
        super(callbacks, title);
    }

    @Override
    public Fragment createFragment() {
        return FGSetterFragment.create(getKey());
    }

	//Adds review items describing your scoring system based on the users changes.
    @Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {

        Object[] keys = mData.keySet().toArray();

        for (int i=0; i < mData.size(); i++) {
            final String key = (String)keys[i];

            if (key.contentEquals("FG Short: from")) {
                fgShortFrom = mData.getString(key);
            } else if (key.contentEquals("FG Short: to")) {
                fgShortTo = mData.getString(key);
            } else if (key.contentEquals("FG Short: ")) {
                fgShortPts = mData.getString(key);
            } else if (key.contentEquals("FG Medium: from")) {
                fgMediumFrom = mData.getString(key);
            } else if (key.contentEquals("FG Medium: to")) {
                fgMediumTo = mData.getString(key);
            } else if (key.contentEquals("FG Medium: ")) {
                fgMediumPts = mData.getString(key);
            } else if (key.contentEquals("FG Long: from")) {
                fgLongFrom = mData.getString(key);
            } else if (key.contentEquals("FG Long: ")) {
                fgLongPts = mData.getString(key);
            } else {
                String easyItem;
                try {

                    Object easyWord = new EasyWord();
                    // getMethod finds only a public no-argument method named exactly as the key;
                    // if EasyWord has none, the exception is caught and the raw key becomes the
                    // label.
                    Method method = EasyWord.class.getMethod(key);

                    easyItem = (String) method.invoke(easyWord);

                } catch (Exception e) {
                    e.printStackTrace();
                    easyItem = key;
                }


                final String formattedKey = easyItem.replace(" ", "");
                int weight = Tools.findWeight(formattedKey);


                dest.add(new ReviewItem(easyItem, mData.getString(key), getKey(), weight));
            }
        }

        // Example: from "0" and to "39" give "FG 0-39 yds", and a long-range start of "50" gives
        // "FG 50+ yds".
        String shortString = "FG " + fgShortFrom + "-" + fgShortTo + " yds";
        int shortWeight = Tools.findWeight("FGShort");
        String mediumString = "FG " + fgMediumFrom + "-" + fgMediumTo + " yds";
        int mediumWeight = Tools.findWeight("FGMedium");
        String longString = "FG " + fgLongFrom + "+ yds";
        int longWeight = Tools.findWeight("FGLong");
        dest.add(new ReviewItem(shortString, fgShortPts.toString(), getKey(), shortWeight));
        dest.add(new ReviewItem(mediumString, fgMediumPts.toString(), getKey(), mediumWeight));
        dest.add(new ReviewItem(longString, fgLongPts.toString(), getKey(), longWeight));
	}

    @Override
    public boolean isCompleted() {
        return !TextUtils.isEmpty(mData.getString(TEAMCOUNT_DATA_KEY));
    }
}
