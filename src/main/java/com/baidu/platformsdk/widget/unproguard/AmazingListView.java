package com.baidu.platformsdk.widget.unproguard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The SDK's paged list (layouts name it by this class): a ListView whose SectionListAdapter asks for
 * the next page when its last row is shown.
 */
public class AmazingListView extends ListView {

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
