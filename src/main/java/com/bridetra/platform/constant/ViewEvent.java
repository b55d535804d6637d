package com.bridetra.platform.constant;

/**
 * Events the DK pages send each other through the page activity.
 */
public enum ViewEvent {
	ET_BackToLastView, ET_GOExtendview
}
