/*
 * Downloads football player projections and past-season statistics from remote web pages on a
 * background thread and writes them into a per-draft SQLite database. doInBackground opens the
 * database named after its first argument and works through five positions in a fixed order: QB,
 * RB, WR, TE, then K. For each position it first scrapes the season projection page into
 * DraftSyncPlayers, loading every listed player's own page for bio fields and ADP. It then scrapes
 * three past-season pages into StatsTwelve, StatsEleven and StatsTen. Each of these twenty
 * sections has its own try block, so a failure abandons only the rest of that section, and the
 * database is closed after the last one.
 */
package com.braladex.draftpro15.contentprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.braladex.draftpro15.core.TeamName;
import com.braladex.draftpro15.core.Tools;

import java.lang.reflect.Method;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Runs as an AsyncTask with String arguments, no progress values and a String result. Callers must
 * pass the draft identifier as the first argument to execute, because doInBackground reads
 * params[0] to choose the database file.
 */
public class GetStatsQB extends AsyncTask<String, Void, String> {

	Context context;
	/**
	 * Log tag used by onPostExecute; the scraping sections log under the separate literal tag
	 * "DraftSync Stats".
	 */
	String tag = "DraftSync";
	Elements items;
	/**
	 * thisDraft is filled from the first execute argument inside doInBackground and becomes part
	 * of the database file name.
	 */
	String playerId, thisDraft;

	Boolean canceled;

	/**
	 * Only stores the caller's Context. No network or database work starts until execute is
	 * called, which runs doInBackground off the main thread.
	 */
	public GetStatsQB(Context cont) {
		context = cont;
	}

	/**
	 * Empty override, so nothing extra happens here when the task is cancelled. Rows inserted
	 * before cancellation are left in the database, because no section wraps its inserts in a
	 * transaction.
	 */
	@Override
	protected void onCancelled() {

	}

	/**
	 * Runs every download and insert in sequence on the background thread and returns "finished"
	 * once it reaches the end, however many sections failed. Only a missing params[0] or a failure
	 * to open the database ends it with an exception, since those steps sit outside the
	 * per-section try blocks.
	 */
	@Override
	protected String doInBackground(String... params) {
		// params must hold at least one element; calling execute with no arguments throws
		// ArrayIndexOutOfBoundsException before anything is opened.
		thisDraft = params[0];
		// One database file per draft: a thisDraft of "7" gives the file name "DBPlayers7.DB".
		String DB_NAME = "DBPlayers"
				+ thisDraft + ".DB";
		// Opens the file by absolute path under the app's databases directory in read-write mode.
		// Without the CREATE_IF_NECESSARY flag the file must already exist, and every table
		// written below must already be present in it. This one handle is shared by all twenty
		// sections and closed only at the very end.
		SQLiteDatabase playerDB = SQLiteDatabase.openDatabase(
				"/data/data/com.braladex.draftpro15/databases/" + DB_NAME,
				null, SQLiteDatabase.OPEN_READWRITE);

		// QUARTERBACKS
		try {
			// Holds the scraped team abbreviation, then the TeamName result that replaces it when
			// a matching method exists.
			String team;

			// Fetches the quarterback season projection page with a 30-second timeout (timeout
			// takes milliseconds). A timeout or HTTP error throws straight to this section's
			// catch, so no quarterback projection rows are inserted in that case.
			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/weeklyprojections/QB/season?&print_rows=9999")
					.timeout(30000).get();

			// Matches only tables whose class attribute is exactly "data"; an attribute-equals
			// selector does not match a table whose class attribute lists more than one class.
			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				// tr:gt(2) keeps rows whose zero-based sibling index is above 2, so the first
				// three rows of each table are skipped and parsing starts at the fourth row.
				Elements theseRows = table.select("tr:gt(2)");
				// Each remaining row becomes one DraftSyncPlayers row. Any exception inside this
				// loop leaves the loop and the section, so later players on the same page are not
				// processed.
				for (Element row : theseRows) {

					// Cells that carry a rowspan attribute are dropped before indexing, so each
					// columns.get(n) below counts only plain cells. A row with fewer plain cells
					// than the highest index used throws IndexOutOfBoundsException and ends the
					// section.
					Elements columns = row.select("td:not([rowspan])");

					// The first cell holds text of the form "First Last, TEAM", and first is
					// everything before the first space: "Sam Lee, ABC" gives "Sam". A cell with
					// no space makes indexOf return -1, so substring throws and the rest of the
					// section is skipped.
					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					// last runs from just after the first space up to the comma. "Sam Lee, ABC"
					// gives "Lee", and "Sam Van Lee, ABC" gives "Van Lee", because only the first
					// space splits the name. A cell without a comma throws here.
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));

					// A fresh ContentValues per row maps DraftSyncPlayers column names to values.
					// Every scraped statistic is stored as the page's text, with no numeric
					// parsing.
					ContentValues initialValues = new ContentValues();
					initialValues.put("FirstName", first);
					initialValues.put("LastName", last);
					// Position_ID and Position are written as a pair: 1 with "QB" here, then 2/RB,
					// 3/WR, 4/TE and 5/K in the later projection sections.
					initialValues.put("Position_ID", 1);
					initialValues.put("Position", "QB");

					// The team is the text from two characters after the comma to the end of the
					// cell. In "Sam Lee, ABC" the comma is at index 7, so the cut starts at index
					// 9 and gives "ABC".
					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					// Reflection treats the abbreviation as the name of a public no-argument
					// method on TeamName and stores that method's String result instead. If there
					// is no such method, or the call or the cast fails, the exception is printed
					// and the raw abbreviation is kept, so the row still goes on.
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					initialValues.put("Team", team);

					// And get CBSID from the URL
					Element link = row.getElementsByTag("a").first();
					// The link is the first anchor in the row. If the row has no anchor, first()
					// returns null, attr throws, and the section ends.
					String url = link.attr("href");
					// The id is cut from the href at a fixed offset: the characters from index 36
					// up to, but not including, the first '/' at or after index 37. This depends
					// on every href having the same prefix length. If no '/' follows, indexOf
					// returns -1 and substring throws.
					String CBSID = url.substring(36,
							url.indexOf("/", 37));
					// Stored under the key "CBSid"; it is the only value in these rows that comes
					// from the link rather than from visible text.
					initialValues.put("CBSid", CBSID);

					// Makes a second request per player by appending the relative href to the site
					// root, again with a 30-second timeout. Each projection section therefore
					// makes one extra round trip for every row it parses.
					Document doc2 = Jsoup
							.connect("http://fantasynews.cbssports.com/" + url)
							.timeout(30000).get();

					// Only the first table whose class is exactly "teamheader" is read. Its whole
					// text is parsed with the positional cuts below. If no such table exists,
					// title is null and the next call throws.
					Element title = doc2.select("table[class=teamheader]")
							.first();

					// PlayerNumber is the header text up to the first space, stored as text with
					// no check that it is numeric.
					String number = title.text().substring(0,
							title.text().indexOf(" "));
					initialValues.put("PlayerNumber", number);
					// Height is the text between the first ':' and the next '/' after it. For a
					// header containing "X: 6-2 / Y" the result is " 6-2 ", spaces included,
					// because nothing trims it.
					String height = title.text().substring(
							title.text().indexOf(":") + 1,
							title.text().indexOf("/",
									title.text().indexOf(":")));
					// Height keeps whatever characters sat between the two markers, so any format
					// change on the player page changes what is stored here without throwing.
					initialValues.put("Height", height);

					// GET WEIGHT
					int third = Tools.nthLastIndexOf(title.text(), '/', 5);
					// Weight is exactly the three characters after the position returned by
					// Tools.nthLastIndexOf for '/' and 5. If that position is 40, the weight is
					// characters 41 to 43. Fewer than three characters after it make substring
					// throw.
					String weight = title.text().substring(third + 1,
							third + 4);
					initialValues.put("Weight", weight);

					// And ADP
					String ADP = title.text().substring(
							title.text().indexOf("ion: ") + 5,
							title.text().indexOf(" Team Pa",
									title.text().indexOf("ion:")));
					// Long ADP values are stored as N/A
					if (ADP.length() < 6) {
						// ADP is cut from after the first "ion: " to the next " Team Pa" after it.
						// A value shorter than six characters, such as "12.5" (four), is stored as
						// cut. If " Team Pa" does not follow, the end index is -1 and substring
						// throws.
						initialValues.put("ADP", ADP);
					} else {
						// Six or more characters, for example "123.45", store the literal "N/A"
						// instead. ADP is therefore text, never a number, in this table.
						initialValues.put("ADP", "N/A");
					}

					// Projection cells 1 to 5 go, in order, to the attempts, completions, yards,
					// touchdowns and interceptions columns; cells 6 and 7 are not stored.
					initialValues.put("ProjectedPassAttempts",
							columns.get(1).text());
					initialValues.put("ProjectedPassCompletions",
							columns.get(2).text());
					initialValues.put("ProjectedPassYds",
							columns.get(3).text());
					initialValues.put("ProjectedPassTD",
							columns.get(4).text());
					initialValues.put("ProjectedPassInt",
							columns.get(5).text());

					// Rushing and fumble values come from cells 8, 9, 11 and 12, with cell 10
					// skipped. The mapping depends on the exact plain-cell order of the
					// quarterback projection table.
					initialValues.put("ProjectedRushes",
							columns.get(8).text());
					initialValues.put("ProjectedRushYds",
							columns.get(9).text());
					initialValues
							.put("ProjectedRushTD", columns.get(11).text());
					initialValues
							.put("ProjectedFumbles", columns.get(12).text());

					// insert returns -1 for a rejected row instead of throwing. The result is
					// ignored here, so a rejected row is simply absent and the loop moves on to
					// the next player.
					playerDB.insert("DraftSyncPlayers", null, initialValues);

				}
			}

		} catch (Exception e) {
			// Every failure above, from the page fetch to a single malformed row, lands here and
			// ends the quarterback projection section. Rows already inserted stay, and the next
			// section still runs.
			e.printStackTrace();
		}

		/*
		 * PAST QB STATS
		 */
		try {
			// First past-season quarterback section. It reads the sortable points table for the
			// season named in the URL and writes one StatsTwelve row per player, without visiting
			// player pages.
			String team;

			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/QB/standard/2012?&print_rows=9999")
					.timeout(30000).get();

			// Same table and row selection as the projection section: class exactly "data", first
			// three rows skipped.
			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					// Name splitting matches the projection section: the first space and the comma
					// are the only markers, and either one missing throws and ends this section.
					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));

					// Past-season rows go into StatsTwelve with their own column set; the
					// projection-only fields (position, bio values and ADP) are not written here.
					ContentValues twelveValues = new ContentValues();

					// Player reference is the CBS id taken from the player URL
					Element link = row.getElementsByTag("a").first();
					String url = link.attr("href");
					// Uses the same offset-based id cut as the projection sections.
					String CBSID = url.substring(36,
							url.indexOf("/", 37));
					// Only this quarterback StatsTwelve section writes _id. The other StatsTwelve
					// sections, and every StatsEleven and StatsTen section, store no _id value.
					twelveValues.put("_id", CBSID);

					// Name is first and last joined with no separator: "Sam" and "Lee" become
					// "SamLee". This differs from the separate FirstName and LastName stored in
					// DraftSyncPlayers.
					twelveValues.put("Name", first + last);

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					// Same reflective TeamName lookup as above; an unknown abbreviation is kept as
					// scraped.
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					twelveValues.put("Team", team);

					// Cells 1 to 8 map in order to the passing fields, QBRating and the first two
					// rushing fields. Cell 10 goes to RushTD and cell 16 to Fumbles, while cells 9
					// and 11 to 15 are not stored. A row needs at least 17 plain cells, or get(16)
					// throws and the section ends.
					twelveValues.put("PassAttempts", columns.get(1).text());
					twelveValues.put("PassCompletion", columns.get(2).text());
					twelveValues.put("PassYd", columns.get(3).text());
					twelveValues.put("PassTD", columns.get(4).text());
					twelveValues.put("Interceptions", columns.get(5).text());
					twelveValues.put("QBRating", columns.get(6).text());
					twelveValues.put("RushAttempts", columns.get(7).text());
					twelveValues.put("RushYd", columns.get(8).text());
					twelveValues.put("RushTD", columns.get(10).text());
					twelveValues.put("Fumbles", columns.get(16).text());
					// StatsTwelve receives quarterback rows here and rows for the other four
					// positions in later sections, each filling only its own subset of columns.
					playerDB.insert("StatsTwelve", null, twelveValues);

				}
			}

		} catch (Exception e) {
			// Ends only this section; the next past-season page is still fetched.
			e.printStackTrace();
		}

		// Second past-season quarterback section. Parsing is the same as the previous one, but
		// rows go into StatsEleven and no _id is written.
		try {
			String team;

			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/QB/standard/2011?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));

					ContentValues elevenValues = new ContentValues();

					// Name again joins first and last with no separator, so it matches the Name
					// value that the StatsTwelve section produced for the same player.
					elevenValues.put("Name", first + last);

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					// Reflective team lookup as before; a failed lookup prints a stack trace and
					// keeps the abbreviation.
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					elevenValues.put("Team", team);

					// Uses the same cell-to-column mapping as the StatsTwelve quarterback section,
					// so the two tables line up column for column.
					elevenValues.put("PassAttempts", columns.get(1).text());
					elevenValues.put("PassCompletion", columns.get(2).text());
					elevenValues.put("PassYd", columns.get(3).text());
					elevenValues.put("PassTD", columns.get(4).text());
					elevenValues.put("Interceptions", columns.get(5).text());
					elevenValues.put("QBRating", columns.get(6).text());
					elevenValues.put("RushAttempts", columns.get(7).text());
					elevenValues.put("RushYd", columns.get(8).text());
					elevenValues.put("RushTD", columns.get(10).text());
					elevenValues.put("Fumbles", columns.get(16).text());
					// A rejected insert returns -1 and is not checked, so the loop continues with
					// the next player.
					playerDB.insert("StatsEleven", null, elevenValues);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Third past-season quarterback section, writing to StatsTen with the same mapping and the
		// same 17-cell minimum.
		try {
			String team;

			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/QB/standard/2010?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));

					ContentValues tenValues = new ContentValues();

					tenValues.put("Name", first + last);

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					tenValues.put("Team", team);

					tenValues.put("PassAttempts", columns.get(1).text());
					tenValues.put("PassCompletion", columns.get(2).text());
					tenValues.put("PassYd", columns.get(3).text());
					tenValues.put("PassTD", columns.get(4).text());
					tenValues.put("Interceptions", columns.get(5).text());
					tenValues.put("QBRating", columns.get(6).text());
					tenValues.put("RushAttempts", columns.get(7).text());
					tenValues.put("RushYd", columns.get(8).text());
					tenValues.put("RushTD", columns.get(10).text());
					tenValues.put("Fumbles", columns.get(16).text());
					// Last quarterback insert; the running-back sections follow.
					playerDB.insert("StatsTen", null, tenValues);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// RUNNING BACKS
		try {
			String team;

			// Running-back projection page. Parsing of the name cell, team, player link and player
			// page follows the quarterback projection steps; only the stat cells differ.
			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/weeklyprojections/RB/season?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));

					ContentValues initialValues = new ContentValues();
					initialValues.put("FirstName", first);
					initialValues.put("LastName", last);
					// Position_ID 2 is paired with "RB".
					initialValues.put("Position_ID", 2);
					initialValues.put("Position", "RB");

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					initialValues.put("Team", team);

					// And get CBSID from the URL
					Element link = row.getElementsByTag("a").first();
					String url = link.attr("href");
					// Same fixed-offset id cut: the characters from index 36 up to the next '/' at
					// or after index 37.
					String CBSID = url.substring(36,
							url.indexOf("/", 37));
					initialValues.put("CBSid", CBSID);

					// One extra request per running back, for the bio fields and ADP.
					Document doc2 = Jsoup
							.connect("http://fantasynews.cbssports.com/" + url)
							.timeout(30000).get();

					Element title = doc2.select("table[class=teamheader]")
							.first();

					String number = title.text().substring(0,
							title.text().indexOf(" "));
					initialValues.put("PlayerNumber", number);
					String height = title.text().substring(
							title.text().indexOf(":") + 1,
							title.text().indexOf("/",
									title.text().indexOf(":")));
					initialValues.put("Height", height);

					// GET WEIGHT
					int third = Tools.nthLastIndexOf(title.text(), '/', 5);
					String weight = title.text().substring(third + 1,
							third + 4);
					initialValues.put("Weight", weight);

					// And ADP
					String ADP = title.text().substring(
							title.text().indexOf("ion: ") + 5,
							title.text().indexOf(" Team Pa",
									title.text().indexOf("ion:")));
					// Long ADP values are stored as N/A
					if (ADP.length() < 6) {
						// The under-six-character rule for ADP applies here exactly as in the
						// quarterback section.
						initialValues.put("ADP", ADP);
					} else {
						initialValues.put("ADP", "N/A");
					}

					// Running-back projection cells: 1 and 2 are rushes and rushing yards, 4 is
					// rushing TD, 5 to 7 are receiving values and 8 is fumbles; cell 3 is skipped.
					// Fumbles sit at cell 8 here but at cell 12 on the quarterback page, which is
					// why each position keeps its own index list.
					initialValues.put("ProjectedRushes",
							columns.get(1).text());
					initialValues.put("ProjectedRushYds",
							columns.get(2).text());
					initialValues
							.put("ProjectedRushTD", columns.get(4).text());
					initialValues.put("ProjectedReceptions", columns.get(5)
							.text());
					initialValues.put("ProjectedRecYds",
							columns.get(6).text());
					initialValues
							.put("ProjectedRecTD", columns.get(7).text());
					initialValues
							.put("ProjectedFumbles", columns.get(8).text());

					// Running backs share the DraftSyncPlayers table with every other position and
					// are told apart only by Position_ID and Position.
					playerDB.insert("DraftSyncPlayers", null, initialValues);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// First past-season running-back section, writing to StatsTwelve without an _id.
		try {
			String team;

			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/RB/standard/2012?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));

					ContentValues twelveValues = new ContentValues();
					// Name is written without a separator, as in every past-season section.
					twelveValues.put("Name", first + last);

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					twelveValues.put("Team", team);

					// Rushing values use the same cells as the quarterback pages (7, 8 and 10).
					// Receiving values come from cells 12, 13 and 15, and fumbles from cell 16.
					// Passing columns are not written for running-back rows.
					twelveValues.put("RushAttempts", columns.get(7).text());
					twelveValues.put("RushYd", columns.get(8).text());
					twelveValues.put("RushTD", columns.get(10).text());
					twelveValues.put("Receptions", columns.get(12).text());
					twelveValues.put("RecYd", columns.get(13).text());
					// Written under the key "RecTd". SQLite matches column names without regard to
					// case, so this key and "RecTD" name the same column.
					twelveValues.put("RecTd", columns.get(15).text());
					twelveValues.put("Fumbles", columns.get(16).text());
					playerDB.insert("StatsTwelve", null, twelveValues);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Second past-season running-back section, writing to StatsEleven. Unlike the sections
		// before it, it logs the team and every stored cell as it goes.
		try {
			String team;

			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/RB/standard/2011?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));

					ContentValues elevenValues = new ContentValues();
					elevenValues.put("Name", first + last);

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					// Logs the raw abbreviation before TeamName maps it, so the log shows which
					// value had no matching method.
					Log.i("DraftSync Stats", "Team " + team);
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					elevenValues.put("Team", team);

					// Each cell is logged just before it is stored. When get(n) throws, the last
					// log line shows how far the row got.
					Log.i("DraftSync Stats", "RushAttempts"
							+ columns.get(7).text());
					elevenValues.put("RushAttempts", columns.get(7).text());
					Log.i("DraftSync Stats", "Rush Yd" + columns.get(8).text());
					elevenValues.put("RushYd", columns.get(8).text());
					Log.i("DraftSync Stats", "RushTD" + columns.get(10).text());
					elevenValues.put("RushTD", columns.get(10).text());
					Log.i("DraftSync Stats", "Receptions"
							+ columns.get(12).text());
					elevenValues.put("Receptions", columns.get(12).text());
					Log.i("DraftSync Stats", "recYd" + columns.get(13).text());
					elevenValues.put("RecYd", columns.get(13).text());
					Log.i("DraftSync Stats", "recTD" + columns.get(15).text());
					elevenValues.put("RecTd", columns.get(15).text());
					Log.i("DraftSync Stats", "Fumbles" + columns.get(16).text()
							);
					elevenValues.put("Fumbles", columns.get(16).text());
					// The insert comes after all cells have been read. A row that throws partway
					// through a get(n) call never reaches insert, so partial rows are not written.
					playerDB.insert("StatsEleven", null, elevenValues);

				}
			}

		} catch (Exception e) {
			// Logs the exception message before the stack trace. Which section failed can be read
			// only from the preceding "Download Stats" or cell log lines.
			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		try {
			String team;

			// Marks the start of this section in the log, before the fetch, so a fetch failure
			// follows this line directly.
			Log.i("DraftSync Stats", "Download Stats: 2010");
			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/RB/standard/2010?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					// Logs the whole name cell before it is split. A cell lacking a space or comma
					// therefore appears in the log just before the section stops.
					Log.i("DraftSync Stats", "Name" + columns.get(0).text());

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					Log.i("DraftSync Stats", "First " + first);
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));
					// Multi-word last names show here with their inner spaces kept, as in "Van
					// Lee".
					Log.i("DraftSync Stats", "Last " + last);

					ContentValues tenValues = new ContentValues();
					// For "Sam Lee" this stores "SamLee".
					tenValues.put("Name", first + last);

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					Log.i("DraftSync Stats", "Team " + team);
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					tenValues.put("Team", team);

					Log.i("DraftSync Stats", "RushAttempts"
							+ columns.get(7).text());
					tenValues.put("RushAttempts", columns.get(7).text());
					Log.i("DraftSync Stats", "Rush Yd" + columns.get(8).text());
					tenValues.put("RushYd", columns.get(8).text());
					Log.i("DraftSync Stats", "RushTD" + columns.get(10).text());
					tenValues.put("RushTD", columns.get(10).text());
					Log.i("DraftSync Stats", "Receptions"
							+ columns.get(12).text());
					tenValues.put("Receptions", columns.get(12).text());
					Log.i("DraftSync Stats", "recYd" + columns.get(13).text());
					tenValues.put("RecYd", columns.get(13).text());
					Log.i("DraftSync Stats", "recTD" + columns.get(15).text());
					tenValues.put("RecTd", columns.get(15).text());
					Log.i("DraftSync Stats", "Fumbles" + columns.get(16).text()
							);
					// Cell 16 is the highest index read in the running-back past-season rows, so
					// 17 plain cells is the minimum row width.
					tenValues.put("Fumbles", columns.get(16).text());
					playerDB.insert("StatsTen", null, tenValues);

				}
			}

		} catch (Exception e) {
			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		// WIDE RECEIVERS
		try {
			String team;

			// Marks the start of the wide-receiver projection section in the log.
			Log.i("DraftSync Stats", "Download Stats: WR Projections");
			// Wide-receiver projection page; the row parsing, player-page fetch and ADP handling
			// match the earlier projection sections.
			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/weeklyprojections/WR/season?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");

				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));

					ContentValues initialValues = new ContentValues();
					initialValues.put("FirstName", first);
					initialValues.put("LastName", last);
					// Position_ID 3 is paired with "WR".
					initialValues.put("Position_ID", 3);
					initialValues.put("Position", "WR");

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					initialValues.put("Team", team);

					// And get CBSID from the URL
					Element link = row.getElementsByTag("a").first();
					String url = link.attr("href");
					// Same fixed-offset id cut as the other projection sections; a shorter href
					// throws and ends this section.
					String CBSID = url.substring(36,
							url.indexOf("/", 37));
					initialValues.put("CBSid", CBSID);

					// One extra request per wide receiver, each with its own 30-second timeout.
					Document doc2 = Jsoup
							.connect("http://fantasynews.cbssports.com/" + url)
							.timeout(30000).get();

					Element title = doc2.select("table[class=teamheader]")
							.first();

					String number = title.text().substring(0,
							title.text().indexOf(" "));
					initialValues.put("PlayerNumber", number);
					String height = title.text().substring(
							title.text().indexOf(":") + 1,
							title.text().indexOf("/",
									title.text().indexOf(":")));
					initialValues.put("Height", height);

					// GET WEIGHT
					int third = Tools.nthLastIndexOf(title.text(), '/', 5);
					// Weight is again exactly three characters long, whatever follows them in the
					// header text.
					String weight = title.text().substring(third + 1,
							third + 4);
					initialValues.put("Weight", weight);

					// And ADP
					String ADP = title.text().substring(
							title.text().indexOf("ion: ") + 5,
							title.text().indexOf(" Team Pa",
									title.text().indexOf("ion:")));
					// Long ADP values are stored as N/A
					if (ADP.length() < 6) {
						initialValues.put("ADP", ADP);
					} else {
						initialValues.put("ADP", "N/A");
					}

					// Wide-receiver projection cells: 1 and 2 are receptions and receiving yards,
					// 4 is receiving TD and 5 is fumbles. Cell 3 is skipped and no rushing values
					// are taken.
					initialValues.put("ProjectedReceptions",
							columns.get(1).text());
					initialValues.put("ProjectedRecYds",
							columns.get(2).text());
					initialValues
							.put("ProjectedRecTD", columns.get(4).text());
					initialValues.put("ProjectedFumbles", columns.get(5)
							.text());
					playerDB.insert("DraftSyncPlayers", null, initialValues);

					// Logged only after the insert call returns. A line here means the row reached
					// insert, not that the insert succeeded, since the -1 result is not checked.
					Log.i("DraftSync Stats", "Projections inserted for "
							+ first + " " + last + "(WR)");

				}
			}

		} catch (Exception e) {
			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		// First past-season wide-receiver section, writing to StatsTwelve.
		try {
			String team;

			Log.i("DraftSync Stats", "Download Stats: 2012");
			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/WR/standard/2012?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					// Raw name cell logged before splitting, as in the running-back sections.
					Log.i("DraftSync Stats", "Name" + columns.get(0).text());

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					Log.i("DraftSync Stats", "First " + first);
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));
					Log.i("DraftSync Stats", "Last " + last);

					ContentValues twelveValues = new ContentValues();
					twelveValues.put("Name", first + last);

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					// Abbreviation logged before the reflective lookup replaces it.
					Log.i("DraftSync Stats", "Team " + team);
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					twelveValues.put("Team", team);

					// Wide-receiver past-season rows use the running-back cell layout: rushing at
					// 7, 8 and 10, receiving at 12, 13 and 15, and fumbles at 16.
					Log.i("DraftSync Stats", "RushAttempts"
							+ columns.get(7).text());
					twelveValues.put("RushAttempts", columns.get(7).text());
					Log.i("DraftSync Stats", "Rush Yd" + columns.get(8).text());
					twelveValues.put("RushYd", columns.get(8).text());
					Log.i("DraftSync Stats", "RushTD" + columns.get(10).text());
					twelveValues.put("RushTD", columns.get(10).text());
					Log.i("DraftSync Stats", "Receptions"
							+ columns.get(12).text());
					twelveValues.put("Receptions", columns.get(12).text());
					Log.i("DraftSync Stats", "recYd" + columns.get(13).text());
					twelveValues.put("RecYd", columns.get(13).text());
					Log.i("DraftSync Stats", "recTD" + columns.get(15).text());
					twelveValues.put("RecTd", columns.get(15).text());
					Log.i("DraftSync Stats", "Fumbles" + columns.get(16).text()
							);
					twelveValues.put("Fumbles", columns.get(16).text());

					// A rejected insert is dropped silently, as in the sections before.
					playerDB.insert("StatsTwelve", null, twelveValues);

				}
			}

		} catch (Exception e) {
			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		// Second past-season wide-receiver section, writing to StatsEleven with the same mapping.
		try {
			String team;

			Log.i("DraftSync Stats", "Download Stats: 2011");
			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/WR/standard/2011?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					Log.i("DraftSync Stats", "Name" + columns.get(0).text());

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					Log.i("DraftSync Stats", "First " + first);
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));
					Log.i("DraftSync Stats", "Last " + last);

					ContentValues elevenValues = new ContentValues();
					// Stores first and last joined without a space.
					elevenValues.put("Name", first + last);

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					Log.i("DraftSync Stats", "Team " + team);
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					elevenValues.put("Team", team);

					Log.i("DraftSync Stats", "RushAttempts"
							+ columns.get(7).text());
					elevenValues.put("RushAttempts", columns.get(7).text());
					Log.i("DraftSync Stats", "Rush Yd" + columns.get(8).text());
					elevenValues.put("RushYd", columns.get(8).text());
					Log.i("DraftSync Stats", "RushTD" + columns.get(10).text());
					elevenValues.put("RushTD", columns.get(10).text());
					Log.i("DraftSync Stats", "Receptions"
							+ columns.get(12).text());
					elevenValues.put("Receptions", columns.get(12).text());
					Log.i("DraftSync Stats", "recYd" + columns.get(13).text());
					elevenValues.put("RecYd", columns.get(13).text());
					Log.i("DraftSync Stats", "recTD" + columns.get(15).text());
					elevenValues.put("RecTd", columns.get(15).text());
					Log.i("DraftSync Stats", "Fumbles" + columns.get(16).text()
							);
					elevenValues.put("Fumbles", columns.get(16).text());

					// Each wide-receiver row in StatsEleven carries only Name, Team and the
					// rushing, receiving and fumble columns.
					playerDB.insert("StatsEleven", null, elevenValues);

				}
			}

		} catch (Exception e) {
			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		// Third past-season wide-receiver section, writing to StatsTen.
		try {
			String team;

			Log.i("DraftSync Stats", "Download Stats: 2010");
			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/WR/standard/2010?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					Log.i("DraftSync Stats", "Name" + columns.get(0).text());

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					Log.i("DraftSync Stats", "First " + first);
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));
					Log.i("DraftSync Stats", "Last " + last);

					ContentValues tenValues = new ContentValues();
					tenValues.put("Name", first + last);

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					Log.i("DraftSync Stats", "Team " + team);
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					tenValues.put("Team", team);

					Log.i("DraftSync Stats", "RushAttempts"
							+ columns.get(7).text());
					tenValues.put("RushAttempts", columns.get(7).text());
					Log.i("DraftSync Stats", "Rush Yd" + columns.get(8).text());
					tenValues.put("RushYd", columns.get(8).text());
					Log.i("DraftSync Stats", "RushTD" + columns.get(10).text());
					tenValues.put("RushTD", columns.get(10).text());
					Log.i("DraftSync Stats", "Receptions"
							+ columns.get(12).text());
					tenValues.put("Receptions", columns.get(12).text());
					Log.i("DraftSync Stats", "recYd" + columns.get(13).text());
					tenValues.put("RecYd", columns.get(13).text());
					Log.i("DraftSync Stats", "recTD" + columns.get(15).text());
					tenValues.put("RecTd", columns.get(15).text());
					Log.i("DraftSync Stats", "Fumbles" + columns.get(16).text()
							);
					tenValues.put("Fumbles", columns.get(16).text());

					// Last wide-receiver insert; the tight-end sections follow.
					playerDB.insert("StatsTen", null, tenValues);

				}
			}

		} catch (Exception e) {
			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		// TIGHT ENDS
		try {
			String team;

			// Marks the start of the tight-end projection section in the log.
			Log.i("DraftSync Stats", "Download Stats: TE Projections");
			// Tight-end projection page, parsed the same way as the wide-receiver projection page.
			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/weeklyprojections/TE/season?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));

					ContentValues initialValues = new ContentValues();
					initialValues.put("FirstName", first);
					initialValues.put("LastName", last);
					// Position_ID 4 is paired with "TE".
					initialValues.put("Position_ID", 4);
					initialValues.put("Position", "TE");

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					initialValues.put("Team", team);

					// And get CBSID from the URL
					Element link = row.getElementsByTag("a").first();
					String url = link.attr("href");
					// Same fixed-offset id cut: the characters from index 36 up to the next '/' at
					// or after index 37.
					String CBSID = url.substring(36,
							url.indexOf("/", 37));
					initialValues.put("CBSid", CBSID);

					// One extra request per tight end for the bio fields and ADP.
					Document doc2 = Jsoup
							.connect("http://fantasynews.cbssports.com/" + url)
							.timeout(30000).get();

					Element title = doc2.select("table[class=teamheader]")
							.first();

					String number = title.text().substring(0,
							title.text().indexOf(" "));
					initialValues.put("PlayerNumber", number);
					String height = title.text().substring(
							title.text().indexOf(":") + 1,
							title.text().indexOf("/",
									title.text().indexOf(":")));
					initialValues.put("Height", height);

					// GET WEIGHT
					int third = Tools.nthLastIndexOf(title.text(), '/', 5);
					String weight = title.text().substring(third + 1,
							third + 4);
					initialValues.put("Weight", weight);

					// And ADP
					String ADP = title.text().substring(
							title.text().indexOf("ion: ") + 5,
							title.text().indexOf(" Team Pa",
									title.text().indexOf("ion:")));
					// Long ADP values are stored as N/A
					if (ADP.length() < 6) {
						// ADP under six characters is kept as cut; longer values become "N/A", as
						// in the other projection sections.
						initialValues.put("ADP", ADP);
					} else {
						initialValues.put("ADP", "N/A");
					}

					// Tight-end projections read the same cell positions as wide-receiver
					// projections: 1, 2, 4 and 5.
					initialValues.put("ProjectedReceptions",
							columns.get(1).text());
					initialValues.put("ProjectedRecYds",
							columns.get(2).text());
					initialValues
							.put("ProjectedRecTD", columns.get(4).text());
					initialValues.put("ProjectedFumbles", columns.get(5)
							.text());

					playerDB.insert("DraftSyncPlayers", null, initialValues);

					// Logged after the insert call, whatever the insert returned.
					Log.i("DraftSync Stats", "Projections inserted for "
							+ first + " " + last + "(TE)");

				}
			}

		} catch (Exception e) {
			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		// First past-season tight-end section, writing to StatsTwelve.
		try {
			String team;

			Log.i("DraftSync Stats", "Download Stats: 2012");
			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/TE/standard/2012?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					Log.i("DraftSync Stats", "Name" + columns.get(0).text());

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					Log.i("DraftSync Stats", "First " + first);
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));
					Log.i("DraftSync Stats", "Last " + last);

					ContentValues twelveValues = new ContentValues();
					// Name without a separator, so it matches the other StatsTwelve rows for the
					// same player's format.
					twelveValues.put("Name", first + last);

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					Log.i("DraftSync Stats", "Team " + team);
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					twelveValues.put("Team", team);

					Log.i("DraftSync Stats", "RushAttempts"
							+ columns.get(7).text());
					// Tight-end past-season rows use the same cells as running backs and wide
					// receivers: 7, 8, 10, 12, 13, 15 and 16.
					twelveValues.put("RushAttempts", columns.get(7).text());
					Log.i("DraftSync Stats", "Rush Yd" + columns.get(8).text());
					twelveValues.put("RushYd", columns.get(8).text());
					Log.i("DraftSync Stats", "RushTD" + columns.get(10).text());
					twelveValues.put("RushTD", columns.get(10).text());
					Log.i("DraftSync Stats", "Receptions"
							+ columns.get(12).text());
					twelveValues.put("Receptions", columns.get(12).text());
					Log.i("DraftSync Stats", "recYd" + columns.get(13).text());
					twelveValues.put("RecYd", columns.get(13).text());
					Log.i("DraftSync Stats", "recTD" + columns.get(15).text());
					twelveValues.put("RecTd", columns.get(15).text());
					Log.i("DraftSync Stats", "Fumbles" + columns.get(16).text()
							);
					twelveValues.put("Fumbles", columns.get(16).text());

					playerDB.insert("StatsTwelve", null, twelveValues);

				}
			}

		} catch (Exception e) {
			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		// Second past-season tight-end section, writing to StatsEleven.
		try {
			String team;

			Log.i("DraftSync Stats", "Download Stats: 2011");
			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/TE/standard/2011?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					Log.i("DraftSync Stats", "Name" + columns.get(0).text());

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					Log.i("DraftSync Stats", "First " + first);
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));
					Log.i("DraftSync Stats", "Last " + last);

					ContentValues elevenValues = new ContentValues();
					elevenValues.put("Name", first + last);

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					Log.i("DraftSync Stats", "Team " + team);
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						// A failed method lookup keeps the scraped abbreviation as the Team value.
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					elevenValues.put("Team", team);

					Log.i("DraftSync Stats", "RushAttempts"
							+ columns.get(7).text());
					elevenValues.put("RushAttempts", columns.get(7).text());
					Log.i("DraftSync Stats", "Rush Yd" + columns.get(8).text());
					elevenValues.put("RushYd", columns.get(8).text());
					Log.i("DraftSync Stats", "RushTD" + columns.get(10).text());
					elevenValues.put("RushTD", columns.get(10).text());
					Log.i("DraftSync Stats", "Receptions"
							+ columns.get(12).text());
					elevenValues.put("Receptions", columns.get(12).text());
					Log.i("DraftSync Stats", "recYd" + columns.get(13).text());
					elevenValues.put("RecYd", columns.get(13).text());
					Log.i("DraftSync Stats", "recTD" + columns.get(15).text());
					elevenValues.put("RecTd", columns.get(15).text());
					Log.i("DraftSync Stats", "Fumbles" + columns.get(16).text()
							);
					elevenValues.put("Fumbles", columns.get(16).text());

					// Failed inserts are not reported, so this table can hold fewer tight ends
					// than the page lists.
					playerDB.insert("StatsEleven", null, elevenValues);

				}
			}

		} catch (Exception e) {
			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		// Third past-season tight-end section, writing to StatsTen.
		try {
			String team;

			Log.i("DraftSync Stats", "Download Stats: 2010");
			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/TE/standard/2010?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					Log.i("DraftSync Stats", "Name" + columns.get(0).text());

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					Log.i("DraftSync Stats", "First " + first);
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));
					Log.i("DraftSync Stats", "Last " + last);

					ContentValues tenValues = new ContentValues();
					tenValues.put("Name", first + last);

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					Log.i("DraftSync Stats", "Team " + team);
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					tenValues.put("Team", team);

					Log.i("DraftSync Stats", "RushAttempts"
							+ columns.get(7).text());
					tenValues.put("RushAttempts", columns.get(7).text());
					Log.i("DraftSync Stats", "Rush Yd" + columns.get(8).text());
					tenValues.put("RushYd", columns.get(8).text());
					Log.i("DraftSync Stats", "RushTD" + columns.get(10).text());
					tenValues.put("RushTD", columns.get(10).text());
					Log.i("DraftSync Stats", "Receptions"
							+ columns.get(12).text());
					tenValues.put("Receptions", columns.get(12).text());
					Log.i("DraftSync Stats", "recYd" + columns.get(13).text());
					tenValues.put("RecYd", columns.get(13).text());
					Log.i("DraftSync Stats", "recTD" + columns.get(15).text());
					tenValues.put("RecTd", columns.get(15).text());
					Log.i("DraftSync Stats", "Fumbles" + columns.get(16).text()
							);
					tenValues.put("Fumbles", columns.get(16).text());

					// Last tight-end insert; the kicker sections follow.
					playerDB.insert("StatsTen", null, tenValues);

				}
			}

		} catch (Exception e) {
			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		// KICKERS
		try {
			String team;

			// Marks the start of the kicker projection section in the log.
			Log.i("DraftSync Stats", "Download Stats: K Projections");
			// Kicker projection page. Names, team, link id and the player-page fields are parsed
			// as in the other projection sections.
			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/weeklyprojections/K/season?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));

					ContentValues initialValues = new ContentValues();
					initialValues.put("FirstName", first);
					initialValues.put("LastName", last);
					// Position_ID 5 is paired with "K".
					initialValues.put("Position_ID", 5);
					initialValues.put("Position", "K");

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					initialValues.put("Team", team);

					// And get CBSID from the URL
					Element link = row.getElementsByTag("a").first();
					String url = link.attr("href");
					// Same offset-based id cut; an href without a '/' at or after index 37 throws
					// and ends this section.
					String CBSID = url.substring(36,
							url.indexOf("/", 37));
					initialValues.put("CBSid", CBSID);

					// One extra request per kicker, which is the only source of the bio fields and
					// ADP for these rows.
					Document doc2 = Jsoup
							.connect("http://fantasynews.cbssports.com/" + url)
							.timeout(30000).get();

					Element title = doc2.select("table[class=teamheader]")
							.first();

					String number = title.text().substring(0,
							title.text().indexOf(" "));
					initialValues.put("PlayerNumber", number);
					String height = title.text().substring(
							title.text().indexOf(":") + 1,
							title.text().indexOf("/",
									title.text().indexOf(":")));
					initialValues.put("Height", height);

					// GET WEIGHT
					int third = Tools.nthLastIndexOf(title.text(), '/', 5);
					// Same three-character weight cut after the Tools.nthLastIndexOf position.
					String weight = title.text().substring(third + 1,
							third + 4);
					initialValues.put("Weight", weight);

					// And ADP
					String ADP = title.text().substring(
							title.text().indexOf("ion: ") + 5,
							title.text().indexOf(" Team Pa",
									title.text().indexOf("ion:")));
					// Long ADP values are stored as N/A
					if (ADP.length() < 6) {
						initialValues.put("ADP", ADP);
					} else {
						initialValues.put("ADP", "N/A");
					}

					// Kicker projection rows carry only name, position, team, link id, bio values
					// and ADP. No projected stat cells are read from this page, so a table with
					// only the name cell still parses.
					playerDB.insert("DraftSyncPlayers", null, initialValues);

					// Logged after the insert call for each kicker.
					Log.i("DraftSync Stats", "Projections inserted for "
							+ first + " " + last + "(K)");

				}
			}

		} catch (Exception e) {
			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		// First past-season kicker section, writing to StatsTwelve.
		try {
			String team;

			Log.i("DraftSync Stats", "Download Stats: 2012");
			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/K/standard/2012?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					Log.i("DraftSync Stats", "Name" + columns.get(0).text());

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					Log.i("DraftSync Stats", "First " + first);
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));
					Log.i("DraftSync Stats", "Last " + last);

					ContentValues twelveValues = new ContentValues();
					// Name joined with no separator, as for the other positions.
					twelveValues.put("Name", first + last);

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					Log.i("DraftSync Stats", "Team " + team);
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					twelveValues.put("Team", team);

					// Kicker past-season cells 1 to 4 go to field goals made, field goals
					// attempted, longest field goal and extra points made. Only five plain cells
					// are needed, so kicker rows parse even though they are narrower than the
					// other positions' rows.
					twelveValues.put("FGMade", columns.get(1).text());
					twelveValues.put("FGAttempted", columns.get(2).text());
					twelveValues.put("FGLong", columns.get(3).text());
					twelveValues.put("XPMade", columns.get(4).text());

					// Kicker rows share StatsTwelve with the other positions but fill only the
					// four kicking columns plus Name and Team.
					playerDB.insert(
							"StatsTwelve",
							null,
							twelveValues);

				}
			}

		} catch (Exception e) {
			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		// Second past-season kicker section, writing to StatsEleven with the same four-cell
		// mapping.
		try {
			String team;

			Log.i("DraftSync Stats", "Download Stats: 2011");
			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/K/standard/2011?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					Log.i("DraftSync Stats", "Name" + columns.get(0).text());

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					Log.i("DraftSync Stats", "First " + first);
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));
					Log.i("DraftSync Stats", "Last " + last);

					ContentValues elevenValues = new ContentValues();
					elevenValues.put("Name", first + last);

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					Log.i("DraftSync Stats", "Team " + team);
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					elevenValues.put("Team", team);

					elevenValues.put("FGMade", columns.get(1).text());
					elevenValues.put("FGAttempted", columns.get(2).text());
					elevenValues.put("FGLong", columns.get(3).text());
					elevenValues.put("XPMade", columns.get(4).text());

					// A rejected insert returns -1 and the loop continues.
					playerDB
							.insert(
									"StatsEleven",
									null,
									elevenValues);

				}
			}

		} catch (Exception e) {
			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		// Third and last past-season kicker section, writing to StatsTen.
		try {
			String team;

			Log.i("DraftSync Stats", "Download Stats: 2010");
			Document doc = Jsoup
					.connect(
							"http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/K/standard/2010?&print_rows=9999")
					.timeout(30000).get();

			Elements tables = doc.select("table[class=data]");
			for (Element table : tables) {
				Elements theseRows = table.select("tr:gt(2)");
				for (Element row : theseRows) {

					Elements columns = row.select("td:not([rowspan])");

					Log.i("DraftSync Stats", "Name" + columns.get(0).text());

					String first = columns.get(0).text()
							.substring(0, columns.get(0).text().indexOf(" "));
					Log.i("DraftSync Stats", "First " + first);
					String last = columns
							.get(0)
							.text()
							.substring(columns.get(0).text().indexOf(" ") + 1,
									columns.get(0).text().indexOf(","));
					Log.i("DraftSync Stats", "Last " + last);

					ContentValues tenValues = new ContentValues();
					tenValues.put("Name", first + last);

					team = columns.get(0).text()
							.substring(columns.get(0).text().indexOf(",") + 2,
									columns.get(0).text().length());
					Log.i("DraftSync Stats", "Team " + team);
					try {
						TeamName myObject = new TeamName();
						Method method = TeamName.class.getMethod(team);
						team = (String) method.invoke(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					tenValues.put("Team", team);

					tenValues.put("FGMade", columns.get(1).text());
					tenValues.put("FGAttempted", columns.get(2).text());
					tenValues.put("FGLong", columns.get(3).text());
					tenValues.put("XPMade", columns.get(4).text());

					// Final insert of the whole download; after this section only closing the
					// database remains.
					playerDB
							.insert(
									"StatsTen",
									null,
									tenValues);

				}
			}

		} catch (Exception e) {
			// Ends only this last section; control still reaches the close call below.
			Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			e.printStackTrace();
		}

		// Reached whenever the database opened, because each of the twenty sections catches its
		// own Exception. Closing here releases the single handle all of them shared.
		playerDB.close();
		// This fixed string is handed to onPostExecute. It does not report how many sections or
		// rows succeeded.
		return "finished";
	}

	// Called once the background thread has finished
	@Override
	protected void onPostExecute(String done) {
		// Runs on the main thread. If the task was cancelled it only logs under tag and returns;
		// otherwise the result string is not acted on here.
		if (isCancelled()) {
			Log.i(tag, "Stats downloading....CANCELED!");
			return;
		}
	}

}
