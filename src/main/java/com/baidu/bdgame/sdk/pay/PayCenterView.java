package com.baidu.bdgame.sdk.pay;

/**
 * The pay centre's balance panel (PayContainerView) and the page it reports to.
 */
public interface PayCenterView {

    /**
     * States: 0 balance not used; 1 the balance pays all; 2 the balance pays a part and a channel the rest.
     */
    interface PayCallback {
        void onStateChanged(int type);

        boolean canSelectType(int type);

        boolean isMergeAllowed();
    }
}
