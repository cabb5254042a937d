/*
 * Downloads wide-receiver data from a stats website with jsoup and writes it into a per-draft
 * SQLite file, then starts the tight-end task. doInBackground opens the database named after the
 * draft id and fills DraftSyncPlayers from the weekly projection table, plus one extra page
 * fetched for each player. It then fills StatsTwelve, StatsEleven and StatsTen from three season
 * tables, using the same name and team parsing. Each of the four sections has its own try block,
 * so a failure stops only that section, and the later ones still run before the database is
 * closed. onPostExecute passes the same draft id to GetStatsTE on the serial executor, which
 * chains the downloads.
 */
package com.braladex.draftpro15.contentprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.braladex.draftpro15.core.TeamName;
import com.braladex.draftpro15.core.Tools;

import java.lang.reflect.Method;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GetStatsWR extends AsyncTask<String, Void, String> {
     /**
      * Log tag used only for the cancellation message; the download sections log under their own
      * literal tag.
      */
     String tag = "DraftSync";
     /**
      * Draft id taken from the first execute argument; it is kept so onPostExecute can pass it on
      * to the next task.
      */
     String thisDraft;
     Elements items;
     /**
      * Kept only to build the GetStatsTE task that follows this one.
      */
     Context context;
     String playerId;
     Boolean canceled;

    public GetStatsWR(Context cont) {
        context = cont;
    }

    @Override
    protected void onCancelled() {

    }

	@Override
	protected String doInBackground(String... params) {
        // params[0] must be present, and no other argument is read; calling with no arguments
        // throws ArrayIndexOutOfBoundsException before anything is opened.
        thisDraft = params[0];
        // Gives this worker thread a Looper, unless an earlier task on it already prepared one.
        if (Looper.myLooper() == null) Looper.prepare();
        // Each draft has its own file: draft id "3" gives DBPlayers3.DB.
        String DB_NAME = "DBPlayers" + thisDraft + ".DB";
        // Opened read-write and closed only after all four sections; if openDatabase throws, the
        // exception leaves doInBackground before any download starts.
        SQLiteDatabase mDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" +DB_NAME , null, SQLiteDatabase.OPEN_READWRITE);
        try {
            //GET WEEKLY PROJECTIONS
            Log.i("DraftSync Stats", "Download Stats: WR Projections");
                // Every request in this method uses a 30000 ms timeout; a timeout or HTTP error
                // throws and skips the rest of the projections section.
                Document doc = Jsoup.connect("http://fantasynews.cbssports.com/fantasyfootball/stats/weeklyprojections/WR/season?&print_rows=9999").timeout(30000).get();
                Elements tables = doc.select("table[class=data]");
                // get each table
                for (Element table : tables) {
                    // The selector tr:gt(2) keeps rows whose index among their siblings is above
                    // 2, so the first three rows of each table are skipped.
                    Elements rows = table.select("tr:gt(2)");
                    // get each row
                    for (Element row : rows) {
                        // Cells with a rowspan attribute are dropped, so the indexes used below
                        // count only the remaining cells, and index 0 is read as the name cell.
                        Elements tds = row.select("td:not([rowspan])");
                        // The name cell is read as "First Last, TEAM". For "Ann Van Roe, XYZ" this
                        // gives first "Ann", last "Van Roe" (up to the comma), and below, team
                        // "XYZ" (from two characters past the comma to the end). Text without a
                        // space or a comma makes indexOf return -1, and substring then throws.
                        String first = tds.get(0).text().substring(0, tds.get(0).text().indexOf(" "));
                        String last = tds.get(0).text()
                                .substring(tds.get(0).text().indexOf(" ") + 1, tds.get(0).text().indexOf(","));
                        ContentValues initialValues = new ContentValues();
                        initialValues.put("FirstName", first);
                        initialValues.put("LastName", last);
                        //POSITION
                        initialValues.put("Position_ID", 3);
                        initialValues.put("Position", "WR");
                        String team = tds.get(0).text()
                                .substring(tds.get(0).text().indexOf(",") + 2, tds.get(0).text().length());
                        //TEAM, CONVERT ABBREVIATION TO FULL NAME
                        try {
                            TeamName myObject = new TeamName();
                            // Looks up a public no-argument method of TeamName whose name equals
                            // the abbreviation and stores its String result. When no such method
                            // exists, the NoSuchMethodException lands in the catch and the raw
                            // abbreviation is stored instead.
                            Method method = TeamName.class.getMethod(team);
                            String result = (String) method.invoke(myObject);
                            initialValues.put("Team", result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            initialValues.put("Team", team);
                        }
                        //CBS ID
                        Element link = row.getElementsByTag("a").first();
                        String url = link.attr("href");
                        // The id is cut from the href between index 36 and the first slash after
                        // index 37; with no such slash, indexOf returns -1 and substring throws,
                        // ending the section.
                        String cbsId = url.substring(36, url.indexOf("/", 37));
                        initialValues.put("CBSid", cbsId);
                        //DOWNLOAD INDIVIDUAL PLAYER PAGE
                        Document doc2 = Jsoup.connect("http://fantasynews.cbssports.com/" + url).timeout(30000).get();
                        //GET PLAYER NUMBER
                        Element details = doc2.select("table[class=teamheader]").first();
                        // The player number is the header text before its first space.
                        String number = details.text().substring(0, details.text().indexOf(" "));
                        initialValues.put("PlayerNumber", number);
                        //GET HEIGHT
                        String substr = details.text()
                                .substring(details.text().indexOf(":") + 1,
                                        details.text().indexOf("/", details.text().indexOf(":")));
                        // The height stored here is the header text between its first ':' and the
                        // next '/' after it.
                        initialValues.put("Height", substr);
                        //GET WEIGHT
                        int pos = Tools.nthLastIndexOf(details.text(), '/', 5);
                        // Exactly three characters are taken after the index Tools.nthLastIndexOf
                        // returns for '/' and 5, so the stored weight is three characters long, or
                        // substring throws if fewer remain.
                        String substr2 = details.text().substring(pos + 1, pos + 4);
                        initialValues.put("Weight", substr2);
                        //GET ADP
                        String adp = details.text()
                                .substring(
                                        details.text().indexOf("ion: ") + 5,
                                        details.text().indexOf(" Team Pa",
                                                details.text().indexOf("ion:")));
                        // ADP is the text after "ion: " up to the next " Team Pa". Any result of
                        // six or more characters is replaced: "45.3" (4 characters) is stored,
                        // while "110.25" (6 characters) becomes "N/A".
                        if (adp.length() < 6) {
                            initialValues.put("ADP", adp);
                        } else {
                            initialValues.put("ADP", "N/A");
                        }
                        // Projection values come from cells 1, 2, 4 and 5 of the filtered row, and
                        // cell 3 is not read. Values are stored as cell text, not parsed as
                        // numbers.
                        initialValues.put("ProjectedReceptions", tds.get(1).text());
                        initialValues.put("ProjectedRecYds", tds.get(2).text());
                        initialValues.put("ProjectedRecTD", tds.get(4).text());
                        initialValues.put("ProjectedFumbles", tds.get(5).text());
                        // Each run adds new rows; nothing here looks for an existing row for the
                        // same player first.
                        mDB.insert("DraftSyncPlayers", null, initialValues);
                        Log.i("DraftSync Stats", "Projections inserted for " + first + " " + last + "(WR)");
                    }
                }
        } catch (Exception e) {
            // Any exception above, such as a network error or a malformed row, ends the projection
            // section at that row; rows already inserted stay in the table.
            Log.i("DraftSync Stats", "DIED! " + e.getMessage());
            e.printStackTrace();
        }
        //DOWNLOAD 2012 STATS
        try {
            Log.i("DraftSync Stats", "Download Stats: 2012");
            // Uses the same row filtering and name and team parsing as the projections, but
            // without the per-player page request.
            Document doc = Jsoup.connect("http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/WR/standard/2012?&print_rows=9999").timeout(30000).get();
            Elements tables = doc.select("table[class=data]");
            // get each table
            for (Element table : tables) {
                Elements rows = table.select("tr:gt(2)");
                // get each row
                for (Element row : rows) {
                    Elements tds = row.select("td:not([rowspan])");
                    Log.i("DraftSync Stats", "Name" + tds.get(0).text());
                    String first = tds.get(0).text().substring(0, tds.get(0).text().indexOf(" "));
                    Log.i("DraftSync Stats", "First " + first);
                    String last = tds.get(0).text()
                            .substring(tds.get(0).text().indexOf(" ") + 1, tds.get(0).text().indexOf(","));
                    Log.i("DraftSync Stats", "Last " + last);
                    ContentValues initialValues = new ContentValues();
                    // First and last are joined with no separator, so "Ann Roe" is stored as
                    // "AnnRoe".
                    initialValues.put("Name",  first + last);
                    String team = tds.get(0).text()
                            .substring(tds.get(0).text().indexOf(",") + 2, tds.get(0).text().length());
                    Log.i("DraftSync Stats", "Team " + team);
                    //CONVERT TEAM
                    try {
                        TeamName myObject = new TeamName();
                        // Same reflective team lookup as in the projections, falling back to the
                        // raw abbreviation when no method matches.
                        Method method = TeamName.class.getMethod(team);
                        String result = (String) method.invoke(myObject);
                        initialValues.put("Team", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        initialValues.put("Team", team);
                    }
                    Log.i("DraftSync Stats", "RushAttempts" + tds.get(7).text());
                    // Season values come from fixed cell indexes 7, 8, 10, 12, 13, 15 and 16 after
                    // rowspan cells are removed; a row with fewer than 17 such cells throws
                    // IndexOutOfBoundsException and ends this section.
                    initialValues.put("RushAttempts", tds.get(7).text());
                    Log.i("DraftSync Stats", "Rush Yd" + tds.get(8).text());
                    initialValues.put("RushYd", tds.get(8).text());
                    Log.i("DraftSync Stats", "RushTD" + tds.get(10).text());
                    initialValues.put("RushTD", tds.get(10).text());
                    Log.i("DraftSync Stats", "Receptions" + tds.get(12).text());
                    initialValues.put("Receptions", tds.get(12).text());
                    Log.i("DraftSync Stats", "recYd" + tds.get(13).text());
                    initialValues.put("RecYd", tds.get(13).text());
                    Log.i("DraftSync Stats", "recTD" + tds.get(15).text());
                    initialValues.put("RecTd", tds.get(15).text());
                    Log.i("DraftSync Stats", "Fumbles" + tds.get(16).text());
                    initialValues.put("Fumbles", tds.get(16).text());
                    // One new row per table row, with every value stored as cell text.
                    mDB.insert("StatsTwelve", null, initialValues);
                }
            }
        }
        catch (Exception e) {
            // A failure here leaves earlier rows in place and does not stop the next season
            // section.
            Log.i("DraftSync Stats", "DIED! " + e.getMessage());
            e.printStackTrace();
        }
        //DOWNLOAD 2011 STATS
        try {
            Log.i("DraftSync Stats", "Download Stats: 2011");
            // Parses the same way as the previous section; only the page fetched and the target
            // table, StatsEleven, differ.
            Document doc = Jsoup.connect("http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/WR/standard/2011?&print_rows=9999").timeout(30000).get();
            Elements tables = doc.select("table[class=data]");
            // get each table
            for (Element table : tables) {
                Elements rows = table.select("tr:gt(2)");
                // get each row
                for (Element row : rows) {
                    Elements tds = row.select("td:not([rowspan])");
                    Log.i("DraftSync Stats", "Name" + tds.get(0).text());
                    String first = tds.get(0).text().substring(0, tds.get(0).text().indexOf(" "));
                    Log.i("DraftSync Stats", "First " + first);
                    String last = tds.get(0).text()
                            .substring(tds.get(0).text().indexOf(" ") + 1, tds.get(0).text().indexOf(","));
                    Log.i("DraftSync Stats", "Last " + last);
                    ContentValues initialValues = new ContentValues();
                    // Joined without a space, as in the section above.
                    initialValues.put("Name",  first + last);
                    String team = tds.get(0).text()
                            .substring(tds.get(0).text().indexOf(",") + 2, tds.get(0).text().length());
                    Log.i("DraftSync Stats", "Team " + team);
                    //CONVERT TEAM
                    try {
                        TeamName myObject = new TeamName();
                        Method method = TeamName.class.getMethod(team);
                        String result = (String) method.invoke(myObject);
                        initialValues.put("Team", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        initialValues.put("Team", team);
                    }
                    Log.i("DraftSync Stats", "RushAttempts" + tds.get(7).text());
                    initialValues.put("RushAttempts", tds.get(7).text());
                    Log.i("DraftSync Stats", "Rush Yd" + tds.get(8).text());
                    initialValues.put("RushYd", tds.get(8).text());
                    Log.i("DraftSync Stats", "RushTD" + tds.get(10).text());
                    initialValues.put("RushTD", tds.get(10).text());
                    Log.i("DraftSync Stats", "Receptions" + tds.get(12).text());
                    initialValues.put("Receptions", tds.get(12).text());
                    Log.i("DraftSync Stats", "recYd" + tds.get(13).text());
                    initialValues.put("RecYd", tds.get(13).text());
                    Log.i("DraftSync Stats", "recTD" + tds.get(15).text());
                    initialValues.put("RecTd", tds.get(15).text());
                    Log.i("DraftSync Stats", "Fumbles" + tds.get(16).text());
                    initialValues.put("Fumbles", tds.get(16).text());
                    // Rows go to StatsEleven with the same column names as StatsTwelve.
                    mDB.insert("StatsEleven", null, initialValues);
                }
            }
        }
        catch (Exception e) {
            // Catching here lets the following section still run.
            Log.i("DraftSync Stats", "DIED! " + e.getMessage());
            e.printStackTrace();
        }
        //DOWNLOAD 2010 STATS
        try {
            Log.i("DraftSync Stats", "Download Stats: 2010");
            // The last season section, written to StatsTen; it repeats the parsing and cell
            // indexes of the two sections before it.
            Document doc = Jsoup.connect("http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/WR/standard/2010?&print_rows=9999").timeout(30000).get();
            Elements tables = doc.select("table[class=data]");
            // get each table
            for (Element table : tables) {
                Elements rows = table.select("tr:gt(2)");
                // get each row
                for (Element row : rows) {
                    Elements tds = row.select("td:not([rowspan])");
                    Log.i("DraftSync Stats", "Name" + tds.get(0).text());
                    String first = tds.get(0).text().substring(0, tds.get(0).text().indexOf(" "));
                    Log.i("DraftSync Stats", "First " + first);
                    String last = tds.get(0).text()
                            .substring(tds.get(0).text().indexOf(" ") + 1, tds.get(0).text().indexOf(","));
                    Log.i("DraftSync Stats", "Last " + last);
                    ContentValues initialValues = new ContentValues();
                    // Joined without a space, matching the other season tables.
                    initialValues.put("Name",  first + last);
                    String team = tds.get(0).text()
                            .substring(tds.get(0).text().indexOf(",") + 2, tds.get(0).text().length());
                    Log.i("DraftSync Stats", "Team " + team);
                    //CONVERT TEAM
                    try {
                        TeamName myObject = new TeamName();
                        Method method = TeamName.class.getMethod(team);
                        String result = (String) method.invoke(myObject);
                        initialValues.put("Team", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        initialValues.put("Team", team);
                    }
                    Log.i("DraftSync Stats", "RushAttempts" + tds.get(7).text());
                    initialValues.put("RushAttempts", tds.get(7).text());
                    Log.i("DraftSync Stats", "Rush Yd" + tds.get(8).text());
                    initialValues.put("RushYd", tds.get(8).text());
                    Log.i("DraftSync Stats", "RushTD" + tds.get(10).text());
                    initialValues.put("RushTD", tds.get(10).text());
                    Log.i("DraftSync Stats", "Receptions" + tds.get(12).text());
                    initialValues.put("Receptions", tds.get(12).text());
                    Log.i("DraftSync Stats", "recYd" + tds.get(13).text());
                    initialValues.put("RecYd", tds.get(13).text());
                    Log.i("DraftSync Stats", "recTD" + tds.get(15).text());
                    initialValues.put("RecTd", tds.get(15).text());
                    Log.i("DraftSync Stats", "Fumbles" + tds.get(16).text());
                    initialValues.put("Fumbles", tds.get(16).text());
                    // Rows go to StatsTen with the same column names as the other season tables.
                    mDB.insert("StatsTen", null, initialValues);
                }
            }
        }
        catch (Exception e) {
            // Catching here keeps the close below reachable even when this last download fails.
            Log.i("DraftSync Stats", "DIED! " + e.getMessage());
            e.printStackTrace();
        }
        // Closed only after all four sections have run.
        mDB.close();
        // The result string is fixed, and onPostExecute does not read it.
        return "finished";
	}
    @Override
    protected void onPostExecute(String result) {
        // When not cancelled, starts GetStatsTE with the same draft id on SERIAL_EXECUTOR, so it
        // queues behind any other task on that executor instead of running in parallel.
        if (!isCancelled()){
        GetStatsTE teStats = new GetStatsTE(context);
        teStats.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, thisDraft);
        }
        else {
            Log.i(tag, "Stats downloading....CANCELED!");
        }
    }
}
