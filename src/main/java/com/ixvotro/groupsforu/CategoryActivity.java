package com.ixvotro.groupsforu;

import android.os.Bundle;
import android.support.v7.app.f;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.a.a.a.h;
import com.ixvotro.groupsforu.listener.CategoriesResponseListener;
import com.ixvotro.groupsforu.listener.NoResponseToastListener;
import com.ixvotro.groupsforu.listeners.GroupPickListener;

/**
 * Lists the categories. A tap hands the choice back through GroupPickListener, which reads
 * AppSession.appTag to know who asked.
 */
public class CategoryActivity extends f {

	private void fetchCategories() {
		String url = getString(R.string.service_url)
				+ "getcategories.php?getcategories=yes&userid="
				+ AppSession.getInstance().getStringPref("userid") + "&token="
				+ AppSession.getInstance().getStringPref("token")
				+ "&source=android" + "&deviceid="
				+ AppSession.getInstance().getDeviceId();

		// method 1 = POST
		h jsonObjReq = new h(1, url, null,
				new CategoriesResponseListener(this,
						AppSession.getInstance().groupAdapter,
						AppSession.getInstance().groups),
				new NoResponseToastListener(this));

		// 5 second timeout, one retry
		jsonObjReq.a(new com.a.a.d_2(5000, 1, 1.0F));
		jsonObjReq.a(false);

		jsonObjReq.a((Object) GroupsApp.TAG);

		GroupsApp.getInstance().getRequestQueue().a(jsonObjReq);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		a(toolbar);
		if (g() != null) {
			g().b(true);
			g().a(true);
			toolbar.setTitle("Categories");
			toolbar.setTitleTextColor(getResources().getColor(R.color.black));
		}

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(AppSession.getInstance().groupAdapter);
		listView.setOnItemClickListener(new GroupPickListener(AppSession.getInstance().groups, this));

		AppSession.getInstance().groups.clear();
		AppSession.getInstance().groupAdapter.notifyDataSetChanged();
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
