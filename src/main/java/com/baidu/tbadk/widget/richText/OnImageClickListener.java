package com.baidu.tbadk.widget.richText;

public interface OnImageClickListener {

	/**
	 * url is the URL taken from the view's tag and may be null. index is the image's position among the
	 * image children.
	 */
	void onImageClicked(String url, int index);
}
