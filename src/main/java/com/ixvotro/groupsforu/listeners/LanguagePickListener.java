/*
 * Saves the tapped language as the langid and langname preferences, marks the group list stale in
 * AppSession, and closes the picker activity.
 */
package com.ixvotro.groupsforu.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixvotro.groupsforu.AppSession;
import com.ixvotro.groupsforu.R;
import com.ixvotro.groupsforu.model.LanguageItem;

import java.util.ArrayList;

public class LanguagePickListener implements AdapterView.OnItemClickListener {

	ArrayList<LanguageItem> items;
	Activity activity;


	public LanguagePickListener(ArrayList<LanguageItem> items,
			Activity activity) {

		this.items = items;
		this.activity = activity;

	}
	
	
	
	private void selectLanguage(int pos)
	{

		AppSession.getInstance().putStringPref("langid", items.get(pos).getLangId());
		AppSession.getInstance().putStringPref("langname", items.get(pos).getLangName());
		
		AppSession.getInstance().isGroupListStale = true;
		activity.finish();

	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {

		// The list index is parsed from the row's txtPos text; a parse or index failure skips the
		// save.
		TextView txtPos = (TextView) view.findViewById(R.id.txtPos);
	
		int pos = 0;
		
		try {
			
			pos = Integer.valueOf(txtPos.getText()
					.toString());

			selectLanguage(pos);
			

		} catch (Exception ex) {

		
		}
		
		// Runs even when the save failed, so the picker closes either way; after a successful
		// save, finish has already been called once.
		activity.finish();

	}

}
