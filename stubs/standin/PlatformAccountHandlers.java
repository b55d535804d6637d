/*
 * Stand-in server handlers for the platform SDK's account server and Baidu passport: not the real services; see
 * StandInServer. The account actions arrive through PlatformHandlers (the SDK's binary protocol) and are answered
 * here from the accounts this server holds: password logins of Baidu passport (by its BDUSS, action 2), 91 (32)
 * and DK (34) accounts, saved-sign logins (36, 42), one-key upgrade of an account flagged as
 * needing it (32101 / 34101 at its password login, then 33 / 35), guest quick play (20; 20101 once the device, as
 * its session's handshake named it, has used the day's guest quota that setGuestQuota sets), the third-party OAuth
 * page's address (7) and its login (37), and logout (9). A name and password it was given register and log in; a
 * login says whether the account has a bound phone and mail (bind), and the security actions
 * (PlatformSecurityHandlers) know the account under each login's access token. Passport calls of the
 * sapi2 stand-in come as form posts under /sapi/ (login, register, one-key registration check); it never asks
 * for a verify code, so it serves no verify image. One-key registration: the phone sends an SMS with the request
 * tag; no SMS reaches this server, so a test hands it over (smsArrived) and the check (fastreg) answers 2 (waiting)
 * until then, after it registers the phone as a Baidu account and signs it in;
 * /oauth/ is the third-party sign-in page, which sends the browser to the SDK's callback with an access token.
 */
package standin;

import static standin.PlatformHandlers.result;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlatformAccountHandlers {

    /** Account kinds, as the SDK's login types have them. */
    public static final int BAIDU = 0;
    public static final int DK = 1;
    public static final int NINETY_ONE = 2;

    /** One account this server holds. */
    public static final class Account {
        public final int kind;
        public final String name;
        final String password;
        public final String uid;
        public final String accountId;
        public final boolean guest;
        String sign;
        String bduss;
        public String accessToken;
        /** An old account the server asks to upgrade (one-key upgrade) at its next password login. */
        public boolean needsUpgrade;
        /** Password, bound phone and mail, as the security actions read and change them. */
        final PlatformSecurityHandlers.Account security = new PlatformSecurityHandlers.Account();

        Account(int kind, String name, String password, boolean guest) {
            this.kind = kind;
            this.name = name;
            this.password = password;
            this.guest = guest;
            this.uid = String.valueOf(10000 + accounts.size());
            this.accountId = "A" + uid;
            security.password = password;
        }

        /** Binds a phone and a mail (either may be null) to the account, as its security settings would. */
        public void bind(String phone, String mail) {
            synchronized (PlatformSecurityHandlers.class) {
                security.phone = phone;
                security.mail = mail;
            }
        }
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final List<String> loggedOut = new ArrayList<>();
    private static volatile CountDownLatch held;
    private static final AtomicInteger waiting = new AtomicInteger();
    private static int guestQuota = -1;
    private static final Map<String, Integer> guestPlays = new HashMap<>();
    private static final Map<String, String> smsFrom = new HashMap<>();

    private PlatformAccountHandlers() {
    }

    static void install(StandInServer server) {
        for (int action : new int[] {2, 32, 34, 36, 42, 20, 7, 37, 9, 33, 35}) {
            PlatformHandlers.action(action, request -> {
                CountDownLatch latch = held;
                if (action == 36 && latch != null) {
                    waiting.incrementAndGet();
                    latch.await(10, TimeUnit.SECONDS);
                    waiting.decrementAndGet();
                }
                return answer(action, request);
            });
        }
        server.handle("/sapi/", PlatformAccountHandlers::sapi);
        server.handle("/oauth/", PlatformAccountHandlers::oauth);
    }

    /** Saved-sign logins (36) wait for release(), as a slow server's would. */
    public static void holdSavedLogins() {
        held = new CountDownLatch(1);
    }

    /** True while a saved-sign login waits for release(). */
    public static boolean holding() {
        return waiting.get() > 0;
    }

    public static void release() {
        CountDownLatch latch = held;
        held = null;
        if (latch != null) {
            latch.countDown();
        }
    }

    /** Registers an account of the given kind, as the account's own site would. */
    public static synchronized Account register(int kind, String name, String password) {
        Account account = new Account(kind, name, password, false);
        accounts.put(kind + ":" + name, account);
        return account;
    }

    /** From now on each device may play as a guest this many times a day; -1, as at start, for no limit. */
    public static synchronized void setGuestQuota(int perDay) {
        guestQuota = perDay;
        guestPlays.clear();
    }

    /** The one-key registration SMS with this text, sent from this phone, has reached the server. */
    public static synchronized void smsArrived(String phone, String text) {
        smsFrom.put(text, phone);
    }

    public static synchronized Account account(int kind, String name) {
        return accounts.get(kind + ":" + name);
    }

    /** The access tokens the SDK has logged out, oldest first. */
    public static synchronized List<String> loggedOut() {
        return new ArrayList<>(loggedOut);
    }

    private static synchronized JSONObject answer(int action, JSONObject request) throws Exception {
        switch (action) {
            case 2:
                return login(find(BAIDU, "bduss", request.optString("BDUSS")), "BDUSS invalid");
            case 32:
                return passwordLogin(NINETY_ONE, request);
            case 34:
                return passwordLogin(DK, request);
            case 36: {
                Account account = find(Integer.parseInt(request.optString("AccountIDType", "-1")), "accountId",
                        request.optString("AccountIDValue"));
                if (account == null || !account.sign.equals(request.optString("AutoLoginSign"))) {
                    return result(36005, "saved login expired, please log in again");
                }
                return login(account, null);
            }
            case 42: {
                Account account = accounts.get(NINETY_ONE + ":" + request.optString("UserName"));
                if (account == null || !account.sign.equals(request.optString("UapAutoLoginSign"))) {
                    return result(1, "saved login expired, please log in again");
                }
                return login(account, null);
            }
            case 20: {
                String today = PlatformHandlers.device() + "@" + java.time.LocalDate.now();
                int played = guestPlays.getOrDefault(today, 0);
                if (guestQuota >= 0 && played >= guestQuota) {
                    return result(20101, "this device has used today's guest quota");
                }
                guestPlays.put(today, played + 1);
                Account guest = new Account(BAIDU, "guest" + (accounts.size() + 1), null, true);
                accounts.put(BAIDU + ":" + guest.name, guest);
                return login(guest, null);
            }
            case 33:
                return upgrade(NINETY_ONE, request);
            case 35:
                return upgrade(DK, request);
            case 7:
                return oauthUrl(request.optString("ThirdPlatformType"));
            case 37:
                return thirdPartyLogin(request);
            default:
                loggedOut.add(request.optString("AccessToken"));
                for (Account account : accounts.values()) {
                    if (request.optString("AccessToken").equals(account.accessToken)) {
                        account.accessToken = null;
                    }
                }
                return result(0, "ok");
        }
    }

    private static JSONObject passwordLogin(int kind, JSONObject request) throws Exception {
        Account account = accounts.get(kind + ":" + request.optString("UserName"));
        if (account == null) {
            return result(1, "account does not exist");
        }
        if (!account.password.equals(request.optString("Password"))) {
            return result(1, "wrong password");
        }
        if (account.needsUpgrade) {
            // 32101 / 34101: the SDK offers the user the upgrade and sends this access token with it (33 / 35).
            account.accessToken = "U" + UUID.randomUUID().toString().replace("-", "");
            return result(kind == DK ? 34101 : 32101, "account needs upgrade")
                    .put("AccessToken", account.accessToken)
                    .put("AlertMessageTitle", "Upgrade your account")
                    .put("AlertMessageBody", "Account " + account.name + " must be upgraded before it can log in.");
        }
        return login(account, null);
    }

    /**
     * One-key upgrade (33 for 91 accounts, 35 for DK ones) of the account the access token of its 32101 / 34101
     * answer names. A BDUSS of a Baidu passport account (one-key registered by SMS) takes the account over and logs
     * in as that Baidu account; without one the account is upgraded where it is and logs in again.
     */
    private static JSONObject upgrade(int kind, JSONObject request) throws Exception {
        Account account = null;
        for (Account held : accounts.values()) {
            if (held.kind == kind && held.needsUpgrade && request.optString("AccessToken").equals(held.accessToken)) {
                account = held;
            }
        }
        if (account == null) {
            return result(1, "upgrade session expired, please log in again");
        }
        Account baidu = find(BAIDU, "bduss", request.optString("BDUSS"));
        account.needsUpgrade = false;
        return login(baidu != null ? baidu : account, null)
                .put("AccountIDType", baidu != null ? BAIDU : kind)
                .put("AlertMessageTitle", "Upgrade done")
                .put("AlertMessageBody", "Account " + account.name + " is upgraded.");
    }

    private static Account find(int kind, String field, String value) {
        for (Account account : accounts.values()) {
            String held = "bduss".equals(field) ? account.bduss : account.accountId;
            if (account.kind == kind && value != null && value.equals(held)) {
                return account;
            }
        }
        return null;
    }

    /** A login's answer: the account's ids, a new access token and a new saved-login sign. */
    private static JSONObject login(Account account, String unknown) throws Exception {
        if (account == null) {
            return result(1, unknown);
        }
        account.sign = UUID.randomUUID().toString().replace("-", "");
        account.accessToken = "T" + UUID.randomUUID().toString().replace("-", "");
        PlatformSecurityHandlers.addToken(account.accessToken, account.security);
        boolean phone;
        boolean mail;
        synchronized (PlatformSecurityHandlers.class) {
            phone = account.security.phone != null;
            mail = account.security.mail != null;
        }
        return result(0, "ok")
                .put("Uid", account.uid)
                .put("UserName", account.name)
                .put("DisplayName", account.name)
                .put("HasPhoneNum", phone ? "1" : "0")
                .put("AccessToken", account.accessToken)
                .put("Baidu_AccessToken", "B" + account.accessToken)
                .put("IsGuest", account.guest ? "1" : "0")
                .put("BaiduOauthID", "O" + account.uid)
                .put("AccountID", account.accountId)
                .put("AutoLoginSign", account.sign)
                .put("HasEmail_91", mail ? "1" : "0");
    }

    private static JSONObject oauthUrl(String type) throws Exception {
        String base = StandInServer.start().url() + "/oauth/";
        return result(0, "ok")
                .put("LoginUrl", base + "login?type=" + URLEncoder.encode(type, "UTF-8"))
                .put("CallbackUrl", base + "callback");
    }

    /** The third-party token names the user who signed in on the OAuth page; a new one gets a 91 account. */
    private static JSONObject thirdPartyLogin(JSONObject request) throws Exception {
        String user = null;
        for (String pair : request.optString("OAuthParams").split("&")) {
            if (pair.startsWith("access_token=")) {
                user = URLDecoder.decode(pair.substring("access_token=".length()), "UTF-8");
            }
        }
        if (user == null || !user.startsWith("oauth-")) {
            return result(1, "third-party sign-in failed");
        }
        String name = request.optString("ThirdPlatformType") + "_" + user.substring("oauth-".length());
        Account account = accounts.get(NINETY_ONE + ":" + name);
        if (account == null) {
            account = register(NINETY_ONE, name, UUID.randomUUID().toString());
        }
        return login(account, null);
    }

    /** Baidu passport's calls from the sapi2 stand-in: form posts answered with {errno, errmsg, ...}. */
    private static void sapi(HttpExchange exchange) throws IOException {
        String op = exchange.getRequestURI().getPath().substring("/sapi/".length());
        Map<String, String> params = StandInServer.params(exchange);
        JSONObject answer;
        try {
            answer = sapiAnswer(op, "fastreg".equals(op) ? smsFrom(params.get("tag")) : params.get("username"),
                    params.get("password"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StandInServer.json(exchange, answer.toString());
    }

    private static synchronized JSONObject sapiAnswer(String op, String name, String password) throws Exception {
        Account account = name == null ? null : accounts.get(BAIDU + ":" + name);
        switch (op) {
            case "login":
                if (account == null) {
                    return new JSONObject().put("errno", 2).put("errmsg", "user does not exist");
                }
                if (!account.password.equals(password)) {
                    return new JSONObject().put("errno", 4).put("errmsg", "wrong password");
                }
                break;
            case "register":
                if (account != null) {
                    return new JSONObject().put("errno", 110003).put("errmsg", "user exists");
                }
                if (password == null || password.length() < 6) {
                    return new JSONObject().put("errno", 110013).put("errmsg", "password format");
                }
                account = register(BAIDU, name, password);
                break;
            default:
                if (name == null) {
                    return new JSONObject().put("errno", 2).put("errmsg", "waiting for the registration SMS");
                }
                if (account == null) {
                    account = register(BAIDU, name, UUID.randomUUID().toString());
                }
        }
        account.bduss = UUID.randomUUID().toString().replace("-", "");
        return new JSONObject().put("errno", 0).put("username", account.name).put("bduss", account.bduss);
    }

    private static synchronized String smsFrom(String tag) {
        return tag == null ? null : smsFrom.get(tag);
    }

    /** The third-party sign-in page: a name typed in goes to the SDK's callback as the access token. */
    private static void oauth(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String path = exchange.getRequestURI().getPath();
        String page;
        if (path.endsWith("/login") && params.containsKey("user")) {
            exchange.getResponseHeaders().set("Location", StandInServer.start().url() + "/oauth/callback?access_token="
                    + URLEncoder.encode("oauth-" + params.get("user"), "UTF-8"));
            StandInServer.reply(exchange, 302, "text/plain", new byte[0]);
            return;
        } else if (path.endsWith("/login")) {
            page = "<form method='post'>" + params.get("type") + " <input name='user'/><input type='submit'/></form>";
        } else {
            page = "signed in";
        }
        StandInServer.reply(exchange, 200, "text/html; charset=utf-8",
                ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
