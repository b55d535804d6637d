package com.baidu.tbadk.imageManager;

import com.baidu.adp.widget.ImageView.BdImage;

/**
 * Told when an image asked for by url has loaded (image is null when it could not be).
 */
public interface TbImageCallback {
	void imageLoaded(BdImage image, String url, boolean isNeedFrame);
}
