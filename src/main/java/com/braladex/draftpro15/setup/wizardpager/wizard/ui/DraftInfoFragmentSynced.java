/*
 * Binds two text fields to the page data. Each edit stores the trimmed text under its key, passes
 * it to Tools at once and tells the model. The host's register flag (setOkToRegister) is kept in
 * step with whether both fields are filled, but only while this page is the visible one.
 * Subclasses reuse all of this through keyArgs and change only isNewOnlineDraft.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braladex.draftpro15.R;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.Page;

/**
 * Asks for an online draft's name and password ("name" and "password" in the page data) and
 * makes them the draft being set up (Tools.setTempCurrent, Tools.setOnlinePassword). While both are
 * filled in and this page is the one shown, the host checks the name with the server on Next.
 */
public class DraftInfoFragmentSynced extends Fragment {
    protected static final String ARG_KEY = "key";
    public static final String NAME_DATA_KEY = "name";
    public static final String PASSWORD_DATA_KEY = "password";

    protected PageFragmentCallbacks mCallbacks;
    protected String mKey;
    protected Page mPage;
    private EditText mNameView;
    private EditText mPasswordView;

    public static DraftInfoFragmentSynced create(String key) {
        DraftInfoFragmentSynced fragment = new DraftInfoFragmentSynced();
        fragment.setArguments(keyArgs(key));
        return fragment;
    }

    /**
     * The subclasses' create methods share this, so every variant stores its page key under the
     * same argument name.
     */
    static Bundle keyArgs(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        return args;
    }

    /**
     * A new online draft is registered; the join pages override this.
     */
    protected boolean isNewOnlineDraft() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKey = getArguments().getString(ARG_KEY);
        mPage = mCallbacks.onGetPage(mKey);
        // Only a new draft sets the online flag here. The join subclasses return false and leave
        // the flag as it is.
        if (isNewOnlineDraft()) {
            mCallbacks.setAsOnline(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_fragment_draft_info, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());

        mNameView = (EditText) rootView.findViewById(R.id.draft_name);
        // Both fields are refilled from the page data when the view is rebuilt, for example after
        // the user swipes away and back.
        mNameView.setText(mPage.getData().getString(NAME_DATA_KEY));
        mPasswordView = (EditText) rootView.findViewById(R.id.draft_password);
        mPasswordView.setText(mPage.getData().getString(PASSWORD_DATA_KEY));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The watchers are added after onCreateView has restored the text, so setting the saved
        // values does not count as an edit.
        mNameView.addTextChangedListener(new FieldWatcher(NAME_DATA_KEY));
        mPasswordView.addTextChangedListener(new FieldWatcher(PASSWORD_DATA_KEY));
    }

    /**
     * Both values are stored trimmed, so a password of only spaces is kept as an empty string and
     * fails this check.
     */
    private boolean detailsComplete() {
        return !TextUtils.isEmpty(mPage.getData().getString(NAME_DATA_KEY))
                && !TextUtils.isEmpty(mPage.getData().getString(PASSWORD_DATA_KEY));
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The pager makes the pages next to the shown one early, so the check is asked for only
        // when this page comes into view (Prev clears it on leaving).
        if (menuVisible && mCallbacks != null && mPage != null) {
            // The null checks let this run before onAttach and onCreate have set the fields.
            mCallbacks.setOkToRegister(detailsComplete());
        }
    }

    /**
     * One watcher per field. The key it was built with decides where the text is stored and
     * whether Tools gets it as the name or as the password.
     */
    private class FieldWatcher implements TextWatcher {
        private final String dataKey;

        FieldWatcher(String dataKey) {
            this.dataKey = dataKey;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String value = editable.toString().trim();
            mPage.getData().putString(dataKey, value);
            if (dataKey.equals(NAME_DATA_KEY)) {
                // Only the two keys reach this point, so any key other than the name key is the
                // password.
                Tools.setTempCurrent(value);
            } else {
                Tools.setOnlinePassword(value);
            }
            mPage.notifyDataChanged();
            // Edits on a page that is not in view leave the register flag alone, the same rule
            // setMenuVisibility keeps.
            if (isMenuVisible()) {
                mCallbacks.setOkToRegister(detailsComplete());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        mCallbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }
}
