/*
 * Handles a failed posts request by resetting the loading flag, marking the session as filtered
 * and running MainActivity's footer-removal task. It then picks one of two messages. In
 * own-groups, subscribed or profile mode, the failure is treated as running out of posts;
 * otherwise the generic no-response toast is shown.
 */
package com.ixvotro.groupsforu.listener;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvotro.groupsforu.AppSession;
import com.ixvotro.groupsforu.MainActivity;

public class PostsErrorListener implements Response.ErrorListener {

	private Context context;

	public PostsErrorListener(Context context) {
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		AppSession.getInstance().isLoading = false;

		AppSession.getInstance().isFiltered = true;
		
		MainActivity.footerRemovalTask.run();

		if (AppSession.getInstance().isShowingOwnGroups
				|| AppSession.getInstance().isSubscribed
				|| AppSession.getInstance().isShowingProfile) {

			// The toast shows only after the first load, so an empty first page stays silent:
			// loadCount 1 shows nothing, while loadCount 2 shows "No More Posts.".
			if (AppSession.getInstance().loadCount > 1) {
				Toast.makeText(context, "No More Posts.", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context,
					"Not getting server response"
							+ "\nPlease try after some time", Toast.LENGTH_LONG)
					.show();
		}

	}

}
