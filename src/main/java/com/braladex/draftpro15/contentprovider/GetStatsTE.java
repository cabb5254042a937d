/*
 * Downloads tight-end projections and three seasons of per-season stats from web pages, parses
 * their table rows with Jsoup, and inserts one database row per player into a per-draft SQLite
 * file. doInBackground opens that database from the draft id in params[0], then runs four
 * independent try blocks in order: projections into DraftSyncPlayers, then seasons 2012, 2011 and
 * 2010 into StatsTwelve, StatsEleven and StatsTen. Any exception inside a block ends only that
 * block, and the next block still runs. When the task completes uncancelled, onPostExecute starts
 * GetStatsK on the serial executor with the same draft id, so downloads run one after another.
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

/**
 * Takes the draft id as its only parameter and returns a fixed status string when done.
 */
public class GetStatsTE extends AsyncTask<String, Void, String> {

	/**
	 * Set from params[0]; it names the database file and is handed on to the next task in the
	 * chain.
	 */
	String thisDraft;
	String tag = "DraftSync";
	Boolean canceled;
	Elements items;
	String playerId;
	/**
	 * Kept only so it can be passed to GetStatsK after this task finishes.
	 */
	Context context;

	public GetStatsTE(Context cont) {
		this.context = cont;
	}

	@Override
	protected void onCancelled() {

	}

	@Override
	protected String doInBackground(String... params) {
		thisDraft = params[0];
		// A pooled thread may already have a Looper from an earlier task; prepare one only if not.
		if (Looper.myLooper() == null) Looper.prepare();

		// Open player database to insert
		String DB_NAME = "DBPlayers" + thisDraft + ".DB";
		// The open sits outside every try block, so if it throws, doInBackground stops before any
		// download starts; OPEN_READWRITE without a create flag expects the file to exist already.
		SQLiteDatabase playerDB =

		SQLiteDatabase
				.openDatabase(
						"/data/data/com.braladex.draftpro15/databases/"
								+ DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

		// This downloads TE projections
		try {
			Log.i("DraftSync Stats", "Download Stats: TE Projections");

			// Each page fetch waits at most 30 seconds; a timeout throws and ends the whole
			// projection block.
			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/weeklyprojections/TE/season?&print_rows=9999")
					.timeout(30000).get();
			// The class=data selector matches tables whose class attribute is exactly data; within
			// each one, tr:gt(2) skips rows at sibling index 0 to 2.
			for (Element table : doc.select("table[class=data]")) {
				// Parsing projection page
				for (Element row : table.select("tr:gt(2)")) {
					// Dropping cells that carry a rowspan keeps the fixed column indices below
					// counting only ordinary cells.
					Elements tds = row.select("td:not([rowspan])");
					// The name cell is read as first name, space, last name, comma, space, team;
					// for "Ann Bee, XYZ" this gives first "Ann", last "Bee" and, after skipping
					// the comma and the space, team "XYZ". A cell without a space or comma throws
					// and ends the block.
					String first = tds.get(0).text()
							.substring(0, tds.get(0).text().indexOf(" "));

					String last = tds
							.get(0)
							.text()

							.substring(tds.get(0).text().indexOf(" ") + 1,
									tds.get(0).text().indexOf(","));
					ContentValues initialValues = new ContentValues();
					initialValues.put("FirstName", first);
					initialValues.put("LastName", last);
					initialValues.put("Position_ID", 4);
					initialValues.put("Position", "TE");
					String team = tds.get(0)
							.text()
							.substring(tds.get(0).text().indexOf(",") + 2,
									tds.get(0).text().length());
					try {
						TeamName myObject = new TeamName();
						// Looks up a public no-argument method on TeamName whose name equals the
						// team text and uses its String result. If no such method exists or the
						// call fails, the exception is caught here and the raw team text is stored
						// instead.
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}

					initialValues.put("Team", team);

					Element link = row.getElementsByTag("a").first();
					String url = link.attr("href");
					// The id is read from index 36 of the href up to the next "/" at or after
					// index 37, so it depends on every link having the same fixed-length prefix.
					String cbsId = url
							.substring(36, url.indexOf("/", 37));
					initialValues.put("CBSid", cbsId);

					// Each projected player costs a second request for that player's page, each
					// with its own 30-second timeout.
					Document doc2 = Jsoup.connect(
							"http://fantasynews.cbssports.com/" + url)
							.timeout(30000).get();
					Element details = doc2.select("table[class=teamheader]")
							.first();

					// The jersey number is the header text up to its first space.
					String number = details.text().substring(0,

					details.text().indexOf(" "));
					initialValues.put("PlayerNumber", number);

					// Height is the text between the first ':' and the first '/' after it.
					String substr = details.text().substring(

					details.text().indexOf(":") + 1,

					details.text().indexOf("/", details.text().indexOf(":")));
					initialValues.put("Height", substr);

					// Weight is the three characters right after the position that
					// Tools.nthLastIndexOf returns for '/' with count 5.
					int pos = Tools.nthLastIndexOf(details.text(), '/', 5);
					String substr2 = details.text().substring(pos + 1, pos + 4);
					initialValues.put("Weight", substr2);

					// ADP is the text after the first "ion: " and before the first " Team Pa" that
					// follows "ion:".
					String adp = details.text().substring(details.text().indexOf("ion: ") + 5, details.text().indexOf(" Team Pa",details.text().indexOf("ion:")));
					// A short value such as "12.3" (four characters) is stored as is, while
					// anything six characters or longer is stored as "N/A".
					if (adp.length() < 6 )
					{
						initialValues.put("ADP", adp);
					}
					else
					{
						initialValues.put("ADP", "N/A");
					}


					// Projection columns 1, 2, 4 and 5 are used; column 3 is not stored.
					initialValues.put("ProjectedReceptions", tds.get(1).text());
					initialValues.put("ProjectedRecYds", tds.get(2).text());
					initialValues.put("ProjectedRecTD", tds.get(4).text());
					initialValues.put("ProjectedFumbles", tds.get(5).text());





					// SQLiteDatabase.insert reports a failed row through its return value instead
					// of throwing, and that value is not read here, so the loop goes on.
					playerDB.insert("DraftSyncPlayers", null, initialValues);
					Log.i("DraftSync Stats", "Projections inserted for " + first
							+ " " + last + "(TE)");
				}

			}

		} catch (Exception e) {

			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		// This downloads 2012
		try {
			// The three season blocks parse the same way and differ only in the year in the URL
			// and the table they fill.
			Log.i("DraftSync Stats", "Download Stats: 2012");

			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/TE/standard/2012?&print_rows=9999")
					.timeout(30000).get();
			for (Element table : doc.select("table[class=data]")) {
				// Parsing
				for (Element row : table.select("tr:gt(2)")) {
					Elements tds = row.select("td:not([rowspan])");

					Log.i("DraftSync Stats", "Name" + tds.get(0).text());
					String first = tds.get(0).text()
							.substring(0, tds.get(0).text().indexOf(" "));

					Log.i("DraftSync Stats", "First " + first);

					String last = tds
							.get(0)
							.text()

							.substring(tds.get(0).text().indexOf(" ") + 1,
									tds.get(0).text().indexOf(","));
					Log.i("DraftSync Stats", "Last " + last);

					ContentValues initialValues = new ContentValues();
					// First and last name are joined with no space, so "Ann" and "Bee" become
					// "AnnBee", unlike the separate name columns in DraftSyncPlayers.
					initialValues.put("Name", first + last);
					String team = tds.get(0)
							.text()
							.substring(tds.get(0).text().indexOf(",") + 2,
									tds.get(0).text().length());
					Log.i("DraftSync Stats", "Team " + team);
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}

					initialValues.put("Team", team);

					// Season pages are read from fixed columns 7, 8, 10, 12, 13, 15 and 16; a row
					// with fewer cells throws and ends this season's block.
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
					// Rows for 2012 go to StatsTwelve; the later blocks write 2011 and 2010 to
					// their own tables.
					playerDB.insert("StatsTwelve", null, initialValues);

				}

			}

		} catch (Exception e) {

			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		// This downloads 2011
		try {
			Log.i("DraftSync Stats", "Download Stats: 2011");

			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/TE/standard/2011?&print_rows=9999")
					.timeout(30000).get();
			for (Element table : doc.select("table[class=data]")) {
				// Parsing
				for (Element row : table.select("tr:gt(2)")) {
					Elements tds = row.select("td:not([rowspan])");

					Log.i("DraftSync Stats", "Name" + tds.get(0).text());
					String first = tds.get(0).text()
							.substring(0, tds.get(0).text().indexOf(" "));

					Log.i("DraftSync Stats", "First " + first);

					String last = tds
							.get(0)
							.text()

							.substring(tds.get(0).text().indexOf(" ") + 1,
									tds.get(0).text().indexOf(","));
					Log.i("DraftSync Stats", "Last " + last);

					ContentValues initialValues = new ContentValues();
					initialValues.put("Name", first + last);
					String team = tds.get(0)
							.text()
							.substring(tds.get(0).text().indexOf(",") + 2,
									tds.get(0).text().length());
					Log.i("DraftSync Stats", "Team " + team);

					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}

					initialValues.put("Team", team);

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

					// Rows for 2011 go to StatsEleven.
					playerDB.insert("StatsEleven", null, initialValues);

				}

			}

		} catch (Exception e) {

			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		// This downloads 2010 stats
		try {
			Log.i("DraftSync Stats", "Download Stats: 2010");

			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/TE/standard/2010?&print_rows=9999")
					.timeout(30000).get();
			for (Element table : doc.select("table[class=data]")) {
				// Parsing
				for (Element row : table.select("tr:gt(2)")) {
					Elements tds = row.select("td:not([rowspan])");

					Log.i("DraftSync Stats", "Name" + tds.get(0).text());
					String first = tds.get(0).text()
							.substring(0, tds.get(0).text().indexOf(" "));

					Log.i("DraftSync Stats", "First " + first);

					String last = tds
							.get(0)
							.text()

							.substring(tds.get(0).text().indexOf(" ") + 1,
									tds.get(0).text().indexOf(","));
					Log.i("DraftSync Stats", "Last " + last);

					ContentValues initialValues = new ContentValues();
					initialValues.put("Name", first + last);
					String team = tds.get(0)
							.text()
							.substring(tds.get(0).text().indexOf(",") + 2,
									tds.get(0).text().length());
					Log.i("DraftSync Stats", "Team " + team);
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}

					initialValues.put("Team", team);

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
					// Rows for 2010 go to StatsTen.
					playerDB.insert("StatsTen", null, initialValues);

				}

			}

		} catch (Exception e) {

			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();

		}

		// Reached whether or not the blocks succeeded, because each block catches its own
		// exceptions.
		playerDB.close();
		return "finished";
	}

	@Override
	protected void onPostExecute(String result) {

		// Only a task that was not cancelled passes the same draft id on, so the chain stops at
		// this point if it was cancelled.
		if (!isCancelled()) {

			// Chain to the kicker stats download
			GetStatsK kStats = new GetStatsK(context);
			// Using SERIAL_EXECUTOR queues the kicker download behind any other serial task rather
			// than running it in parallel.
			kStats.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, thisDraft);

		} else {
			Log.i(tag, "Stats downloading....CANCELED!");
		}

	}

}
