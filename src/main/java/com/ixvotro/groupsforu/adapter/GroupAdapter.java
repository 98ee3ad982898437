/*
 * Supplies list rows for a list of GroupItem held by reference, inflating item_mainactivity once
 * per row view and keeping its views in a holder stored in the view tag. Each row shows the
 * trimmed group name and description, "by: " plus the trimmed username, the date, the position and
 * the category name. It then starts an asynchronous load of the group picture through AppSession's
 * shared image loader. Binding exceptions are caught, and the row is returned as far as binding
 * got.
 */
package com.ixvotro.groupsforu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotro.groupsforu.AppSession;
import com.ixvotro.groupsforu.R;
import com.ixvotro.groupsforu.model.GroupItem;

import java.util.ArrayList;

public class GroupAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<GroupItem> items;

	public GroupAdapter(Context ctx, ArrayList<GroupItem> items) {
		this.items = items;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		GroupHolder holder = null;
		try {
			try {
				// Only new views inflate and look up their children; recycled ones reuse the
				// holder from the tag.
				if (v == null) {
					v = inflater.inflate(
							R.layout.item_mainactivity, null);
					holder = new GroupHolder();
					holder.groupId = (TextView) v.findViewById(R.id.txtGroupid);
					holder.groupName = (TextView) v
							.findViewById(R.id.txtGroupname);
					holder.description = (TextView) v
							.findViewById(R.id.txtGroupdesc);
					holder.fullText = (TextView) v
							.findViewById(R.id.txtGroupfull);
					holder.linkText = (TextView) v
							.findViewById(R.id.txtGrouplink);
					holder.position = (TextView) v.findViewById(R.id.txtPos);
					holder.dateText = (TextView) v.findViewById(R.id.txtDt);
					holder.usernameText = (TextView) v
							.findViewById(R.id.txtUsername);
					holder.userIdText = (TextView) v
							.findViewById(R.id.txtUserid);
					holder.catIdText = (TextView) v.findViewById(R.id.txtCatid);
					holder.catNameText = (TextView) v
							.findViewById(R.id.txtCatname);
					holder.isAdultText = (TextView) v
							.findViewById(R.id.txtIsadult);
					holder.groupImage = (ImageView) v
							.findViewById(R.id.imgGroupimage);

					v.setTag(holder);
				} else {
					holder = (GroupHolder) v.getTag();
				}
			} catch (Exception se) {
				// no usable holder, return the view unbound
				return v;
			}

			try {

				holder.groupName.setText(items.get(position).getGroupName()
						.trim());
				holder.description.setText(items.get(position).getGroupDesc()
						.trim());

				// For example, a username " x " shows as "by: x".
				holder.usernameText.setText("by: "
						+ items.get(position).getUsername().trim());

				holder.dateText.setText(items.get(position).getDt().trim());

				holder.position.setText(position + "");

				// The category name is set without trim, unlike the other text fields.
				holder.catNameText.setText(items.get(position).getCatName());

				// An empty or failing picture URI shows the launcher icon from
				// groupDisplayOptions, and the fade listener animates only the first display of
				// each URI.
				String strImageURL = items.get(position).getGroupPic();

				AppSession.getInstance().imageLoader
						.displayImage(strImageURL, holder.groupImage,
								AppSession.getInstance().groupDisplayOptions,
								AppSession.getInstance().imageListener);
			} catch (Exception de) {

			}
		} catch (Exception e) {

		}

		return v;

	}

	static private class GroupHolder {

		private TextView groupName, description, linkText, position, groupId,
				catIdText, catNameText, userIdText, usernameText, dateText,
				fullText, isAdultText;
		private ImageView groupImage;

	}

}
