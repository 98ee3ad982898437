/*
 * Reports any Volley request failure with a fixed long toast asking the user to retry later; the
 * error object itself is never inspected.
 */
package com.ixvotro.groupsforu.listener;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorToastListener implements Response.ErrorListener {

	private Context context;

	public ErrorToastListener(Context context) {
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(context, "Not getting server response"
				+ "\nPlease try after some time", Toast.LENGTH_LONG).show();
	}

}
