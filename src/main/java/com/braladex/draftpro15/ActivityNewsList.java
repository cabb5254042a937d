/*
 * Shows a scrolling list of news items built from three parallel string lists, header, summary and
 * date, passed in the launching intent, and first selects the "scroll" position. NewsAdapter reads
 * all three lists at the same position, and header's size sets the item count, so the other two
 * must be at least that long. Item clicks and selections do nothing.
 */
package com.braladex.draftpro15;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivityNewsList extends ListActivity implements AdapterView.OnItemSelectedListener {
	/**
	 * Static and replaced on each onCreate with the lists from the latest intent.
	 */
	private static ArrayList<String> header;
	private static ArrayList<String> summary;
	private static ArrayList<String> date;
	Context con;
	Activity mActivity;
	ListView list;
	NewsAdapter mAdapter;
	String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		mActivity = ActivityNewsList.this;
 		Bundle mBundle = getIntent().getExtras();
        header = mBundle.getStringArrayList("header");
        summary = mBundle.getStringArrayList("summary");
        date = mBundle.getStringArrayList("date");
        name = mBundle.getString("name");
        
        list = getListView();
        mAdapter = new NewsAdapter(this, header, summary, date);
        list.setAdapter(mAdapter); 
        // A missing "scroll" reads as 0, the first item.
        int scrollTo = mBundle.getInt("scroll");
        list.setItemsCanFocus(true);
        list.setTextFilterEnabled(true);
        list.setSelection(scrollTo);
        // Clicks are accepted but return at once.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View v, 
        							final int position, long id)
        	{
				return; 
		}
});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

  	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();                
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
  	
	private class NewsAdapter extends BaseAdapter {
	    LayoutInflater inflater;
	    ArrayList<String> header;
	    ArrayList<String> summary;
	    ArrayList<String> date;

	    public NewsAdapter(Context context, ArrayList<String> header, ArrayList<String> summary, ArrayList<String> date) {
	        this.header = header;
	        this.summary = summary;
	        this.date = date;
	        // The inflater comes from the activity's base context, not from the context argument.
	        inflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    @Override
	    public int getCount() {
	        return header.size();
	    }

	    @Override
	    public String getItem(int position) {
	        return header.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return 0;
	    }

	    /**
	     * New rows are inflated and get a ViewHolder in their tag; recycled rows reuse it. A null
	     * entry leaves that field's text as it was, which on a recycled row is the previous item's
	     * text.
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder vh;
	        View v = null;
	        if (convertView == null) {
	            v = inflater.inflate(R.layout.list_item_news, parent, false);
	            vh = new ViewHolder();
	            vh.text_header = (TextView) v.findViewById(R.id.news_title);
	            vh.text_date = (TextView) v.findViewById(R.id.news_date);
	            vh.text_summary = (TextView) v.findViewById(R.id.news_summary);
	            vh.text_date = (TextView) v.findViewById(R.id.news_date);
	            v.setTag(vh);
	        } else {
	            vh = (ViewHolder) convertView.getTag();
	        }
	        String thisHeader = header.get(position);
	        if (thisHeader != null)
	            vh.text_header.setText(thisHeader);
	        
	        String thisSummary = summary.get(position);
	        if(thisSummary != null)
	        	vh.text_summary.setText(thisSummary);
	        
	        String thisDate = date.get(position);
	        if(thisDate != null)
	        	vh.text_date.setText(thisDate + " by CBSSports.com");
	        
	        // A recycled row is returned as is; otherwise the freshly inflated view.
	        if (convertView != null)
	            v = convertView;
	        return v;
	    }

	    class ViewHolder {
	    	TextView text_header;
	    	TextView text_summary;
	        TextView text_date;
	    }
	 }

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { }

	@Override
	public void onNothingSelected(AdapterView<?> arg0) { }
}
