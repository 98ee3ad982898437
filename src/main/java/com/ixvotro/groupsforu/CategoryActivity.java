/*
 * Opens on an emptied shared category list, asks the service for categories, and leaves filling
 * the list to CategoriesResponseListener, which gets this activity, AppSession's adapter and its
 * list; failures go to NoResponseToastListener. Row taps go to CategoryPickListener over that same
 * list, so the adapter, the list and the listener must all share one instance.
 */
package com.ixvotro.groupsforu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixvotro.groupsforu.listener.CategoriesResponseListener;
import com.ixvotro.groupsforu.listener.NoResponseToastListener;
import com.ixvotro.groupsforu.listeners.CategoryPickListener;

/**
 * Lists the categories. A tap hands the choice back through CategoryPickListener, which reads
 * AppSession.appTag to know who asked.
 */
public class CategoryActivity extends AppCompatActivity {

	private void fetchCategories() {
		String url = getString(R.string.service_url)
				+ "getcategories.php?getcategories=yes&userid="
				+ AppSession.getInstance().getStringPref("userid") + "&token="
				+ AppSession.getInstance().getStringPref("token")
				+ "&source=android" + "&deviceid="
				+ AppSession.getInstance().getDeviceId();

		// No JSON body is sent: every value travels in the query string of this POST.
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null,
				new CategoriesResponseListener(this,
						AppSession.getInstance().categoryAdapter,
						AppSession.getInstance().categories),
				new NoResponseToastListener(this));

		// 5 second timeout, one retry
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
		// Under Volley's DefaultRetryPolicy the one retry doubles the timeout to 10000 ms, so an
		// error can take about 15 s to arrive; with caching off, each open reads fresh data.
		jsonObjReq.setShouldCache(false);

		jsonObjReq.setTag(GroupsApp.TAG);

		GroupsApp.getInstance().getRequestQueue().add(jsonObjReq);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			toolbar.setTitle("Categories");
			toolbar.setTitleTextColor(getResources().getColor(R.color.black));
		}

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(AppSession.getInstance().categoryAdapter);
		listView.setOnItemClickListener(new CategoryPickListener(AppSession.getInstance().categories, this));

		// The list is cleared and the adapter notified before the fetch, so rows from an earlier
		// visit never show and ListView is never left with a count that changed behind it.
		AppSession.getInstance().categories.clear();
		AppSession.getInstance().categoryAdapter.notifyDataSetChanged();
		fetchCategories();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
