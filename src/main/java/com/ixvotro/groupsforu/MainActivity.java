/*
 * Pages groups in from the service, with pull-to-refresh and endless scrolling. refreshGroups
 * resets to page one and empties the list; loadGroups puts up the progress footer and queues one
 * page request, handing groups and the adapter to GroupsResponseListener. AppSession.isLoading
 * gates the scroll trigger so only one page loads at a time. The static Runnables let other code
 * stop the refresh spinner and drop the footer on the current instance.
 */
package com.ixvotro.groupsforu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixvotro.groupsforu.adapter.GroupAdapter;
import com.ixvotro.groupsforu.listener.GroupsResponseListener;
import com.ixvotro.groupsforu.listener.PostsErrorListener;
import com.ixvotro.groupsforu.listeners.GroupOpenListener;
import com.ixvotro.groupsforu.model.GroupItem;

import java.util.ArrayList;

/**
 * The group list, page by page. Other screens pick what it shows through AppSession: a category
 * (filterCategoryId and filterCategoryName), another user's groups (isShowingProfile, with
 * profileUserId and profileUserName) or one's own groups (isShowingOwnGroups). isGroupListStale
 * marks the list as stale, so it reloads on resume.
 */
public class MainActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Replaced on each onCreate, so they refer to the most recent instance.
	 */
	public static MainActivity instance;
	public static Runnable refreshStopTask;
	public static Runnable footerRemovalTask;

	/**
	 * Shared by reference with the adapter, the open listener and each response listener, so all
	 * of them see the same rows.
	 */
	private final ArrayList<GroupItem> groups = new ArrayList<GroupItem>();
	private GroupAdapter adapter;
	private ListView listView;
	private ProgressBar footer;
	private SwipeRefreshLayout refreshLayout;
	private Toolbar toolbar;
	// Its own page count: NotificationsActivity pages through AppSession.pageNo.
	private int pageNo = 1;

	/**
	 * An empty filterCategoryId means no category filter.
	 */
	private boolean isFilteredByCategory() {
		return !AppSession.getInstance().filterCategoryId.equals("");
	}

	private boolean hasMode() {
		return isFilteredByCategory() || AppSession.getInstance().isShowingOwnGroups
				|| AppSession.getInstance().isShowingProfile;
	}

	private void showTitle() {
		// If more than one mode is set, category wins over own groups, and own groups win over a
		// profile.
		if (isFilteredByCategory()) {
			toolbar.setTitle(AppSession.getInstance().filterCategoryName);
		} else if (AppSession.getInstance().isShowingOwnGroups) {
			toolbar.setTitle("My groups");
		} else if (AppSession.getInstance().isShowingProfile) {
			toolbar.setTitle("Groups by " + AppSession.getInstance().profileUserName);
		} else {
			toolbar.setTitle(R.string.app_name);
		}
	}

	/**
	 * Clears the list and loads it again from page one.
	 */
	public void refreshGroups() {
		pageNo = 1;
		// loadCount counts requests since the last refresh; loadGroups adds one, so it is 1 after
		// this call.
		AppSession.getInstance().loadCount = 0;
		groups.clear();
		adapter.notifyDataSetChanged();
		loadGroups();
	}

	/**
	 * Requests page pageNo for the current mode, showing the footer until it answers.
	 */
	private void loadGroups() {
		// Raised here so the scroll listener starts no other page until something clears it.
		AppSession.getInstance().isLoading = true;
		AppSession.getInstance().loadCount += 1;
		// Checked so repeated loads never stack footers; the false makes the spinner row
		// unselectable.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footer, null, false);
		}

		String profileId = "";
		// Own groups use the signed-in userid and a profile uses its profileUserId; with neither,
		// profileid goes out empty.
		if (AppSession.getInstance().isShowingOwnGroups) {
			profileId = AppSession.getInstance().getStringPref("userid");
		} else if (AppSession.getInstance().isShowingProfile) {
			profileId = AppSession.getInstance().profileUserId;
		}

		// Page 2 with no filter ends in "&pageno=2&langid=...&catid=&profileid=", with catid and
		// profileid sent empty.
		String url = getString(R.string.service_url)
				+ "fetchgroups.php?fetchgroups=yes&userid="
				+ AppSession.getInstance().getStringPref("userid") + "&token="
				+ AppSession.getInstance().getStringPref("token")
				+ "&source=android" + "&deviceid="
				+ AppSession.getInstance().getDeviceId() + "&pageno="
				+ pageNo + "&langid="
				+ AppSession.getInstance().getLangId() + "&showadult="
				+ AppSession.getInstance().getStringPref("showadult") + "&catid="
				+ AppSession.getInstance().filterCategoryId + "&profileid=" + profileId;

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null,
				new GroupsResponseListener(this, adapter, groups),
				new PostsErrorListener(this));

		// 5 second timeout, one retry
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
		jsonObjReq.setShouldCache(false);

		jsonObjReq.setTag(GroupsApp.TAG);

		GroupsApp.getInstance().getRequestQueue().add(jsonObjReq);
	}

	@Override
	public void onRefresh() {
		refreshGroups();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returns before setContentView, so a signed-out start touches no views and lands on
		// LoginActivity.
		if (!AppSession.getInstance().isLoggedIn()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		// The pref reads true until something stores false, so a first run opens WelcomeActivity
		// on top while this screen still builds beneath it.
		if (AppSession.getInstance().getBooleanPrefDefaultTrue("welcome")) {
			startActivity(new Intent(this, WelcomeActivity.class));
		}

		setContentView(R.layout.activity_main);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.black));
		instance = this;

		adapter = new GroupAdapter(this, groups);
		footer = new ProgressBar(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GroupOpenListener(groups, this));

		// The list is loaded on resume. Until then the guard keeps the scroll listener from
		// loading a page of its own.
		AppSession.getInstance().isGroupListStale = true;
		AppSession.getInstance().isLoading = true;
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// At the last row, the next page is loaded unless one is loading or the last one
				// came back empty.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& !AppSession.getInstance().isLoading) {
					// With first 14, 7 visible and 21 total, 14 + 7 = 21 reaches the last row, so
					// pageNo goes from 1 to 2.
					pageNo += 1;
					loadGroups();
				}
			}
		});

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		// Both Runnables capture this instance's views and are replaced on each onCreate, so
		// whoever runs them acts on the newest screen.
		refreshStopTask = new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
			}
		};
		footerRemovalTask = new Runnable() {
			@Override
			public void run() {
				listView.removeFooterView(footer);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the reload on a closing activity, whose views onCreate may never have set up.
		if (isFinishing()) {
			return;
		}
		// Both flags are cleared before reloading, so one change from another screen causes
		// exactly one reload.
		if (AppSession.getInstance().isGroupListStale || AppSession.getInstance().isShowAdultChanged) {
			AppSession.getInstance().isGroupListStale = false;
			AppSession.getInstance().isShowAdultChanged = false;
			refreshGroups();
		}
		// The title is set on every resume so it follows a mode that another screen changed.
		showTitle();
	}

	@Override
	public void onBackPressed() {
		// With a mode active, back goes to resetSession and a reload instead of closing; the
		// screen closes only once hasMode is false.
		if (hasMode()) {
			AppSession.getInstance().resetSession();
			refreshGroups();
			showTitle();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		String unread = AppSession.getInstance().getStringPref("unread");
		menu.findItem(R.id.action_notifications).setTitle(
				unread.equals("") || unread.equals("0") ? "Notifications" : "Notifications (" + unread + ")");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Class<?> screen;
		switch (item.getItemId()) {
			case R.id.action_newgroup:
				screen = NewGroupActivity.class;
				break;
			case R.id.action_categories:
				// Tells CategoryPickListener to take its main branch, filtering this list instead
				// of filling a new group's category.
				AppSession.getInstance().appTag = "main";
				screen = CategoryActivity.class;
				break;
			case R.id.action_notifications:
				screen = NotificationsActivity.class;
				break;
			case R.id.action_settings:
				screen = SettingsActivity.class;
				break;
			default:
				// Unknown items, home included, go to the default handling.
				return super.onOptionsItemSelected(item);
		}
		startActivity(new Intent(this, screen));
		return true;
	}
}
