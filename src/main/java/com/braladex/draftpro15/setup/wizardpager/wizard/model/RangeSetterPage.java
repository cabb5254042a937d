/*
 * Wizard page that shows the same NumberSetterFragment UI as the number page, keyed by its own
 * page key, and builds one review item per stored key. Labels come from a matching public EasyWord
 * method or fall back to the key itself. Weights come from Tools.findWeight on the label with its
 * spaces removed. Completion requires only a non-empty TeamCount.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.braladex.draftpro15.core.EasyWord;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.setup.wizardpager.wizard.ui.NumberSetterFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class RangeSetterPage extends SingleFixedChoicePage {


	public static final String TEAMCOUNT_DATA_KEY = "TeamCount";
	
	public static final String FGMISS_DATA_KEY = "FGMiss";

    String TAG = "DraftSync";

	public RangeSetterPage(ModelCallbacks callbacks, String title) {
		super(callbacks, title);
	}
	
	@Override
	public Fragment createFragment() {
		return NumberSetterFragment.create(getKey());
	}
	
	//Adds review items describing your scoring system based on the users changes.
    @Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
        Object[] keys = mData.keySet().toArray();

        // The keys are copied to an array once, and the loop reads them by index in the key set's
        // iteration order.
        for (int i=0; i < mData.size(); i++) {
            final String key = (String)keys[i];

            String easyItem;
            try {

                Object easyWord = new EasyWord();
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
	
	@Override
	public boolean isCompleted() {
		return !TextUtils.isEmpty(mData.getString(TEAMCOUNT_DATA_KEY));
	}
}
