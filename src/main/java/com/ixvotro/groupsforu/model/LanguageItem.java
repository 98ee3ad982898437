/*
 * Holds a language's id and name, which LanguagePickListener saves as the langid and langname
 * preferences; extra is write-only.
 */
package com.ixvotro.groupsforu.model;

public class LanguageItem {
	
	private String langId;
	private String langName;
	private String extra;
	
	public String getLangId() {
		return langId;
	}
	public void setLangId(String id) {
		this.langId = id;
	}
	public String getLangName() {
		return langName;
	}
	public void setLangName(String name) {
		this.langName = name;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
