package com.ixvotro.groupsforu.listener;

import android.content.Context;
import android.widget.Toast;

import com.a.a.n;
import com.a.a.s;
import com.ixvotro.groupsforu.NotificationsActivity;

public class NotificationsErrorListener implements n.a_2 {

	private Context context;

	public NotificationsErrorListener(Context context) {
		this.context = context;
	}

	@Override
	public void a(s error) {
		
		// The runnable is reached through a static field, and any exception from it is swallowed
		// so the toast still shows.
		try {
			NotificationsActivity.hideRefreshRunnable.run();
		} catch (Exception e) {
		}
		
		Toast.makeText(context, "Not getting server response"
				+ "\nPlease try after some time", Toast.LENGTH_LONG).show();
	}

}
