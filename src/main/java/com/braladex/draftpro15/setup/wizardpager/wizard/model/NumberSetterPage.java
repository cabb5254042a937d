/*
 * Wizard page for numeric draft settings whose review step labels every stored key in the same
 * way. Each key's label comes from a public EasyWord method with the same name when one exists,
 * and otherwise is the key itself. Its weight comes from Tools.findWeight on that label with
 * spaces removed. The page counts as complete once TeamCount holds a non-empty value.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.braladex.draftpro15.core.EasyWord;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.setup.wizardpager.wizard.ui.NumberSetterFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class NumberSetterPage extends SingleFixedChoicePage {


	public static final String KEEPERS_DATA_KEY = "Keepers";
	public static final String TEAMCOUNT_DATA_KEY = "TeamCount";
	
	public static final String FGMISS_DATA_KEY = "FGMiss";
	public static final String QBNUMBER_DATA_KEY = "QBPerTeam";


    String TAG = "DraftSync";


	
	
	public NumberSetterPage(ModelCallbacks callbacks, String title) {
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

        for (int i=0; i < mData.size(); i++) {
            final String key = (String)keys[i];

            String easyItem;
            try {

                Object easyWord = new EasyWord();
                // If the lookup or the invocation fails, the exception is caught, its stack trace
                // is printed, and the loop continues with the raw key as the label.
                Method method = EasyWord.class.getMethod(key);

                easyItem = (String) method.invoke(easyWord);

            } catch (Exception e) {
                e.printStackTrace();
                easyItem = key;
            }

            // Example: a label "Team Count" becomes "TeamCount" before the weight lookup.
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
