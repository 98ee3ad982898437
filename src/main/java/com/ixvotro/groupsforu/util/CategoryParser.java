/*
 * Appends one SelectableItem per element of the reply's "categories" array to the given list.
 * Missing keys become empty strings through optString. Any exception ends the loop, but items
 * already added stay in the list.
 */
package com.ixvotro.groupsforu.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixvotro.groupsforu.model.SelectableItem;

public class CategoryParser {

	public static void parseCategories(JSONObject jsonObject,
			List<SelectableItem> categories) {
		try {
			JSONArray array = jsonObject.getJSONArray("categories");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);

				SelectableItem g = new SelectableItem();
				// Note the mapping: "adult" goes into description and "pos" into link.
				g.setDescription(object.optString("adult"));
				g.setId(object.optString("catid"));
				g.setName(object.optString("catname"));
				g.setLink(object.optString("pos"));

				categories.add(g);
			}
		} catch (Exception e) {
		}
	}

}
