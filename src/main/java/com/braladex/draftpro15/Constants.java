/*
 * Holds app-wide constants and shared mutable static state used across the app's screens. It
 * covers database and preference paths, preference keys and per-position roster limits, as well as
 * the running download tasks, news lists, draft progress and fragment references. Every static
 * field has one value per process, so a change made by any class is seen by all others.
 */
package com.braladex.draftpro15;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.braladex.draftpro15.contentprovider.DownloadImageTask;
import com.braladex.draftpro15.contentprovider.DownloadInjuryTask;
import com.braladex.draftpro15.contentprovider.DownloadNewsTask;

import java.util.ArrayList;

public class Constants {

	public static final String AUTHORITY = "com.braladex.draftpro15.contentprovider";

	public static final String TAG = "draftsync";
	/**
	 * Ends with a separator; CardTeam appends database file names directly to it.
	 */
	public static final String DB_PATH = "/data/data/com.braladex.draftpro15/databases/";
	public static final String PREF_PATH = "/data/data/com.braladex.draftpro15/prefs";
	public static String BASE_PATH = "/data/data/com.braladex.draftpro15/";
	public static String PREFS_NOTIFY_SOUND = "notify_sound";
	public static String PREFS_NOTIFY_VIB = "notify_vib";
	public static String PREFS_CAST = "cast";

	/**
	 * Per-position roster limits that CardTeam compares with each team's picks to draw open slots
	 * and charge overflow against flex.
	 */
	static int numberOfQB;
	static int numberOfRB;
	static int numberOfWR;
	static int numberOfTE;
	static int numberOfK;
	static int numberOfDST;
	static int numberOfFLEX;
	static int currentPickingID; //current picking

	static DownloadImageTask downloadPicTask = null;
	static DownloadNewsTask downloadNewsTask = null;
	static DownloadInjuryTask downloadInjuryTask = null;
	static DownloadInjuryTask downloadStatsTask = null;
	public static boolean newsLoaded = false;

	public static int myId = -1;
	public static boolean notifySound = true;
	public static boolean notifyVib = true;
	public static boolean cast = true;
	public static int totalPicks; //total picks
	public static boolean big = false;
	public static boolean online = false;
	public static boolean commish = false;
	public static boolean snake = true;
	public static int currentPick;
	public static ProgressDialog loadingDialog;
	public static ArrayList<String> header;
	public static ArrayList<String> date;
	public static ArrayList<String> summary;
	public static ArrayList<String> analysis;
	public static Dialog dialog;
	public static String pickingTeam;
	public static int totalKeepers = 0;
	static boolean keepersChoosen;
	static boolean finished = false;
	public static String detailedPosition;
	public static int detailedId;
	public static FragmentPlayers teams;
	public static FragmentPlayers league;
	public static FragmentPlayers players;
	public static int numberOfTeams;
	public static int keeperCount;
	public static int rounds;
	public static int numberOfKeepers;
	public static boolean sortPanelShown;
	/**
	 * Unlike the other fields this is an instance field, so it is only reachable through a
	 * Constants object.
	 */
	public boolean myPick;


	//Requests
	public static final int DRAFT_FOR = 92;
	public static final int ADD_WATCHING = 93;

}
