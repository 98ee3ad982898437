package com.ixvotro.groupsforu.model;

/**
 * A category row: its id, name and adult flag (the description). CategoryPickListener stores them
 * for the screen that AppSession.appTag names.
 */
public class SelectableItem {
	
	private String id;
	private String name;
	private String link;
	private String description;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	
	public void setLink(String link) {
		this.link = link;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	

}
