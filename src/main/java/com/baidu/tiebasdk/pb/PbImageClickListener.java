/*
 * Opens the image viewer for a clicked picture in a post, and does nothing unless the view can
 * find an image for the URL. A non-GIF image opens alone at position 0. A GIF opens a list of
 * every GIF of adequate size across all posts, with the start position corrected to point at the
 * clicked one. Any exception is logged and the click is dropped.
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
                // The span is taken at activity.imgIndex within the rich text that validImage
                // returns.
                RichTextSpan richtextspan = (RichTextSpan)(richtextdata.getItems().get(activity.imgIndex));
                if (richtextspan != null) {
                    ArrayList arraylist = new ArrayList();
                    if (!richtextspan.getMedia().isGif()) {
                        arraylist.add(activity.encodeImageUrl(richtextspan));
                        ImageActivity.startActivity(activity, arraylist, 0, pbdata);
                    } else {
                        // position of the clicked image within the collected list
                        int i = tag;
                        // This flag turns true once the loop reaches the clicked post and stays
                        // true, so only GIFs from earlier posts push the start position forward.
                        boolean flag = false;

                        int j = pbdata.getPostList().size();
                        for (int k = 0; k < j; k++) {
                            RichTextData richtextdata1 = ((PostData)pbdata.getPostList().get(k)).getRichText();
                            if (richtextdata1 == richtextdata)
                                flag = true;
                            if (richtextdata1 != null) {
                                int l = richtextdata1.getItems().size();
                                // i1 counts the type-8 spans within this post, starting from 0,
                                // and is compared with tag.
                                int i1 = -1;

                                for (int j1 = 0; j1 < l; j1++) {
                                    if (richtextdata1.getItems().get(j1) == null || ((RichTextSpan)richtextdata1.getItems().get(j1)).getType() != 8)
                                        continue;
                                    i1++;
                                    int k1 = ((RichTextSpan)richtextdata1.getItems().get(j1)).getMedia().getWidth();
                                    int l1 = ((RichTextSpan)richtextdata1.getItems().get(j1)).getMedia().getHeight();
                                    // images below the size limits are left out
                                    boolean flag1;
                                    // Example: a 100x99 image passes both 80 checks, but its area
                                    // of 9900 is under 10000, so it is skipped.
                                    if (k1 < 80 || l1 < 80 || l1 * k1 < 10000)
                                        flag1 = true;
                                    else
                                        flag1 = false;
                                    // Skipped spans in the clicked post at or before tag pull the
                                    // position back. Example: an earlier post has two large GIFs,
                                    // and the clicked post holds a small GIF, a large GIF and the
                                    // clicked large GIF, with tag 2. Then i = 2 + 2 - 1 = 3, the
                                    // fourth list entry, which is the clicked GIF.
                                    if (flag1 || !((RichTextSpan)richtextdata1.getItems().get(j1)).getMedia().isGif()) {
                                        if (richtextdata1 == richtextdata && i1 <= tag)
                                            i--;
                                        continue;
                                    }
                                    arraylist.add(activity.encodeImageUrl((RichTextSpan)richtextdata1.getItems().get(j1)));
                                    if (!flag)
                                        i++;
                                }

                            }
                        }

                        ImageActivity.startActivity(activity, arraylist, i, pbdata);
                    }
                }
            }
        } catch (Exception exception) {
            TiebaLog.e("PbAdapter", "ImageOnClickListener", "error = " + exception.getMessage());
        }
    }
}
