/*
 * Downloads kicker data into one draft's existing SQLite file. doInBackground first fetches a
 * season projection listing. For each row it also fetches that player's own page, adding number,
 * height, weight and ADP, and inserts the result into DraftSyncPlayers. It then fetches three
 * past-season listings into StatsTwelve, StatsEleven and StatsTen. Each of the four passes has its
 * own try block, so a failing page keeps rows already inserted and the later passes still run.
 */
package com.braladex.draftpro15.contentprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;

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
public class GetStatsK extends AsyncTask<String, Void, String>  {
	String tag = "DraftSync";
	Context context;
	String playerId;
	Elements items;
	Boolean canceled;
	String thisDraft;
	
    public GetStatsK(Context cont) {
    	this.context = cont;
    }
    
    @Override
    protected void onCancelled() {
    }

    @Override
    protected String doInBackground(String... params) {
    	
        
        // Only params[0] is read. Starting the task with no argument throws
        // ArrayIndexOutOfBoundsException before any file is opened.
        thisDraft = params[0];
   

        // A pooled worker thread may already have a Looper from an earlier task, so one is
        // prepared only when it has none. The open below sits outside every try block, so its
        // failure ends the task.
        if (Looper.myLooper() == null) Looper.prepare();
        String DB_NAME = "DBPlayers" + thisDraft + ".DB";     
 		// OPEN_READWRITE opens without creating, so the file must already exist. For draft "3"
 		// the path ends in DBPlayers3.DB.
 		SQLiteDatabase playerDB = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/" + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

        	 
        	 
    		try {
			       		// get() blocks this worker thread until the page arrives or 30000 ms pass.
			       		// A timeout or HTTP error jumps to the catch at the end of this pass, and
			       		// no projection rows are added.
			       		Document doc = Jsoup.connect("http://fantasynews.cbssports.com/fantasyfootball/stats/weeklyprojections/K/season?&print_rows=9999")
			       				.timeout(30000)
			       				.get();
				    	 // The attribute selector matches a class value that is exactly "data", so
				    	 // a table that carries further classes is not read.
				    	 Elements tables = doc.select("table[class=data]");
						 for (Element i : tables) {
							 // tr:gt(2) keeps only rows whose index among their siblings is above
							 // 2, which skips the first three rows of every table.
							 Elements items = i.select("tr:gt(2)");
							 for (Element j : items) {
								 // Cells that carry a rowspan attribute are left out, so
								 // item.get(n) counts only the remaining cells of the row.
								 Elements item = j.select("td:not([rowspan])");
								 // For a cell reading "Ann Lee, ABC", first becomes "Ann", the
								 // text before the first space.
								 String first = item.get(0).text().substring(0, item.get(0).text().indexOf(" "));
				    			 // last is the text between the first space and the first comma:
				    			 // "Lee", or "Van Lee" for "Ann Van Lee, ABC". A cell with no
				    			 // space or no comma throws here, and the whole pass ends at that
				    			 // row.
				    			 String last = item.get(0).text().substring(item.get(0).text().indexOf(" ") + 1, item.get(0).text().indexOf(","));
					    		
				    			 ContentValues initialValues = new ContentValues();
					        	 initialValues.put("FirstName", first);
					        	 initialValues.put("LastName", last);
					        	 initialValues.put("Position_ID", 5);
					        	 initialValues.put("Position", "K");
					        	 // The team starts two characters past the comma, skipping ", ",
					        	 // so the example gives "ABC".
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
					    		 // The row's first link gives both the id and the player page. In
					    		 // a row without a link, first() returns null and the next line
					    		 // throws, ending the pass.
					    		 Element link = j.getElementsByTag("a").first();	    		 

					    		 String href = link.attr("href"); //need to clean this id up...
					    		 // The id is the text from character 36 up to the first '/' found
					    		 // at or after index 37.
					    		 String CBS_ID = href.substring(36, href.indexOf("/", 37));
					    		 initialValues.put("CBSid", CBS_ID);		    		
					    		 // One extra blocking request is made for every row, so this pass
					    		 // can take up to 30 seconds per player on top of the listing
					    		 // itself.
					    		 Document doc2 = Jsoup.connect("http://fantasynews.cbssports.com/" + href)
						       				.timeout(30000)
						       				.get(); 
					    		 
					    		 Element header = doc2.select("table[class=teamheader]").first();
					    		 // The player number is the header text before its first space.
					    		 String number = header.text().substring(0, header.text().indexOf(" "));
					    		 initialValues.put("PlayerNumber", number);
					    		 // Height is the text after the header's first ':' up to the next
					    		 // '/'.
					    		 String temp = header.text().substring(header.text().indexOf(":") + 1, header.text().indexOf("/", header.text().indexOf(":")));
					    		 initialValues.put("Height", temp);
					    		 int i3 = Tools.nthLastIndexOf(header.text(),'/', 5);					    		 
					    		 // Weight is always exactly three characters, starting just after
					    		 // the index that Tools.nthLastIndexOf returns for '/' with n = 5.
					    		 temp = header.text().substring(i3 + 1,  i3 + 4);
					    		 initialValues.put("Weight", temp);
					    		 int i4 = header.text().indexOf(" Team Pa", header.text().indexOf("ion:"));
					    		 // ADP is the text between "ion: " and " Team Pa", both searched
					    		 // from "ion:". If " Team Pa" is absent, i4 is -1 and substring
					    		 // throws.
					    		 String ADP_Temp = header.text().substring(header.text().indexOf("ion: ") + 5, i4);
				        		 // A value such as "12.3" (4 characters) is stored as is. Any text
				        		 // of 6 or more characters is stored as "N/A".
				        		 if (ADP_Temp.length() < 6){
						    		 initialValues.put("ADP", ADP_Temp);
						      	 }else{
						      		 initialValues.put("ADP", "N/A");
						      	 }		
				        		 
								 // insert returns -1 instead of throwing when SQLite rejects the
								 // row, so the loop goes on. Rows are appended; nothing here
								 // removes rows from an earlier run.
								 playerDB.insert("DraftSyncPlayers", null, initialValues);	
							}		
						 }
					}catch (Exception e) {
						e.printStackTrace();
					}     	 	
				
				
			// Past-season pass into StatsTwelve. It uses the same table, row and name parsing as
			// above, but there is no player-page request and item cells 1 to 4 fill the FG and XP
			// columns.
			try {
			       		Document doc = Jsoup.connect("http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/K/standard/2012?&print_rows=9999")
			       				.timeout(30000)
			       				.get();
				    	 Elements tables = doc.select("table[class=data]");
						 for (Element i : tables) {
							 Elements items = i.select("tr:gt(2)");
							 for (Element j : items) {
								Elements item = j.select("td:not([rowspan])");
								 String first = item.get(0).text().substring(0, item.get(0).text().indexOf(" "));
				    			 String last = item.get(0).text().substring(item.get(0).text().indexOf(" ") + 1, item.get(0).text().indexOf(","));
				    			 
				    			 ContentValues initialValues = new ContentValues();
					        	 // The parts are joined without a space, so "Ann Lee, ABC" is
					        	 // stored as "AnnLee".
					        	 initialValues.put("Name", first + last);

					        	 String tempTeam = item.get(0).text().substring(item.get(0).text().indexOf(",") + 2, item.get(0).text().length());
					        	 try{
					        		 TeamName myObject = new TeamName();
					        		 Method method = TeamName.class.getMethod(tempTeam);
					        		 tempTeam = (String) method.invoke(myObject);
					        	 }catch(Exception e){
					        		 e.printStackTrace();
					        	 }

					        	 initialValues.put("Team", tempTeam);
					        	 initialValues.put("FGMade", item.get(1).text());
					        	 initialValues.put("FGAttempted", item.get(2).text());
					        	 initialValues.put("FGLong", item.get(3).text());
					        	 initialValues.put("XPMade", item.get(4).text());

					        	 playerDB.insert("StatsTwelve", null, initialValues);
							}		
						 }
			       	} catch (Exception e) {
			       		e.printStackTrace();
			       	}		
			// Same steps as the pass above, written to StatsEleven.
			try {
		       		Document doc = Jsoup.connect("http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/K/standard/2011?&print_rows=9999")
		       				.timeout(30000)
		       				.get();
			    	 Elements tables = doc.select("table[class=data]");
					 for (Element i : tables) {
						 Elements items = i.select("tr:gt(2)");
						 for (Element j : items) {
							 Elements item = j.select("td:not([rowspan])");
							 String first = item.get(0).text().substring(0, item.get(0).text().indexOf(" "));
			    			 String last = item.get(0).text().substring(item.get(0).text().indexOf(" ") + 1, item.get(0).text().indexOf(","));
			    			 
			    			 ContentValues initialValues = new ContentValues();
				        	 initialValues.put("Name", first + last);

				        	 String tempTeam = item.get(0).text().substring(item.get(0).text().indexOf(",") + 2, item.get(0).text().length());
				        	 try{
				        		 TeamName myObject = new TeamName();
				        		 Method method = TeamName.class.getMethod(tempTeam);
				        		 tempTeam = (String) method.invoke(myObject);
				        	 }catch(Exception e){
				        		 e.printStackTrace();
				        	 }

				        	 initialValues.put("Team", tempTeam);
				        	 initialValues.put("FGMade", item.get(1).text());
				        	 initialValues.put("FGAttempted", item.get(2).text());
				        	 initialValues.put("FGLong", item.get(3).text());
				        	 initialValues.put("XPMade", item.get(4).text());

				        	 playerDB.insert("StatsEleven", null, initialValues);
						}		
					 }
		       	} catch (Exception e) {
		       		e.printStackTrace();
		       	}		
		// Same steps again, written to StatsTen.
		try {
	       		Document doc = Jsoup.connect("http://fantasynews.cbssports.com/fantasyfootball/stats/sortable/points/K/standard/2010?&print_rows=9999")
	       				.timeout(30000)
	       				.get();
		    	 Elements tables = doc.select("table[class=data]");
				 for (Element i : tables) {
					 Elements items = i.select("tr:gt(2)");
					 for (Element j : items) {
						 Elements item = j.select("td:not([rowspan])");
						 String first = item.get(0).text().substring(0, item.get(0).text().indexOf(" "));
		    			 String last = item.get(0).text().substring(item.get(0).text().indexOf(" ") + 1, item.get(0).text().indexOf(","));
		    			 
		    			 ContentValues initialValues = new ContentValues();
			        	 initialValues.put("Name", first + last);

			        	 String tempTeam = item.get(0).text().substring(item.get(0).text().indexOf(",") + 2, item.get(0).text().length());
			        	 try{
			        		 TeamName myObject = new TeamName();
			        		 Method method = TeamName.class.getMethod(tempTeam);
			        		 tempTeam = (String) method.invoke(myObject);
			        	 }catch(Exception e){
			        		 e.printStackTrace();
			        	 }

			        	 initialValues.put("Team", tempTeam);
			        	 initialValues.put("FGMade", item.get(1).text());
			        	 initialValues.put("FGAttempted", item.get(2).text());
			        	 initialValues.put("FGLong", item.get(3).text());
			        	 initialValues.put("XPMade", item.get(4).text());

			        	 playerDB.insert("StatsTen", null, initialValues);
					}		
				 }
	       	} catch (Exception e) {
	       		e.printStackTrace();
	       	}	

				
		// This is reached even after failed passes, because each pass catches its own exception.
		playerDB.close();
		return "finished";
    }

    @Override
    protected void onPostExecute(String result) {
    	if (!isCancelled()){    
    	}
    }
}
