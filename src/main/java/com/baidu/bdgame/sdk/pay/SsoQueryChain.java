/*
 * Queries several SSO service clients at once and reports one outcome: the first success wins, and
 * failure is reported only after every client has failed. create builds the chain from the
 * forSearchBox, forAppSearch and forTieba factories and drops any that yield null; the caller then
 * sets the callback and calls start. Each client gets a ProviderCallback that carries its list
 * index. The shared finishedIndexes set and the cancelled flag decide when to report. cancel,
 * called after any outcome or by the caller, stops every client and empties the list.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * SSO的查询类。<br/>
 * 内部管理多种SSO服务，最终回调一次成功或失败。<br/>
 */
public class SsoQueryChain {

    /**
     * SSO查询功能提供者的初始容量参数。
     */
    private static final int INITIAL_CAPACITY = 3;

    private Context context;
    private List<SsoServiceClient> providers = new ArrayList<SsoServiceClient>(INITIAL_CAPACITY);
    private SsoCallback callback;
    /**
     * Indexes of clients that have failed. As a set, it counts a repeated failure from one client
     * only once.
     */
    private HashSet<Integer> finishedIndexes = new HashSet<Integer>(INITIAL_CAPACITY);
    private boolean cancelled = false;

    private SsoQueryChain(Context context) {
        this.context = context;
    }

    public static SsoQueryChain create(Context context) {
        SsoQueryChain chain = new SsoQueryChain(context);
        chain.addProvider(
                new SsoProvider() {
                    @Override
                    public SsoServiceClient create(Context context) {
                        return SsoServiceClient.forSearchBox(context);
                    }
                }
        ).addProvider(
                new SsoProvider() {
                    @Override
                    public SsoServiceClient create(Context context) {
                        return SsoServiceClient.forAppSearch(context);
                    }
                }
        ).addProvider(
                new SsoProvider() {
                    @Override
                    public SsoServiceClient create(Context context) {
                        return SsoServiceClient.forTieba(context);
                    }
                }
        );
        return chain;
    }

    /**
     * Each factory receives the chain's context. A null provider or a null client is skipped, so
     * the list may hold fewer than three clients.
     */
    private SsoQueryChain addProvider(SsoProvider provider) {
        if (provider != null) {
            SsoServiceClient client = provider.create(context);
            if (client != null) {
                providers.add(client);
            }
        }
        return this;
    }

    public void setCallback(SsoCallback callback) {
        this.callback = callback;
    }

    /**
     * With no clients, failure is reported at once. A client whose service is missing reports
     * failure from inside bind, so callbacks can run during this loop. If the last of them ends
     * the chain, cancel empties the list and the loop stops.
     */
    public void start() {
        if (providers.size() <= 0) {
            notifyFailure();
            return;
        }

        for (int i = 0; i < providers.size(); ++i) {
            SsoServiceClient p = providers.get(i);
            p.setCallback(new ProviderCallback(i));
            p.bind();
        }
    }

    /**
     * cancelled is set before the clients are stopped, so callbacks still arriving do not notify.
     */
    public void cancel() {
        cancelled = true;
        for (int i = 0; i < providers.size(); ++i) {
            providers.get(i).cancel();
        }
        providers.clear();
    }

    private void notifyFailure() {
        if (callback != null) {
            callback.onFailure();
        }
    }

    private void notifySuccess(JSONObject ssoInfo) {
        if (callback != null) {
            callback.onSuccess(ssoInfo);
        }
    }

    /**
     * 单个SSO服务提供者回调处理。
     */
    class ProviderCallback implements SsoCallback {
        private int index = -1;

        ProviderCallback(int index) {
            this.index = index;
        }

        @Override
        public void onSuccess(JSONObject ssoInfo) {
            if (!cancelled) {
                notifySuccess(ssoInfo);
            }
            cancel();
        }

        @Override
        public void onFailure() {
            finishedIndexes.add(index);
            // Example with three clients: failures from indexes 0 and 2 give a set size of 2,
            // which is below 3, so the chain waits. The failure from index 1 makes 3, and failure
            // is reported once.
            if (finishedIndexes.size() >= providers.size()) {
                if (!cancelled) {
                    notifyFailure();
                }
                cancel();
            }
        }
    }

    /**
     * SsoServiceClient生成器。
     */
    interface SsoProvider {
        SsoServiceClient create(Context context);
    }

}
