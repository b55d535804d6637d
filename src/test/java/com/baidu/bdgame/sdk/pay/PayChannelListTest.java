package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The cashier desk's channel list from the pay server: the channel last paid with comes out first. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelListTest {

    @Test
    public void lastUsedChannelComesFirst() throws Exception {
        AccountScreens screens = new AccountScreens().signIn("token-channels", "pw", null, null, false, false);
        PayUtils.setLastConfigGroup(screens.context, "BaiduPay");
        final PayResult[] loaded = new PayResult[1];
        PayChannelHelper.loadChannels(screens.context, new Callback<PayResult>() {
            @Override
            public void onResult(int resultCode, String desc, PayResult result) {
                loaded[0] = result;
            }
        });
        waitFor(() -> loaded[0] != null);

        assertEquals("BaiduPay", loaded[0].getFirst().getTitle());
        List<String> others = new ArrayList<>();
        for (PayChannel channel : loaded[0].getGroups()) {
            others.add(channel.getTitle() + ":" + channel.getName());
        }
        assertEquals("[AliPay:支付宝, TencentPay:财付通, BankCardPay:银行卡]", others.toString());
    }
}
