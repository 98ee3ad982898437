/*
 * Handles the JSON reply to a notifications request. It first runs the refresh-hiding task on
 * NotificationsActivity. On success, it updates the last-page flag and the stored unread count,
 * then appends the parsed notifications to the caller's list. On failure, it stores the server's
 * error, logs out on 401, and shows the message as a toast. On both paths the error is cleared and
 * the adapter notified.
 */
package com.ixvotro.groupsforu.listener;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.ixvotro.groupsforu.AppSession;
import com.ixvotro.groupsforu.LoginActivity;
import com.ixvotro.groupsforu.MainActivity;
import com.ixvotro.groupsforu.NotificationsActivity;
import com.ixvotro.groupsforu.adapter.NotificationAdapter;
import com.ixvotro.groupsforu.util.NotificationParser;
import com.ixvotro.groupsforu.model.NotificationItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsResponseListener implements Response.Listener<JSONObject> {
	
	ArrayList<NotificationItem> notifications = new ArrayList<NotificationItem>();
	private Context context;
	private NotificationAdapter adapter;
	
	public NotificationsResponseListener(Context context, NotificationAdapter adapter, ArrayList<NotificationItem> notifications) {
		this.context = context;
		this.notifications = notifications;
		this.adapter = adapter;
		// This runs at construction, before any reply arrives.
		AppSession.getInstance().isFiltered = false;
	}

	@Override
	public void onResponse(JSONObject jsonObject) {
		
		try {
			// This runs before the success check so the refresh indicator is hidden on both
			// success and failure.
			NotificationsActivity.hideRefreshRunnable.run();
		} catch (Exception e) {
		}

		if (AppSession.getInstance().parseSuccess(jsonObject)) {
			
			try {
				// An empty page marks the end: for example, "notifications": [] sets
				// isLoadingOrLastPage to true, and a page with 3 items sets it to false. If the
				// array is missing, the exception skips this and the unread update, but parsing
				// below still runs.
				if (jsonObject.getJSONArray("notifications").length() == 0) {
					AppSession.getInstance().isLoadingOrLastPage = true;
				} else {
					AppSession.getInstance().isLoadingOrLastPage = false;
				}

				// Both branches store the server's string (a value of "0" stores "0"), so the
				// preference always ends up equal to "unread" when that key is present.
				if (!jsonObject.getString("unread").equals("0")) {
					AppSession.getInstance().putStringPref("unread", jsonObject.getString("unread"));
				} else {
					AppSession.getInstance().putStringPref("unread", "0");
				}
			} catch (Exception e) {
			}
			
			// Items are appended, so notifications accumulate across pages.
			NotificationParser.parseNotifications(jsonObject, notifications);
		} else {
			
			try {

				AppSession.getInstance().errorMessage = jsonObject.getString("message").toString();
				AppSession.getInstance().errorCode = Integer.parseInt(jsonObject.getString("errorcode"));

			} catch (JSONException e) {
			}

			// Session expired: log out and go back to the login screen
			if (AppSession.getInstance().errorCode == 401) {
				AppSession.getInstance().logout();
				Intent i = new Intent(context, LoginActivity.class);
				
				try {
					MainActivity.instance.startActivity(i);
					MainActivity.instance.finish();
				} catch (Exception e) {
				}
			} 
			
			Toast.makeText(context,
					AppSession.getInstance().errorMessage,
					Toast.LENGTH_SHORT).show();

		}

		// This must come after the toast, which reads errorMessage.
		AppSession.getInstance().clearError();

		adapter.notifyDataSetChanged();
	}

}
