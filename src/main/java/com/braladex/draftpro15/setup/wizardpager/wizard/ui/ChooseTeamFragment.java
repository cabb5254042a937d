package com.braladex.draftpro15.setup.wizardpager.wizard.ui;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the draft's teams (as the host gives them, else the page's choices); the tapped one
 * becomes the user's team.
 */
public class ChooseTeamFragment extends SingleChoiceFragment {

    public static ChooseTeamFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        ChooseTeamFragment fragment = new ChooseTeamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<String> loadChoices() {
        ArrayList<String> teams = mCallbacks.getArray(mKey);
        return (teams != null) ? teams : super.loadChoices();
    }

    @Override
    protected void onChoice(int position, String choice) {
        mCallbacks.setMyTeam(position);
    }
}
