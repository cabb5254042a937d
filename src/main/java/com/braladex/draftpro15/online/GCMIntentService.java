/*
 * Receives push messages for an online draft, picks a handler from the "purpose" extra, and turns
 * each message into a user notification, a broadcast for the rest of the app, or both. Pick and
 * replace messages look up player and team names in two per-draft SQLite files, one for players
 * and one for teams, whose names are built from the current draft name. The static DRAFT_NAME is
 * shared by all callbacks. Registration sets it, and most handlers refresh it from Tools before
 * checking that the message belongs to the open draft. Registration, unregistration and error
 * callbacks only relay text through CommonUtilities.displayMessage.
 */
package com.braladex.draftpro15.online;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.braladex.draftpro15.ActivitySmall;
import com.braladex.draftpro15.Constants;
import com.braladex.draftpro15.R;
import com.braladex.draftpro15.core.Tools;

public class GCMIntentService extends GCMBaseIntentService {
	
	private static final String TAG = "GCMIntentService";
	/**
	 * Static, so the value outlives a single callback. The join branch does not refresh it and
	 * compares against whatever an earlier callback stored; while it is still null, that
	 * comparison is false and no join notification is shown.
	 */
	static private String DRAFT_NAME;
	
	public GCMIntentService() {
		// Hands the sender id to the base class, which uses it for registering with the push
		// service.
		super(CommonUtilities.SENDER_ID);
	}

	
	@Override
	protected void onRegistered(Context context, String registrationId) {
		CommonUtilities.displayMessage(context, "Your device registred with GCM");
		Tools tools = new Tools();
		// Caches the open draft so that later join messages can be matched without another lookup.
		DRAFT_NAME = tools.getCurrentDraftName();
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		String message = getString(R.string.gcm_unregistered);
		CommonUtilities.displayMessage(context, message);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
	
		// Messages without extras are ignored. Otherwise the string in "purpose" selects at most
		// one branch, and a purpose that matches none does nothing.
		if (intent.getExtras() != null) {
			
			//REGISTRATION
			if (intent.getExtras().getString("purpose").equals("register") && intent.getExtras().getString("result").equals("ok")) {
			    // Also tells screens listening on the display-message action that registration
			    // succeeded, with "registered" as the message text.
			    Intent onlineIntent = new Intent(CommonUtilities.DISPLAY_MESSAGE_ACTION);
			    onlineIntent.putExtra(CommonUtilities.EXTRA_MESSAGE, "registered");
			    context.sendBroadcast(onlineIntent);
				generateNotification(context, "Registered with server");
				
			//TEAM JOINED (used only to notify)
			} else if (intent.getExtras().getString("purpose").equals("join") && intent.getExtras().getString("result").equals("ok")) {
				
				String draft = intent.getExtras().getString("draft");
				// Numeric values arrive as strings and are parsed with Integer.valueOf, which
				// throws NumberFormatException on text that is not a number.
				int _id = Integer.valueOf(intent.getExtras().getString("_id"));
				String team_name = intent.getExtras().getString("team_name");
				String team_owner = intent.getExtras().getString("team_owner");
				String logo = intent.getExtras().getString("logo");
				if (draft.equals(DRAFT_NAME)) {
					generateNotification(context, team_name + " joined the draft.");
				}
				
			} else if (intent.getExtras().getString("purpose").equals("pick")) {
				String draft = intent.getExtras().getString("draft");
				int playerId = Integer.valueOf(intent.getExtras().getString("playerId"));
				int teamId = Integer.valueOf(intent.getExtras().getString("teamId"));
				int pick = Integer.valueOf(intent.getExtras().getString("pick"));
				Tools tools = new Tools();
				// Re-reads the current draft, so a draft switched since registration is still
				// matched correctly.
				DRAFT_NAME = tools.getCurrentDraftName();
				if (draft.equals(DRAFT_NAME)) {
					// A positive pick is a normal selection. Zero or below is treated as a keeper
					// assignment: it gets a broadcast but no name lookup or notification.
					if (pick > 0) {
						// Each draft has its own files: for a draft named "Main" this opens
						// DBPlayersMain.DB, and the team lookup opens DBDraftMain.DB. Both are
						// read-only because this handler only reads names.
						SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/DBPlayers" +  DRAFT_NAME + ".DB",null,SQLiteDatabase.OPEN_READONLY);
				       	Cursor playerToGet = db.query("DraftSyncPlayers", null, "_id = ?", new String[]{String.valueOf(playerId)}, null, null, null);
				       	// Expects a row with this id; moveToFirst on an empty result leaves no row
				       	// to read.
				       	playerToGet.moveToFirst();
				       	int nameCol = playerToGet.getColumnIndex("FirstName");
				       	String playerFirst = playerToGet.getString(nameCol);
				       	nameCol = playerToGet.getColumnIndex("LastName");
				       	String playerLast = playerToGet.getString(nameCol);
				       	
				       	SQLiteDatabase db2 = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/DBDraft" +  DRAFT_NAME + ".DB",null,SQLiteDatabase.OPEN_READONLY);
				       	Cursor teamToGet = db2.query("Teams", null, "_id = ?", new String[]{String.valueOf(teamId)}, null, null, null);
				       	teamToGet.moveToFirst();
				       	int teamCol = teamToGet.getColumnIndex("TeamName");
				       	String teamName = teamToGet.getString(teamCol);
						generateNotification(context, teamName + " drafted " + playerFirst + " " + playerLast + ".");
				       	
				        // Passes the pick number and player id on to whichever receiver records
				        // picks.
				        Intent broadcast = new Intent("BROADCAST_WRITE_PICK");
				        broadcast.putExtra("PICK", pick);
				        broadcast.putExtra("PLAYER", playerId);
				        context.sendBroadcast(broadcast); 
						// Closes any loading dialog held in Constants once the remote pick has
						// been relayed.
						if (Constants.loadingDialog != null) {
							Constants.loadingDialog.dismiss();
						}
						db.close();
						playerToGet.close();
						db2.close();
						teamToGet.close();
						
					} else {
						// Sends the player, the owning team, the pick value and a KEEPER flag so
						// that the receiver can store a keeper instead of a regular pick.
						Intent broadcast = new Intent("BROADCAST_KEEPER");
						broadcast.putExtra("PLAYER", playerId);
						broadcast.putExtra("OWNER", teamId);
						broadcast.putExtra("PICK", pick);
						broadcast.putExtra("KEEPER", true);
						context.sendBroadcast(broadcast);
						if (Constants.loadingDialog != null) {
							Constants.loadingDialog.dismiss();
						}
					}
				}
			} else if (intent.getExtras().getString("purpose").equals("replace")) {
				String draft = intent.getExtras().getString("draft");
				// Both values are player ids: they are used as _id in DraftSyncPlayers, not as
				// pick numbers.
				int oldPick = Integer.valueOf(intent.getExtras().getString("old"));
				int newPick = Integer.valueOf(intent.getExtras().getString("replacement"));
				
				Tools tools = new Tools();
				DRAFT_NAME = tools.getCurrentDraftName();
				if (draft.equals(DRAFT_NAME)) {
					SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/DBPlayers" +  DRAFT_NAME + ".DB",null,SQLiteDatabase.OPEN_READONLY);
					Cursor oldPlayer = db.query("DraftSyncPlayers", null, "_id = ?", new String[]{String.valueOf(oldPick)}, null, null, null);
					oldPlayer.moveToFirst();
					int firstNameCol = oldPlayer.getColumnIndex("FirstName");
					String playerFirstOld = oldPlayer.getString(firstNameCol);
					int lastNameCol = oldPlayer.getColumnIndex("LastName");
					String playerLastOld = oldPlayer.getString(lastNameCol);
					// The old player's Owner and Picked values give the team and the pick slot
					// that the replacement takes over; both are passed on in the broadcast.
					int oldPlayerCol = oldPlayer.getColumnIndex("Owner");
					int owner = oldPlayer.getInt(oldPlayerCol);
					oldPlayerCol = oldPlayer.getColumnIndex("Picked");
					int pick = oldPlayer.getInt(oldPlayerCol);
					
					SQLiteDatabase db2 = SQLiteDatabase.openDatabase("/data/data/com.braladex.draftpro15/databases/DBDraft" +  DRAFT_NAME + ".DB",null,SQLiteDatabase.OPEN_READONLY);
					Cursor teamToGet = db2.query("Teams", null, "_id = ?", new String[]{String.valueOf(owner)}, null, null, null);
					teamToGet.moveToFirst();
					int teamCol = teamToGet.getColumnIndex("TeamName");
					String teamName = teamToGet.getString(teamCol);
					
					oldPlayer.close();
					// Reuses the cursor variable and the column indexes from the first query. Both
					// queries read every column of the same table, so the indexes line up.
					oldPlayer = db.query("DraftSyncPlayers", null, "_id = ?", new String[]{String.valueOf(newPick)}, null, null, null);
					oldPlayer.moveToFirst();
					String playerFirst = oldPlayer.getString(firstNameCol);
					String playerLast = oldPlayer.getString(lastNameCol);
				
					generateNotification(context, teamName + " replaced " + playerFirstOld + " " + playerLastOld + " with " + playerFirst + " " + playerLast + ".");
					
					Intent broadcast = new Intent("BROADCAST_REPLACE_PICK");
					broadcast.putExtra("OLD", oldPick);
					broadcast.putExtra("NEW", newPick);
					broadcast.putExtra("OWNER", owner);
					// For example, if the old player was owned by team 3 at pick 17, the broadcast
					// carries OLD, NEW, OWNER=3 and PICK=17.
					broadcast.putExtra("PICK", pick);

					context.sendBroadcast(broadcast); 
					if (Constants.loadingDialog != null) {
						Constants.loadingDialog.dismiss();
					}

					db.close();
					oldPlayer.close();
					db2.close();
					teamToGet.close();
			   }
			} else if (intent.getExtras().getString("purpose").equals("undo")) {
				String draft = intent.getExtras().getString("draft");
				String player = intent.getExtras().getString("player");
				Tools tools = new Tools();
				DRAFT_NAME = tools.getCurrentDraftName();
				if (draft.equals(DRAFT_NAME)) {
					generateNotification(context, "The last pick was undone.");
					Intent broadcast = new Intent("BROADCAST_UNDO_PICK");
					// The player id arrives as text and is converted to an int before it is
					// broadcast.
					broadcast.putExtra("PLAYER", Integer.valueOf(player));
					context.sendBroadcast(broadcast); 
					if (Constants.loadingDialog != null) {
						Constants.loadingDialog.dismiss();
					}
				}
			} else if (intent.getExtras().getString("purpose").equals("update_team")) {
				String draft = intent.getExtras().getString("draft");
				int teamId = Integer.valueOf(intent.getExtras().getString("_id"));
				String name = intent.getExtras().getString("team_name");
				String owner = intent.getExtras().getString("team_owner");
				String logo = intent.getExtras().getString("logo");
				Tools tools = new Tools();
				DRAFT_NAME = tools.getCurrentDraftName();
				if (draft.equals(DRAFT_NAME)) {
					String DB_TEAMS;
					// Builds the team file name from the message's draft, which equals DRAFT_NAME
					// inside this check.
					DB_TEAMS = "DBDraft" + draft + ".DB";
					
					// The literal text "null" means a field did not change. With name "Eagles",
					// owner "null" and logo "null", only TeamName is written to that team's row.
					if (!name.equals("null")) {
						Tools.writeStringToDB(context, DB_TEAMS, "Teams", teamId, "TeamName", name);
					}
					if (!owner.equals("null")) {
						Tools.writeStringToDB(context, DB_TEAMS, "Teams", teamId, "Owner", owner);
					}
					if (!logo.equals("null")) {
						Tools.writeStringToDB(context, DB_TEAMS, "Teams", teamId, "Logo", logo);
					}
				    // Carries no extras; receivers have to reload team data themselves.
				    Intent broadcast = new Intent("BROADCAST_UPDATED_TEAM");
					context.sendBroadcast(broadcast); 
					
				}
			} else if (intent.getExtras().getString("purpose").equals("wrong_pick")) {
				String draft = intent.getExtras().getString("draft");
				int correctPick = Integer.valueOf(intent.getExtras().getString("good_pick"));
				int badPick = Integer.valueOf(intent.getExtras().getString("bad_pick"));
				Tools tools = new Tools();
				DRAFT_NAME = tools.getCurrentDraftName();
				
				// The mismatch is logged for every draft, even ones that are not open on this
				// device.
				Log.e("DraftSync Pick", "Wrong Pick (app " + badPick + " != online " + correctPick + ")," + draft);
				if (draft.equals(DRAFT_NAME)) {
					generateNotification(context, "Wrong Pick");
					// Sends the server's pick number so that the receiver can bring the local
					// draft back in line.
					Intent broadcast = new Intent("BROADCAST_CORRECT_PICK");
					broadcast.putExtra("correct_pick", correctPick);
					broadcast.putExtra("draft", draft);
					context.sendBroadcast(broadcast); 
				}
			}
		}
	}



	@Override
	protected void onDeletedMessages(Context context, int total) {
		// The count of messages the push service dropped is formatted into the string resource,
		// then shown both on screen and as a notification.
		String message = getString(R.string.gcm_deleted, Integer.valueOf(total));
		CommonUtilities.displayMessage(context, message);
		// notifies user
		generateNotification(context, message);
	}

	@Override
	public void onError(Context context, String errorId) {
		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {

		CommonUtilities.displayMessage(context, getString(
				R.string.gcm_recoverable_error, errorId));
		// Leaves the decision to retry to the base class.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.ic_notification;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		String title = context.getString(R.string.app_name);

		Intent notificationIntent;
		if (Constants.big) {
			notificationIntent = new Intent(context, ActivitySmall.class);
		} else {
			notificationIntent = new Intent(context, ActivitySmall.class);
		}
		// set intent so it does not start a new activity
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent =
				PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when)
				.setContentTitle(title).setContentText(message).setContentIntent(intent).build();
		// Removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Sound and vibration follow the user settings stored in Constants.
		if (Constants.notifySound) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (Constants.notifyVib) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		// Uses a fixed id of 0, so each new message replaces the notification already shown rather
		// than adding another.
		notificationManager.notify(0, notification);
	} 

	
}
