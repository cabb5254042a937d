package com.braladex.draftpro15.core;

import android.app.Activity;
import android.util.Log;

/**
 * Crash report for the activity that holds it: an uncaught exception is logged with the
 * activity's name, then handed to the handler that was in place before.
 */
public class PostMortemReportExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Activity mActivity;
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	public PostMortemReportExceptionHandler(Activity activity) {
		mActivity = activity;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		Log.e("DraftSync", "Uncaught exception in " + mActivity.getClass().getSimpleName(), e);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, e);
		}
	}
}
