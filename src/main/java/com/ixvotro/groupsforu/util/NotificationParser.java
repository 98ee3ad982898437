/*
 * Maps each element of the reply's "notifications" array onto a NotificationItem and appends it to
 * the given list. Missing keys become empty strings through optString. If the array itself is
 * missing, nothing is added. A failure partway through keeps the items already appended.
 */
package com.ixvotro.groupsforu.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixvotro.groupsforu.model.NotificationItem;

public class NotificationParser {

	public static void parseNotifications(JSONObject jsonObject,
			List<NotificationItem> notifications) {
		try {
			JSONArray array = jsonObject.getJSONArray("notifications");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);

				NotificationItem not = new NotificationItem();
				not.setTitle(object.optString("notmsg"));
				not.setNotId(object.optString("id"));
				not.setUri(object.optString("noturi"));
				not.setActionId(object.optString("not_actionid"));
				not.setAction(object.optString("not_action"));
				not.setType(object.optString("not_type"));
				not.setUserId2(object.optString("userid2"));
				not.setUserName2(object.optString("username2"));
				not.setUserPic2(object.optString("userpic2"));
				not.setRead(object.optString("read"));
				not.setTime(object.optString("time"));
				// As in the other parsers, the "pos" value is kept as extra.
				not.setExtra(object.optString("pos"));

				notifications.add(not);
			}
		} catch (Exception e) {
		}
	}

}
