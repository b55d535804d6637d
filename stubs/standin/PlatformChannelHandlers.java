/*
 * Stand-in server handlers for the platform SDK's pay channels: not the real pay service (a billing stand-in); see
 * PlatformHandlers (which decodes the protocol and hands these actions their JSON body) and PlatformPayHandlers
 * (whose orders every channel makes here, unpaid unless a test's own call pays them).
 * Actions: balance pays 350 (Baidu beans), 365 (91 beans), 366 (Kubi) and the pay password check 368 (the 91-bean
 * balance, 301 with BalanceType 2, then says the account has one: PayPasswordSet 2); orders with
 * a plug-in parameter 351 (Baidu wallet: an order the wallet reads), 352 (AliPay), 367 (UnionPay); orders with a
 * pay page 354 (Mo9), 355 (Tencent): <url>/bdp/webpay?order=.., whose two links hand the SDK its result
 * (BDP_91_SDK_ACTION=BDPPayResult, Result as the web pay flows read it): Pay answers 1 (paid) when a test has paid
 * the order, else 0 (not paid), and Cancel 1000; prepaid cards 361 (phone card), 362 (game card);
 * credit cards 357 (bound cards), 358 (bind a new card and pay), 359 (pay with the bound card its BindId names; the
 * order remembers it: cardOf), 360 (the SMS code),
 * 363 (send the code again), 364 (unbind). A card pay asks for an SMS code; the code it "sends" is read with
 * lastSmsCode(). Pay passwords and bound cards are kept per access token.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlatformChannelHandlers {

    private static final Map<String, String> payPasswords = new HashMap<>();
    private static final Map<String, List<JSONObject>> cards = new HashMap<>();
    private static final Map<String, String> orderCards = new HashMap<>();
    private static int bindIds;
    private static String lastSmsCode;

    private PlatformChannelHandlers() {
    }

    static void install(StandInServer server) {
        // The 91-bean balance (BalanceType 2) tells whether the account has a pay password (PayPasswordSet 2).
        final PlatformHandlers.Action balance = PlatformHandlers.actionOf(301);
        PlatformHandlers.action(301, request -> {
            JSONObject answer = balance.answer(request);
            synchronized (PlatformChannelHandlers.class) {
                if (request.optInt("BalanceType") == 2 && payPasswords.containsKey(request.optString("AccessToken"))) {
                    answer.put("PayPasswordSet", "2");
                }
            }
            return answer;
        });
        for (int action : new int[] {350, 365, 366}) {
            PlatformHandlers.action(action, PlatformChannelHandlers::balancePay);
        }
        PlatformHandlers.action(368, PlatformChannelHandlers::checkPayPassword);
        PlatformHandlers.action(351, request -> order(request, true));
        for (int action : new int[] {352, 367, 361, 362}) {
            PlatformHandlers.action(action, request -> order(request, false));
        }
        for (int action : new int[] {354, 355}) {
            PlatformHandlers.action(action, request -> {
                String cash = newOrder(request);
                return PlatformHandlers.result(0, "ok").put("CashOrderSerial", cash)
                        .put("JumpURL", server.url() + "/bdp/webpay?order=" + cash);
            });
        }
        server.handle("/bdp/webpay", exchange -> {
            String order = StandInServer.params(exchange).get("order");
            String result = server.url() + "/bdp/webpay/result?BDP_91_SDK_ACTION=BDPPayResult&Result=";
            if (exchange.getRequestURI().getPath().endsWith("/pay")) {
                boolean paid = PlatformPayHandlers.isPaid(order);
                exchange.getResponseHeaders().set("Location", result + (paid ? "1&Message=paid" : "0&Message=unpaid"));
                StandInServer.reply(exchange, 302, "text/plain", new byte[0]);
                return;
            }
            StandInServer.reply(exchange, 200, "text/html; charset=utf-8", ("<html><body>pay page " + order
                    + " <a href='/bdp/webpay/pay?order=" + order + "'>Pay</a> <a href='" + result
                    + "1000&Message=cancel'>Cancel</a></body></html>").getBytes("UTF-8"));
        });
        PlatformHandlers.action(357, PlatformChannelHandlers::cardList);
        PlatformHandlers.action(358, PlatformChannelHandlers::bindAndPay);
        PlatformHandlers.action(359, PlatformChannelHandlers::boundCardPay);
        PlatformHandlers.action(360, PlatformChannelHandlers::checkSmsCode);
        PlatformHandlers.action(363, request -> {
            lastSmsCode = String.valueOf(100000 + (int) (Math.random() * 900000));
            return PlatformHandlers.result(0, "ok");
        });
        PlatformHandlers.action(364, PlatformChannelHandlers::unbind);
    }

    public static synchronized void setPayPassword(String accessToken, String password) {
        payPasswords.put(accessToken, password);
    }

    /** Binds a card to the account; returns its bind id. */
    public static synchronized String addCard(String accessToken, String cardNo, String bank) throws Exception {
        String bindId = "B" + (++bindIds);
        cardsOf(accessToken).add(new JSONObject().put("BindId", bindId).put("CardLast", cardNo.substring(cardNo.length() - 4))
                .put("CardName", bank));
        return bindId;
    }

    public static synchronized int cardCount(String accessToken) {
        return cardsOf(accessToken).size();
    }

    /** The bind id of the bound card the order with this cash serial was paid with (359), or null. */
    public static synchronized String cardOf(String cashSerial) {
        return orderCards.get(cashSerial);
    }

    public static synchronized String lastSmsCode() {
        return lastSmsCode;
    }

    private static List<JSONObject> cardsOf(String accessToken) {
        List<JSONObject> list = cards.get(accessToken);
        if (list == null) {
            list = new ArrayList<>();
            cards.put(accessToken, list);
        }
        return list;
    }

    private static String newOrder(JSONObject request) {
        String amount = request.optString("BankAmount");
        return PlatformPayHandlers.addOrder(request.optString("CooperatorOrderSerial"),
                amount.isEmpty() ? 0 : Long.parseLong(amount));
    }

    private static JSONObject balancePay(JSONObject request) throws Exception {
        JSONObject balance = PlatformHandlers.actionOf(301).answer(request);
        if (balance.optInt("ResultCode") != 0) {
            return balance;
        }
        return PlatformHandlers.result(0, "ok").put("CashOrderSerial", newOrder(request))
                .put("AccountMoney", balance.optString("AccountMoney"));
    }

    private static synchronized JSONObject checkPayPassword(JSONObject request) throws Exception {
        String password = payPasswords.get(request.optString("AccessToken"));
        if (password != null && password.equals(request.optString("PayPassword"))) {
            return PlatformHandlers.result(0, "ok");
        }
        return PlatformHandlers.result(368001, "pay password wrong");
    }

    private static JSONObject order(JSONObject request, boolean wallet) throws Exception {
        String cash = newOrder(request);
        String parameter = wallet ? "sp_no=3300000106&order_no=" + cash + "&total_amount=" + request.optString("BankAmount")
                + "&goods_name=" + URLEncoder.encode(request.optString("MerchandiseName"), "UTF-8") : "P-" + cash;
        return PlatformHandlers.result(0, "ok").put("CashOrderSerial", cash).put("Parameter", parameter);
    }

    private static synchronized JSONObject cardList(JSONObject request) throws Exception {
        return PlatformHandlers.result(0, "ok").put("CardList", new JSONArray(cardsOf(request.optString("AccessToken")).toString()));
    }

    private static synchronized JSONObject bindAndPay(JSONObject request) throws Exception {
        String cardNo = request.optString("CardNo");
        if (cardNo.length() < 4 || request.optString("MobilePhone").isEmpty()) {
            return PlatformHandlers.result(358001, "card details wrong");
        }
        addCard(request.optString("AccessToken"), cardNo, "Bank");
        return cardPay(request);
    }

    private static synchronized JSONObject boundCardPay(JSONObject request) throws Exception {
        String bindId = request.optString("BindId");
        for (JSONObject card : cardsOf(request.optString("AccessToken"))) {
            if (card.getString("BindId").equals(bindId)) {
                JSONObject answer = cardPay(request);
                orderCards.put(answer.getString("CashOrderSerial"), bindId);
                return answer;
            }
        }
        return PlatformHandlers.result(359001, "no such card");
    }

    private static synchronized JSONObject cardPay(JSONObject request) throws Exception {
        String cash = newOrder(request);
        lastSmsCode = String.valueOf(100000 + (int) (Math.random() * 900000));
        return PlatformHandlers.result(0, "ok").put("SmsConfirm", "1").put("CashOrderSerial", cash)
                .put("BankOrderSerial", "K" + cash);
    }

    private static synchronized JSONObject checkSmsCode(JSONObject request) throws Exception {
        if (lastSmsCode == null || !lastSmsCode.equals(request.optString("ValidateCode"))) {
            return PlatformHandlers.result(360101, "sms code wrong");
        }
        return PlatformHandlers.result(0, "ok");
    }

    private static synchronized JSONObject unbind(JSONObject request) throws Exception {
        List<JSONObject> list = cardsOf(request.optString("AccessToken"));
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getString("BindId").equals(request.optString("BindId"))) {
                list.remove(i);
                return PlatformHandlers.result(0, "ok");
            }
        }
        return PlatformHandlers.result(364001, "no such card");
    }
}
