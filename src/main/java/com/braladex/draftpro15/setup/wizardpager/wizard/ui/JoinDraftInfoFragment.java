package com.braladex.draftpro15.setup.wizardpager.wizard.ui;

/**
 * Asks for the name and password of an online draft to join. As for a new online draft, the
 * host checks the name with the server on Next; the draft is not marked as a new online one.
 */
public class JoinDraftInfoFragment extends DraftInfoFragmentSynced {

    public static JoinDraftInfoFragment create(String key) {
        JoinDraftInfoFragment fragment = new JoinDraftInfoFragment();
        fragment.setArguments(keyArgs(key));
        return fragment;
    }

    @Override
    protected boolean isNewOnlineDraft() {
        return false;
    }
}
