/*
 * Hands the chosen row of the picture chooser dialog to the activity it was built with, which
 * starts the camera or the album picker.
 */
package com.baidu.tiebasdk.write;

import android.content.DialogInterface;

import com.baidu.tbadk.widget.richText.RichTextUtil;

/**
 * The picture chooser: 0 takes a photo, 1 picks from the album.
 */
final class SelectImageItemListener implements DialogInterface.OnClickListener {

	private final WriteActivity activity;

	SelectImageItemListener(WriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			RichTextUtil.takePhoto(activity);
		} else {
			RichTextUtil.pickAlbumImage(activity);
		}
	}
}
