package com.braladex.draftpro15.online;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {
    /**
     * Tag used on log messages.
     */
    static final String TAG = "DraftSync";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.braladex.draftpro14.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";
    public static final String SERVER_GET_ARRAY = "http://draftsync-server.example/draftsync/ds_db_get_array.php";

    static final String SERVER_WRITE_DATA_URL = "http://draftsync-server.example/draftsync/ds_db_write_data_by_id.php";
    static final String SERVER_GCM_URL = "http://draftsync-server.example/draftsync/ds_db_register.php";
    static final String SERVER_WRITE_TEAM_URL = "http://draftsync-server.example/draftsync/ds_db_write_team.php";
    static final String SERVER_DB_URL = SERVER_GCM_URL;

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    /**
     * Sender id.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

}
