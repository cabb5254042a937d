package com.braladex.draftpro15.setup.wizardpager.wizard.ui;

/**
 * The name and password of the draft being joined, shown while it is reached; they can still be
 * corrected here.
 */
public class JoinConnectingFragment extends JoinDraftInfoFragment {

    public static JoinConnectingFragment create(String key) {
        JoinConnectingFragment fragment = new JoinConnectingFragment();
        fragment.setArguments(keyArgs(key));
        return fragment;
    }
}
