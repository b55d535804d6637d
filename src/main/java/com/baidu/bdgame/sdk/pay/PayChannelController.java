/*
 * Loads the pay channels for a PayCenterPage, filters them by product price, and fills the page's
 * card lists before fetching activity data that decorates the channels. loadPayChannels passes a
 * successful result to onChannelInfoLoaded, which stores the cards on the page, rebuilds the
 * filtered list and then calls loadPayData. loadPayData sends two requests whose results meet in
 * PayChannelCache. One list is a fallback shown after a one-second delay. The activity-list
 * response replaces it, cancels that delayed refresh and may change the BaiduPay channel's type.
 * Refreshes reach the page as dispatchPartOperation codes.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class PayChannelController {
    /**
     * Operation codes sent to view.dispatchPartOperation: REFRESH_WHAT after the activity list
     * changes, UPDATE_WHAT after the BaiduPay channel is updated.
     */
    public static final int REFRESH_WHAT = 9999;
    public static final int UPDATE_WHAT = 10000;

    private PayCenterPage view;
    private PayChannelCache cache = new PayChannelCache();
    /**
     * Activity entries last stored by PayChannelCache; null until a response arrives.
     */
    private List<ActivityInfo> channels;

    /**
     * Merges the two activity responses from loadPayData so that a non-empty activity-list result
     * wins whichever arrives first.
     */
    class PayChannelCache {
        private boolean hasServerData = false;
        /**
         * Created with no Looper argument, so it binds to the looper of the thread that constructs
         * this controller.
         */
        private Handler handler = new Handler();
        private Runnable delayedRefresh;

        private PayChannelCache() {
        }

        void cacheChannels(List<ActivityInfo> infos) {
            // Ignored once updateChannels has stored non-empty server data, so a late fallback
            // response cannot overwrite it.
            if (!hasServerData) {
                channels = infos;
                // A null or empty list is still stored but schedules no refresh.
                if (channels != null && channels.size() > 0) {
                    delayedRefresh = new Runnable() {
                        @Override
                        public void run() {
                            view.dispatchPartOperation(REFRESH_WHAT);
                        }
                    };
                    // The one-second delay lets an activity-list response that arrives within it
                    // cancel this refresh and dispatch its own.
                    handler.postDelayed(delayedRefresh, 1000);
                }
            }
        }

        void updateChannels(List<ActivityInfo> infos) {
            // Null or empty lists are ignored, leaving any fallback list and its pending refresh
            // in place.
            if (infos != null && infos.size() > 0) {
                hasServerData = true;
                channels = infos;
                if (delayedRefresh != null) {
                    handler.removeCallbacks(delayedRefresh);
                    delayedRefresh = null;
                }
                view.dispatchPartOperation(REFRESH_WHAT);
            }
        }

        void applyExtraInfo(ActivityListResult result) {
            if (result != null) {
                PayChannel channel = getBaiduPayChannel();
                if (channel != null) {
                    // An action type of zero keeps the channel's current type; any other value
                    // replaces it, which changes the mark chosen by getMarkResId.
                    if (result.getActionType() != 0) {
                        channel.setType(result.getActionType());
                    }
                    // Sent only when a BaiduPay channel exists among the selected or filtered
                    // cards.
                    view.dispatchPartOperation(UPDATE_WHAT);
                    view.setCurrentPayMethod(result.getActionInfo());
                }
            }
        }
    }

    public PayChannelController(PayCenterPage view) {
        this.view = view;
    }

    public void loadPayChannels() {
        PayChannelHelper.loadChannels(view.getContext(), new Callback<PayResult>() {
            @Override
            public void onResult(int resultCode, String resultMessage, PayResult result) {
                // A zero result code is success. For failures, codes accepted by isFailureCode
                // show the retry state with an empty message, and all others show the channel-load
                // error text.
                if (resultCode == 0) {
                    onChannelInfoLoaded(result);
                } else {
                    if (CardInputValidator.isFailureCode(resultCode)) {
                        view.showRetryMessage("");
                    } else {
                        view.showRetryMessage(
                                DisplayUtils.getStringByName(view.getContext(),
                                        "bdp_paycenter_tips_paychannel_get_fail"));
                    }
                }
            }
        });
    }

    private boolean isChannelUnavailable(PayChannel payChannel) {
        return PayChannelHelper.is91BeanPay(view.getContext(), payChannel)
                || PayChannelHelper.isKubiPay(view.getContext(), payChannel);
    }

    public boolean isChannelAvailable(PayChannel channel) {
        boolean isAvailable;
        long iwanzhufuPayAmount;
        // Non-fixed products accept every channel. In auto-submit mode the two channels named by
        // isChannelUnavailable are excluded, and the rest are checked against
        // view.getMaxPayAmount. Otherwise the check uses the product's total price in cents.
        if (!(view.isFixedProduct())) {
            isAvailable = true;
        } else if (view.isAutoSubmit()) {
            if (isChannelUnavailable(channel)) {
                isAvailable = false;
            } else {
                iwanzhufuPayAmount = view.getMaxPayAmount();
                isAvailable = PayChannelHelper.supportsAmount(view.getContext(), channel, iwanzhufuPayAmount);
            }
        } else {
            iwanzhufuPayAmount = view.getProduct().getTotalPriceCent();
            isAvailable = PayChannelHelper.supportsAmount(view.getContext(), channel, iwanzhufuPayAmount);
        }
        return isAvailable;
    }

    public boolean isCardPay(PayChannel channel) {
        return "GameCardPay".equals(channel.getTitle())
                || "RechargeCardPay".equals(channel.getTitle());
    }

    public void onChannelInfoLoaded(PayResult result) {
        view.setLastCard(result.getSecond());
        // setPayType(4) runs only when the result carries a last-used card.
        if (result.getSecond() != null) {
            view.setPayType(4);
        }
        view.setSelectedCard(filterChannel(result.getFirst()));
        view.setOtherCards(result.getGroups());

        // With the bank flow enabled, the selected card is also inserted at the front of the other
        // cards, so it goes through the same price filter below.
        if (view.getBankFlow().isEnabled() && view.getSelectedCard() != null) {
            view.getOtherCards().add(0, view.getSelectedCard());
        }
        // The filtered list is built before loadPayData, because applyExtraInfo searches it for
        // the BaiduPay channel.
        refreshChannelList();
        loadPayData();
    }

    private void refreshChannelList() {
        filterAvailableChannels();
        view.initHandler();
    }

    private void filterAvailableChannels() {
        if (view.getOtherCards() != null) {
            // Each pass replaces the cards with a fresh list; when the other cards are null, the
            // previous cards list is kept.
            view.setCards(new ArrayList<PayChannel>());
            for (int i = 0, channelSize = view.getOtherCards().size(); i < channelSize; i++) {
                PayChannel otherChannel = view.getOtherCards().get(i);
                if (PayChannelHelper.supportsMo9Amount(view.getContext(), otherChannel,
                        view.getProduct().getTotalPriceCent())) {
                    view.getCards().add(otherChannel);
                }

            }
        }
    }

    private PayChannel filterChannel(PayChannel payChannel) {
        if (payChannel != null) {
            // A selected card that fails the price check becomes null, so the page then has no
            // selected card.
            if (!PayChannelHelper.supportsMo9Amount(view.getContext(), payChannel, view.getProduct().getTotalPriceCent())) {
                payChannel = null;
            }
        }
        return payChannel;
    }

    public ChannelItemAdapter createAdapter(Context context, List<PayChannel> channels, int layoutId,
            PayCenterPage callback) {
        return new ChannelItemAdapter(context, channels, layoutId, callback);
    }

    class ChannelItemAdapter extends PayChannelAdapter {
        private List<PayChannel> items;
        private int layoutId;
        private PayCenterPage callback;

        public ChannelItemAdapter(Context context, List<PayChannel> items, int layoutId,
                PayCenterPage callback) {
            super(context);
            this.items = items;
            this.layoutId = layoutId;
            this.callback = callback;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItemName(int postion) {
            return callback.getPayImage(items.get(postion));
        }

        @Override
        public String getName(int position) {
            return callback.getCardLabel(items.get(position));
        }

        @Override
        public void onItemClick(int position) {
            callback.selectCard(items.get(position));
        }

        @Override
        public int getColumnCount() {
            return layoutId;
        }

        @Override
        public int getMarkResource(int position) {
            return getMarkResId(items.get(position));
        }

        @Override
        public boolean isEnabled(int position) {
            return callback.checkCardPayable(items.get(position));
        }

        @Override
        public PayChannel getPayChannel(int position) {
            return items.get(position);
        }
    }

    public int getMarkResId(PayChannel channel) {
        int resId = 0;
        // Types 1, 2 and 3 pick the discount, rebate and recommend marks; any other type returns
        // 0.
        switch (channel.getType()) {
            case 1:
                resId = ResourceUtil.getDrawableId(view.getContext(),
                        "bdp_bg_pay_icon_mark_discount");
                break;
            case 2:
                resId = ResourceUtil.getDrawableId(view.getContext(),
                        "bdp_bg_pay_icon_mark_rebate");
                break;
            case 3:
                resId = ResourceUtil.getDrawableId(view.getContext(),
                        "bdp_bg_pay_icon_mark_recommend");
                break;
            default:
                break;
        }

        return resId;
    }

    public List<ActivityInfo> getChannels() {
        return channels;
    }

    public void loadPayData() {
        GameApi.listItems(view.getContext(), new Callback<List<ActivityInfo>>() {
            @Override
            public void onResult(int resultCode, String resultMessage,
                    List<ActivityInfo> result) {
                // The result code is not checked here; whatever list a failed call carries goes to
                // cacheChannels.
                cache.cacheChannels(result);
            }
        });
        GameApi.queryActivityList(view.getContext(), new Callback<ActivityListResult>() {
            @Override
            public void onResult(int resultCode, String resultMessage,
                    ActivityListResult result) {
                if (resultCode == 0 && result != null) {
                    cache.updateChannels(result.getActivityList());
                    cache.applyExtraInfo(result);
                }
            }
        });
    }

    /**
     * Prefers the selected card when it is titled BaiduPay, otherwise takes the first BaiduPay
     * entry in the filtered cards; returns null when neither has one.
     */
    public PayChannel getBaiduPayChannel() {
        PayChannel baidubeanPayChannel = null;

        if (view.getSelectedCard() != null
                && view.getSelectedCard().getTitle().equals("BaiduPay")) {
            baidubeanPayChannel = view.getSelectedCard();
        }

        if (baidubeanPayChannel == null && view.getCards() != null) {
            for (int i = 0, cardsSize = view.getCards().size(); i < cardsSize; i++) {
                if (view.getCards().get(i).getTitle().equals("BaiduPay")) {
                    baidubeanPayChannel = view.getCards().get(i);
                    break;
                }
            }
        }

        return baidubeanPayChannel;
    }

}
