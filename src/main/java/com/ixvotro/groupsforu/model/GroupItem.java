/*
 * Holds one group's data as plain strings, including flags such as isAdult, approved, deleted and
 * groupFull. GroupOpenListener reads each getter and copies its value into an Intent extra for the
 * details screen. extra can be set but has no getter, so none of the shown code reads it.
 */
package com.ixvotro.groupsforu.model;

public class GroupItem {


	private String groupName;
	private String groupDesc;
	private String groupId;
	/**
	 * Kept as a string like the other flags; nothing here parses it, so any meaning is left to
	 * whoever reads the extra.
	 */
	private String groupFull;
	private String groupLink;
	private String groupPic;
	private String userPic;
	/**
	 * Passed on as the "dt" extra with no formatting applied here.
	 */
	private String dt;
	private String username;
	private String userId;
	private String isAdult;
	private String catId;
	private String catName;
	private String approved;
	private String deleted;
	/**
	 * Write-only: with no getter, GroupOpenListener does not pass it on.
	 */
	private String extra;


	
	public String getGroupName() {
		return this.groupName;
	}
	
	public void setGroupName(String name) {
		this.groupName = name;
	}
	
	public String getGroupId() {
		return this.groupId;
	}
	
	public void setGroupId(String id) {
		this.groupId = id;
	}
	
	public String getGroupDesc() {
		return this.groupDesc;
	}
	
	public void setGroupDesc(String desc) {
		this.groupDesc = desc;
	}
	
	
	public String getGroupFull() {
		return this.groupFull;
	}
	
	public void setGroupFull(String full) {
		this.groupFull = full;
	}
	
	
	public String getGroupLink() {
		return this.groupLink;
	}

	public void setGroupLink(String link) {
		this.groupLink = link;
	}
	

	public String getGroupPic() {
		return this.groupPic;
	}

	public void setGroupPic(String pic) {
		this.groupPic = pic;
	}
	
	
	public String getUserPic() {
		return this.userPic;
	}

	public void setUserPic(String pic) {
		this.userPic = pic;
	}
	
	public String getUsername() {
		return this.username;
	}

	public void setUsername(String name) {
		this.username = name;
	}
	


	
	public String getDt() {
		return this.dt;
	}
	
	public void setDt(String dt) {
		this.dt = dt;
	}
	
	public String getApproved() {
		return this.approved;
	}
	
	public void setApproved(String approved) {
		this.approved = approved;
	}
	
	public String getDeleted() {
		return this.deleted;
	}
	
	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
	
	public String getUserId() {
		return this.userId;
	}
	
	public void setUserId(String id) {
		this.userId = id;
	}
	
	public String getIsAdult() {
		return this.isAdult;
	}
	

	public void setIsAdult(String flag) {
		this.isAdult = flag;
	}
	
	public String getCatId() {
		return this.catId;
	}
	
	public void setCatId(String id) {
		this.catId = id;
	}
	
	public String getCatName() {
		return this.catName;
	}
	
	public void setCatName(String name) {
		this.catName = name;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}

}
