package com.ixvotro.groupsforu.model;

/**
 * Holder for one notification row; all fields are strings kept as set and null until set.
 * NotificationClickListener passes eight of them, in a fixed argument order, to
 * NotificationsActivity.handleNotificationAction.
 */
public class NotificationItem {
	
	private String notId;
	private String title;
	private String groupName;
	private String groupId;
	private String message;
	private String time;
	private String avatar;
	private String flag;
	private String userName;
	private String category;
	private String image;
	
	private String extra;
	
	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Kept as a string here, but a tap parses the row's txtNotid text as an int, so a non-numeric
	 * id stops the click handling.
	 */
	public String getNotId() {
		return this.notId;
	}

	public void setMessage(String msg) {
		this.message = msg;
	}

	public String getGroupName() {
		return this.groupName;
	}
	
	public void setGroupId(String id)
	{
		this.groupId = id;
	}
	
	public String getGroupId() {
		return this.groupId;
	}

	public void setNotId(String id)
	{
		this.notId = id;
	}
	
	public String getTime()
	{
		return this.time;
	}
	
	public void setTime(String time)
	{
		this.time = time;
	}

	public String getMessage() {
		return this.message;
	}

	public void setGroupName(String name) {
		this.groupName = name;
	}
	
	public String getCategory() {
		return this.category;
	}
	
	public void setCategory(String cat) {
		this.category = cat;
	}

	public String getImage() {
		return this.image;
	}
	
	public void setImage(String img) {
		this.image = img;
	}
	

	public String getAvatar() {
		return this.avatar;
	}
	
	public void setAvatar(String pic) {
		this.avatar = pic;
	}
	
	public String getFlag() {
		return this.flag;
	}
	
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public String getUserName() {
		return this.userName;
	}
	
	public void setUserName(String name) {
		this.userName = name;
	}
	
	
	public void setExtra(String extra) {
		this.extra = extra;
	}

}
