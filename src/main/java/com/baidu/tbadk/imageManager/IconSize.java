package com.baidu.tbadk.imageManager;

/**
 * The size an icon is drawn at in text.
 */
public class IconSize {

	private final int width;
	private final int height;

	public IconSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
