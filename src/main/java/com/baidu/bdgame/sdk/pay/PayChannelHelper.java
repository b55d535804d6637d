package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a helper utility to load payment channels.
 */
public final class PayChannelHelper {

    private PayChannelHelper() {
    }

    /**
     * Load available payment channels, picking out the last used channel and
     * the Baidu Bean channel.
     */
    public static void loadChannels(final Context context,
            final Callback<PayResult> callback) {
        final PayConfigLoader channelLogic = new PayConfigLoader();
        channelLogic.loadPayList(context, new Callback<List<PayChannel>>() {

            @Override
            public void onResult(int resultCode, String msg,
                    List<PayChannel> data) {
                if (data != null) {
                    PayResult result = new PayResult();
                    
                    // Filter channels by the login type of the current account
                    removeKubiChannels(context, data);
                    remove91Channels(context, data);
                    moveBaiduPayLast(context, data);

                    // sortChannels returns a new list; the carrier and BaiduBean channels are
                    // removed from that copy, so data itself keeps them.
                    List<PayChannel> channels = sortChannels(data);
                    // The last used channel is taken out first, so if it is also the BaiduBean
                    // channel it lands in first and second stays null.
                    result.setFirst(removeCarrierChannel(context, channels));
                    result.setSecond(removeBaiduBeanChannel(
                            context, channels));
                    dispatchResult(context, result, channels, callback);
                } else {
                    // A null list from the loader is reported as Integer.MIN_VALUE with no message
                    // and no result; an empty list still goes through the normal path with result
                    // code 0.
                    CallbackWrapper.wrap(callback).onResult(
                            Integer.MIN_VALUE, null, null);
                }
            }
            
        });
    }
    
    // Channels of type 0 are moved behind all others
    private static List<PayChannel> sortChannels(List<PayChannel> channels) {
        List<PayChannel> list = new ArrayList<PayChannel>();
        List<PayChannel> temp = new ArrayList<PayChannel>();
        for (int i = 0; i < channels.size(); i++) {
            PayChannel channel = channels.get(i);
            if (channel.getType() != 0) {
                list.add(channel);
            } else {
                temp.add(channel);
            }
        }
        
        list.addAll(temp);
        return list;
    }
    
    private static void dispatchResult(Context context, PayResult data,
            List<PayChannel> channels,
            Callback<PayResult> callback) {
        data.setGroups(channels);
        CallbackWrapper.wrap(callback).onResult(
                0, null, data);
    }

    /**
     * Remembers the channel as the last used one, unless it is free Baidu bean.
     */
    public static void payChannel(Context context, PayChannel channel) {
        // Free Baidu bean is never stored, so choosing it leaves the earlier last used channel in
        // place for the next load.
        if (!isFreeBaiduBean(context, channel)) {
            PayUtils.setLastConfigGroup(context, channel.getTitle());
        }
    }

    /**
     * Judge whether the channel is free baidu bean or not.
     */
    public static boolean isFreeBaiduBean(Context context,
            PayChannel channel) {
        return matchesChannel(context, "FreeBaiduBean",
                channel);
    }
    
    /**
     * Judge whether the channel is 91 bean pay or not.
     */
    public static boolean is91BeanPay(Context context,
            PayChannel channel) {
        return matchesChannel(context, "Bean91Pay",
                channel);
    }
    
    /**
     * Judge whether the channel matches the given name.
     */
    private static boolean matchesChannel(Context context, String channelName,
            PayChannel channel) {
        String title = channel.getTitle();
        // A channel with no title never matches any name, including the empty string.
        if (TextUtils.isEmpty(title)) {
            return false;
        } else {
            // Comparison ignores case, so a title "baidupay" still counts as BaiduPay.
            return channelName.equalsIgnoreCase(title);
        }
    }
    
    /**
     * Judge whether the channel is kubi pay or not.
     */
    public static boolean isKubiPay(Context context,
            PayChannel channel) {
        return matchesChannel(context, "KubiPay", channel);
    }
    
    /**
     * Judge whether the channel supports the amount or not.
     */
    public static boolean supportsAmount(Context context,
            PayChannel channel, long amount) {
        // An option matches when min <= amount <= max, both ends inclusive; a channel with no
        // options supports no amount.
        List<PayOption<?>> items = channel.getItems();
        for (int i = 0; i < items.size(); i++) {
            PayOption<?> option = items.get(i);
            if (option.getMaxAmount() >= amount
                    && option.getMinAmount() <= amount) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Judge whether a Mo9 channel supports the amount or not; any other
     * channel always does.
     */
    public static boolean supportsMo9Amount(Context context,
            PayChannel channel, long amount) {
        List<PayOption<?>> items = channel.getItems();
        // Only the upper bound is checked here; the minimum amount of Mo9 options is ignored.
        if (!matchesChannel(context, "Mo9Pay", channel)) {
            return true;
        }
        
        for (int i = 0; i < items.size(); i++) {
            PayOption<?> option = items.get(i);
            if (option.getMaxAmount() >= amount) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Judge whether the channel is baidu pay or not.
     */
    public static boolean isBaiduPay(Context context,
            PayChannel channel) {
        return matchesChannel(context, "BaiduPay", channel);
    }
    
    private static PayChannel removeCarrierChannel(Context context,
            List<PayChannel> channels) {
        PayChannel result = null;
        for (int i = 0; i < channels.size(); i++) {
            // Only the first match is removed; the loop breaks at once, so removing inside the
            // forward loop skips nothing.
            if (isCarrierChannel(context, channels.get(i))) {
                result = channels.get(i);
                channels.remove(i);
                break;
            }
        }
        return result;
    }
    
    private static PayChannel removeBaiduBeanChannel(Context context,
            List<PayChannel> channels) {
        PayChannel result = null;
        for (int i = 0; i < channels.size(); i++) {
            if (matchesChannel(context, "BaiduBeanPay",
                    channels.get(i))) {
                result = channels.get(i);
                channels.remove(i);
                break;
            }
        }
        return result;
    }

    private static void removeKubiChannels(Context context,
            List<PayChannel> channels) {
        // Only applies to login type 2
        AccountManager am = AccountManager.getInstance();
        UserAccount account = am.getSession();
        // With no session, or any login type other than 2, the list is left untouched.
        if (account == null
                || account.getLoginInfo().getType() != 2) {
            return;
        }
        
        // Walks backwards so removing an element does not shift the entries still to be checked.
        for (int i = channels.size() - 1; i >= 0; i--) {
            if (isKubiPay(context, channels.get(i))) {
                channels.remove(i);
            }
        }
    }
    
    private static void remove91Channels(Context context,
            List<PayChannel> channels) {
        // Only applies to login type 1
        AccountManager am = AccountManager.getInstance();
        UserAccount account = am.getSession();
        if (account == null
                || account.getLoginInfo().getType() != 1) {
            return;
        }
        
        // Backwards for the same reason as in removeKubiChannels; every 91 bean channel is
        // removed, not just the first.
        for (int i = channels.size() - 1; i >= 0; i--) {
            if (is91BeanPay(context, channels.get(i))) {
                channels.remove(i);
            }
        }
    }
    
    private static void moveBaiduPayLast(Context context,
            List<PayChannel> channels) {
        // Move the first baidu pay channel to the end for login types 1 and 2
        AccountManager am = AccountManager.getInstance();
        UserAccount account = am.getSession();
        if (account == null) {
            return;
        }

        int type = account.getLoginInfo().getType();
        if (type != 2
                && type != 1) {
            return;
        }
        
        for (int i = 0; i < channels.size(); i++) {
            if (isBaiduPay(context, channels.get(i))) {
                // Only the first BaiduPay channel is moved; returning right away keeps the loop
                // from meeting the moved channel again at the end.
                channels.add(channels.remove(i));
                return;
            }
        }
    }
    
    /**
     * Judge whether the channel is the last used config group.
     */
    private static boolean isCarrierChannel(Context context,
            PayChannel channel) {
        // With no stored group nothing counts as the last used channel, so removeCarrierChannel
        // returns null.
        String configGroup = PayUtils.getLastConfigGroup(context);
        if (TextUtils.isEmpty(configGroup)) {
            return false;
        } else {
            return configGroup.equalsIgnoreCase(channel.getTitle());
        }
    }

}
