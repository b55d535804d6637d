/*
 * Stand-in server handlers for the wallet's servers: not the real service; see StandInServer.
 * It keeps, per passport token, a wallet account (pay password, bound cards, balance) and the
 * payments made; a payment stays unpaid unless a test's own call to setPaid(true) says otherwise. A paid one
 * also pays the platform pay stand-in's order whose cash serial is its order_no.
 * SMS codes it "sends" are kept for the test to read (lastSmsCode). A request without a wallet session (cookie
 * "token") opens one (Set-Cookie); expireSessions ends them all, and a request with an ended one is answered
 * 100035 until the wallet comes back without it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class WalletHandlers {

    /** A wallet account: the MD5 of its pay password (null: none set), its cards and balance (fen). */
    public static final class Account {
        public String pwdMd5;
        public String displayName = "wallet user";
        public long balance;
        public final List<Map<String, Object>> cards = new ArrayList<>();
        int triesLeft = 3;
        String sessionKey;
        Map<String, String> pendingCard;
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, Integer> payments = new ConcurrentHashMap<>();
    private static final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private static final Random random = new Random();
    private static volatile boolean paid;
    private static volatile String lastSmsCode;
    private static volatile String lastPaidCard;
    private static final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private static final Set<String> expired = ConcurrentHashMap.newKeySet();

    private WalletHandlers() {
    }

    /** The account of the user with this passport token, made on first use. */
    public static Account account(String token) {
        return accounts.computeIfAbsent(token, t -> new Account());
    }

    /** Adds a bound card; needSms: it pays only with an SMS code. */
    public static void addCard(String token, String accountNo, String bank, int cardType, String mobile, boolean needSms) {
        account(token).cards.add(obj("account_no", accountNo, "bank_name", bank, "card_type", cardType, "mobile",
                mobile, "true_name", "Zhang San", "certificate_code", "110101199001011234", "account_bank_code", bank,
                "need_sms_code", needSms ? "1" : "0"));
    }

    /** Only a test's own call makes payments paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static String lastSmsCode() {
        return lastSmsCode;
    }

    /** The card of the last card payment made. */
    public static String lastPaidCard() {
        return lastPaidCard;
    }

    /** Ends every wallet session, as the server does when sessions time out. */
    public static void expireSessions() {
        expired.addAll(sessions);
        sessions.clear();
    }

    /** How many requests the path has answered. */
    public static int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    public static void reset() {
        hits.clear();
        accounts.clear();
        payments.clear();
        paid = false;
        lastSmsCode = null;
        lastPaidCard = null;
        sessions.clear();
        expired.clear();
    }

    static void install(StandInServer server) {
        server.handle("/wallet/pay/content", WalletHandlers::payContent);
        server.handle("/wallet/score_tip", ex -> answer(ex, StandInServer.params(ex),
                ok("content", obj("score_tip", "Bind a card to earn points"))));
        server.handle("/wallet/pwd/check", ex -> checkPwd(ex, false));
        server.handle("/wallet/pwd/check_old", ex -> checkPwd(ex, true));
        server.handle("/wallet/pwd/set", WalletHandlers::setPwd);
        server.handle("/wallet/pay/sms", WalletHandlers::sendSms);
        server.handle("/wallet/pay/card", WalletHandlers::payCard);
        server.handle("/wallet/pay/balance", WalletHandlers::payBalance);
        server.handle("/wallet/pay/query", WalletHandlers::query);
        server.handle("/wallet/bind/card_info", WalletHandlers::cardInfo);
        server.handle("/wallet/bind/check", ex -> bindCheck(ex, false));
        server.handle("/wallet/bind/sms", ex -> bindCheck(ex, true));
        server.handle("/wallet/sms/verify", WalletHandlers::smsVerify);
        server.handle("/wallet/bind/card", ex -> bind(ex, null));
        server.handle("/wallet/bind/card_pwd", ex -> bind(ex, "new_pwd"));
        server.handle("/wallet/bind/complete", ex -> bind(ex, null));
        server.handle("/content/mywallet/h5/", WalletHandlers::bankList);
    }

    /** The banks cards are bound from (bank_list.html, debit_only=1: debit cards only; sign_list.html), as cardInfo tells them apart. */
    private static void bankList(HttpExchange ex) throws IOException {
        String page = ex.getRequestURI().getPath().replaceAll(".*/", "");
        if (!page.equals("bank_list.html") && !page.equals("sign_list.html")) {
            StandInServer.reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        boolean debitOnly = "debit_only=1".equals(ex.getRequestURI().getQuery());
        String banks = "<li>ICBC 储蓄卡</li>" + (debitOnly ? "" : "<li>CMB 信用卡</li>");
        StandInServer.reply(ex, 200, "text/html; charset=utf-8",
                ("<html><body><ul>" + banks + "</ul></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Card numbers of 16 to 19 digits; those starting with 4 or 5 are credit cards. */
    private static void cardInfo(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        if (session(ex, p) == null) {
            return;
        }
        String cardNo = p.getOrDefault("card_no", "");
        if (cardNo.isEmpty()) {
            cardNo = p.getOrDefault("account_no", "");
        }
        if (!cardNo.matches("\\d{16,19}")) {
            answer(ex, p, error(100010, "Card number must have 16 to 19 digits"));
            return;
        }
        boolean credit = cardNo.startsWith("4") || cardNo.startsWith("5");
        answer(ex, p, ok("content", obj("card_info", obj("card_type", credit ? 1 : 2, "bank_name",
                credit ? "CMB" : "ICBC", "bank_code", credit ? "CMB" : "ICBC"), "channel_info",
                obj("channel_no", "standin"))));
    }

    /** "Sends" the SMS code for binding the new card; the check (not resend) also keeps its details. */
    private static void bindCheck(HttpExchange ex, boolean resend) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        Account account = session(ex, p);
        if (account == null) {
            return;
        }
        lastSmsCode = String.format("%06d", random.nextInt(1000000));
        if (!resend) {
            account.pendingCard = p;
        }
        answer(ex, p, ok("content", obj("send_sms_by_bfb", "1", "sms_pattern", "\\d{6}", "channel_no", "standin")));
    }

    private static void smsVerify(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        if (session(ex, p) != null && smsOk(ex, p)) {
            answer(ex, p, ok());
        }
    }

    /** Binds the card checked before (or completes a bound one); pwdField: the new password's MD5 comes too. */
    private static void bind(HttpExchange ex, String pwdField) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        Account account = session(ex, p);
        if (account == null || !smsOk(ex, p)) {
            return;
        }
        if (pwdField != null) {
            account.pwdMd5 = p.get(pwdField);
        }
        addBoundCard(account, p);
        answer(ex, p, ok());
    }

    private static boolean smsOk(HttpExchange ex, Map<String, String> p) throws IOException {
        if (lastSmsCode == null || !lastSmsCode.equals(p.get("sms_code"))) {
            answer(ex, p, error(100020, "Wrong SMS code"));
            return false;
        }
        return true;
    }

    private static void addBoundCard(Account account, Map<String, String> p) {
        Map<String, String> d = account.pendingCard != null ? account.pendingCard : p;
        String cardNo = p.getOrDefault("card_no", d.get("card_no"));
        account.cards.removeIf(c -> c.get("account_no").equals(cardNo));
        boolean credit = cardNo.startsWith("4") || cardNo.startsWith("5");
        account.cards.add(obj("account_no", cardNo, "bank_name", credit ? "CMB" : "ICBC", "card_type", credit ? 1 : 2,
                "mobile", d.get("mobile"), "true_name", d.get("true_name"), "certificate_code", d.get("identity_code"),
                "account_bank_code", credit ? "CMB" : "ICBC", "need_sms_code", "0"));
        account.pendingCard = null;
    }

    private static void payContent(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        Account account = session(ex, p);
        if (account == null) {
            return;
        }
        Map<String, String> order = order(p.get("order_info"));
        String amount = order.getOrDefault("total_amount", "0");
        Map<String, Object> post = obj("amount", amount, "deposit_amount", amount, "count", "1");
        Map<String, Object> pay = obj("easypay", obj("post_info", post, "bind_card", account.cards),
                "balance", obj("amount", String.valueOf(account.balance), "enabled", account.balance > 0 ? 1 : 0,
                        "group_pay", account.balance > 0 ? 1 : 0, "post_info", post));
        long cardPart = Long.parseLong(amount) - account.balance;
        if (account.balance > 0 && cardPart > 0) {
            // The balance pays part: a card deposits the rest.
            pay.put("easypay_with_balance", obj("post_info", obj("amount", amount, "deposit_amount",
                    String.valueOf(cardPart), "count", "1")));
        }
        answer(ex, p, ok("content", obj(
                "user", obj("display_name", account.displayName, "has_mobile_pwd", account.pwdMd5 != null ? 1 : 0),
                "pay", pay,
                "sp", obj("sp_no", order.getOrDefault("sp_no", ""), "sp_company", "Obdero"),
                "goods", obj("goods_name", order.getOrDefault("goods_name", "")))));
    }

    /** mobile_pwd must be MD5(MD5(password) + seed), the seed sent AES-encrypted with the request's key. */
    private static void checkPwd(HttpExchange ex, boolean forChange) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        Account account = session(ex, p);
        if (account == null || !passwordOk(ex, p, account)) {
            return;
        }
        account.sessionKey = forChange ? Long.toHexString(random.nextLong()) : null;
        answer(ex, p, ok("content", obj("session_key", account.sessionKey)));
    }

    /** new_pwd: the new password's MD5, AES-encrypted; its check hash must match it. */
    private static void setPwd(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        Account account = session(ex, p);
        if (account == null) {
            return;
        }
        if (account.sessionKey == null || !account.sessionKey.equals(p.get("session_key"))) {
            answer(ex, p, error(100035, "Please check your old password first"));
            return;
        }
        String newMd5 = decrypt(p.get("key"), p.get("new_pwd"));
        String seed = decrypt(p.get("key"), p.get("seed"));
        if (!md5(newMd5 + seed).equals(p.get("mobile_pwd"))) {
            answer(ex, p, error(100016, "The passwords differ"));
            return;
        }
        account.pwdMd5 = newMd5;
        account.sessionKey = null;
        account.triesLeft = 3;
        answer(ex, p, ok());
    }

    private static void sendSms(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        if (session(ex, p) == null) {
            return;
        }
        lastSmsCode = String.format("%06d", random.nextInt(1000000));
        answer(ex, p, ok("content", obj("channel_no", "standin", "sms_pattern", "\\d{6}", "send_sms_by_bfb", "1")));
    }

    private static void payCard(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        Account account = session(ex, p);
        if (account == null) {
            return;
        }
        if (p.containsKey("card_no")) {
            // A new card: the SMS code proves it; a user without a password sets it (check_key) here.
            if (!smsOk(ex, p)) {
                return;
            }
            if (account.pwdMd5 == null && !p.getOrDefault("check_key", "").isEmpty()) {
                account.pwdMd5 = md5(p.get("check_key"));
            }
            addBoundCard(account, p);
            p.put("account_no", p.get("card_no"));
        } else if (!passwordOk(ex, p, account)) {
            return;
        }
        Map<String, Object> card = null;
        for (Map<String, Object> c : account.cards) {
            if (c.get("account_no").equals(p.get("account_no"))) {
                card = c;
            }
        }
        if (card == null) {
            answer(ex, p, error(100010, "This card is not bound"));
            return;
        }
        if ("1".equals(card.get("need_sms_code"))
                && (lastSmsCode == null || !lastSmsCode.equals(p.get("sms_code")))) {
            answer(ex, p, error(100020, "Wrong SMS code"));
            return;
        }
        // What the card does not deposit of the total, the balance pays.
        long balancePart = Long.parseLong(p.getOrDefault("total_amount", "0"))
                - Long.parseLong(p.getOrDefault("deposit_amount", "0"));
        if (balancePart > account.balance) {
            answer(ex, p, error(100040, "The balance is short"));
            return;
        }
        String orderNo = order(p.get("order_info")).getOrDefault("order_no", "");
        String bankNo = Long.toHexString(random.nextLong());
        payments.put(bankNo, paid ? 1 : 2);
        if (paid) {
            account.balance -= balancePart;
            payPlatformOrder(orderNo);
        }
        lastPaidCard = p.get("account_no");
        answer(ex, p, ok("content", obj("order_no", orderNo, "bank_no", bankNo)));
    }

    private static void payBalance(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        Account account = session(ex, p);
        if (account == null || !passwordOk(ex, p, account)) {
            return;
        }
        long amount = Long.parseLong(p.getOrDefault("total_amount", "0"));
        if (!paid || account.balance < amount) {
            answer(ex, p, error(100040, "The balance payment was not made"));
            return;
        }
        account.balance -= amount;
        payPlatformOrder(order(p.get("order_info")).get("order_no"));
        answer(ex, p, ok("content", obj("notify", "paid", "set_nopass_ret", "0")));
    }

    /** The wallet's order_no is the platform pay server's cash serial: paying it pays that order too. */
    private static void payPlatformOrder(String orderNo) {
        try {
            PlatformPayHandlers.setPaid(orderNo);
        } catch (IllegalArgumentException e) {
            // No platform order: the wallet was called on its own.
        }
    }

    private static void query(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        Integer state = payments.get(p.get("bank_no"));
        if (state == null) {
            answer(ex, p, error(100041, "No such payment"));
            return;
        }
        Map<String, Object> answer = ok("content", obj("order_no", p.get("order_no"), "bank_no", p.get("bank_no"),
                "pay_state", state, "notify", state == 1 ? "paid" : ""));
        answer.put("msg", state == 1 ? "" : "Not paid");
        answer(ex, p, answer);
    }

    /**
     * The account of the request's passport token (cookie BDUSS or access_token), or 100035: without one, or with
     * an ended wallet session (cookie token). A request without a session opens one.
     */
    private static Account session(HttpExchange ex, Map<String, String> p) throws IOException {
        String passport = null;
        String session = null;
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        for (String part : cookie == null ? new String[0] : cookie.split(";")) {
            String[] nv = part.trim().split("=", 2);
            if (nv.length == 2 && ("access_token".equals(nv[0]) || "BDUSS".equals(nv[0])) && !nv[1].isEmpty()
                    && !"null".equals(nv[1])) {
                passport = nv[1];
            } else if (nv.length == 2 && "token".equals(nv[0])) {
                session = nv[1];
            }
        }
        if (passport == null || session != null && expired.contains(session)) {
            answer(ex, p, error(100035, passport == null ? "Please log in" : "The wallet session has expired"));
            return null;
        }
        if (session == null) {
            session = Long.toHexString(random.nextLong());
            ex.getResponseHeaders().add("Set-Cookie", "token=" + session + "; Path=/");
        }
        sessions.add(session);
        return account(passport);
    }

    private static boolean passwordOk(HttpExchange ex, Map<String, String> p, Account account) throws IOException {
        if (account.pwdMd5 == null) {
            answer(ex, p, error(100016, "No pay password is set"));
            return false;
        }
        if (account.triesLeft <= 0) {
            answer(ex, p, error(100018, "The pay password is locked"));
            return false;
        }
        String seed = decrypt(p.get("key"), p.get("seed"));
        if (!md5(account.pwdMd5 + seed).equals(p.get("mobile_pwd"))) {
            account.triesLeft--;
            answer(ex, p, account.triesLeft > 0
                    ? error(100015, "Wrong pay password, " + account.triesLeft + " tries left")
                    : error(100018, "The pay password is locked"));
            return false;
        }
        account.triesLeft = 3;
        return true;
    }

    private static Map<String, String> order(String orderInfo) {
        Map<String, String> map = new HashMap<>();
        if (orderInfo != null) {
            for (String pair : orderInfo.split("&")) {
                String[] nv = pair.split("=", 2);
                if (nv.length == 2) {
                    map.put(nv[0], nv[1]);
                }
            }
        }
        return map;
    }

    private static Map<String, Object> ok(Object... more) {
        Map<String, Object> map = obj("ret", 0, "msg", "");
        map.putAll(obj(more));
        return map;
    }

    private static Map<String, Object> error(int code, String msg) {
        return obj("ret", code, "msg", msg);
    }

    private static Map<String, Object> obj(Object... nameValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            map.put((String) nameValues[i], nameValues[i + 1]);
        }
        return map;
    }

    /** The answer; gzipped when the request asks for it (needCompress=1). */
    private static void answer(HttpExchange ex, Map<String, String> p, Map<String, Object> json) throws IOException {
        hits.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
        byte[] body = new JSONObject(json).toString().getBytes(StandardCharsets.UTF_8);
        if ("1".equals(p.get("needCompress"))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                gz.write(body);
            }
            body = out.toByteArray();
        }
        StandInServer.reply(ex, 200, "application/json; charset=utf-8", body);
    }

    private static String decrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    static String md5(String text) {
        return StandInServer.md5(text.getBytes(StandardCharsets.UTF_8));
    }
}
