package com.ixvotro.groupsforu.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixvotro.groupsforu.model.NotificationItem;

public class NotificationParser {

	/**
	 * Appends one NotificationItem per entry in "notifications". Any exception ends the loop,
	 * keeping the items already added.
	 */
	public static void parseNotifications(JSONObject jsonObject,
			List<NotificationItem> notifications) {
		try {
			JSONArray array = jsonObject.getJSONArray("notifications");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);

				// optString turns missing fields into empty strings instead of failing.
				NotificationItem not = new NotificationItem();
				not.setTitle(object.optString("notmsg"));
				not.setNotId(object.optString("id"));
				not.setTime(object.optString("noturi"));
				not.setGroupName(object.optString("not_actionid"));
				not.setMessage(object.optString("not_action"));
				not.setGroupId(object.optString("not_type"));
				not.setAvatar(object.optString("userid2"));
				not.setFlag(object.optString("username2"));
				not.setUserName(object.optString("userpic2"));
				not.setImage(object.optString("read"));
				not.setCategory(object.optString("time"));
				not.setExtra(object.optString("pos"));

				notifications.add(not);
			}
		} catch (Exception e) {
		}
	}

}
