/*
 * A title-only step. The page key from the arguments is resolved to a page through the host, and
 * the inflated layout shows that page's title; the fragment takes no input and never changes the
 * page data.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braladex.draftpro15.R;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.Page;

/**
 * Shows only its page's title, e.g. "Success!" once a draft is found.
 */
public class DummyFragment extends Fragment {
    private static final String ARG_KEY = "key";

    private PageFragmentCallbacks mCallbacks;
    private Page mPage;

    public static DummyFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        DummyFragment fragment = new DummyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mCallbacks is set in onAttach, which the lifecycle runs before onCreate, so the lookup
        // can use it here.
        mPage = mCallbacks.onGetPage(getArguments().getString(ARG_KEY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_fragment_title, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement PageFragmentCallbacks is rejected at attach rather than
        // later, at the page lookup.
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        mCallbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment does not keep the activity alive.
        mCallbacks = null;
    }
}
