/*
 * Wraps the platform's default X509 trust manager and forwards all three checks to it unchanged.
 */
package com.baidu.android.pay.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** The wallet's SSL trust: the system's trusted certificates decide. */
class EbpayTrustManager implements X509TrustManager {
    private final X509TrustManager system;

    EbpayTrustManager(EbpaySSLSocketFactory factory) {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust store.
            tmf.init((KeyStore) null);
            X509TrustManager found = null;
            // If several X509 managers are returned, the last one in the list is kept.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                }
            }
            system = found;
        } catch (GeneralSecurityException e) {
            // Setup errors become unchecked, so constructing this object fails outright instead of
            // returning a half-built manager.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A CertificateException from the delegate rejects the chain and propagates into the SSL
        // handshake.
        system.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        system.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return system.getAcceptedIssuers();
    }
}
