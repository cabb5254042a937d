package com.braladex.draftpro15.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that tells its Callbacks whenever the list scrolls. The list moves its children
 * rather than its own scroll position, so the scroll listener is what reports it.
 */
public class ObservableListView extends ListView {

	public interface Callbacks {
		public void onScrollChanged();
	}

	private Callbacks mCallbacks;

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mCallbacks != null) mCallbacks.onScrollChanged();
			}
		});
	}

	public void setCallbacks(Callbacks listener) {
		mCallbacks = listener;
	}
}
