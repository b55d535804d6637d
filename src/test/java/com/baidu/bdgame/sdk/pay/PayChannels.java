package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.PayOrderInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PlatformPayHandlers;

/** Test help for the pay channels: a signed-in player, the channel list from the stand-in, a flow started as the cashier desk's PayFlowManager starts it, and the result it leaves. */
final class PayChannels {

    final AccountScreens screens;
    final String serial = "cp" + System.nanoTime();
    final String token;

    PayChannels(String token) throws Exception {
        this.token = token;
        screens = new AccountScreens().signIn(token, "pw", null, null, false, false);
        screens.host();
    }

    /** The stand-in's channel list with these channels after its own four (restored by restoreChannels). */
    static void addChannels(JSONObject... channels) throws Exception {
        JSONArray list = PlatformPayHandlers.defaultChannels();
        for (JSONObject channel : channels) {
            list.put(channel);
        }
        PlatformPayHandlers.setChannels(list);
    }

    static void restoreChannels() throws Exception {
        PlatformPayHandlers.setChannels(PlatformPayHandlers.defaultChannels());
    }

    static JSONObject channel(String title, String payType, JSONObject option) throws Exception {
        return channel(title, title, payType, "9", option);
    }

    private static JSONObject channel(String id, String name, String payType, String payId, JSONObject option)
            throws Exception {
        option.put("ID", payType).put("Name", name).put("PayID", payId).put("PayType", payType)
                .put("AmountLimit", option.optString("AmountLimit", "0.01,10000")).put("QueryTime", "30");
        return new JSONObject().put("ID", id).put("Name", name).put("ActionType", "0")
                .put("Channel", new JSONArray().put(option));
    }

    /** The channel of this title from the list the cashier desk loads. */
    PayChannel channel(String title) throws Exception {
        final PayResult[] loaded = new PayResult[1];
        PayChannelHelper.loadChannels(screens.context, (code, desc, result) -> loaded[0] = result);
        waitFor(() -> loaded[0] != null);
        List<PayChannel> all = new ArrayList<>(loaded[0].getGroups());
        all.add(loaded[0].getFirst());
        all.add(loaded[0].getSecond());
        for (PayChannel channel : all) {
            if (channel != null && title.equals(channel.getTitle())) {
                return channel;
            }
        }
        throw new AssertionError("no channel " + title);
    }

    /** Starts the channel's flow for a product of this price, as the cashier desk does when it is picked. */
    void pay(String title, long cents) throws Exception {
        pay(title, cents, new PayFlowManager());
    }

    /** The same through this flow manager (one with the pay centre page, as the cashier desk has). */
    void pay(String title, long cents, PayFlowManager flows) throws Exception {
        PayOrderInfo info = new PayOrderInfo();
        info.setCooperatorOrderSerial(serial);
        info.setProductName("gems");
        info.setRatio(10);
        info.setTotalPriceCent(cents);
        flows.startPay(PayOrder.fromPayOrderInfo(info), channel(title), null, null, false, null, 0,
                screens.manager);
    }

    /** The order the channel made on the stand-in for this payment (waits for it). */
    String cashSerial() throws Exception {
        waitFor(() -> PlatformPayHandlers.cashSerialOf(serial) != null);
        return PlatformPayHandlers.cashSerialOf(serial);
    }

    /** That order as the game's order status query tells it. */
    OrderInfo cashOrder() throws Exception {
        final OrderInfo[] order = new OrderInfo[1];
        GameApi.queryCashOrderStatus(screens.context, cashSerial(), (code, desc, found) -> order[0] = found);
        waitFor(() -> order[0] != null);
        return order[0];
    }

    /** The pay page's web view once it has loaded its page. */
    WebView webPage() throws Exception {
        waitFor(() -> webView() != null && shadowOf(webView()).getLastLoadedUrl() != null);
        return webView();
    }

    /** Taps the pay page's link of this text: the web view is led to where it goes (after the server's redirect). */
    void tapOnPage(String link) throws Exception {
        WebView page = webPage();
        URL url = new URL(shadowOf(page).getLastLoadedUrl());
        String html;
        try (InputStream in = url.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher href = Pattern.compile("href='([^']*)'>" + link + "<").matcher(html);
        if (!href.find()) {
            throw new AssertionError("no link " + link + " on " + html);
        }
        HttpURLConnection target = (HttpURLConnection) new URL(url, href.group(1)).openConnection();
        target.setInstanceFollowRedirects(false);
        String location = target.getResponseCode() == 302 ? target.getHeaderField("Location") : target.getURL().toString();
        target.disconnect();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, location);
    }

    private WebView webView() {
        return (WebView) screens.find("bdp_paycenter_layout_web");
    }

    /** Runs the AssistActivity the flow started and returns the plug-in screen it opened for its result. */
    Activity plugIn(Class<? extends Activity> screen) throws Exception {
        waitFor(() -> shadowOf(screens.activity).peekNextStartedActivity() != null);
        Intent assist = shadowOf(screens.activity).getNextStartedActivity();
        assist.setClass(screens.context, AssistActivity.class);
        this.assist = Robolectric.buildActivity(AssistActivity.class, assist).setup().get();
        ShadowActivity.IntentForResult forResult = shadowOf(this.assist).getNextStartedActivityForResult();
        plugInIntent = forResult.intent;
        return Robolectric.buildActivity(screen, forResult.intent).setup().get();
    }

    /** Hands the plug-in screen's result back to AssistActivity, as Android does when it closes. */
    void closePlugIn(Activity screen) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(assist).receiveResult(plugInIntent, shadow.getResultCode(), shadow.getResultIntent());
        waitFor(() -> resultCode() != null);
    }

    private Activity assist;
    private Intent plugInIntent;

    /** The result code the pay screens leave for the game (intent_key_callback_result_code), or null. */
    Integer resultCode() {
        Intent result = shadowOf(screens.activity).getResultIntent();
        return result == null ? null : result.getIntExtra("intent_key_callback_result_code", 0);
    }

    String resultDesc() {
        return shadowOf(screens.activity).getResultIntent().getStringExtra("intent_key_callback_result_desc");
    }
}
