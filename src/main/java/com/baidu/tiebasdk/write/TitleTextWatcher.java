package com.baidu.tiebasdk.write;

/**
 * The title's watcher: edited text marks the compose as changed and may enable the send button, as for
 * the content.
 */
final class TitleTextWatcher extends ContentTextWatcher {

	TitleTextWatcher(WriteActivity activity) {
		super(activity);
	}
}
