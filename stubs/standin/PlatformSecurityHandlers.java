/*
 * Stand-in server handlers for the platform SDK's account security actions: not the real service; see
 * StandInServer and PlatformHandlers (which decodes the protocol and hands these actions their JSON body).
 * Accounts are kept in memory by access token (password, bound phone, bound mail); an account of
 * PlatformAccountHandlers is kept under the token of each of its logins. A code "sent" to a phone or a
 * mail is kept here, where a test reads it (codeSentTo) as a user reads the SMS or the mail.
 * Actions: 16/17 code to the bound mail and its check; 18/19 code to the bound phone and its check; 10 code to a
 * new phone (SecurityType 0 plain bind, 1 after the mail check, 2 after the old phone check); 11 bind that phone
 * with its code; 13 change password; 21 (a guest) or 38 (a non-Baidu account) a code to the phone or mail that is
 * to be the account's name, 22 or 39 that binding with the code and a password (answered as a login). The pay side of an account: its Baidu-bean balance (301), bean statement
 * (302) and consume orders (303), paged by PageSize/PageIndex within the month asked (OrderTime yyyyMM), and the
 * status of an order by the game's serial (305). The server's config: the basic values (370: find-password pages,
 * service phone, switches; their version goes out with every handshake as BasicConfigVer) and the announcements
 * (371).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class PlatformSecurityHandlers {

    static final class Account {
        String password;
        String phone;
        String mail;
        /** The security code that passed its check (mail or old phone), which a phone change must carry. */
        String checkedCode;
        /** "1" when the mail's code passed, "2" when the old phone's did. */
        String checkedType;
        String boundName;
        String balance = "0";
        final List<JSONObject> beanOrders = new ArrayList<>();
        final List<JSONObject> consumeOrders = new ArrayList<>();
        final Map<String, JSONObject> orderStatus = new HashMap<>();
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> sentCodes = new HashMap<>();
    private static final Random random = new Random();
    private static final JSONObject config = new JSONObject();
    private static final JSONArray announcements = new JSONArray();
    private static int configVersion = 1;

    private PlatformSecurityHandlers() {
    }

    static void install(StandInServer server) {
        PlatformHandlers.action(16, request -> sendToBound(request, false));
        PlatformHandlers.action(17, request -> checkBound(request, false));
        PlatformHandlers.action(18, request -> sendToBound(request, true));
        PlatformHandlers.action(19, request -> checkBound(request, true));
        PlatformHandlers.action(10, PlatformSecurityHandlers::sendToNewPhone);
        PlatformHandlers.action(11, PlatformSecurityHandlers::bindPhone);
        PlatformHandlers.action(13, PlatformSecurityHandlers::changePassword);
        PlatformHandlers.action(21, PlatformSecurityHandlers::sendToBindName);
        PlatformHandlers.action(38, PlatformSecurityHandlers::sendToBindName);
        PlatformHandlers.action(22, PlatformSecurityHandlers::bindName);
        PlatformHandlers.action(39, PlatformSecurityHandlers::bindName);
        PlatformHandlers.action(301, PlatformSecurityHandlers::balance);
        PlatformHandlers.action(302, request -> page(request, true));
        PlatformHandlers.action(303, request -> page(request, false));
        PlatformHandlers.action(305, PlatformSecurityHandlers::orderStatus);
        PlatformHandlers.action(370, request -> basicConfig());
        PlatformHandlers.action(371, request -> announcements());
    }

    /** Makes an account the server knows under this access token; phone and mail may be null. */
    public static synchronized void addAccount(String accessToken, String password, String phone, String mail) {
        Account account = new Account();
        account.password = password;
        account.phone = phone;
        account.mail = mail;
        accounts.put(accessToken, account);
    }

    /** Keeps an account's record under one more access token (each login hands out a new one). */
    static synchronized void addToken(String accessToken, Account account) {
        accounts.put(accessToken, account);
    }

    /** The Baidu-bean balance in yuan, as the server writes it (e.g. "12.5"). */
    public static synchronized void setBalance(String accessToken, String money) {
        accounts.get(accessToken).balance = money;
    }

    /** A row of the bean statement, dated now: type 1 or 8 a recharge, 2 or 4 a spending. */
    public static synchronized void addBeanOrder(String accessToken, int type, String serial, String beans,
            String channel, String money, String itemName) throws Exception {
        accounts.get(accessToken).beanOrders.add(new JSONObject().put("OrderType", type).put("OrderSerial", serial)
                .put("Amount", beans).put("StartDateTime", now()).put("Channel", channel)
                .put("OrderMoney", money).put("ItemName", itemName));
    }

    /** A consume order, dated now; status "0" submitted, "1" paid, "2" failed. */
    public static synchronized void addConsumeOrder(String accessToken, String appName, String itemName,
            String amount, String status, String payName, String cashSerial) throws Exception {
        accounts.get(accessToken).consumeOrders.add(new JSONObject().put("AppName", appName).put("OrderType", "7")
                .put("CashOrderSerial", cashSerial).put("ItemName", itemName).put("Amount", amount)
                .put("StartDateTime", now()).put("OrderStatus", status).put("StateMsg", status)
                .put("PayName", payName));
    }

    /** The game's order under its serial: money in yuan, status 0 submitted, 1 paid, 2 failed. */
    public static synchronized void addOrder(String accessToken, String cpSerial, String cashSerial, String money,
            int status, String message) throws Exception {
        accounts.get(accessToken).orderStatus.put(cpSerial, new JSONObject().put("CooperatorOrderSerial", cpSerial)
                .put("CashOrderSerial", cashSerial).put("OrderMoney", money)
                .put("OrderStatus", String.valueOf(status)).put("StatusMsg", message));
    }

    /** Sets one value of the basic config; the version the next handshake tells goes up. */
    public static synchronized void setConfig(String key, String value) throws Exception {
        config.put(key, value);
        configVersion++;
    }

    /** An announcement shown between the two times ("yyyy-MM-dd HH:mm:ss"). */
    public static synchronized void addAnnouncement(String id, String content, String url, String begin, String end)
            throws Exception {
        announcements.put(new JSONObject().put("AnnounceId", id).put("Content", content).put("LinkUrl", url)
                .put("BeginTime", begin).put("EndTime", end));
    }

    public static synchronized String configVersion() {
        return String.valueOf(configVersion);
    }

    private static synchronized JSONObject basicConfig() throws Exception {
        JSONObject answer = PlatformHandlers.result(0, "ok");
        for (java.util.Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            answer.put(key, config.get(key));
        }
        return answer;
    }

    private static synchronized JSONObject announcements() throws Exception {
        return PlatformHandlers.result(0, "ok").put("AnnounceList", new JSONArray(announcements.toString()));
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US).format(new Date());
    }

    public static synchronized String password(String accessToken) {
        Account account = accounts.get(accessToken);
        return account == null ? null : account.password;
    }

    /** The name a guest or non-Baidu account was bound to (its phone or mail), or null. */
    public static synchronized String boundName(String accessToken) {
        Account account = accounts.get(accessToken);
        return account == null ? null : account.boundName;
    }

    public static synchronized String phone(String accessToken) {
        Account account = accounts.get(accessToken);
        return account == null ? null : account.phone;
    }

    /** The last code sent to this phone number or mail address, or null. */
    public static synchronized String codeSentTo(String target) {
        return sentCodes.get(target);
    }

    private static synchronized Account account(JSONObject request) {
        return accounts.get(request.optString("AccessToken"));
    }

    private static synchronized String send(String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(target, code);
        return code;
    }

    private static String mask(String target) {
        int at = target.indexOf('@');
        int end = at > 0 ? at : target.length() - 4;
        return target.substring(0, Math.min(3, end)) + "****" + target.substring(Math.max(end, 3));
    }

    private static JSONObject sendToBound(JSONObject request, boolean phone) throws Exception {
        Account account = account(request);
        if (account == null) {
            return PlatformHandlers.result(18, "access token invalid");
        }
        String target = phone ? account.phone : account.mail;
        if (target == null) {
            return PlatformHandlers.result(1, phone ? "no phone is bound" : "no mail is bound");
        }
        send(target);
        return PlatformHandlers.result(0, "ok").put("SecurityInfo", mask(target));
    }

    private static JSONObject checkBound(JSONObject request, boolean phone) throws Exception {
        Account account = account(request);
        if (account == null) {
            return PlatformHandlers.result(18, "access token invalid");
        }
        String target = phone ? account.phone : account.mail;
        String code = request.optString("SecurityCode");
        synchronized (PlatformSecurityHandlers.class) {
            if (target == null || !code.equals(sentCodes.get(target))) {
                return PlatformHandlers.result(1, "wrong verify code");
            }
            account.checkedCode = code;
            account.checkedType = phone ? "2" : "1";
        }
        return PlatformHandlers.result(0, "ok");
    }

    /** The change of phone must carry the code that passed the check of the mail (1) or the old phone (2). */
    private static String refusal(Account account, JSONObject request) {
        String type = request.optString("SecurityType", "0");
        if ("0".equals(type)) {
            return account.phone == null ? null : "a phone is bound already";
        }
        synchronized (PlatformSecurityHandlers.class) {
            return type.equals(account.checkedType) && request.optString("SecurityCode").equals(account.checkedCode)
                    ? null : "security check failed";
        }
    }

    private static JSONObject sendToNewPhone(JSONObject request) throws Exception {
        Account account = account(request);
        if (account == null) {
            return PlatformHandlers.result(18, "access token invalid");
        }
        String phone = request.optString("PhoneNo");
        String refusal = refusal(account, request);
        if (refusal != null) {
            return PlatformHandlers.result(1, refusal);
        }
        if (!phone.matches("1\\d{10}")) {
            return PlatformHandlers.result(1, "wrong phone number");
        }
        send(phone);
        return PlatformHandlers.result(0, "ok");
    }

    private static JSONObject bindPhone(JSONObject request) throws Exception {
        Account account = account(request);
        if (account == null) {
            return PlatformHandlers.result(18, "access token invalid");
        }
        String refusal = refusal(account, request);
        if (refusal != null) {
            return PlatformHandlers.result(1, refusal);
        }
        String phone = request.optString("PhoneNo");
        synchronized (PlatformSecurityHandlers.class) {
            if (!request.optString("PhoneCode").equals(sentCodes.get(phone))) {
                return PlatformHandlers.result(1, "wrong verify code");
            }
            sentCodes.remove(phone);
            account.phone = phone;
            account.checkedCode = null;
        }
        return PlatformHandlers.result(0, "ok");
    }

    private static synchronized boolean nameTaken(String name) {
        for (Account other : accounts.values()) {
            if (name.equals(other.boundName) || name.equals(other.phone) || name.equals(other.mail)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject sendToBindName(JSONObject request) throws Exception {
        Account account = account(request);
        if (account == null) {
            return PlatformHandlers.result(18, "access token invalid");
        }
        String name = request.optString("BindUserName");
        if (account.boundName != null) {
            return PlatformHandlers.result(1, "the account has a name already");
        }
        if (nameTaken(name)) {
            return PlatformHandlers.result(1, "the name is taken");
        }
        send(name);
        return PlatformHandlers.result(0, "ok");
    }

    private static JSONObject bindName(JSONObject request) throws Exception {
        String token = request.optString("AccessToken");
        Account account = account(request);
        if (account == null) {
            return PlatformHandlers.result(18, "access token invalid");
        }
        String name = request.optString("BindUserName");
        String password = request.optString("PassWord");
        synchronized (PlatformSecurityHandlers.class) {
            if (!request.optString("BindCode").equals(sentCodes.get(name))) {
                return PlatformHandlers.result(1, "wrong verify code");
            }
            if (password.length() < 6) {
                return PlatformHandlers.result(1, "password too short");
            }
            sentCodes.remove(name);
            account.boundName = name;
            account.password = password;
            if (name.contains("@")) {
                account.mail = name;
            } else {
                account.phone = name;
            }
        }
        return PlatformHandlers.result(0, "ok").put("Uid", "uid-" + token).put("UserName", name)
                .put("DisplayName", name).put("HasPhoneNum", account.phone != null ? "1" : "0")
                .put("AccessToken", token).put("Baidu_AccessToken", "oauth-" + token).put("IsGuest", "0")
                .put("BaiduOauthID", "oauth-uid-" + token).put("AccountID", "account-" + token)
                .put("AutoLoginSign", "sign-" + token).put("HasEmail_91", account.mail != null ? "1" : "0")
                .put("AlertMessageTitle", "Account upgraded").put("AlertMessageBody", "Log in with " + name);
    }

    private static JSONObject changePassword(JSONObject request) throws Exception {
        Account account = account(request);
        if (account == null) {
            return PlatformHandlers.result(18, "access token invalid");
        }
        synchronized (PlatformSecurityHandlers.class) {
            if (!request.optString("OldPassword").equals(account.password)) {
                return PlatformHandlers.result(1, "old password is wrong");
            }
            account.password = request.optString("NewPassword");
        }
        return PlatformHandlers.result(0, "ok");
    }

    private static JSONObject balance(JSONObject request) throws Exception {
        Account account = account(request);
        if (account == null) {
            return PlatformHandlers.result(18, "access token invalid");
        }
        synchronized (PlatformSecurityHandlers.class) {
            return PlatformHandlers.result(0, "ok").put("AccountMoney", account.balance).put("PayPasswordSet", "0");
        }
    }

    private static JSONObject page(JSONObject request, boolean beans) throws Exception {
        Account account = account(request);
        if (account == null) {
            return PlatformHandlers.result(18, "access token invalid");
        }
        String month = request.optString("OrderTime");
        int size = Math.max(1, request.optInt("PageSize", 20));
        int index = Math.max(1, request.optInt("PageIndex", 1));
        List<JSONObject> rows = new ArrayList<>();
        synchronized (PlatformSecurityHandlers.class) {
            for (JSONObject row : beans ? account.beanOrders : account.consumeOrders) {
                if (row.getString("StartDateTime").startsWith(month)) {
                    rows.add(row);
                }
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) {
            list.put(rows.get(i));
        }
        return PlatformHandlers.result(0, "ok").put("TotalPage", (rows.size() + size - 1) / size)
                .put("OrderList", list);
    }

    private static JSONObject orderStatus(JSONObject request) throws Exception {
        Account account = account(request);
        if (account == null) {
            return PlatformHandlers.result(18, "access token invalid");
        }
        synchronized (PlatformSecurityHandlers.class) {
            JSONObject order = account.orderStatus.get(request.optString("CooperatorOrderSerial"));
            if (order == null) {
                return PlatformHandlers.result(1, "no such order");
            }
            JSONObject answer = PlatformHandlers.result(0, "ok");
            for (java.util.Iterator<String> keys = order.keys(); keys.hasNext(); ) {
                String key = keys.next();
                answer.put(key, order.get(key));
            }
            return answer;
        }
    }
}
