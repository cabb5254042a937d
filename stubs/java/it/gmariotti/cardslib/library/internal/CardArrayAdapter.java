/*
 * Stand-in for the cardslib library's CardArrayAdapter (it.gmariotti.cardslib): an ArrayAdapter
 * of cards that builds each row from its card.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

	public CardArrayAdapter(Context context, List<Card> cards) {
		super(context, 0, cards);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).getCardView(parent);
	}
}
