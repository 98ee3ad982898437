/*
 * Opens the details screen for a tapped group row. onItemClick reads the row's list index from its
 * txtPos text, and openGroupDetails copies that GroupItem's fields into Intent extras and starts
 * GroupDetailsActivity. If building the intent or starting the activity fails, a "Refresh and try
 * again" toast shows. A bad index text is dropped silently.
 */
package com.ixvotro.groupsforu.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotro.groupsforu.AppSession;
import com.ixvotro.groupsforu.GroupDetailsActivity;
import com.ixvotro.groupsforu.R;
import com.ixvotro.groupsforu.model.GroupItem;

import java.util.ArrayList;

public class GroupOpenListener implements AdapterView.OnItemClickListener {

	/**
	 * Supplied by the caller; the index in each row's txtPos must point into this list.
	 */
	ArrayList<GroupItem> items;
	Activity activity;

	public GroupOpenListener(ArrayList<GroupItem> groups,
			Activity activity) {

		this.items = groups;
		this.activity = activity;

	}
	
	
	private void openGroupDetails(int pos)
	{
		
		Intent open = new Intent(this.activity,
				GroupDetailsActivity.class);

		open.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// If this throws, for example on an out-of-range pos, a toast shows and nothing starts.
		try {

			open.putExtra("groupname", 	items.get(pos).getGroupName());
			open.putExtra("groupid", 	items.get(pos).getGroupId());
			open.putExtra("grouplink", 	items.get(pos).getGroupLink());
			open.putExtra("grouppic", 	items.get(pos).getGroupPic());
			open.putExtra("userpic", 	items.get(pos).getUserPic());
			open.putExtra("groupfull", 	items.get(pos).getGroupFull());
			open.putExtra("groupdesc", 	items.get(pos).getGroupDesc());
			open.putExtra("username", 	items.get(pos).getUsername());
			open.putExtra("userid", 	items.get(pos).getUserId());
			open.putExtra("dt", 		items.get(pos).getDt());
			open.putExtra("catid", 		items.get(pos).getCatId());
			open.putExtra("catname", 	items.get(pos).getCatName());
			// The row index goes as an int, while every other extra is one of the item's strings.
			open.putExtra("pos", 		pos);
			open.putExtra("isadult", items.get(pos).getIsAdult());
			open.putExtra("approved", items.get(pos).getApproved());
			open.putExtra("deleted", items.get(pos).getDeleted());

		} catch (Exception ex) {
			Toast.makeText(activity.getApplicationContext(),
					"Refresh and try again", Toast.LENGTH_SHORT).show();
			return;
		}

		// Cleared before the launch attempt, so it is false even when startActivity throws below.
		AppSession.getInstance().isLoading = false;

		try {

			activity.startActivity(open);

		} catch (Exception ex) {

			Toast.makeText(activity.getApplicationContext(),
					"Refresh and try again", Toast.LENGTH_SHORT).show();

		}


	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {

		// The index comes from the row's txtPos text, not from the position argument; for example,
		// text "3" opens items.get(3). A missing view or non-numeric text throws and is swallowed,
		// so the tap does nothing.
		TextView txtPos = (TextView) view.findViewById(R.id.txtPos);
		int pos = 0;
		
		try {
			
			pos = Integer.valueOf(txtPos.getText()
					.toString());
          
			openGroupDetails(pos);

		} catch (Exception ex) {

		}

	}

}
