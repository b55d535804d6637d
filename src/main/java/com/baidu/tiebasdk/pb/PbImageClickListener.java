/*
 * Opens the image viewer when a post image is clicked, after checking that the view still holds an
 * image view for that URL. A still image is shown alone at index 0. A GIF opens a gallery of every
 * GIF across all posts, in list order, that is at least 80 by 80 pixels with an area of at least
 * 10000. The start index is computed to point at the clicked GIF. Any exception is logged, not
 * thrown.
 */
package com.baidu.tiebasdk.pb;

import com.baidu.tbadk.widget.richText.OnImageClickListener;
import com.baidu.tbadk.widget.richText.RichTextData;
import com.baidu.tbadk.widget.richText.RichTextSpan;
import com.baidu.tiebasdk.data.PbData;
import com.baidu.tiebasdk.data.PostData;
import com.baidu.tiebasdk.util.TiebaLog;

import java.util.ArrayList;

final class PbImageClickListener implements OnImageClickListener {
    private NewPbActivity activity = null;

    PbImageClickListener(NewPbActivity newpbactivity) {
        activity = newpbactivity;
    }

    public final void onImageClicked(String url, int tag) {
        try {
            if (activity.mView.findImageView(url) != null) {
                PbData pbdata = activity.mPbModel.getPbData();
                RichTextData richtextdata = activity.validImage(url, tag);
                // The clicked span is the item at activity.imgIndex in the RichTextData returned
                // by validImage.
                RichTextSpan richtextspan = (RichTextSpan)(richtextdata.getItems().get(activity.imgIndex));
                if (richtextspan != null) {
                    ArrayList urls = new ArrayList();
                    if (!richtextspan.getMedia().isGif()) {
                        urls.add(activity.encodeImageUrl(richtextspan));
                        ImageActivity.startActivity(activity, urls, 0, pbdata);
                    } else {
                        // position of the clicked image within the collected list
                        int startIndex = tag;
                        boolean pastClickedPost = false;

                        int postCount = pbdata.getPostList().size();
                        for (int postIndex = 0; postIndex < postCount; postIndex++) {
                            RichTextData postText = ((PostData)pbdata.getPostList().get(postIndex)).getRichText();
                            // Set before the clicked post's spans are scanned, so GIFs inside the
                            // clicked post never raise startIndex; they already count through tag.
                            if (postText == richtextdata)
                                pastClickedPost = true;
                            if (postText != null) {
                                int itemCount = postText.getItems().size();
                                int imageOrdinal = -1;

                                for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                                    // Only type 8 spans are counted; imageOrdinal is the span's ordinal in
                                    // this post, on the same scale as tag.
                                    if (postText.getItems().get(itemIndex) == null || ((RichTextSpan)postText.getItems().get(itemIndex)).getType() != 8)
                                        continue;
                                    imageOrdinal++;
                                    int width = ((RichTextSpan)postText.getItems().get(itemIndex)).getMedia().getWidth();
                                    int height = ((RichTextSpan)postText.getItems().get(itemIndex)).getMedia().getHeight();
                                    // images below the size limits are left out
                                    boolean tooSmall;
                                    if (width < 80 || height < 80 || height * width < 10000)
                                        tooSmall = true;
                                    else
                                        tooSmall = false;
                                    if (tooSmall || !((RichTextSpan)postText.getItems().get(itemIndex)).getMedia().isGif()) {
                                        // Example: an earlier post adds two GIFs, and in the
                                        // clicked post a still image sits at ordinal 0 with the
                                        // clicked GIF at 1. Then startIndex = 1 - 1 + 2 = 2, which
                                        // is the clicked GIF's place in urls.
                                        if (postText == richtextdata && imageOrdinal <= tag)
                                            startIndex--;
                                        continue;
                                    }
                                    urls.add(activity.encodeImageUrl((RichTextSpan)postText.getItems().get(itemIndex)));
                                    if (!pastClickedPost)
                                        startIndex++;
                                }

                            }
                        }

                        ImageActivity.startActivity(activity, urls, startIndex, pbdata);
                    }
                }
            }
        } catch (Exception e) {
            TiebaLog.e("PbAdapter", "ImageOnClickListener", "error = " + e.getMessage());
        }
    }
}
