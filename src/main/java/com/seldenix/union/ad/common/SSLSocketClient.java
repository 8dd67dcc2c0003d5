/*
 * Lazily builds the default X509 trust manager once, then a TLS socket factory backed by that same
 * manager, so the client's factory and trust manager match. Both getters are synchronized on the
 * class, and any setup failure surfaces as IllegalStateException.
 */
package com.seldenix.union.ad.common;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS setup of the shared HTTP client, using the platform's default trust store.
 */
public class SSLSocketClient {

    private static X509TrustManager trustManager;
    private static SSLSocketFactory socketFactory;

    public static synchronized X509TrustManager getX509TrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the system's default trusted
                // certificates.
                factory.init((KeyStore) null);
                // The first X509 trust manager found is used and any others are ignored.
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (Exception e) {
                // The exception is rethrown unchecked and the field stays null, so the next call
                // tries again.
                throw new IllegalStateException(e);
            }
        }
        return trustManager;
    }

    public static synchronized SSLSocketFactory getSSLSocketFactory() {
        if (socketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered; a null SecureRandom
                // selects the default source.
                context.init(null, new TrustManager[]{getX509TrustManager()}, null);
                socketFactory = context.getSocketFactory();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return socketFactory;
    }
}
