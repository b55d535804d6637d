/*
 * Turns the "PaymentChannel" array of a JSON object into PayChannel objects, each holding the
 * PayOption entries it accepts. A static map picks a ChannelParser by each entry's ID.
 * ChannelParser.parseChannel reads the channel fields and calls parsePayOption for each sub-item,
 * which runs parseCommonFields first and then the subclass hook parsePayType. Entries and
 * sub-items that fail validation are logged and dropped instead of failing the whole parse. Static
 * helpers shared by all parsers turn comma-separated text into sorted number lists and into
 * min/max amount ranges.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for parsing payment channels.
 */
public class PaymentChannelParser {
    
    /**
     * Keys are the channel IDs found in the JSON, and each value is one shared parser instance for
     * that ID. No parser has fields, so sharing them across calls keeps no state. The map is
     * filled once in the static block and only read after that.
     */
    private static Map<String, ChannelParser> parsers
        = new HashMap<String, PaymentChannelParser.ChannelParser>();
    
    static {
        // The key is also what parseChannel stores as the channel title, and
        // PayChannelHelper.matchesChannel compares titles against these same strings, ignoring
        // case.
        parsers.put("AliPay", new AliPayParser());
        parsers.put("TencentPay", new TencentParser());
        parsers.put("Mo9Pay", new Mo9Parser());
        parsers.put("RechargeCardPay", new RechargeCardParser());
        parsers.put("BaiduPay", new BaiduPayParser());
        parsers.put("Bean91Pay", new Bean91Parser());
        parsers.put("KubiPay", new KubiParser());
        parsers.put("BaiduBeanPay", new BaiduBeanParser());
        parsers.put("GameCardPay", new GameCardParser());
        parsers.put("BankCardPay", new BankCardParser());
        parsers.put("QuickPay", new QuickPayParser());
    }
    
    /**
     * Parse the raw json data, return channels.
     */
    public List<PayChannel> parseChannels(Context context, JSONObject json) {
        // Every early exit returns this list, so callers get an empty list rather than null when
        // the array is missing.
        List<PayChannel> channels = new ArrayList<PayChannel>();
        JSONObject obj = null;
        try {
            // org.json's optJSONArray gives null both for a missing key and for a value that is
            // not an array, and both mean no channels.
            JSONArray array = json.optJSONArray("PaymentChannel");
            if (array == null) {
                Logger.logInfo(PaymentChannelParser.class.getSimpleName(),
                        "PaymentChannel absent");
                return channels;
            }
            
            // The try encloses the whole loop, so a JSONException on any entry ends the loop, and
            // the channels parsed before it are still returned.
            for (int i = 0; i < array.length(); i++) {
                obj = (JSONObject) array.get(i);
                // An entry without an ID is logged and skipped; it does not stop the entries after
                // it.
                String id = JsonUtils.optString(obj, "ID");
                if (TextUtils.isEmpty(id)) {
                    Logger.logInfo(PaymentChannelParser.class.getSimpleName(),
                            "ID absent:" + obj.toString());
                    continue;
                }
                
                // The lookup is exact and case-sensitive, so an ID that differs from a key only in
                // case finds no parser and is skipped.
                ChannelParser parser = parsers.get(id);
                if (parser == null) {
                    Logger.logInfo(PaymentChannelParser.class.getSimpleName(),
                            "Parser absent:" + id);
                    continue;
                }
                
                // parseChannel returns null when the entry lacks a Name or a Channel array, or has
                // no valid sub-item, and such entries are left out.
                PayChannel channel = parser.parseChannel(context, id, obj);
                if (channel != null) {
                    channels.add(channel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return channels;
    }
    
    /**
     * Parse integer list from the given string. List items are split by comma.
     * Result tuple contains parsed list, or null with boolean value false
     * if parse failed.
     */
    private static Pair2<Boolean, List<Integer>> parseIntList(String text) {
        // text must not be null; every caller passes only non-empty strings.
        text = text.trim();
        
        List<Integer> values = new ArrayList<Integer>(1);
        // Items are not trimmed one by one, so "16, 19" fails on " 19" and the whole list is
        // rejected. split drops trailing empty strings, so "," yields no items and a TRUE result
        // with an empty list, which is why callers also check the size.
        String[] items = text.split(",");
        for (int i = 0; i < items.length; i++) {
            try {
                values.add(Integer.parseInt(items[i]));
            } catch (Exception e) {
                e.printStackTrace();
                // One bad item throws away the items already parsed, and the caller sees only the
                // FALSE flag.
                return new Pair2<Boolean, List<Integer>>(Boolean.FALSE, null);
            }
        }

        // Ascending order lets callers treat the last element as the largest; "19,16,17" becomes
        // [16, 17, 19].
        Collections.sort(values);
        return new Pair2<Boolean, List<Integer>>(Boolean.TRUE, values);
    }

    /**
     * Parse payment amount range from the given string, which takes format
     * such as [MIN],[MAX]. Return values are the minimum amount and maximum
     * amount in one tuple, which is nested in another tuple with a flag to
     * indicate whether the parse succeed or not. An empty string gives the
     * full range.
     */
    private static Pair2<Boolean, Pair2<Long, Long>>
                parseAmountRange(String text) {
        // Null or blank text means no limit, so the result is 0 up to Long.MAX_VALUE with a TRUE
        // flag and the option is kept.
        if (text != null) {
            text = text.trim();
        }

        if (TextUtils.isEmpty(text)) {
            return new Pair2<Boolean, Pair2<Long, Long>>(Boolean.TRUE,
                    new Pair2<Long, Long>(0L, Long.MAX_VALUE));
        }
        
        // Only the first comma splits the text, and everything after it goes to the max part, so
        // "1,2,3" fails because "2,3" is not a number.
        int pos = text.indexOf(",");
        if (pos == -1) {
            return new Pair2<Boolean, Pair2<Long, Long>>(Boolean.FALSE, null);
        }
        
        String temp = null;
        // These defaults remain when a side is empty: ",50" keeps min 0 and takes max from 50,
        // while "10," keeps max at Long.MAX_VALUE.
        long minAmount = 0;
        long maxAmount = Long.MAX_VALUE;
        temp = text.substring(0, pos);
        if (!TextUtils.isEmpty(temp)) {
            temp = temp.trim();
            try {
                // The text is parsed as a double and passed through NumberUtils.toCents, the same
                // conversion parseLongList uses, so bounds and amount lists share one unit.
                minAmount = NumberUtils.toCents(Double.parseDouble(temp));
            } catch (Exception e) {
                e.printStackTrace();
                // A bad side rejects the whole range; that side does not fall back to its default.
                return new Pair2<Boolean, Pair2<Long, Long>>(Boolean.FALSE,
                        null);
            }
        }

        temp = text.substring(pos + 1);
        if (!TextUtils.isEmpty(temp)) {
            temp = temp.trim();
            try {
                maxAmount = NumberUtils.toCents(Double.parseDouble(temp));
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair2<Boolean, Pair2<Long, Long>>(Boolean.FALSE,
                        null);
            }
        }
        
        return new Pair2<Boolean, Pair2<Long, Long>>(
                Boolean.TRUE, new Pair2<Long, Long>(
                        minAmount, maxAmount));
    }
    
    /**
     * Parse long list from the given string. List items are split by comma.
     * Result tuple contains parsed list, or null with boolean value false
     * if parse failed.
     */
    private static Pair2<Boolean, List<Long>> parseLongList(String text) {
        // Same rules as parseIntList: only the outer text is trimmed, one bad item fails the list,
        // and "," gives an empty list flagged TRUE.
        text = text.trim();
        List<Long> values = new ArrayList<Long>(1);
        String[] items = text.split(",");
        for (int i = 0; i < items.length; i++) {
            try {
                // Each item goes through Double.parseDouble and NumberUtils.toCents, so listed
                // amounts can be compared with the bounds from parseAmountRange.
                values.add(NumberUtils.toCents(Double.parseDouble(items[i])));
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair2<Boolean, List<Long>>(Boolean.FALSE, null);
            }
        }

        // The ascending sort is what lets the card parsers take the last element as an option's
        // maximum amount.
        Collections.sort(values);
        return new Pair2<Boolean, List<Long>>(Boolean.TRUE, values);
    }
    
    /**
     * Accepts only the sub-item whose ID is CreditCard and gathers up to three optional lists of
     * allowed lengths into a CreditCardConfig; any list that is present but malformed or empty
     * rejects the option.
     */
    static class QuickPayParser extends ChannelParser<CreditCardConfig> {

        @Override
        boolean parsePayType(Context context, String payType,
                JSONObject obj, PayOption<CreditCardConfig> option) {
            // payType is the option name that parseCommonFields took from the sub-item's ID field;
            // the sub-item's PayType field went to setUrl instead.
            if (!"CreditCard".equals(payType)) {
                return false;
            }
            
            CreditCardConfig config = new CreditCardConfig();
            // Trimming before the emptiness check makes whitespace-only text count as absent,
            // instead of failing in parseIntList.
            String cardLengthText = JsonUtils.optString(obj, "CardNoLengthLimit");
            if (cardLengthText != null) {
                cardLengthText = cardLengthText.trim();
            }
            if (!TextUtils.isEmpty(cardLengthText)) {
                // Parse format
                Pair2<Boolean, List<Integer>> cardLengthArray
                        = parseIntList(cardLengthText);
                // The size check rejects text such as "," which parseIntList accepts as an empty
                // list.
                if (cardLengthArray.first == Boolean.FALSE
                        || cardLengthArray.second.size() <= 0) {
                    Logger.logInfo(QuickPayParser.class.getSimpleName(),
                            "CardNoLengthLimit format error:"
                            + cardLengthText);
                    return false;
                }
                config.setCardNoLengthLimit(cardLengthArray.second);
            }
            
            cardLengthText = JsonUtils.optString(obj, "CardValidLengthLimit");
            if (cardLengthText != null) {
                cardLengthText = cardLengthText.trim();
            }
            if (!TextUtils.isEmpty(cardLengthText)) {
                // Parse format
                Pair2<Boolean, List<Integer>> cardLengthArray
                        = parseIntList(cardLengthText);
                if (cardLengthArray.first == Boolean.FALSE
                        || cardLengthArray.second.size() <= 0) {
                    Logger.logInfo(QuickPayParser.class.getSimpleName(),
                            "CardNoLengthLimit format error:"
                            + cardLengthText);
                    return false;
                }
                config.setCardValidLengthLimit(cardLengthArray.second);
            }
            
            cardLengthText = JsonUtils.optString(obj,
                    "CardChecksumLengthLimit");
            if (cardLengthText != null) {
                cardLengthText = cardLengthText.trim();
            }
            if (!TextUtils.isEmpty(cardLengthText)) {
                // Parse format
                Pair2<Boolean, List<Integer>> cardLengthArray
                        = parseIntList(cardLengthText);
                if (cardLengthArray.first == Boolean.FALSE
                        || cardLengthArray.second.size() <= 0) {
                    Logger.logInfo(QuickPayParser.class.getSimpleName(),
                            "CardChecksumLengthLimit format error:"
                            + cardLengthText);
                    return false;
                }
                config.setCardChecksumLengthLimit(cardLengthArray.second);
            }
            
            // Data and code are set last; on any earlier false return, parsePayOption discards the
            // whole option anyway.
            option.setData(config);
            option.setCode("QuickPay");
            return true;
        }
        
    }
    
    /**
     * Accepts only the BankCard sub-item and attaches the shared EmptyConfig instance, with no
     * further fields to read.
     */
    static class BankCardParser extends ChannelParser<EmptyConfig> {

        @Override
        boolean parsePayType(Context context, String payType,
                JSONObject obj, PayOption<EmptyConfig> option) {
            if ("BankCard".equals(payType)) {
                option.setData(EmptyConfig.INSTANCE);
                option.setCode("BankCardPay");
                return true;
            } else {
                return false;
            }
        }
        
    }
    
    /**
     * Requires BankID, a non-empty AmountList and a numeric Ratio; the card number and password
     * length lists are optional.
     */
    static class GameCardParser extends ChannelParser<GameCardConfig> {

        @Override
        boolean parsePayType(Context context, String payType,
                JSONObject obj, PayOption<GameCardConfig> option) {
            if (!"GameCard".equals(payType)) {
                return false;
            }

            GameCardConfig config = new GameCardConfig();
            String text = JsonUtils.optString(obj, "BankID");
            if (TextUtils.isEmpty(text)) {
                Logger.logInfo(GameCardParser.class.getSimpleName(),
                        "BankID absent:" + obj.toString());
                return false;
            }

            config.setName(text);
            // This value is not trimmed first, so whitespace-only text passes this check and then
            // fails in parseLongList, and the option is rejected with a format error.
            text = JsonUtils.optString(obj, "AmountList");
            if (TextUtils.isEmpty(text)) {
                Logger.logInfo(GameCardParser.class.getSimpleName(),
                        "AmountList absent:" + obj.toString());
                return false;
            }
            
            Pair2<Boolean, List<Long>> amounts = parseLongList(text);
            if (amounts.first == Boolean.FALSE
                    || amounts.second.size() <= 0) {
                Logger.logInfo(GameCardParser.class.getSimpleName(),
                        "AmountList format error:" + text);
                return false;
            }
            
            config.setAmounts(amounts.second);
            // Replaces the maximum that parseCommonFields set from AmountLimit, which ran first,
            // while the minimum stays. Because the list is sorted, AmountList "50,10,30" sets the
            // converted 50 as the maximum.
            option.setMaxAmount(
                    amounts.second.get(amounts.second.size() - 1));
            
            text = JsonUtils.optString(obj, "Ratio");
            if (TextUtils.isEmpty(text)) {
                Logger.logInfo(GameCardParser.class.getSimpleName(),
                        "Ratio absent:" + obj.toString());
                return false;
            }
            
            try {
                // Ratio is required and must parse as a double; its value is not range checked.
                config.setRate(Double.parseDouble(text));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logInfo(GameCardParser.class.getSimpleName(),
                        "Ratio format error:" + text);
                return false;
            }

            text = JsonUtils.optString(obj, "CardNoLengthLimit");
            if (text != null) {
                text = text.trim();
            }
            if (!TextUtils.isEmpty(text)) {
                // Parse format
                Pair2<Boolean, List<Integer>> cardLengthArray
                        = parseIntList(text);
                if (cardLengthArray.first == Boolean.FALSE
                        || cardLengthArray.second.size() <= 0) {
                    Logger.logInfo(GameCardParser.class.getSimpleName(),
                            "CardNoLengthLimit format error:" + text);
                    return false;
                }
                // The CardNoLengthLimit list is stored in this config as its channel IDs.
                config.setChannelIds(cardLengthArray.second);
            }
            
            text = JsonUtils.optString(obj, "CardPswLengthLimit");
            if (text != null) {
                text = text.trim();
            }
            if (!TextUtils.isEmpty(text)) {
                // Parse format
                Pair2<Boolean, List<Integer>> cardLengthArray
                        = parseIntList(text);
                // Only the flag is checked here, so text such as "," is accepted and stored as an
                // empty excluded-ID list, while the other length lists reject it.
                if (cardLengthArray.first == Boolean.FALSE) {
                    Logger.logInfo(GameCardParser.class.getSimpleName(),
                            "CardPswLengthLimit format error:" + text);
                    return false;
                }
                config.setExcludedIds(cardLengthArray.second);
            }
            
            option.setData(config);
            option.setCode("GameCardPay");
            return true;
        }
        
    }
    
    /**
     * Accepts a single sub-item ID and sets a fixed option code with the shared EmptyConfig; every
     * other ID is rejected.
     */
    static class BaiduBeanParser extends ChannelParser<EmptyConfig> {

        @Override
        boolean parsePayType(Context context, String payType,
                JSONObject obj, PayOption<EmptyConfig> option) {
            if ("BaiduBean".equals(payType)) {
                option.setData(EmptyConfig.INSTANCE);
                option.setCode("BaiduBeanPay");
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * Same shape as the other EmptyConfig parsers: one accepted ID, one fixed code, no extra
     * fields.
     */
    static class KubiParser extends ChannelParser<EmptyConfig> {

        @Override
        boolean parsePayType(Context context, String payType,
                JSONObject obj, PayOption<EmptyConfig> option) {
            if ("Kubi".equals(payType)) {
                option.setData(EmptyConfig.INSTANCE);
                option.setCode("KubiPay");
                return true;
            } else {
                return false;
            }
        }
    }
    
    static class Bean91Parser extends ChannelParser<EmptyConfig> {

        @Override
        boolean parsePayType(Context context, String payType,
                JSONObject obj, PayOption<EmptyConfig> option) {
            if ("Bean91".equals(payType)) {
                option.setData(EmptyConfig.INSTANCE);
                option.setCode("Bean91Pay");
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * The accepted ID and the code it sets are the same string as this parser's map key.
     */
    static class BaiduPayParser extends ChannelParser<EmptyConfig> {

        @Override
        boolean parsePayType(Context context, String payType,
                JSONObject obj, PayOption<EmptyConfig> option) {
            if ("BaiduPay".equals(payType)) {
                option.setData(EmptyConfig.INSTANCE);
                option.setCode("BaiduPay");
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * Requires BankID and a non-empty AmountList; the two optional length lists must be non-empty
     * when present.
     */
    static class RechargeCardParser extends ChannelParser<RechargeCardConfig> {

        @Override
        boolean parsePayType(Context context, String payType,
                JSONObject obj, PayOption<RechargeCardConfig> option) {
            if (!"RechargeCard".equals(payType)) {
                return false;
            }

            RechargeCardConfig config = new RechargeCardConfig();
            String text = JsonUtils.optString(obj, "BankID");
            if (TextUtils.isEmpty(text)) {
                Logger.logInfo(RechargeCardParser.class.getSimpleName(),
                        "BankID absent:" + obj.toString());
                return false;
            }

            config.setName(text);
            text = JsonUtils.optString(obj, "AmountList");
            // Trimmed first, so whitespace-only text is reported as absent.
            if (text != null) {
                text = text.trim();
            }
            if (TextUtils.isEmpty(text)) {
                Logger.logInfo(RechargeCardParser.class.getSimpleName(),
                        "AmountList absent:" + obj.toString());
                return false;
            }
            
            Pair2<Boolean, List<Long>> amounts = parseLongList(text);
            if (amounts.first == Boolean.FALSE
                    || amounts.second.size() <= 0) {
                Logger.logInfo(RechargeCardParser.class.getSimpleName(),
                        "AmountList format error:" + text);
                return false;
            }
            
            config.setAmounts(amounts.second);
            // As for game cards, the largest listed amount replaces the maximum taken from
            // AmountLimit.
            option.setMaxAmount(
                    amounts.second.get(amounts.second.size() - 1));
            
            text = JsonUtils.optString(obj, "CardNoLengthLimit");
            if (text != null) {
                text = text.trim();
            }
            if (!TextUtils.isEmpty(text)) {
                // Parse format
                Pair2<Boolean, List<Integer>> cardLengthArray
                        = parseIntList(text);
                if (cardLengthArray.first == Boolean.FALSE
                        || cardLengthArray.second.size() <= 0) {
                    Logger.logInfo(RechargeCardParser.class.getSimpleName(),
                            "CardNoLengthLimit format error:" + text);
                    return false;
                }
                // CardNoLengthLimit is stored as type IDs, and below CardPswLengthLimit is stored
                // as limit IDs.
                config.setTypeIds(cardLengthArray.second);
            }
            
            text = JsonUtils.optString(obj, "CardPswLengthLimit");
            if (text != null) {
                text = text.trim();
            }
            if (!TextUtils.isEmpty(text)) {
                // Parse format
                Pair2<Boolean, List<Integer>> cardLengthArray
                        = parseIntList(text);
                if (cardLengthArray.first == Boolean.FALSE
                        || cardLengthArray.second.size() <= 0) {
                    Logger.logInfo(RechargeCardParser.class.getSimpleName(),
                            "CardPswLengthLimit format error:" + text);
                    return false;
                }
                config.setLimitIds(cardLengthArray.second);
            }
            
            option.setData(config);
            option.setCode("RechargeCardPay");
            return true;
        }
        
    }

    /**
     * The accepted sub-item ID differs from the code it sets; the code equals this parser's map
     * key. For this channel PayChannelHelper.supportsMo9Amount checks only each option's maximum
     * amount.
     */
    static class Mo9Parser extends ChannelParser<EmptyConfig> {

        @Override
        boolean parsePayType(Context context, String payType,
                JSONObject obj, PayOption<EmptyConfig> option) {
            if ("Mo9Credit".equals(payType)) {
                option.setData(EmptyConfig.INSTANCE);
                option.setCode("Mo9Pay");
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * As with Mo9Parser, the ID read from the JSON and the option code it sets are different
     * strings.
     */
    static class TencentParser extends ChannelParser<EmptyConfig> {

        @Override
        boolean parsePayType(Context context, String payType,
                JSONObject obj, PayOption<EmptyConfig> option) {
            if ("TencentWap".equals(payType)) {
                option.setData(EmptyConfig.INSTANCE);
                option.setCode("TencentPay");
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * Another parser whose accepted sub-item ID differs from the code it sets.
     */
    static class AliPayParser extends ChannelParser<EmptyConfig> {

        @Override
        boolean parsePayType(Context context, String payType,
                JSONObject obj, PayOption<EmptyConfig> option) {
            if ("AliKuai".equals(payType)) {
                option.setData(EmptyConfig.INSTANCE);
                option.setCode("AliPay");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Base for all parsers of one channel ID: parseChannel reads a channel, and parsePayOption
     * runs parseCommonFields and then the subclass hook parsePayType. T is the config type a
     * subclass stores with setData.
     */
    static abstract class ChannelParser<T extends Object> {
        
        PayChannel parseChannel(Context context, String id,
                JSONObject json) {
            PayChannel channel = new PayChannel();
            // The title is the registry key, not the display Name; PayChannelHelper matches titles
            // against fixed keys, so it must stay the ID.
            channel.setTitle(id);
            String text = JsonUtils.optString(json, "Name");
            if (TextUtils.isEmpty(text)) {
                Logger.logInfo(ChannelParser.class.getSimpleName(),
                        "Name absent:" + json.toString());
                return null;
            }
            
            channel.setName(text);
            text = JsonUtils.optString(json, "ActionType");
            // ActionType is optional, and when it is absent or not a number the channel keeps
            // PayChannel's initial type. Numbers outside 0 to 3 become 0, for example "7" gives
            // type 0 and a log line, and PayChannelHelper.sortChannels moves type-0 channels
            // behind the others.
            if (!TextUtils.isEmpty(text)) {
                try {
                    int type = Integer.parseInt(text);
                    switch (type) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        channel.setType(type);
                        break;
                    default:
                        channel.setType(0);
                        Logger.logInfo(ChannelParser.class.getSimpleName(),
                                "ActionType format mismatch:" + json.toString());
                        break;
                    }
                } catch (Exception e) {
                    Logger.logInfo(ChannelParser.class.getSimpleName(),
                            "ActionType format mismatch:" + json.toString());
                }
            }
            
            // A missing Channel value, or one that is not an array, rejects the whole channel.
            JSONArray array = json.optJSONArray("Channel");
            if (array == null) {
                Logger.logInfo(ChannelParser.class.getSimpleName(),
                        "Channel absent:" + json.toString());
                return null;
            }
            
            List<PayOption<?>> items = new ArrayList<PayOption<?>>(1);
            for (int i = 0; i < array.length(); i++) {
                try {
                    // getJSONObject throws for an entry that is not an object, and the catch skips
                    // only that entry, so the rest are still parsed.
                    PayOption<T> option = parsePayOption(context, array.getJSONObject(i));
                    if (option != null) {
                        items.add(option);
                    }
                } catch (JSONException e) {
                    // Ignore this sub item
                    e.printStackTrace();
                    Logger.logInfo(ChannelParser.class.getSimpleName(),
                            "Channel mismatch:" + json.toString());
                }
            }
            
            // A channel with no valid option is dropped, so each returned channel has at least one
            // item.
            if (items.size() <= 0) {
                Logger.logInfo(ChannelParser.class.getSimpleName(),
                        "Channel absent:" + json.toString());
                return null;
            }
            
            channel.setItems(items);
            return channel;
        }
        
        /**
         * Fills the fields shared by all option types and returns false to reject the option.
         * PayID and PayType are required, while AmountLimit, QueryTime, HintText and AmountList
         * are optional but must parse when present.
         */
        boolean parseCommonFields(Context context,
                JSONObject obj, PayOption<?> option) {
            // org.json's optString returns an empty string for a missing key, so the name is never
            // null; an absent ID just matches no parsePayType check.
            option.setName(obj.optString("ID"));
            option.setDescription(obj.optString("Name"));
            String text = JsonUtils.optString(obj, "PayID");
            if (TextUtils.isEmpty(text)) {
                Logger.logInfo(PaymentChannelParser.class.getSimpleName(),
                        "PayID absent:" + obj.toString());
                return false;
            }
            
            // PayID is stored as the logo, and PayType below is stored as the URL.
            option.setLogo(text);

            text = JsonUtils.optString(obj, "PayType");
            if (TextUtils.isEmpty(text)) {
                Logger.logInfo(PaymentChannelParser.class.getSimpleName(),
                        "PayType absent:" + obj.toString());
                return false;
            }

            option.setUrl(text);
            String amountLimit = JsonUtils.optString(obj, "AmountLimit");
            Pair2<Boolean, Pair2<Long, Long>> amountRange
                    = parseAmountRange(amountLimit);
            // A malformed range rejects the option; an absent one yields 0 to Long.MAX_VALUE.
            if (amountRange.first == Boolean.FALSE) {
                Logger.logInfo(PaymentChannelParser.class.getSimpleName(),
                        "AmountLimit format error:" + amountLimit);
                return false;
            } else {
                option.setMinAmount(amountRange.second.first);
                option.setMaxAmount(amountRange.second.second);
            }
            
            text = JsonUtils.optString(obj,"QueryTime");
            if (!TextUtils.isEmpty(text)) {
                text = text.trim();
                try {
                    // QueryTime is stored as the status and must be a whole number, so "1.5"
                    // rejects the option.
                    option.setStatus(Integer.parseInt(text));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logInfo(PaymentChannelParser.class.getSimpleName(),
                            "QueryTime format error:" + text);
                    return false;
                }
            }
            
            text = JsonUtils.optString(obj,"HintText");
            if (!TextUtils.isEmpty(text)) {
                option.setHint(text);
            } else {
                // When no hint is given it is set to an empty string rather than left unset.
                option.setHint("");
            }

            text = JsonUtils.optString(obj, "AmountList");
            if (text != null) {
                text = text.trim();
            }
            if (!TextUtils.isEmpty(text)) {
                Pair2<Boolean, List<Long>> array
                        = parseLongList(text);
                // Only the flag is checked, so "," is accepted here and stores an empty amount
                // list.
                if (array.first == Boolean.FALSE) {
                    Logger.logInfo(PaymentChannelParser.class.getSimpleName(),
                            "AmountList format error:" + text);
                    return false;
                }
                option.setAmounts(array.second);
            }
            
            return true;
        }
        
        PayOption<T> parsePayOption(Context context, JSONObject obj) {
            // A new option is made for each sub-item and is discarded on any failure.
            PayOption<T> option = new PayOption<T>();
            if (!parseCommonFields(context, obj, option)) {
                return null;
            }
            
            // parsePayType gets the ID that parseCommonFields stored as the name, so the common
            // step must run first.
            String payType = option.getName();
            if (!parsePayType(context, payType, obj, option)) {
                return null;
            }
            
            return option;
        }
        
        /**
         * The default rejects every sub-item, so a subclass that does not override it gets no
         * options, and parseChannel then drops the channel.
         */
        boolean parsePayType(Context context, String payType, JSONObject obj,
                PayOption<T> option) {
            return false;
        }
        
    }
    
}
