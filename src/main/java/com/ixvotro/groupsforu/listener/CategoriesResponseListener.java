/*
 * Handles the server's JSON reply to a categories request through Volley's listener interface. On
 * success, the entries are appended to the list passed to the constructor. On failure, the message
 * and code are copied into the shared AppSession, a 401 sends the user to the login screen, and
 * the message is shown as a toast. On both paths the session error is then cleared and the adapter
 * is told to redraw.
 */
package com.ixvotro.groupsforu.listener;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.ixvotro.groupsforu.AppSession;
import com.ixvotro.groupsforu.LoginActivity;
import com.ixvotro.groupsforu.MainActivity;
import com.ixvotro.groupsforu.adapter.CategoryAdapter;
import com.ixvotro.groupsforu.util.CategoryParser;
import com.ixvotro.groupsforu.model.SelectableItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesResponseListener implements Response.Listener<JSONObject> {

	ArrayList<SelectableItem> categories = new ArrayList<SelectableItem>();
	private Context context;
	private CategoryAdapter adapter;
	
	public CategoriesResponseListener(Context context, CategoryAdapter adapter, ArrayList<SelectableItem> categories2) {
		this.context = context;
		// The caller's list replaces the field's initial empty list, so parsed items go straight
		// into it; nothing clears it here, so repeated responses add to it.
		this.categories = categories2;
		this.adapter = adapter;
		// This runs when the listener is built, before the request has returned.
		AppSession.getInstance().isFiltered = false;
	}
	
	@Override
	public void onResponse(JSONObject jsonObject) {
		 
		if (AppSession.getInstance().parseSuccess(jsonObject)) {

			CategoryParser.parseCategories(jsonObject, categories);
		} else {

			try {

				// If "message" is missing, the exception also skips the errorcode read, so
				// errorMessage and errorCode keep their previous values.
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

			// The toast still shows after the 401 logout, so the user sees the server's message on
			// the login screen.
			Toast.makeText(context,
					AppSession.getInstance().errorMessage,
					Toast.LENGTH_SHORT).show();

		}

		// This comes after the toast because the toast reads errorMessage.
		AppSession.getInstance().clearError();

		adapter.notifyDataSetChanged();
		
	}
}
