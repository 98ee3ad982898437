/*
 * Shows the notification list held in AppSession (shared list, adapter, page number and loading
 * flag), with pull-to-refresh and paging as the user scrolls to the bottom. onStart checks the
 * launching intent for a notification. If one is there, it sends a mark-read request for not_id
 * and routes by not_action to a browser, group details or a profile shown through MainActivity.
 * onResume clears the list back to page one and fetches it again. finish in onPause means a fresh
 * instance runs onCreate each time the screen is shown again.
 */
package com.ixvotro.groupsforu;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixvotro.groupsforu.listeners.NotificationClickListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Both statics are replaced on each onCreate, so they refer to the most recent instance, and
     * cleared when that instance is destroyed.
     */
    public static NotificationsActivity instance;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set while a mark-read task exists, so startMarkReadTask ignores calls until then.
     * onMarkReadFinished clears it right after the request is queued, and the response listener
     * clears it again.
     */
    private MarkReadTask markReadTask = null;
    public static Runnable hideRefreshRunnable;

    private void startMarkReadTask(int notid) {
        if (markReadTask == null) {
            markReadTask = new MarkReadTask(notid);
            markReadTask.execute((Void) null);
        }
    }

    /**
     * Unknown actions do nothing. A null action throws NullPointerException, since Java's switch
     * on a null String does. SHOWGROUP passes the notification's action id as groupid. SHOWPROFILE
     * puts the user fields into AppSession before starting MainActivity in a new task.
     */
    public void handleNotificationAction(String notactionid, String type, String action, String notid, String uriid, String userid2, String username2, String userpic2) {
        final Intent idx;
        switch (action) {
            case "OPENBROWSER":
                // A failure here, such as a null uri or no app that can view it, is swallowed and
                // nothing opens.
                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriid));
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(viewIntent);
                } catch (Exception e) {
                }
                break;
            case "SHOWGROUP":
                idx = new Intent(NotificationsActivity.this, GroupDetailsActivity.class);
                idx.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                idx.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    idx.putExtra("groupid", notactionid);
                    idx.putExtra("grouploadagain", true);
                } catch (Exception e) {
                }
                startActivity(idx);
                break;
            case "SHOWPROFILE":
                idx = new Intent(NotificationsActivity.this, MainActivity.class);
                idx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                AppSession.getInstance().isShowingProfile = true;
                AppSession.getInstance().profileUserId = userid2;
                AppSession.getInstance().profileUserName = username2;
                AppSession.getInstance().profileUserPic = userpic2;
                AppSession.getInstance().isGroupListStale = true;
                startActivity(idx);
                break;
        }
    }

    /**
     * Shared by pull-to-refresh and onResume. It sets the loading flag first so onScroll cannot
     * add a page, resets to page one, and empties the shared list and adapter at once. Then it
     * asks AppSession for the first page.
     */
    public void refreshNotifications() {
        AppSession.getInstance().isLoadingOrLastPage = true;
        AppSession.getInstance().pageNo = 1;
        AppSession.getInstance().notifications.clear();
        AppSession.getInstance().notificationAdapter.notifyDataSetChanged();
        AppSession.getInstance().fetchNotifications();
    }

    @Override
    public void onRefresh() {
        refreshNotifications();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbar.setTitle("Notifications");
            toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        }
        // Replaces any earlier instance's registration; onDestroy only clears the statics if they
        // still point to this instance.
        instance = this;
        listView = (ListView) findViewById(R.id.listNotView);
        listView.setAdapter(AppSession.getInstance().notificationAdapter);
        listView.setOnItemClickListener(new NotificationClickListener(AppSession.getInstance().notifications, this));
        // Setting the listener calls onScroll at once on the empty list. Until onResume loads page
        // one, that call must not fetch a page of its own.
        AppSession.getInstance().isLoadingOrLastPage = true;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is visible. For example, first 10 + visible 5 == total 15
                // gives true. An empty list gives 0 + 0 == 0, which is also true.
                boolean loadMore =
                        (firstVisibleItem + visibleItemCount) == totalItemCount;

                // isLoadingOrLastPage is set to true before fetching, so further onScroll calls at the
                // bottom don't advance pageNo again until it goes back to false.
                if (loadMore && !AppSession.getInstance().isLoadingOrLastPage) {
                    AppSession.getInstance().isLoadingOrLastPage = true;
                    // The page number goes up before the fetch, so fetchNotifications requests the
                    // next page. The flag set just above blocks further increments.
                    AppSession.getInstance().pageNo += 1;
                    try {
                        // The refresh spinner shows while a later page loads.
                        refreshLayout.setRefreshing(true);
                    } catch (Exception e) {
                    }
                    AppSession.getInstance().fetchNotifications();
                }
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // Stops the spinner when run; it is published through the static field.
        hideRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    refreshLayout.setRefreshing(false);
                } catch (Exception e) {
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        listView = null;
        // A newer instance may already have replaced the statics. Clearing them only when they
        // still point here keeps an older instance's destroy from wiping the newer one.
        if (instance == this) {
            instance = null;
            hideRefreshRunnable = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Finishing whenever the screen leaves the foreground means it does not stay in the back
        // stack. The next open runs onCreate and onStart again.
        finish();
        super.onPause();
    }

    @Override
    protected void onResume() {
        refreshNotifications();
        super.onResume();
    }

    @Override
    protected void onStart() {
        Intent intent = getIntent();
        String notid;
        String userid2;
        String username2;
        String userpic2;
        String notactionid;
        String type;
        String action;
        String uriid;
        // The intent is acted on only when not_actionid is present and non-empty. Otherwise
        // onStart just shows the list.
        if ((intent.getStringExtra("not_actionid") != null && !intent.getStringExtra("not_actionid").equals(""))) {
            userid2 = intent.getStringExtra("userid2");
            username2 = intent.getStringExtra("username2");
            userpic2 = intent.getStringExtra("userpic2");
            notactionid = intent.getStringExtra("not_actionid");
            notid = intent.getStringExtra("not_id");
            type = intent.getStringExtra("not_type");
            action = intent.getStringExtra("not_action");
            uriid = intent.getStringExtra("not_uri");
            try {
                // A missing or non-numeric not_id makes parseInt throw. The catch skips the
                // mark-read request, but the action below still runs.
                startMarkReadTask(Integer.parseInt(notid));
            } catch (Exception e) {
            }
            handleNotificationAction(notactionid, type, action, notid, uriid, userid2, username2, userpic2);
        }
        super.onStart();
    }

    public class MarkReadTask extends AsyncTask<Void, Void, Boolean> {

        int notId;
        /**
         * Sent as the updatenotificationreadtime parameter.
         */
        String readFlag = "yes";

        MarkReadTask(int notid) {
            notId = notid;
        }

        /**
         * Queues the request and returns true at once. The unread count is updated later, only
         * when the reply arrives.
         */
        protected Boolean markRead(Void... params) {
            String url = getResources().getString(R.string.service_url) + "updatenotificationreadtime.php";
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            StringRequest strReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            markReadTask = null;
                            try {
                                JSONObject result = new JSONObject(response);
                                if (result.getBoolean("success")) {
                                    // Stores the server's unread count, as a string, in the
                                    // "unread" pref. A reply without success true or that does not
                                    // parse leaves the pref unchanged.
                                    AppSession.getInstance().putStringPref("unread", result.getString("unread"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                // Network errors are ignored. markReadTask was already cleared by
                // onMarkReadFinished, so a later notification can still be marked.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("updatenotificationreadtime", readFlag);
                    params.put("deviceid", "" + AppSession.getInstance().getDeviceId().toString());
                    params.put("notid", notId + "");
                    params.put("userid", AppSession.getInstance().getStringPref("userid"));
                    params.put("token", AppSession.getInstance().getStringPref("token"));
                    params.put("source", "android");

                    return params;
                }
            };
            // Adding request to request queue
            strReq.setTag(GroupsApp.TAG);
            queue.add(strReq);
            return true;
        }

        protected void onMarkReadFinished(Boolean response) {
            // Runs right after the request is queued, not after the reply, so another mark-read
            // can start before this one is answered.
            markReadTask = null;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return markRead(params);
        }

        @Override
        protected void onCancelled() {
            markReadTask = null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            onMarkReadFinished(success);
        }
    }
}
