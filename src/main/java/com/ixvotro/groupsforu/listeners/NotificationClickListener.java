/*
 * Handles taps on notification rows. onItemClick reads the row's index and notification id from
 * its text views and starts a MarkReadTask that posts a read receipt to the server. It then passes
 * the tapped NotificationItem's fields to NotificationsActivity.instance for the action itself.
 * The task queues a Volley POST, and its response callback greys the row and stores the server's
 * unread count. The task field is shared between the listener and the task's callbacks, and it
 * allows one task at a time.
 */
package com.ixvotro.groupsforu.listeners;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixvotro.groupsforu.AppSession;
import com.ixvotro.groupsforu.GroupsApp;
import com.ixvotro.groupsforu.NotificationsActivity;
import com.ixvotro.groupsforu.R;
import com.ixvotro.groupsforu.model.NotificationItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickListener implements AdapterView.OnItemClickListener {

	ArrayList<NotificationItem> items;
	Activity activity;
	/**
	 * Non-null while a task exists; reset by onPostExecute, onCancelled and the response callback.
	 */
	private MarkReadTask task = null;

	public NotificationClickListener(ArrayList<NotificationItem> notifications,
			Activity activity) {

		this.items = notifications;
		this.activity = activity;

	}

	private void startMarkRead(int position, int notId, View view) {

		// A tap while a task exists sends no receipt. doInBackground returns as soon as the
		// request is queued, so the guard usually clears before the server answers.
		if (task == null) {
			task = new MarkReadTask(position, notId, view);
			task.execute((Void) null);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {

		TextView txtPos = (TextView) view.findViewById(R.id.txtPos);
		TextView txtNid = (TextView) view.findViewById(R.id.txtNotid);

		String notId = "";
		String currentPos = "";

		try {

			currentPos = txtPos.getText().toString();
			notId = txtNid.getText().toString();

			// Both texts must parse as ints; if either fails, neither the receipt nor the action
			// runs. The action below indexes items by the adapter position, while the receipt uses
			// the txtPos text.
			startMarkRead(Integer.parseInt(currentPos), Integer.parseInt(notId),
					view);

			// If instance is null, the exception is swallowed after the receipt has already been
			// queued.
			NotificationsActivity.instance.handleNotificationAction(
					items.get(position).getActionId(),
					items.get(position).getType(),
					items.get(position).getAction(),
					items.get(position).getNotId(),
					items.get(position).getUri(),
					items.get(position).getUserId2(),
					items.get(position).getUserName2(),
					items.get(position).getUserPic2());

		} catch (Exception ex) {

		}

	}

	// Reports the notification as read and greys out its row on success.
	public class MarkReadTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Sent as the value of the updatenotificationreadtime parameter.
		 */
		String action = "yes";
		int position;
		int notId;
		View view;

		MarkReadTask(int pos, int notId, View v) {
			this.position = pos;
			this.notId = notId;
			this.view = v;
		}

		protected Boolean doInBackground(Void... param) {

			String url = view.getResources().getString(R.string.service_url)
					+ "updatenotificationreadtime.php";
			// A new queue is made for each task. Queueing doesn't block, so the network call
			// completes after this method has returned.
			RequestQueue rq = Volley.newRequestQueue(view.getContext());

			Response.Listener<String> listener = new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {

					task = null;

					try {

						JSONObject response = new JSONObject(result);

						// getBoolean throws when "success" is missing, which lands in the catch
						// with the row unchanged.
						if (response.getBoolean("success")) {

							view.setBackgroundColor(view.getResources().getColor(
									R.color.lightgray));

							TextView t = (TextView) view
									.findViewById(R.id.txtNottext);
							t.setTextColor(view.getResources().getColor(
									R.color.black_overlay));

							// The count is stored as the raw string from the response.
							AppSession.getInstance().putStringPref("unread",
									response.getString("unread"));

						}

					} catch (JSONException e) {

						e.printStackTrace();

					}

				}

			};

			// Network and server errors are dropped, and the row keeps its unread look.
			Response.ErrorListener errlistener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {


				}
			};

			StringRequest stringRequest = new StringRequest(
					Request.Method.POST, url, listener,
					errlistener) {

				@Override
				protected Map<String, String> getParams() {
					// Volley calls this when building the POST form body, so the preferences are
					// read at send time.
					Map<String, String> params = new HashMap<String, String>();
					params.put("updatenotificationreadtime", action);
					params.put("deviceid", AppSession.getInstance().getDeviceId()
							.toString());
					params.put("notid", notId + "");
					params.put("userid",
							AppSession.getInstance().getStringPref("userid"));
					params.put("token",
							AppSession.getInstance().getStringPref("token"));
					params.put("source", "android");
					return params;
				}

			};

			stringRequest.setTag(GroupsApp.TAG);
			rq.add(stringRequest);

			return true;

		}

		@Override
		protected void onPostExecute(final Boolean success) {

			onTaskFinished(success);
		}

		protected void onTaskFinished(final Boolean success) {

			task = null;

		}

		@Override
		protected void onCancelled() {
			task = null;

		}

	}

}
