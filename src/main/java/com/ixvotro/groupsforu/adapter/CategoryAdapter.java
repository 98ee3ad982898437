/*
 * Supplies list rows for a list of SelectableItem held by reference, inflating item_category once
 * per row view and caching its text views in a holder stored in the view tag. Each row shows the
 * item's trimmed name and id, its position, and an adult marker shown only when the description
 * trims to "1". Exceptions during binding are caught, so a bad item yields a row with whatever was
 * set before the failure.
 */
package com.ixvotro.groupsforu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvotro.groupsforu.R;
import com.ixvotro.groupsforu.model.SelectableItem;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<SelectableItem> items;

	public CategoryAdapter(Context ctx, ArrayList<SelectableItem> items) {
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
		// The id is the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		CategoryHolder holder = null;
		try {
			try {
				// A recycled view already carries its holder in the tag, so the lookups run only
				// for new views.
				if (v == null) {
					v = inflater.inflate(
							R.layout.item_category, null);
					holder = new CategoryHolder();
					holder.position = (TextView) v.findViewById(R.id.txtPos);
					holder.catId = (TextView) v.findViewById(R.id.txtCatid);
					holder.catName = (TextView) v.findViewById(R.id.txtCatname);
					holder.isAdult = (TextView) v
							.findViewById(R.id.txtIsadult);
					
					v.setTag(holder);
				} else {
					holder = (CategoryHolder) v.getTag();
				}
			} catch (Exception se) {
				// no usable holder, return the view unbound
				return v;
			}

			try {

				holder.catName.setText(items.get(position).getName()
						.trim());
				holder.catId.setText(items.get(position).getId().trim());

				// Both branches set visibility, so a recycled row never keeps the marker of its
				// earlier item; for example, " 1 " shows it and "0" hides it.
				if (items.get(position).getDescription().trim().equals("1")) {
					holder.isAdult.setVisibility(View.VISIBLE);
				} else {
					holder.isAdult.setVisibility(View.GONE);
				}

				
				holder.position.setText(position + "");
				
				
			} catch (Exception de) {

			}
		} catch (Exception e) {

		}

		return v;

	}

	static private class CategoryHolder {

		private TextView catName, isAdult, catId, position;

	}

}
