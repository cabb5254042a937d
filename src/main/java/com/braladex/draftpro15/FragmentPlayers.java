package com.braladex.draftpro15;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.braladex.draftpro15.contentprovider.PlayerDBContentProvider;

/**
 * The players still available in the current draft, best ranked first, from
 * PlayerDBContentProvider. A tap shows that player's detail with the draft button.
 */
public class FragmentPlayers extends Fragment {

	View rootView;
	ListView list;
	SimpleCursorAdapter mAdapter;

	public FragmentPlayers() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_players, container, false);
		list = (ListView) rootView.findViewById(android.R.id.list);
		String[] from = new String[]{"LastName", "Team", "Position", "Bye", "RankOverall"};
		int[] to = new int[]{R.id.players_name, R.id.players_team, R.id.players_position, R.id.players_bye, R.id.players_rank};
		mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.list_item_players, null, from, to, 0);
		mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				if (view.getId() == R.id.players_name) {
					((TextView) view).setText(cursor.getString(cursor.getColumnIndex("FirstName")) + " " + cursor.getString(columnIndex));
					return true;
				}
				return false;
			}
		});
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((ActivitySmall) getActivity()).switchPlayerDetail((int) id);
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((ActivitySmall) getActivity()).setToolbarTitle("Players");
		((ActivitySmall) getActivity()).hideArrowUp();
		((ActivitySmall) getActivity()).hideArrowDown();
		refreshList();
	}

	/** Re-reads the available players, so a player drafted meanwhile drops out. */
	public void refreshList() {
		Cursor c = getActivity().getContentResolver().query(PlayerDBContentProvider.CONTENT_URI, null, null, null, null);
		Cursor old = mAdapter.swapCursor(c);
		if (old != null) old.close();
	}

	@Override
	public void onDestroyView() {
		Cursor old = mAdapter.swapCursor(null);
		if (old != null) old.close();
		super.onDestroyView();
	}
}
