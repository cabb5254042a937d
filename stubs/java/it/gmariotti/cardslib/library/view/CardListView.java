/*
 * Stand-in for the cardslib library's CardListView (it.gmariotti.cardslib): the ListView that
 * shows a CardArrayAdapter.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

public class CardListView extends ListView {

	public CardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(CardArrayAdapter adapter) {
		super.setAdapter(adapter);
	}
}
