/*
 * Callback receiving the tapped image's tag string and image index.
 */
package com.baidu.tbadk.widget.richText;

public interface OnImageClickListener {

	void onImageClicked(String s, int i);
}
