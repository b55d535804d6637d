/*
 * Keeps the pay channel configuration cached under one key, with a stored version flag beside it.
 * Its work runs as Runnables through the BaseService execute method. checkPayFlag compares a given
 * flag with the stored one and, on a mismatch, fetches fresh config, storing the new flag only
 * after the config is saved. loadPayList reads the cached config, or fetches and caches it when
 * none exists, then parses it into PayChannel groups for the callback.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

/**
 * 支付渠道相关配置读取管理
 */
public class PayConfigLoader extends BaseService {

    private static final String PAY_CACHE_KEY = "bdp_pay";

    /**
     * 获取Prefer缓存的版本号，无法解析时返回0
     */
    protected int readCachedFlag(Context context) {
        // A null or non-numeric stored string throws inside parseInt, which is caught, so it reads
        // as 0.
        String flagStr = PayUtils.getPluginVersion(context);
        int flag = 0;

        try {
            flag = Integer.parseInt(flagStr);
        } catch (Exception ignore) {
        }

        return flag;
    }

    protected void saveCachedFlag(Context context, String flag) {
        PayUtils.setPluginVersion(context, flag);
    }

    /**
     * 检查PayFlag，与本地缓存的版本号不一致时重新获取并保存配置
     *
     * @param context
     * @param flag 需要比对的版本号
     */
    public void checkPayFlag(Context context, String flag) {
        PayFlagRefresher checker = new PayFlagRefresher(context, flag);
        execute(checker);
    }

    /**
     * 读取支付方式列表，无缓存时从服务器获取
     */
    public void loadPayList(Context context, Callback<List<PayChannel>> callback) {
        PayListLoader loader = new PayListLoader(context, callback);
        execute(loader);
    }

    private static boolean savePayConfig(Context context, JSONObject jsonConfig) {
        return saveConfig(context, jsonConfig, PAY_CACHE_KEY);
    }

    private static JSONObject loadCachedPayConfig(Context context) {
        return loadConfig(context, PAY_CACHE_KEY);
    }

    class PayFlagRefresher implements Runnable {

        private String cachedFlag;
        private Context context;

        PayFlagRefresher(Context context, String flag) {
            this.cachedFlag = flag;
            this.context = context;
        }

        @Override
        public void run() {
            // Compares as strings: a stored 12 matches a flag of "12" but not "012", and any
            // mismatch triggers a fetch.
            if (!cachedFlag.equals(String.valueOf(readCachedFlag(context)))) {
                fetchAndSaveFlag();
            }
        }

        private void fetchAndSaveFlag() {
            PaymentPreferRequest request = PaymentPreferRequest.getChannelId(context);
            RequestManager.getInstance().send(request, new Callback<JSONObject>() {
                @Override
                public void onResult(int resultCode, String message, JSONObject jsonConfig) {
                    if (resultCode == 0) {
                        // The flag is saved only after the config is saved. A failed save leaves
                        // the old flag, so the next check fetches again.
                        if (jsonConfig != null && savePayConfig(context, jsonConfig)) {
                            // 成功保存Prefer后设置版本号
                            saveCachedFlag(context, cachedFlag);
                        }
                    }
                }
            });
        }
    }

    class PayListLoader implements Runnable {

        private Callback<List<PayChannel>> callback;
        private Context context;

        PayListLoader(Context context, Callback<List<PayChannel>> callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void run() {
            JSONObject jsonConfig = loadCachedPayConfig(context);

            if (jsonConfig == null) {
                // Prefer缓存被清理的情况
                // 重置Prefer版本号，下次检查时必须触发更新
                saveCachedFlag(context, "0");
                // The flag has just been reset to 0, so a later checkPayFlag with any other flag
                // fetches again even if this fetch fails.
                fetchPayList();
            } else {
                parsePayList(jsonConfig);
            }
        }

        private void fetchPayList() {
            PaymentPreferRequest request = PaymentPreferRequest.getChannelId(context);
            RequestManager.getInstance().send(request, new Callback<JSONObject>() {
                @Override
                public void onResult(int resultCode, String message, JSONObject jsonConfig) {
                    // A non-zero code or null config reports Integer.MIN_VALUE with a null list.
                    // On success the config is parsed even if saving it fails.
                    if (resultCode == 0 && jsonConfig != null) {
                        savePayConfig(context, jsonConfig);
                        parsePayList(jsonConfig);
                    } else {
                        callback.onResult(Integer.MIN_VALUE, null, null);
                    }
                }
            });
        }

        /**
         * Always reports code 0, passing on whatever list the parser returns.
         */
        private void parsePayList(JSONObject jsonConfig) {
            PaymentChannelParser parser = new PaymentChannelParser();
            List<PayChannel> payGroups = parser.parseChannels(context, jsonConfig);
            callback.onResult(0, null, payGroups);
        }
    }

}
