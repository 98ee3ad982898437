/*
 * Holds one notification as plain strings. When a row is tapped, NotificationClickListener hands
 * actionId, type, action, notId, uri and the three "2" fields to NotificationsActivity. title,
 * time and read are reached only through their own accessors, and extra has only a setter.
 */
package com.ixvotro.groupsforu.model;

public class NotificationItem {
	
	/**
	 * Passed to the action handler as a string; the read receipt uses the int parsed from the
	 * row's txtNotid text instead.
	 */
	private String notId;
	private String title;
	private String actionId;
	private String type;
	private String action;
	private String uri;
	/**
	 * Passed to the action handler together with userName2 and userPic2.
	 */
	private String userId2;
	private String userName2;
	private String userPic2;
	private String time;
	private String read;
	
	private String extra;
	
	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getNotId() {
		return this.notId;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getActionId() {
		return this.actionId;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public String getType() {
		return this.type;
	}

	public void setNotId(String id)
	{
		this.notId = id;
	}
	
	public String getUri()
	{
		return this.uri;
	}
	
	public void setUri(String uri)
	{
		this.uri = uri;
	}

	public String getAction() {
		return this.action;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	
	public String getTime() {
		return this.time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}

	public String getRead() {
		return this.read;
	}
	
	public void setRead(String read) {
		this.read = read;
	}
	

	public String getUserId2() {
		return this.userId2;
	}
	
	public void setUserId2(String userId2) {
		this.userId2 = userId2;
	}
	
	public String getUserName2() {
		return this.userName2;
	}
	
	public void setUserName2(String userName2) {
		this.userName2 = userName2;
	}
	
	public String getUserPic2() {
		return this.userPic2;
	}
	
	public void setUserPic2(String userPic2) {
		this.userPic2 = userPic2;
	}
	
	
	public void setExtra(String extra) {
		this.extra = extra;
	}

}
