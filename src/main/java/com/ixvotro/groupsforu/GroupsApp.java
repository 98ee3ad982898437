/*
 * Publishes the running Application through a static field set in onCreate, and lazily builds one
 * shared Volley queue that every screen adds its requests to.
 */
package com.ixvotro.groupsforu;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the process-wide instance, the tag of its requests and a shared request
 * queue, and prepares the session before any screen starts.
 */
public class GroupsApp extends Application {

	public static final String TAG = GroupsApp.class.getSimpleName();

	private static GroupsApp instance;

	private RequestQueue requestQueue;

	public static synchronized GroupsApp getInstance() {
		return instance;
	}

	/**
	 * The app's one request queue, started on first use; each new queue would start its own
	 * worker threads.
	 */
	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before AppSession.init, so code it triggers can already reach getInstance; before
		// onCreate runs, getInstance returns null.
		instance = this;
		AppSession.getInstance().init(this);
	}
}
