package com.bridetra.platform.ui.model;

/**
 * One floating-window menu item: its name and its value (a URL, a count or a forum name).
 */
public class SuspensionMenuEntry {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
