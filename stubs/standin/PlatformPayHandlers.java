/*
 * Stand-in server handlers for the platform SDK's pay server: not the real service (a billing stand-in); see
 * StandInServer and PlatformHandlers (which decodes the protocol and hands these actions their JSON body).
 * Actions: 300 the pay channels the cashier desk lists (a plain default list; tests may set their own), 304 the
 * status of a cash order, 308 the pay centre's activity list (none unless a test sets one). Orders are kept in
 * memory; every order stays unpaid (status 0) unless a test's own call pays it (setPaid) or fails it (setFailed).
 * The pay channels' submit actions make their orders through addOrder.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlatformPayHandlers {

    static final class Order {
        final String cashSerial;
        final String cooperatorSerial;
        final long cents;
        int status;
        int queries;
        String message = "unpaid";

        Order(String cashSerial, String cooperatorSerial, long cents) {
            this.cashSerial = cashSerial;
            this.cooperatorSerial = cooperatorSerial;
            this.cents = cents;
        }
    }

    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final AtomicInteger serials = new AtomicInteger(1000);
    private static JSONArray channels = defaultChannels();
    private static JSONArray activities = new JSONArray();

    private PlatformPayHandlers() {
    }

    static void install(StandInServer server) {
        PlatformHandlers.action(300, request -> channelList());
        PlatformHandlers.action(304, PlatformPayHandlers::cashOrderStatus);
        PlatformHandlers.action(308, request -> activityList());
    }

    /** Makes an unpaid order for the game's serial and price; returns its cash order serial. */
    public static synchronized String addOrder(String cooperatorSerial, long cents) {
        String cash = "C" + serials.incrementAndGet();
        orders.put(cash, new Order(cash, cooperatorSerial, cents));
        return cash;
    }

    /** Pays the order with this cash serial or game serial (the latest one made for it). */
    public static synchronized void setPaid(String serial) {
        Order order = find(serial);
        order.status = 1;
        order.message = "paid";
    }

    public static synchronized void setFailed(String serial, String message) {
        Order order = find(serial);
        order.status = 2;
        order.message = message;
    }

    /** The latest order made for the game's serial, or null. */
    public static synchronized String cashSerialOf(String cooperatorSerial) {
        String found = null;
        for (Order order : orders.values()) {
            if (order.cooperatorSerial.equals(cooperatorSerial)) {
                found = order.cashSerial;
            }
        }
        return found;
    }

    /** How often the order's status was asked for. */
    public static synchronized int queries(String cashSerial) {
        return find(cashSerial).queries;
    }

    /** Replaces the channel list action 300 answers (each entry as the protocol has it: ID, Name, Channel). */
    public static synchronized void setChannels(JSONArray list) {
        channels = list;
    }

    /** Replaces the activity list action 308 answers (each entry: ActivityName, ActivityUrl). */
    public static synchronized void setActivities(JSONArray list) {
        activities = list;
    }

    static synchronized boolean isPaid(String serial) {
        Order order = orders.get(serial);
        return order != null && order.status == 1;
    }

    private static Order find(String serial) {
        Order order = orders.get(serial);
        if (order == null) {
            order = orders.get(cashSerialOf(serial));
        }
        if (order == null) {
            throw new IllegalArgumentException("no order " + serial);
        }
        return order;
    }

    private static synchronized JSONObject channelList() throws Exception {
        return PlatformHandlers.result(0, "ok").put("PaymentChannel", new JSONArray(channels.toString()));
    }

    private static synchronized JSONObject cashOrderStatus(JSONObject request) throws Exception {
        Order order = orders.get(request.optString("CashOrderSerial"));
        if (order == null) {
            return PlatformHandlers.result(1, "no such order");
        }
        order.queries++;
        return PlatformHandlers.result(0, "ok").put("CashOrderSerial", order.cashSerial)
                .put("CooperatorOrderSerial", order.cooperatorSerial).put("OrderMoney", String.format(java.util.Locale.US, "%.2f", order.cents / 100.0))
                .put("OrderStatus", String.valueOf(order.status)).put("StatusMsg", order.message);
    }

    private static synchronized JSONObject activityList() throws Exception {
        return PlatformHandlers.result(0, "ok").put("ActionType", "0")
                .put("ActivityList", new JSONArray(activities.toString()));
    }

    /** The plain default list: AliPay, TencentPay, BaiduPay, BankCardPay. */
    public static JSONArray defaultChannels() {
        JSONArray list = new JSONArray();
        try {
            list.put(channel("AliPay", "支付宝", "AliKuai", "1"));
            list.put(channel("TencentPay", "财付通", "TencentWap", "2"));
            list.put(channel("BaiduPay", "百度钱包", "BaiduPay", "3"));
            list.put(channel("BankCardPay", "银行卡", "BankCard", "4"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static JSONObject channel(String id, String name, String payType, String payId) throws Exception {
        JSONObject option = new JSONObject().put("ID", payType).put("Name", name).put("PayID", payId)
                .put("PayType", payType).put("AmountLimit", "0.01,10000").put("QueryTime", "30");
        return new JSONObject().put("ID", id).put("Name", name).put("ActionType", "0")
                .put("Channel", new JSONArray().put(option));
    }
}
