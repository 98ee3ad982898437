/*
 * Handles the JSON reply to a groups request. On success, the groups are appended to the caller's
 * list; on failure, the error fields go into AppSession and a 401 logs out and opens the login
 * screen. Unlike the other response listeners, it shows no toast. It drives paging state through
 * AppSession.isLoading and two static tasks on MainActivity. On both paths the session error is
 * cleared and the adapter is notified.
 */
package com.ixvotro.groupsforu.listener;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.ixvotro.groupsforu.AppSession;
import com.ixvotro.groupsforu.LoginActivity;
import com.ixvotro.groupsforu.MainActivity;
import com.ixvotro.groupsforu.adapter.GroupAdapter;
import com.ixvotro.groupsforu.util.GroupParser;
import com.ixvotro.groupsforu.model.GroupItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupsResponseListener implements Response.Listener<JSONObject> {

	ArrayList<GroupItem> groups = new ArrayList<GroupItem>();
	private Context context;
	private GroupAdapter adapter;

	public GroupsResponseListener(Context context, GroupAdapter adapter, ArrayList<GroupItem> groups) {
		this.context = context;
		// The parser fills this same list in place and never clears it, so pages of groups
		// accumulate.
		this.groups = groups;
		this.adapter = adapter;
		AppSession.getInstance().isFiltered = false;
	}

	@Override
	public void onResponse(JSONObject jsonObject) {

		if (AppSession.getInstance().parseSuccess(jsonObject)) {

			GroupParser.parseGroups(jsonObject, groups);

			// isLoading returns to false only after the parsed groups are already in the list.
			AppSession.getInstance().isLoading = false;
			
			MainActivity.refreshStopTask.run();

		} else {

			// On failure, both static tasks run before the error is read, so they take effect even
			// when the reply lacks message or errorcode.
			MainActivity.footerRemovalTask.run();

			MainActivity.refreshStopTask.run();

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
			
			// Failure leaves isLoading true, the opposite of the success path.
			AppSession.getInstance().isLoading = true;

		}

		AppSession.getInstance().clearError();

		adapter.notifyDataSetChanged();

	}
}
