package com.bridetra.platform.constant;

/**
 * The DK pages; the value is the function code the page is opened with.
 */
public enum ViewType {
	VT_DeskToolsZQView(3001), VT_DeskToolsCSView(4001), VT_DeskToolsAccountView(5001),
	VT_DeskToolsGiftsView(6001), VT_DeskToolsMessageView(7001), VT_DeskToolsPointView(5002),
	VT_BDTYEPLAYERVIEW(8001);

	private final int value;

	ViewType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
