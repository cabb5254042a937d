/*
 * Downloads running-back data into one draft's existing SQLite file, then starts the wide-receiver
 * download. doInBackground runs four independent passes. The first is a season projection listing:
 * each row is enriched from the player's own page and inserted into DraftSyncPlayers together with
 * projected rushing, receiving and fumble figures. The other three read past-season listings into
 * StatsTwelve, StatsEleven and StatsTen, and each can fail without stopping the next. On the main
 * thread, onPostExecute passes the same draft id to GetStatsWR, so the position downloads run one
 * after another.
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
 * Run with one parameter, the draft id. The task returns "finished" once the database has opened
 * and the four passes have each ended or failed.
 */
public class GetStatsRB extends AsyncTask<String, Void, String>  {
	String tag = "DraftSync";
	/**
	 * Handed on to GetStatsWR in onPostExecute.
	 */
	Context context;
	String playerId;
	Elements items;
	Boolean canceled;
	/**
	 * Set in doInBackground and read in onPostExecute, so the next task in the chain writes to the
	 * same draft file.
	 */
	String thisDraft;
	
    public GetStatsRB(Context cont) {
    	this.context = cont;
    }
    
    /**
     * AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so cancelling
     * stops the chain before GetStatsWR. The loops never check isCancelled(), so any pass already
     * running still finishes.
     */
    @Override
    protected void onCancelled() {
    }

    @Override
    protected String doInBackground(String... params) {
    	
        
        // Only params[0] is read. Starting the task with no argument throws before the database is
        // opened.
        thisDraft = params[0];
   

        // A pooled worker thread may already have a Looper from an earlier task, so one is
        // prepared only when it has none. The open below sits outside every try block, so its
        // failure ends the task with nothing downloaded.
        if (Looper.myLooper() == null) Looper.prepare();
        String DB_NAME = "DBPlayers" + thisDraft + ".DB";     
 		// OPEN_READWRITE opens without creating, so the file must already exist. For draft "3"
 		// the path ends in DBPlayers3.DB.
 		SQLiteDatabase playerDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

        	 
        	 
    		try {
    			Log.i("DraftSync Stats", "Download Stats: RB Projections");
			       		// get() blocks until the page arrives or 30000 ms pass. Any failure jumps
			       		// to the catch at 351, and that catch logs the message.
			       		Document doc = Jsoup.connect("http://fantasynews.cbssports.com/fantasyfootball/stats/weeklyprojections/RB/season?&print_rows=9999")
			       				.timeout(30000)
			       				.get();
				    	 // The selector matches class="data" exactly, and tr:gt(2) drops the first
				    	 // three rows of each table.
				    	 Elements tables = doc.select("table[class=data]");
						 for (Element i : tables) {
							 Elements items = i.select("tr:gt(2)");
							 for (Element j : items) {
								 // Cells with a rowspan attribute are excluded, so every column
								 // index below counts only the remaining cells.
								 Elements item = j.select("td:not([rowspan])");
								 // "Ann Lee, ABC" gives first "Ann" and last "Lee". "Ann Van Lee,
								 // ABC" gives last "Van Lee". A missing space or comma throws and
								 // ends the pass.
								 String first = item.get(0).text().substring(0, item.get(0).text().indexOf(" "));
				    			 String last = item.get(0).text().substring(item.get(0).text().indexOf(" ") + 1, item.get(0).text().indexOf(","));
					    		
				    			 ContentValues initialValues = new ContentValues();
					        	 initialValues.put("FirstName", first);
					        	 initialValues.put("LastName", last);
					        	 initialValues.put("Position_ID", 2);
					        	 initialValues.put("Position", "RB");
					        	 // The team text starts two characters past the comma, giving
					        	 // "ABC".
					        	 String tempTeam = item.get(0).text().substring(item.get(0).text().indexOf(",") + 2, item.get(0).text().length());
					        	 // Map the team abbreviation to its full name; keep the abbreviation if there is no match
					        	 try{
					        		 TeamName myObject = new TeamName();
					        		 Method method = TeamName.class.getMethod(tempTeam);
					        		 tempTeam = (String) method.invoke(myObject);
					        	 }catch(Exception e){
					        		 e.printStackTrace();
					        	 }
					        	 initialValues.put("Team", tempTeam);
					    		 // A row without a link makes first() return null, and the attr
					    		 // call then throws.
					    		 Element link = j.getElementsByTag("a").first();	    		 

					    		 String href = link.attr("href"); //need to clean this id up...
					    		 // The id runs from character 36 up to the first '/' at or after
					    		 // index 37.
					    		 String CBS_ID = href.substring(36, href.indexOf("/", 37));
					    		 initialValues.put("CBSid", CBS_ID);		    		
					    		 // One extra blocking request per projected player, each allowed
					    		 // up to 30 seconds.
					    		 Document doc2 = Jsoup.connect("http://fantasynews.cbssports.com/" + href)
						       				.timeout(30000)
						       				.get(); 
					    		 
					    		 Element header = doc2.select("table[class=teamheader]").first();
					    		 // Number is the header text before the first space. Height is the
					    		 // text after the first ':' up to the next '/'.
					    		 String number = header.text().substring(0, header.text().indexOf(" "));
					    		 initialValues.put("PlayerNumber", number);
					    		 String temp = header.text().substring(header.text().indexOf(":") + 1, header.text().indexOf("/", header.text().indexOf(":")));
					    		 initialValues.put("Height", temp);
					    		 int i3 = Tools.nthLastIndexOf(header.text(),'/', 5);					    		 
					    		 // Weight is always three characters, taken just after the index
					    		 // that Tools.nthLastIndexOf gives for '/' with n = 5.
					    		 temp = header.text().substring(i3 + 1,  i3 + 4);
					    		 initialValues.put("Weight", temp);
					    		 int i4 = header.text().indexOf(" Team Pa", header.text().indexOf("ion:"));
					    		 // ADP is the text between "ion: " and " Team Pa". "12.3" is kept,
					    		 // while 6 or more characters become "N/A".
					    		 String ADP_Temp = header.text().substring(header.text().indexOf("ion: ") + 5, i4);
				        		 if (ADP_Temp.length() < 6){
						    		 initialValues.put("ADP", ADP_Temp);
						      	 }else{
						      		 initialValues.put("ADP", "N/A");
						      	 }
				        		 // Projection values come from cells 1, 2 and 4 through 8. Cell 3
				        		 // is not stored, and a row with fewer than 9 cells throws.
				        		 initialValues.put("ProjectedRushes", item.get(1).text());
					        	 initialValues.put("ProjectedRushYds", item.get(2).text());
					        	 initialValues.put("ProjectedRushTD", item.get(4).text());
					        	 initialValues.put("ProjectedReceptions", item.get(5).text());
					        	 initialValues.put("ProjectedRecYds", item.get(6).text());
					        	 initialValues.put("ProjectedRecTD", item.get(7).text());
					        	 initialValues.put("ProjectedFumbles", item.get(8).text());
					        	 // A rejected insert returns -1 without throwing, so the log line
					        	 // below still runs even when no row was stored.
					        	 playerDB.insert("DraftSyncPlayers", null, initialValues);
								Log.i("DraftSync Stats", "Projections inserted for " + first + " " + last + "(RB)" );
							}		
						 }
					}catch (Exception e) {
						Log.i("DraftSync Stats", "DIED! " + e.getMessage());
						e.printStackTrace();
					}     	 	
				try{
					Log.i("DraftSync Stats", "Download Stats: 2012");
					// Past-season pass into StatsTwelve. It makes no player-page request, so it
					// needs only the listing itself.
					Document  doc = Jsoup.connect("http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/RB/standard/2012?&print_rows=9999")
							.timeout(30000)
							.get();
					Elements tables = doc.select("table[class=data]");
					for (Element i : tables) {
						Elements items = i.select("tr:gt(2)");
						for (Element j : items) {
							Elements item = j.select("td:not([rowspan])");
							// Every parsed value is logged before it is stored. When a row throws,
							// the last log line shows how far parsing got.
							Log.i("DraftSync Stats", "Name" + item.get(0).text());
							String first = item.get(0).text().substring(0, item.get(0).text().indexOf(" "));
			    			Log.i("DraftSync Stats", "First " + first);
			    			String last = item.get(0).text().substring(item.get(0).text().indexOf(" ") + 1, item.get(0).text().indexOf(","));
			    			Log.i("DraftSync Stats", "Last " + last);
							ContentValues initialValues = new ContentValues();
							// The parts are joined without a space, so "Ann Lee" is stored as
							// "AnnLee".
							initialValues.put("Name", first + last);		
							String tempTeam = item.get(0).text().substring(item.get(0).text().indexOf(",") + 2, item.get(0).text().length());
				        	Log.i("DraftSync Stats", "Team " + tempTeam);
				        	try{
				        		TeamName myObject = new TeamName();
				        		Method method = TeamName.class.getMethod(tempTeam);
				        		tempTeam = (String) method.invoke(myObject);
				        	}catch(Exception e){
				        		e.printStackTrace();
				        	}
								
							initialValues.put("Team", tempTeam);
							
								
							Log.i("DraftSync Stats", "RushAttempts" + item.get(7).text());
							// Stats come from cells 7, 8, 10, 12, 13, 15 and 16. A row with 16 or
							// fewer non-rowspan cells throws at the first index it lacks, which
							// ends the pass at that row.
							initialValues.put("RushAttempts", item.get(7).text());
							Log.i("DraftSync Stats", "Rush Yd" + item.get(8).text());
							initialValues.put("RushYd", item.get(8).text());
							Log.i("DraftSync Stats", "RushTD" + item.get(10).text());
							initialValues.put("RushTD", item.get(10).text());
							Log.i("DraftSync Stats", "Receptions" + item.get(12).text());
							initialValues.put("Receptions", item.get(12).text());
							Log.i("DraftSync Stats", "recYd" + item.get(13).text());
							initialValues.put("RecYd", item.get(13).text());
							Log.i("DraftSync Stats", "recTD" + item.get(15).text());
							initialValues.put("RecTd", item.get(15).text());
							Log.i("DraftSync Stats", "Fumbles" + item.get(16).text());
							initialValues.put("Fumbles", item.get(16).text());								
							// Rows are appended, so running the task again for the same draft adds
							// rows rather than replacing them.
							playerDB.insert("StatsTwelve", null, initialValues);
						}		
					}	
				}catch (Exception e) {
					Log.i("DraftSync Stats", "DIED! " + e.getMessage());
					e.printStackTrace();
				}		
				try{
					Log.i("DraftSync Stats", "Download Stats: 2011");
					// Same steps as the pass above, written to StatsEleven.
					Document doc = Jsoup.connect("http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/RB/standard/2011?&print_rows=9999")
							.timeout(30000)
							.get();
					   Elements tables = doc.select("table[class=data]");
					   for (Element i : tables) {
						   Elements items = i.select("tr:gt(2)");
						   for (Element j : items) {
							   Elements item = j.select("td:not([rowspan])");
							   Log.i("DraftSync Stats", "Name" + item.get(0).text());
							   String first = item.get(0).text().substring(0, item.get(0).text().indexOf(" "));
							   Log.i("DraftSync Stats", "First " + first);
							   String last = item.get(0).text().substring(item.get(0).text().indexOf(" ") + 1, item.get(0).text().indexOf(","));
							   Log.i("DraftSync Stats", "Last " + last);
							   ContentValues initialValues = new ContentValues();
							   initialValues.put("Name", first + last);		
							   String tempTeam = item.get(0).text().substring(item.get(0).text().indexOf(",") + 2, item.get(0).text().length());
							   Log.i("DraftSync Stats", "Team " + tempTeam);
							   try{
								   TeamName myObject = new TeamName();
								   Method method = TeamName.class.getMethod(tempTeam);
								   tempTeam = (String) method.invoke(myObject);
							   }catch(Exception e){
							   		e.printStackTrace();
							   	}
								
								initialValues.put("Team", tempTeam);
								
								Log.i("DraftSync Stats", "RushAttempts" + item.get(7).text());
								initialValues.put("RushAttempts", item.get(7).text());
								Log.i("DraftSync Stats", "Rush Yd" + item.get(8).text());
								initialValues.put("RushYd", item.get(8).text());
								Log.i("DraftSync Stats", "RushTD" + item.get(10).text());
								initialValues.put("RushTD", item.get(10).text());
								Log.i("DraftSync Stats", "Receptions" + item.get(12).text());
								initialValues.put("Receptions", item.get(12).text());
								Log.i("DraftSync Stats", "recYd" + item.get(13).text());
								initialValues.put("RecYd", item.get(13).text());
								Log.i("DraftSync Stats", "recTD" + item.get(15).text());
								initialValues.put("RecTd", item.get(15).text());
								Log.i("DraftSync Stats", "Fumbles" + item.get(16).text());
								initialValues.put("Fumbles", item.get(16).text());								
								playerDB.insert("StatsEleven", null, initialValues);
							}		
						 }	
					}catch (Exception e) {
						Log.i("DraftSync Stats", "DIED! " + e.getMessage());
						e.printStackTrace();
					}		
				try{
					Log.i("DraftSync Stats", "Download Stats: 2010");
			       		// Same steps again, written to StatsTen.
			       		Document doc = Jsoup.connect("http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/RB/standard/2010?&print_rows=9999")
			       				.timeout(30000)
			       				.get();
				    	 Elements tables = doc.select("table[class=data]");
						 for (Element i : tables) {
							 Elements items = i.select("tr:gt(2)");
							 for (Element j : items) {
								 Elements item = j.select("td:not([rowspan])");
								 Log.i("DraftSync Stats", "Name" + item.get(0).text());
								 String first = item.get(0).text().substring(0, item.get(0).text().indexOf(" "));
				    			 Log.i("DraftSync Stats", "First " + first);
				    			 String last = item.get(0).text().substring(item.get(0).text().indexOf(" ") + 1, item.get(0).text().indexOf(","));
				    			 Log.i("DraftSync Stats", "Last " + last);
					    		 ContentValues initialValues = new ContentValues();
					    		 initialValues.put("Name", first + last);		
					    		 String tempTeam = item.get(0).text().substring(item.get(0).text().indexOf(",") + 2, item.get(0).text().length());
					    		 Log.i("DraftSync Stats", "Team " + tempTeam);
					    		 try{
					    			 TeamName myObject = new TeamName();
					    			 Method method = TeamName.class.getMethod(tempTeam);
					    			 tempTeam = (String) method.invoke(myObject);
					    		 }catch(Exception e){
					    			 e.printStackTrace();
					    		 }
								
								initialValues.put("Team", tempTeam);
								
								Log.i("DraftSync Stats", "RushAttempts" + item.get(7).text());
								initialValues.put("RushAttempts", item.get(7).text());
								Log.i("DraftSync Stats", "Rush Yd" + item.get(8).text());
								initialValues.put("RushYd", item.get(8).text());
								Log.i("DraftSync Stats", "RushTD" + item.get(10).text());
								initialValues.put("RushTD", item.get(10).text());
								Log.i("DraftSync Stats", "Receptions" + item.get(12).text());
								initialValues.put("Receptions", item.get(12).text());
								Log.i("DraftSync Stats", "recYd" + item.get(13).text());
								initialValues.put("RecYd", item.get(13).text());
								Log.i("DraftSync Stats", "recTD" + item.get(15).text());
								initialValues.put("RecTd", item.get(15).text());
								Log.i("DraftSync Stats", "Fumbles" + item.get(16).text());
								initialValues.put("Fumbles", item.get(16).text());								
								playerDB.insert("StatsTen", null, initialValues);
							}		
						 }
			       	} catch (Exception e) {
			       		Log.i("DraftSync Stats", "DIED! " + e.getMessage());
			       		e.printStackTrace();
			       	}		
				// This is reached after every pass, failed or not, because each pass catches its
				// own exception.
				playerDB.close();
				return "finished";
    }

    @Override
    protected void onPostExecute(String result) {
    	// Runs on the main thread after doInBackground, so the next task is started from there.
    	if (!isCancelled()){    
    		// Start the next stats download in line
    		GetStatsWR WR = new GetStatsWR(this.context);						
			// SERIAL_EXECUTOR runs queued tasks one at a time in order, so the WR download does
			// not overlap other tasks on that executor.
			WR.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, thisDraft);
    	}else{
    		Log.i(tag, "Stats downloading....CANCELED!");    		
    	}
    	

    }
}
