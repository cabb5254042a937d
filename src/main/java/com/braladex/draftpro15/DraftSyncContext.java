/*
 * Stores the Application instance statically when it is constructed, so code without a Context can
 * fetch one through getContext.
 */
package com.braladex.draftpro15;

import android.app.Application;
import android.content.Context;

public class DraftSyncContext extends Application {

    private static DraftSyncContext instance;

    public DraftSyncContext() {
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
