/*
 * Shows the shared language list from AppSession, empties it on open and asks AppSession to fetch
 * it again; LanguagePickListener handles taps on the same list.
 */
package com.ixvotro.groupsforu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.ixvotro.groupsforu.listeners.LanguagePickListener;

/**
 * Lists the languages. A tap stores the choice through LanguagePickListener and closes.
 */
public class LanguageActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			toolbar.setTitle("Language");
			toolbar.setTitleTextColor(getResources().getColor(R.color.black));
		}

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(AppSession.getInstance().languageAdapter);
		listView.setOnItemClickListener(new LanguagePickListener(AppSession.getInstance().languages, this));

		// The list is cleared and the adapter notified before fetching, so rows from an earlier
		// visit never show and ListView is told the count changed.
		AppSession.getInstance().languages.clear();
		AppSession.getInstance().languageAdapter.notifyDataSetChanged();
		AppSession.getInstance().fetchLanguages();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes only this screen; the super call still runs for every item.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
