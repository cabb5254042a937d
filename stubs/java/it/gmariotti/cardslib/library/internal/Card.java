/*
 * Stand-in for the cardslib library's Card (it.gmariotti.cardslib), which is not served from a
 * package registry. Only the members the app calls: a card inflates its inner layout, lets the
 * subclass bind it in setupInnerViewElements, and reports clicks and long presses.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Card {

	public interface OnCardClickListener {
		void onClick(Card card, View view);
	}

	public interface OnLongCardClickListener {
		boolean onLongClick(Card card, View view);
	}

	protected Context mContext;
	protected int mInnerLayout;
	private OnCardClickListener mOnClickListener;
	private OnLongCardClickListener mOnLongClickListener;
	private View mCardView;

	public Card(Context context, int innerLayout) {
		mContext = context;
		mInnerLayout = innerLayout;
	}

	public Context getContext() {
		return mContext;
	}

	public void setOnClickListener(OnCardClickListener listener) {
		mOnClickListener = listener;
	}

	public void setOnLongClickListener(OnLongCardClickListener listener) {
		mOnLongClickListener = listener;
	}

	/** The view this card was last bound to, or null before it is shown. */
	public View getMyCardView() {
		return mCardView;
	}

	/** Called by the library after the inner layout is inflated into parent. */
	public void setupInnerViewElements(ViewGroup parent, View view) {
	}

	/**
	 * Builds the card's view: a frame holding the inflated inner layout, bound by
	 * setupInnerViewElements, with the click listeners on the frame.
	 */
	public View getCardView(ViewGroup list) {
		FrameLayout frame = new FrameLayout(mContext);
		frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		View inner = null;
		if (mInnerLayout != 0) {
			inner = LayoutInflater.from(mContext).inflate(mInnerLayout, frame, false);
			frame.addView(inner);
		}
		mCardView = frame;
		setupInnerViewElements(frame, inner);
		if (mOnClickListener != null) {
			frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnClickListener.onClick(Card.this, v);
				}
			});
		}
		if (mOnLongClickListener != null) {
			// Returning false lets the press go on to the list's context menu.
			frame.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return mOnLongClickListener.onLongClick(Card.this, v);
				}
			});
		}
		return frame;
	}
}
