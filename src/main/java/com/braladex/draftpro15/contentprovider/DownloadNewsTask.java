/*
 * Loads a player's recent news in the background, then shows the first item and stores it.
 * doInBackground resets the static header, summary and date lists on Constants and fills them from
 * the player's news page. onPostExecute shows the first entry of each list in the three text views
 * and writes it to the player's DraftSyncPlayers row through Tools.writeStringToDB. Because the
 * lists are static, every task and any other reader of Constants shares them.
 */
package com.braladex.draftpro15.contentprovider;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braladex.draftpro15.Constants;
import com.braladex.draftpro15.core.Tools;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DownloadNewsTask extends AsyncTask<String, Void, String> {
    Elements items;

    String tag = "DraftSync";
    Boolean canceled;
    TextView title;
    TextView content;
    TextView dateView;
    ProgressBar newsLoading;
    TextView newsMore;
    Context context;
    String database;
    String playerId;
    int dbId;

    public DownloadNewsTask(TextView title, TextView content, TextView dateView, ProgressBar newsLoading, TextView newsMore, Context cont) {
        this.title = title;
        this.content = content;
        this.dateView = dateView;
        this.newsLoading = newsLoading;
        this.newsMore = newsMore;
        this.context = cont;
    }

    @Override
    protected void onCancelled() {
        canceled = true;
    }

    @Override
    protected String doInBackground(String... params){
        try{

            // The lists are replaced before any network work, so a failed fetch leaves them empty
            // rather than holding an earlier player's news.
            Constants.header = new ArrayList<>();
            Constants.summary = new ArrayList<>();
            Constants.analysis = new ArrayList<>();
            Constants.date = new ArrayList<>();

            // params[3] is the player id used in the page URL, params[4] the database name and
            // params[5] the row id that is written back; params[0] and params[1] only form the
            // returned string.
            database = params[4];
            playerId = params[3];
            dbId = Integer.valueOf(params[5]);

            //get news page for player
            Document doc = Jsoup.connect("http://fantasynews.cbssports.com/fantasyfootball/players/updates/" + playerId).timeout(30000).get();

            Elements titles = doc.select("table h3");

            // Exactly 20 entries are read. A page with fewer makes get(i) throw, and the catch
            // absorbs that while keeping the entries already added.
            for (int i = 0; i < 20; i++) {
                Element title = titles.get(i);
                Element td = title.parent();

                Element headerEl = doc.select("#newsPage1 td:nth-child(1) h3").get(i);
                Constants.header.add(headerEl.text());

                String innerTxt = td.text();
                String newstr;
                String datestr;

                if (innerTxt!=null && innerTxt.length()>0) {
                    // isolate the article summary and date
                    int startPar = innerTxt.indexOf("(");
                    int endPar = innerTxt.indexOf(")");

                    // The date is the text inside the first parentheses and the summary is
                    // everything after the first ')'. For example, "Title (Mon) Out for week"
                    // gives the date "Mon" and the summary " Out for week". Without parentheses
                    // only the header is added, so summary and date can hold fewer entries than
                    // header.
                    if (startPar != -1 && endPar != -1) {
                        newstr = innerTxt.substring(endPar + 1, innerTxt.length());
                        Constants.summary.add(newstr);

                        //get date
                        datestr = innerTxt.substring(startPar + 1, endPar);
                        Constants.date.add(datestr);
                    }
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return params[0] + " " + params[1];
    }

    @Override
    protected void onPostExecute(String result) {

        if (!isCancelled()){

            if (Constants.header!=null && Constants.header.size()>0) {
                // A title containing "Untitled" is neither shown nor stored, and only a shown
                // title sets Constants.newsLoaded.
                if (!Constants.header.get(0).contains("Untitled")) {
                    title.setText(Constants.header.get(0));
                    Constants.newsLoaded = true;
                    Tools.writeStringToDB(context, database, "DraftSyncPlayers", dbId, "FirstNewsTitle", Constants.header.get(0));
                }
                if (Constants.summary!=null && Constants.summary.size()>0) {
                    content.setText(Constants.summary.get(0));
                    Tools.writeStringToDB(context, database, "DraftSyncPlayers", dbId, "FirstNewsSummary", Constants.summary.get(0));
                }
                if (Constants.date!=null && Constants.date.size()>0) {
                    dateView.setText(Constants.date.get(0) + " by CBSSports.com");
                    Tools.writeStringToDB(context, database, "DraftSyncPlayers", dbId, "FirstNewsDate", Constants.date.get(0));
                }
            }
            // The spinner is hidden and the more link is shown whether or not any news was found.
            newsLoading.setVisibility(View.INVISIBLE);
            newsMore.setVisibility(View.VISIBLE);
        }
    }

}
