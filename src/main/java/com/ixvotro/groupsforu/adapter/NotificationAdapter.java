/*
 * Supplies list rows for a list of NotificationItem held by reference, the same list
 * AppSession.fetchNotifications hands to its response listener. Rows come from
 * item_notificationactivity, inflated once per row view, with the title, id, time and position
 * views and the row layout cached in a holder stored in the view tag. Title, id and time are shown
 * trimmed, and the row's background and text colours depend on the read flag. Exceptions while
 * binding are caught, and the row is returned as far as binding got.
 */
package com.ixvotro.groupsforu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotro.groupsforu.R;
import com.ixvotro.groupsforu.model.NotificationItem;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<NotificationItem> items;

	public NotificationAdapter(Context ctx, ArrayList<NotificationItem> items) {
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
		NotificationHolder holder = null;
		try {
			try {
				// Recycled views skip inflation and reuse the tagged holder, so every field bound
				// below must be set on each call, or the previous item's values would show.
				if (v == null) {
					v = inflater.inflate(
							R.layout.item_notificationactivity, null);
					holder = new NotificationHolder();
					holder.notText = (TextView) v.findViewById(R.id.txtNottext);
					holder.notId = (TextView) v
							.findViewById(R.id.txtNotid);
					holder.timeText = (TextView) v.findViewById(R.id.txtTime);
					holder.position = (TextView) v.findViewById(R.id.txtPos);
					holder.layoutMain = (LinearLayout) v.findViewById(R.id.layoutMain);
					v.setTag(holder);
				} else {
					holder = (NotificationHolder) v.getTag();
				}
			} catch (Exception se) {
				// no usable holder, return the view unbound
				return v;
			}

			try {

				holder.notText.setText(items.get(position).getTitle()
						.trim());
				holder.notId.setText(items.get(position).getNotId()
						.trim());
				
				holder.timeText.setText(items.get(position).getTime().trim());

				holder.position.setText(position+"");
				
				// Only a read flag of exactly "0", untrimmed, gives the dark background with black
				// title; " 0" or any other value gives the light style. Both branches set all
				// three colours, so a recycled row never keeps the other style.
				if (items.get(position).getRead().equals("0")) {
					// Colours come from the parent's resources, so a call with a null parent stops
					// binding here after the text is already set.
					holder.layoutMain.setBackgroundColor(
					parent.getResources().getColor(R.color.darkgray));
					holder.timeText.setTextColor(parent.getResources().getColor(R.color.black_overlay));
					holder.notText.setTextColor(parent.getResources().getColor(R.color.black));
				}else{
					holder.layoutMain.setBackgroundColor(
							parent.getResources().getColor(R.color.lightgray));
					holder.timeText.setTextColor(parent.getResources().getColor(R.color.black_overlay));
					holder.notText.setTextColor(parent.getResources().getColor(R.color.black_overlay));
				}
				
				
			} catch (Exception de) {

			}
		} catch (Exception e) {

		}

		return v;

	}

	static private class NotificationHolder {

		private TextView notText, notId, timeText, position;
		private LinearLayout layoutMain;
	}

}
