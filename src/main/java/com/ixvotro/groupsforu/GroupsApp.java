package com.ixvotro.groupsforu;

import android.app.Application;

/**
 * The application: holds the process-wide instance and the tag of its requests, and prepares the
 * session before any screen starts.
 */
public class GroupsApp extends Application {

	public static final String TAG = GroupsApp.class.getSimpleName();

	private static GroupsApp instance;

	public static synchronized GroupsApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppSession.getInstance().init(this);
	}
}
