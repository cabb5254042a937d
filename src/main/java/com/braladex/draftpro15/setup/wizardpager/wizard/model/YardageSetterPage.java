/*
 * Wizard page for yardage scoring that condenses six stored values into three readable review
 * items. The review pass first copies the points and yards values for passing, receiving and
 * rushing into fields and ignores every other key. It then builds one phrase per category, with
 * singular or plural wording, and gets a weight for each from Tools.findWeight. Items are appended
 * in the order passing, rushing, receiving. Completion depends only on a non-empty TeamCount.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.setup.wizardpager.wizard.ui.YardageSetterFragment;

import java.util.ArrayList;

public class YardageSetterPage extends SingleFixedChoicePage {


	public static final String TEAMCOUNT_DATA_KEY = "TeamCount";

	public static final String FGMISS_DATA_KEY = "FGMiss";

    String TAG = "DraftSync";

	/**
	 * getReviewItems fills these fields; because they are instance fields, they keep values from
	 * an earlier call if a key is later absent.
	 */
	private String passingYds;
	private String passingPts;
	private String receivingYds;
	private String receivingPts;
	private String rushingYds;
	private String rushingPts;
	
	public YardageSetterPage(ModelCallbacks callbacks, String title) {
		super(callbacks, title);
	}
	
	@Override
	public Fragment createFragment() {
		return YardageSetterFragment.create(getKey());
	}
	
	//Adds review items describing your scoring system based on the users changes.
    @Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
		
        Object[] keys = mData.keySet().toArray();

        for (int i=0; i < mData.size(); i++) {
            final String key = (String)keys[i];

			// Key names must match exactly, including the colon and the space, or the value is
			// skipped.
			if (key.contentEquals("Passing: pts")) {
				passingPts = mData.getString(key);
			} else if (key.contentEquals("Passing: yds")) {
				passingYds = mData.getString(key);
			} else if (key.contentEquals("Receiving: pts")) {
				receivingPts = mData.getString(key);
			} else if (key.contentEquals("Receiving: yds")) {
                receivingYds = mData.getString(key);
            } else if (key.contentEquals("Rushing: pts")) {
                rushingPts = mData.getString(key);
            } else if (key.contentEquals("Rushing: yds")) {
				rushingYds = mData.getString(key);
			}
		}



        StringBuilder passingString = new StringBuilder();
        passingString.append(passingPts);

        // The singular is used only when the text is exactly "1", so "1.0" or " 1" still reads
        // "points".
        if (passingPts.equals("1")) {
            passingString.append(" point per ");
        } else {
            passingString.append(" points per ");
        }

        // Example: points "1" and yards "25" build "1 point per 25 yards", while points "6" and
        // yards "1" build "6 points per 1 yard".
        passingString.append(passingYds);

        if (passingYds.equals("1")) {
            passingString.append(" yard");
        } else {
            passingString.append(" yards");
        }

        StringBuilder receivingString = new StringBuilder();
        receivingString.append(receivingPts);

        if (receivingPts.equals("1")) {
            receivingString.append(" point per ");
        } else {
            receivingString.append(" points per ");
        }

        receivingString.append(receivingYds);

        if (receivingYds.equals("1")) {
            receivingString.append(" yard");
        } else {
            receivingString.append(" yards");
        }



        StringBuilder rushingString = new StringBuilder();

        rushingString.append(rushingPts);

        if (rushingPts.equals("1")) {
            rushingString.append(" point per ");
        } else {
            rushingString.append(" points per ");
        }

        rushingString.append(rushingYds);

        if (rushingYds.equals("1")) {
            rushingString.append(" yard");
        } else {
            rushingString.append(" yards");
        }

        // Weights use fixed keys rather than the displayed labels, so changing a label does not
        // change its weight.
        int passingWeight = Tools.findWeight("PassingYds");
        int rushingWeight = Tools.findWeight("RushingYds");
        int receivingWeight = Tools.findWeight("ReceivingYds");

        // Rushing is added before receiving, which differs from the order in which the phrases
        // were built.
        dest.add(new ReviewItem("Passing Yds:", passingString.toString(), getKey(), passingWeight));
        dest.add(new ReviewItem("Rushing Yds:", rushingString.toString(), getKey(), rushingWeight));
        dest.add(new ReviewItem("Receiving Yds:", receivingString.toString(), getKey(), receivingWeight));

	}
	
	@Override
	public boolean isCompleted() {
		return !TextUtils.isEmpty(mData.getString(TEAMCOUNT_DATA_KEY));
	}
}
