package com.ixvotro.groupsforu.listener;

import android.content.Context;
import android.widget.Toast;

import com.a.a.n;
import com.a.a.s;

/**
 * Shows a fixed long toast for any error and never reads the error argument.
 */
public class ErrorToastListener implements n.a_2 {

	private Context context;

	public ErrorToastListener(Context context) {
		this.context = context;
	}

	@Override
	public void a(s error) {
		Toast.makeText(context, "Not getting server response"
				+ "\nPlease try after some time", Toast.LENGTH_LONG).show();
	}

}
