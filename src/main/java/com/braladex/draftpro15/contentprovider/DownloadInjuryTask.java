package com.braladex.draftpro15.contentprovider;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Finds the injury-page link whose href contains "first-last". It then reads the three sibling
 * cells that follow that link's parent.
 */
public class DownloadInjuryTask extends AsyncTask<String, Void, List<String>> {
    static String title;
    ProgressBar mProgressBar;
    String injuryTitle;
    TextView contentView;
    TextView titleView;
    TextView dateView;
    String content;
    String injuryDetail;
    String firstName;
    String lastName;
    ProgressBar loadingView;
    TextView moreView;
    /**
     * Each task's own list, so a later task cannot replace it before this one's display. onPostExecute
     * reads this field, not its result argument.
     */
    private ArrayList<String> LIST;
    private static String DB_NAME;

    public DownloadInjuryTask(TextView title, TextView content, TextView dateView, ProgressBar loading, Context cont) {
        this.titleView = title;
        this.contentView = content;
        this.loadingView = loading;
        this.dateView = dateView;
    }

    @Override
    protected List<String> doInBackground(String... params) {
        try {
            String last = params[1].replace(" ", "-");
            String site = "http://www.cbssports.com/nfl/injuries";
            Document doc = Jsoup.connect(site).timeout(30000).get();

            // For example, "A" and "B C" give [href*=A-B-C]. With no match, first() returns null
            // and the exception is caught, leaving LIST null.
            Element injuryTmp = doc.select("[href*=" + params[0] + "-" + last + "]").first();
            Element injury = injuryTmp.parent();

            LIST = new ArrayList<>();

            // The order fixes the indices used on display: 0 is the first cell, 1 the status, 2
            // the note.
            Element tmp1 = injury.nextElementSibling();
            LIST.add(tmp1.text());

            Element tmp2 = tmp1.nextElementSibling(); //status
            LIST.add(tmp2.text());

            Element tmp3 = tmp2.nextElementSibling(); //note
            LIST.add(tmp3.text());

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as fewer than three cells after the link, leaves no list to show.
            LIST = null;
        }

        return LIST;
    }


    @Override
    protected void onPostExecute(List<String> result) {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, with January as 0, hence the +1 for the month/day/year
        // text.
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);
        String date = String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(year);

        if (LIST != null) {

            // The list is cleared after display, so an empty list gives this message.
            if (LIST.isEmpty()) {
                contentView.setText("No injuries to report.");
                dateView.setText("Updated " + date);
                loadingView.setVisibility(View.INVISIBLE);
            } else {

                titleView.setText("");

                if (!LIST.isEmpty() && LIST != null) {
                    // A status of 0 or 1 characters gets "Injury" appended to it.
                    if (LIST.get(1).length() > 1) {
                        titleView.append(LIST.get(1) + " - ");
                    } else {
                        titleView.append(LIST.get(1) + "Injury - ");
                    }

                    if (!LIST.get(0).isEmpty()) {
                        titleView.append(LIST.get(0));
                    }

                    if (!LIST.get(2).isEmpty()) {
                        contentView.setText(LIST.get(2));
                    }

                    dateView.setText("Updated " + date);
                    loadingView.setVisibility(View.INVISIBLE);

                    //clear list
                    LIST.clear();

                }
            }
        } else {
            contentView.setText("No injuries to report.");
            dateView.setText("Updated " + date);
            loadingView.setVisibility(View.INVISIBLE);
        }
    }


}
