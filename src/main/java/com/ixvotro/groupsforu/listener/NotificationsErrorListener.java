/*
 * Handles a failed notifications request in two steps. It first runs the static refresh-hiding
 * task on NotificationsActivity, then shows a fixed long toast asking the user to retry later.
 */
package com.ixvotro.groupsforu.listener;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvotro.groupsforu.NotificationsActivity;

public class NotificationsErrorListener implements Response.ErrorListener {

	private Context context;

	public NotificationsErrorListener(Context context) {
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		
		// Any exception from running the task is ignored, so the toast is still shown.
		try {
			NotificationsActivity.hideRefreshRunnable.run();
		} catch (Exception e) {
		}
		
		Toast.makeText(context, "Not getting server response"
				+ "\nPlease try after some time", Toast.LENGTH_LONG).show();
	}

}
