package com.baidu.tbadk.widget.richText;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.lib.pool.ObjectPool;
import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tbadk.imageManager.ImageCache;

/**
 * Shows rich text: a text view per text span, an image view per picture (tagged with its url, tapped
 * through mOnImageClickListener) and a tappable line per video. Views come from the screen's pools when
 * it is a RichTextCallback, else from this view's own, and go back when removed.
 */
public class TbRichTextView extends LinearLayout {

	OnImageClickListener mOnImageClickListener;
	ObjectPool mImageViewPool;
	ObjectPool mTextViewPool;

	public TbRichTextView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		if (context instanceof RichTextCallback) {
			mImageViewPool = ((RichTextCallback) context).getImageViewPool();
			mTextViewPool = ((RichTextCallback) context).getTextViewPool();
		}
		if (mImageViewPool == null) {
			mImageViewPool = new ObjectPool(new ImageViewPoolFactory(context), 10);
		}
		if (mTextViewPool == null) {
			mTextViewPool = new ObjectPool(new TextViewPoolFactory(context), 10);
		}
		setOnHierarchyChangeListener(new PoolHierarchyListener(this));
	}

	public void setOnImageClickListener(OnImageClickListener l) {
		mOnImageClickListener = l;
	}

	public void setText(RichTextData data) {
		removeAllViews();
		if (data == null) {
			return;
		}
		for (Object o : data.getItems()) {
			RichTextSpan span = (RichTextSpan) o;
			if (span.getType() == 8 && span.getMedia() != null) {
				ImageView image = (ImageView) mImageViewPool.borrowObject();
				String src = span.getMedia().getSrc();
				image.setTag(src);
				BdImage cached = ImageCache.getInstance().getImage(src);
				if (cached != null) {
					cached.drawImageAsBackgroundResource(image);
				}
				image.setMinimumWidth(span.getMedia().getWidth());
				image.setMinimumHeight(span.getMedia().getHeight());
				image.setOnClickListener(new ImageClickListener(this));
				addView(image);
			} else if (span.getSpannable() != null) {
				TextView text = (TextView) mTextViewPool.borrowObject();
				text.setText(span.getSpannable());
				if (span.getType() == 32) {
					text.setOnClickListener(new VideoClickListener(this, span));
				}
				addView(text);
			}
		}
	}
}
