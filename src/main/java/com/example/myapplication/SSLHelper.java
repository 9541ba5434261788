package com.example.myapplication;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Clase de ayuda para ignorar la verificación de certificados SSL.
 */
public class SSLHelper {

    /**
     * Desactiva la verificación de certificados (y nombre de host)
     * para todas las conexiones HttpsURLConnection.
     */
    public static void ignoreSSLCertificate() {
        try {
            // 1) TrustManager que "confía en todo"
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        // Retorna un arreglo vacío porque aceptamos todo
                        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                            return new java.security.cert.X509Certificate[0];
                        }
                        public void checkClientTrusted(java.security.cert.X509Certificate[] certs, String authType) {
                            // Confiamos en todo, no realizamos verificación
                        }
                        public void checkServerTrusted(java.security.cert.X509Certificate[] certs, String authType) {
                            // Ídem, no realizamos verificación
                        }
                    }
            };

            // 2) SSLContext con TLS
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, new SecureRandom());

            // 3) Setear el socket factory para evitar verificaciones de certificados
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

            // 4) Ignorar la verificación de hostname
            HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
