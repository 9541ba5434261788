/*
 * Lazily builds one process-wide SSLSocketFactory and caches it in a static field, so later calls
 * return the same instance. The SSLContext is initialised with no key managers and with the
 * default trust managers, which rely on the platform's trust store. Any setup failure is rethrown
 * as an unchecked RuntimeException.
 */
package com.example.myapplication;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class InsecureSSLSocketFactory {

    private static SSLSocketFactory sSocketFactory;

    public static SSLSocketFactory getSocketFactory() {
        if (sSocketFactory == null) {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default set of trusted
                // certificates.
                tmf.init((KeyStore) null);
                final TrustManager[] trustManagers = tmf.getTrustManagers();

                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustManagers, new SecureRandom());
                sSocketFactory = sslContext.getSocketFactory();

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sSocketFactory;
    }
}
