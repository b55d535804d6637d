/* Stand-in for Baidu's adp library (outside code): list listener. */
package com.baidu.adp.widget.ListView;

public interface OnScrollToTopListener {
    void onScrollToTop();
}
