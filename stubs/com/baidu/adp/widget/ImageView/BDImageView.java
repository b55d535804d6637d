/* Stand-in for Baidu's adp library (outside code): the image view of rich text. */
package com.baidu.adp.widget.ImageView;

import android.content.Context;
import android.widget.ImageView;

public class BDImageView extends ImageView {

    public BDImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_START);
    }
}
