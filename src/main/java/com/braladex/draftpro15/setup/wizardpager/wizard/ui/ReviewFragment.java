/*
 * Acts as a model listener. On attach it registers with the wizard model the host provides and
 * builds its rows at once, and each page or tree change rebuilds them from scratch. The rows are
 * kept in mCurrentReviewItems, which the inner adapter reads directly, so replacing that list and
 * invalidating the adapter is what refreshes the screen. A tap maps its row back to a page key and
 * hands that key to the host.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braladex.draftpro15.R;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.AbstractWizardModel;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.ModelCallbacks;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.Page;
import com.braladex.draftpro15.setup.wizardpager.wizard.model.ReviewItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The last step: every answer of the current page sequence, ordered by weight. A tap goes back to
 * the page the answer came from.
 */
public class ReviewFragment extends ListFragment implements ModelCallbacks {
    private Callbacks mCallbacks;
    private AbstractWizardModel mWizardModel;
    /**
     * Replaced, never edited, on each rebuild. The adapter and the click handler both read
     * whichever list is current.
     */
    private List<ReviewItem> mCurrentReviewItems = new ArrayList<ReviewItem>();

    private ReviewAdapter mReviewAdapter;

    public ReviewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already built the rows before this adapter exists, which is why
        // onPageDataChanged checks it for null.
        mReviewAdapter = new ReviewAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wizard_fragment_page, container, false);
        ((TextView) rootView.findViewById(android.R.id.title)).setText(R.string.review);

        ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        setListAdapter(mReviewAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof Callbacks)) {
            throw new ClassCastException("Activity must implement fragment's callbacks");
        }

        mCallbacks = (Callbacks) activity;

        mWizardModel = mCallbacks.onGetModel();
        mWizardModel.registerListener(this);
        // The rows are built right away so they are ready before the view asks for them.
        onPageTreeChanged();
    }

    @Override
    public void onPageTreeChanged() {
        // A tree change is handled as a data change with no single page, since every rebuild walks
        // the whole current sequence anyway.
        onPageDataChanged(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;

        // Unregistered so the model stops calling a detached fragment.
        mWizardModel.unregisterListener(this);
    }

    @Override
    public void onPageDataChanged(Page changedPage) {
        ArrayList<ReviewItem> reviewItems = new ArrayList<ReviewItem>();
        // Only pages in the current sequence count, so answers on a branch not taken are left out.
        for (Page page : mWizardModel.getCurrentPageSequence()) {
            // A setter page's rows may need values its fragment fills in when first shown.
            ArrayList<ReviewItem> pageItems = new ArrayList<ReviewItem>();
            // Each page fills its own list first, so a page that throws partway adds none of its
            // rows rather than some of them.
            try {
                page.getReviewItems(pageItems);
                reviewItems.addAll(pageItems);
            } catch (RuntimeException e) {
                // A failing page is logged and skipped; the rest of the review still builds.
                Log.w("DraftSync", "No review rows for " + page.getKey(), e);
            }
        }
        Collections.sort(reviewItems, new Comparator<ReviewItem>() {
            @Override
            public int compare(ReviewItem a, ReviewItem b) {
                // Sorted ascending by weight, so weights 3, -1, 2 come out as -1, 2, 3.
                // Collections.sort is stable, so equal weights keep their page-sequence order.
                return a.getWeight() > b.getWeight() ? +1 : a.getWeight() < b.getWeight() ? -1 : 0;
            }
        });
        mCurrentReviewItems = reviewItems;

        if (mReviewAdapter != null) {
            // Invalidated rather than changed, so the list treats all the old rows as gone.
            mReviewAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes the current list, and it matches the adapter's rows because both
        // read the same field.
        mCallbacks.onEditScreenAfterReview(mCurrentReviewItems.get(position).getPageKey());
    }

    public interface Callbacks {
        AbstractWizardModel onGetModel();
        void onEditScreenAfterReview(String pageKey);
    }

    private class ReviewAdapter extends BaseAdapter {
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public Object getItem(int position) {
            return mCurrentReviewItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mCurrentReviewItems.get(position).hashCode();
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_list_item_2, container, false);
            }

            ReviewItem reviewItem = mCurrentReviewItems.get(position);
            String value = reviewItem.getDisplayValue();
            ((TextView) view.findViewById(android.R.id.text1)).setText(reviewItem.getTitle());
            ((TextView) view.findViewById(android.R.id.text2)).setText(value == null ? "" : value);
            return view;
        }

        @Override
        public int getCount() {
            return mCurrentReviewItems.size();
        }
    }
}
