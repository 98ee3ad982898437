/*
 * Supplies list rows for a list of LanguageItem held by reference, the same list
 * AppSession.fetchLanguages hands to its response listener. Rows come from item_language, inflated
 * once per row view, with the name, id and position text views cached in a holder stored in the
 * view tag. Name and id are shown trimmed.
 */
package com.ixvotro.groupsforu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvotro.groupsforu.R;
import com.ixvotro.groupsforu.model.LanguageItem;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<LanguageItem> items;

	public LanguageAdapter(Context ctx, ArrayList<LanguageItem> items) {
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
		LanguageHolder holder = null;
		try {
			try {
				// Recycled views skip inflation and reuse the tagged holder.
				if (v == null) {
					v = inflater.inflate(
							R.layout.item_language, null);
					holder = new LanguageHolder();
					holder.langName = (TextView) v.findViewById(R.id.txtLangname);
					holder.langId = (TextView) v
							.findViewById(R.id.txtLangid);
					holder.position = (TextView) v.findViewById(R.id.txtPos);
					
					v.setTag(holder);
				} else {
					holder = (LanguageHolder) v.getTag();
				}
			} catch (Exception se) {
				// no usable holder, return the view unbound
				return v;
			}

			try {

				// A null name or id throws at trim and stops binding, so a recycled row keeps the
				// later fields of its earlier item.
				holder.langName.setText(items.get(position).getLangName()
						.trim());
				holder.langId.setText(items.get(position).getLangId()
						.trim());
				
				holder.position.setText(position+"");

			} catch (Exception de) {

			}
		} catch (Exception e) {

		}

		return v;

	}

	static private class LanguageHolder {

		private TextView langName, langId, position;

	}

}
