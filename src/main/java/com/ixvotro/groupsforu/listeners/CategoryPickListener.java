/*
 * Turns a tap on a category row into AppSession state and closes the picker. onItemClick reads the
 * row's index from its txtPos text and hands it to handleSelection. By AppSession.appTag,
 * handleSelection either stores the category as the list filter, flags the group list stale and
 * reopens MainActivity, or stores it as the new group's category. Every path ends with the
 * activity finished.
 */
package com.ixvotro.groupsforu.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotro.groupsforu.AppSession;
import com.ixvotro.groupsforu.MainActivity;
import com.ixvotro.groupsforu.R;
import com.ixvotro.groupsforu.model.SelectableItem;

import java.util.ArrayList;

/**
 * Handles taps in a list of SelectableItem rows and writes the chosen row into AppSession.
 */
public class CategoryPickListener implements AdapterView.OnItemClickListener {

	/**
	 * The caller's list itself, not a copy, so rows loaded after construction are seen.
	 */
	ArrayList<SelectableItem> items;
	Activity activity;

	public CategoryPickListener(ArrayList<SelectableItem> categories,
			Activity activity) {

		this.items = categories;
		this.activity = activity;

	}
	
	
	/**
	 * pos indexes items. An out-of-range pos shows the toast, yet the main branch still opens
	 * MainActivity and the newgroup branch still finishes. Any other appTag changes nothing here.
	 */
	private void handleSelection(int pos)
	{
		

		if (AppSession.getInstance().appTag.equals("main"))
		{


			// Built before the lookup, so MainActivity opens even when the row can't be read.
			Intent open = new Intent(this.activity, MainActivity.class);
			open.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// Set before the lookup below, so it stays true even if that lookup fails.
			AppSession.getInstance().isGroupListStale = true;
			

			try {

				// Id, name and description all come from the same row; the description goes into
				// filterCategoryAdult.
				AppSession.getInstance().filterCategoryId = items.get(pos).getId();
				AppSession.getInstance().filterCategoryName = items.get(pos).getName();
				AppSession.getInstance().filterCategoryAdult = items.get(pos).getDescription();

			} catch (Exception ex) {

				Toast.makeText(activity.getApplicationContext(),
						"Refresh and try again", Toast.LENGTH_SHORT).show();

			}
			
			
			try{
				
				// The return skips the rest once MainActivity has started; a failed start falls
				// through to the toast and on to onItemClick's finish.
				activity.startActivity(open);
				activity.finish();
				return;
				

			}catch(Exception ex){
				Toast.makeText(activity.getApplicationContext(),
						"Refresh and try again", Toast.LENGTH_SHORT).show();
				
			}

		}else if (AppSession.getInstance().appTag.equals("newgroup"))
		{
			

            try {

            	
                // The description is stored as newGroupCategoryAdult, just as the main branch
                // stores it.
                AppSession.getInstance().newGroupCategoryId = items.get(pos).getId();
                AppSession.getInstance().newGroupCategoryName = items.get(pos).getName();
                AppSession.getInstance().newGroupCategoryAdult = items.get(pos).getDescription();

            } catch (Exception ex) {

                Toast.makeText(activity.getApplicationContext(),
                        "Refresh and try again", Toast.LENGTH_SHORT).show();

            }
			
            // Finishes whether or not the lookup worked, returning to the screen that opened the
            // picker.
            activity.finish();
            return;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {

		// The position argument plays no part in the lookup; a row without txtPos throws inside
		// the try and is dropped.
		TextView txtPos = (TextView) view.findViewById(R.id.txtPos);
		int pos = 0;
		
		
		try {
			
			// The index comes from the row's hidden txtPos text, not the adapter position, so it
			// must match the item's place in items. Non-numeric text or any thrown exception is
			// dropped silently.
			pos = Integer.valueOf(txtPos.getText()
					.toString());
			
		
			handleSelection(pos);
	

		} catch (Exception ex) {

		}
		
		
		// Runs even when parsing or the selection failed, so a tap always closes the picker.
		activity.finish();

	}

}
