/*
 * Supplies TLS sockets for Apache HttpClient from its own SSLContext, whose single trust manager
 * is an EbpayTrustManager built around this factory; both createSocket overrides skip the parent's
 * socket creation and go through that context.
 */
package com.baidu.android.pay.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class EbpaySSLSocketFactory extends SSLSocketFactory {
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public EbpaySSLSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		TrustManager tnc = new EbpayTrustManager(this);
		// Null key managers and a null SecureRandom let the context use its defaults; both
		// createSocket methods rely on this init having run.
		sslContext.init(null, new TrustManager[] { tnc }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
};
