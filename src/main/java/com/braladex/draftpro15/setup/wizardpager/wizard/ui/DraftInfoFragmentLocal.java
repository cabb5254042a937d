/*
 * Binds one page's name field. On each edit the trimmed text is checked; an accepted name is
 * stored in the page data under DraftInfoPageLocal.NAME_DATA_KEY, and a refused one is removed
 * from it. The host activity supplies the page through PageFragmentCallbacks, so onAttach must
 * have run before onCreate looks the page up.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braladex.draftpro15.Constants;
import com.braladex.draftpro15.R;
import com.braladex.draftpro15.core.Tools;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.DraftInfoPageLocal;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.Page;

/**
 * Asks for the new draft's name. The name names the draft's files and folders, so a name with a
 * path character, or one a draft already has, is refused and the page stays incomplete. An
 * accepted name is the draft being set up (Tools.setTempCurrent).
 */
public class DraftInfoFragmentLocal extends Fragment {
    private static final String ARG_KEY = "key";

    private PageFragmentCallbacks mCallbacks;
    private String mKey;
    private Page mPage;
    private EditText mNameView;

    public static DraftInfoFragmentLocal create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        DraftInfoFragmentLocal fragment = new DraftInfoFragmentLocal();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key comes from the arguments that create set, so a fragment the system rebuilds
        // still finds its page; mCallbacks is already set because onAttach runs before onCreate.
        mKey = getArguments().getString(ARG_KEY);
        mPage = mCallbacks.onGetPage(mKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_fragment_draft_name, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());

        mNameView = (EditText) rootView.findViewById(R.id.draft_name);
        // A saved name is shown again when the view is rebuilt; with no saved name the field is
        // left empty.
        mNameView.setText(mPage.getData().getString(DraftInfoPageLocal.NAME_DATA_KEY));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed first, so " Week 1 " is checked and stored as "Week 1". Text
                // of only spaces becomes empty, passes the check, clears any error and is stored
                // as an empty string.
                String name = editable.toString().trim();
                String problem = checkName(name);
                // Passing null clears an error mark left by an earlier edit.
                mNameView.setError(problem);
                if (problem == null) {
                    mPage.getData().putString(DraftInfoPageLocal.NAME_DATA_KEY, name);
                    Tools.setTempCurrent(name);
                } else {
                    mPage.getData().remove(DraftInfoPageLocal.NAME_DATA_KEY);
                }
                // Listeners hear about a refusal (key removed) as well as an acceptance, so
                // anything watching the model sees both.
                mPage.notifyDataChanged();
            }
        });
    }

    /**
     * Null when the name can name a new draft, else what is wrong with it. An empty name has
     * nothing to say; the page just stays incomplete.
     */
    static String checkName(String name) {
        // An empty name gets no message. Because of the order of the checks, a name is compared
        // with existing drafts only after it has passed the character check.
        if (name.length() == 0) {
            return null;
        }
        // Matches when any one of the listed characters appears anywhere: "Week/1" is refused,
        // while "Week 1" goes on to the next check.
        if (name.matches(".*[/\\\\:*?\"<>|].*")) {
            return "A draft name can't hold / \\ : * ? \" < > |";
        }
        // An exact contains match on what Tools.getFilesFromFolder returns for Constants.DB_PATH;
        // it uses String equality, so case matters.
        if (Tools.getFilesFromFolder(null, Constants.DB_PATH).contains(name)) {
            return "A draft with this name already exists.";
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The check fails at attach, so the later onGetPage call can rely on the host type.
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        mCallbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a detached fragment holds no reference to the activity.
        mCallbacks = null;
    }
}
