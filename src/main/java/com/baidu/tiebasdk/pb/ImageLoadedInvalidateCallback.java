/*
 * Image-load callback that redraws views already showing an image: it invalidates the first view
 * tagged with the url in the host's listView and, while the sub-post view is visible, the first
 * match in subPbHelper's content view.
 */
package com.baidu.tiebasdk.pb;

import android.widget.ImageView;

import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tbadk.imageManager.TbImageCallback;

final class ImageLoadedInvalidateCallback implements TbImageCallback {

	private PbFragment host;

	ImageLoadedInvalidateCallback(PbFragment fragment) {
		this.host = fragment;
	}

	@Override
	public final void imageLoaded(BdImage bdimage, String url, boolean flag) {
		// A null image leaves every view untouched.
		if (bdimage == null) {
			return;
		}
		ImageView imageview = (ImageView) host.listView.findViewWithTag(url);
		if (imageview != null) {
			imageview.invalidate();
		}
		// Tags are kept here, so only the first matching view in each container is invalidated.
		if (host.isSubPbVisible() && host.subPbHelper != null) {
			ImageView subimageview = (ImageView) (host.subPbHelper.getContentView()).findViewWithTag(url);
			if (subimageview != null) {
				subimageview.invalidate();
			}
		}
	}

}
