/*
 * Turns each element of the reply's "groups" array into a GroupItem and appends it to the given
 * list. Missing keys become empty strings through optString. The group picture is built from a
 * fixed icon URL prefix plus the tail of the group link. Any exception stops the loop, leaving
 * earlier items in place; for example, a bad element at index 3 keeps items 0 to 2.
 */
package com.ixvotro.groupsforu.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixvotro.groupsforu.model.GroupItem;

public class GroupParser {

	public static void parseGroups(JSONObject jsonObject,
			List<GroupItem> groups) {
		try {
			JSONArray array = jsonObject.getJSONArray("groups");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);

				GroupItem g = new GroupItem();
				g.setGroupName(object.optString("groupname"));
				g.setGroupId(object.optString("id"));
				g.setGroupDesc(object.optString("groupdesc"));
				g.setGroupFull(object.optString("groupfull"));
				g.setGroupLink(object.optString("grouplink"));
				// Drops the first 25 characters of the link; a shorter link leaves nothing. For
				// example, a 30-character link keeps its last 5.
				String link = object.optString("grouplink");
				// With no "grouplink", optString gives "" and the picture is the bare prefix.
				g.setGroupPic("https://chat.whatsapp.com/invite/icon/" + link.substring(Math.min(25, link.length())));
				g.setUserPic(object.optString("userpic"));
				g.setUsername(object.optString("username"));
				g.setUserId(object.optString("userid"));
				g.setDt(object.optString("time"));
				g.setIsAdult(object.optString("adult"));
				g.setCatId(object.optString("catid"));
				g.setApproved(object.optString("approved"));
				g.setDeleted(object.optString("deleted"));
				g.setCatName(object.optString("catname"));
				// The "pos" value is stored as extra.
				g.setExtra(object.optString("pos"));

				groups.add(g);
			}	
		} catch (Exception e) {
		}
	}
}
