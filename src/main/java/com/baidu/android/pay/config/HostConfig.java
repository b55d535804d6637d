package com.baidu.android.pay.config;

/**
 * Where the wallet server is. The host named in the code stays the default; setHost points the
 * wallet at another one (the stand-in server on this machine).
 */
public final class HostConfig {
    public static final String DEFAULT_HOST = "https://www.wallet.example";

    private static final HostConfig instance = new HostConfig();

    private String host = DEFAULT_HOST;
    private int environment = 3;

    private HostConfig() {
    }

    public static HostConfig getInstance() {
        return instance;
    }

    public String getHost() {
        return host;
    }

    /** Points the wallet at another server, e.g. "http://127.0.0.1:8080"; strict SSL only on the default. */
    public void setHost(String host) {
        this.host = host == null ? DEFAULT_HOST : host;
        environment = DEFAULT_HOST.equals(this.host) ? 3 : 1;
    }

    /** 3: the production server, whose SSL errors are not ignored. */
    public int getEnvironment() {
        return environment;
    }
}
