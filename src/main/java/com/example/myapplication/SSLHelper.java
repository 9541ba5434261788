package com.example.myapplication;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Clase de ayuda para la verificación de certificados SSL.
 */
public class SSLHelper {

    /**
     * Instala para todas las conexiones HttpsURLConnection un socket factory que verifica los
     * certificados con los del sistema, y mantiene la verificación de hostname del sistema.
     */
    public static void verifySSLCertificates() {
        try {
            // 1) TrustManager que delega en el del sistema
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            final X509TrustManager systemTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            final TrustManager[] systemTrust = new TrustManager[]{
                    new X509TrustManager() {
                        public X509Certificate[] getAcceptedIssuers() {
                            return systemTrustManager.getAcceptedIssuers();
                        }
                        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                            systemTrustManager.checkClientTrusted(certs, authType);
                        }
                        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                            systemTrustManager.checkServerTrusted(certs, authType);
                        }
                    }
            };

            // 2) SSLContext con TLS
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, systemTrust, new SecureRandom());

            // 3) Setear el socket factory que verifica los certificados
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

            // 4) Verificar el hostname con el verificador del sistema
            final HostnameVerifier systemVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> systemVerifier.verify(hostname, session));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
