/*
 * Appends one LanguageItem per element of the reply's "languages" array to the given list, filling
 * id, name and "pos" as extra. Each name is logged at debug level. Any exception ends the loop and
 * keeps earlier items.
 */
package com.ixvotro.groupsforu.util;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixvotro.groupsforu.model.LanguageItem;

public class LanguageParser {

	public static void parseLanguages(JSONObject jsonObject,
			List<LanguageItem> languages) {
		try {
			JSONArray array = jsonObject.getJSONArray("languages");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);

				LanguageItem g = new LanguageItem();
				g.setLangId(object.optString("lang_id"));
				g.setLangName(object.optString("lang_name"));
				g.setExtra(object.optString("pos"));
				
				// This logs one line per language under the "groupscc" tag.
				Log.d("groupscc", object.optString("lang_name"));

				languages.add(g);
			}
		} catch (Exception e) {
		}
	}

}
