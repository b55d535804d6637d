/*
 * Image-load callback that paints a loaded image as the background of every view in the host's
 * listView tagged with its url.
 */
package com.baidu.tiebasdk.pb;

import android.widget.ImageView;

import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tbadk.imageManager.TbImageCallback;

final class ImageLoadedDrawCallback implements TbImageCallback {

	private PbFragment host;

	ImageLoadedDrawCallback(PbFragment fragment) {
		this.host = fragment;
	}

	@Override
	public final void imageLoaded(BdImage bdimage, String url, boolean flag) {
		if (bdimage == null) {
			return;
		}
		// Clearing each found view's tag makes the next findViewWithTag return another match; the
		// loop ends once no view carries the url.
		do {
			ImageView imageview = (ImageView) host.listView.findViewWithTag(url);
			if (imageview == null) {
				return;
			}
			imageview.setTag(null);
			bdimage.drawImageAsBackgroundResource(imageview);
		}
		while (true);

	}

}
