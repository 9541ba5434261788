/*
 * Builds Media3 data sources that fetch over one shared OkHttpClient. It applies the same user
 * agent, transfer listener and optional default request headers to every source it creates.
 */
package com.example.myapplication;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.TransferListener;
import androidx.media3.datasource.okhttp.OkHttpDataSource;

import java.util.Map;

import okhttp3.OkHttpClient;

public class MyOkHttpDataSourceFactory implements DataSource.Factory {
    private final OkHttpClient okHttpClient;
    private final String userAgent;
    private final TransferListener transferListener;
    private final Map<String, String> defaultHeaders;

    /**
     * @param okHttpClient Tu cliente OkHttp configurado
     * @param defaultHeaders Mapa de headers por defecto (por ejemplo: Referer)
     */
    public MyOkHttpDataSourceFactory(
            OkHttpClient okHttpClient,
            String userAgent,
            TransferListener transferListener,
            Map<String, String> defaultHeaders) {
        this.okHttpClient = okHttpClient;
        this.userAgent = userAgent;
        this.transferListener = transferListener;
        this.defaultHeaders = defaultHeaders;
    }

    @Override
    public DataSource createDataSource() {
        // A fresh OkHttpDataSource.Factory is configured on every call, so each source is new
        // while all of them share the one client.
        OkHttpDataSource.Factory factory = new OkHttpDataSource.Factory(okHttpClient)
                .setUserAgent(userAgent)
                .setTransferListener(transferListener);

        // A null map skips this call and leaves no default headers. When a map is given, its
        // entries, such as a Referer, are sent with each request the source makes.
        if (defaultHeaders != null) {
            factory.setDefaultRequestProperties(defaultHeaders);
        }

        return factory.createDataSource();
    }
}
