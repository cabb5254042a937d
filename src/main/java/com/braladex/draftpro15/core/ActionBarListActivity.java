package com.braladex.draftpro15.core;

import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

/**
 * The ListActivity pattern on top of the support action bar: the content view holds a ListView
 * with the id android.R.id.list.
 */
public class ActionBarListActivity extends ActionBarActivity {

	private ListView mListView;

	protected ListView getListView() {
		if (mListView == null) {
			mListView = (ListView) findViewById(android.R.id.list);
		}
		return mListView;
	}
}
