/*
 * Supplies Media3 data sources that choose a header set per request and follow HTTP redirects by
 * hand. The constructor builds two DefaultHttpDataSource factories: one carries the caller's
 * headers and User-Agent, the other only the ExoPlayer agent. Each open call classifies the URI as
 * an HLS playlist or not, delegates to the matching factory, and on a redirect response retries at
 * the Location header up to MAX_REDIRECTS times. Each wrapper holds one live delegate, while the
 * last transfer listener sits in a factory field shared by every source this factory creates.
 */
package com.example.myapplication;

import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class ConditionalHttpDataSourceFactory implements DataSource.Factory {

    /**
     * Up to 5 redirects are followed, for six opens in total; a sixth redirect response is
     * rethrown.
     */
    private static final int MAX_REDIRECTS = 5;
    private final DefaultHttpDataSource.Factory httpFactoryWithHeaders;
    private final DefaultHttpDataSource.Factory httpFactoryWithoutHeaders;
    /**
     * Shared by every source from this factory, so a listener added to one source is attached to
     * delegates opened later by any of them.
     */
    private TransferListener savedTransferListener;

    /**
     * A process-wide flag, volatile so the unlocked check in open sees a value set on another
     * thread.
     */
    private static volatile boolean followRedirectsEnabled = false;

    public ConditionalHttpDataSourceFactory(Map<String, String> headers) {
        // The User-Agent entry is passed through setUserAgent and the rest become default request
        // properties; the lookup is case-sensitive, so a user-agent key stays among the request
        // properties, and with no key the agent is ExoPlayer.
        String userAgent = "ExoPlayer";
        if (headers != null && headers.containsKey("User-Agent")) {
            userAgent = headers.get("User-Agent");
        }
        // Copied so that removing the agent leaves the caller's map unchanged.
        Map<String, String> headersWithoutUA = new HashMap<>();
        if (headers != null) {
            headersWithoutUA.putAll(headers);
            headersWithoutUA.remove("User-Agent");
        }
        httpFactoryWithHeaders = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setDefaultRequestProperties(headersWithoutUA)
                .setAllowCrossProtocolRedirects(true);

        // Any URI not classified as a playlist gets none of the caller's headers.
        httpFactoryWithoutHeaders = new DefaultHttpDataSource.Factory()
                .setUserAgent("ExoPlayer")
                .setAllowCrossProtocolRedirects(true);
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private DataSource current;
            private boolean isHlsPlaylist;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                // Classification is by substring of the lowercased URI, so a path ending in
                // Index.M3U8 still matches; a playlist URL containing neither substring uses the
                // header-free factory.
                String uri = dataSpec.uri.toString().toLowerCase();
                isHlsPlaylist = uri.contains(".m3u8") || uri.contains("chunklist");

                // The first playlist open turns on redirect following for HttpURLConnection across
                // the JVM, and it stays on for the rest of the process.
                if (isHlsPlaylist && !followRedirectsEnabled) {
                    enableFollowRedirects();
                }

                DefaultHttpDataSource.Factory primaryFactory = isHlsPlaylist ? httpFactoryWithHeaders : httpFactoryWithoutHeaders;
                current = primaryFactory.createDataSource();
                if (savedTransferListener != null) {
                    current.addTransferListener(savedTransferListener);
                }

                // Redirects arrive here as InvalidResponseCodeException; each one closes the
                // delegate, creates a fresh one from the same factory, re-attaches the saved
                // listener and retries with only the URI replaced, so position and length in the
                // DataSpec carry over.
                int redirectCount = 0;
                while (true) {
                    try {
                        return current.open(dataSpec);
                    } catch (HttpDataSource.InvalidResponseCodeException e) {
                        if (isRedirect(e.responseCode) && redirectCount < MAX_REDIRECTS) {
                            String newLocation = extractLocation(e.headerFields);
                            // A redirect with no Location header is rethrown unchanged.
                            if (newLocation == null) {
                                throw e;
                            }
                            redirectCount++;
                            try { current.close(); } catch (Exception ignored) {}
                            current = isHlsPlaylist ? httpFactoryWithHeaders.createDataSource() : httpFactoryWithoutHeaders.createDataSource();
                            if (savedTransferListener != null) {
                                current.addTransferListener(savedTransferListener);
                            }
                            dataSpec = dataSpec.buildUpon().setUri(Uri.parse(newLocation)).build();
                        } else {
                            throw e;
                        }
                    }
                }
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                // Reading before a successful open, or after close, fails at once.
                if (current == null) throw new IllegalStateException("DataSource not open");
                return current.read(buffer, offset, length);
            }

            @Override
            public Uri getUri() {
                // Null before open or after close; after a followed redirect it reports the
                // delegate's final URI.
                return current != null ? current.getUri() : null;
            }

            @Override
            public void close() throws IOException {
                // Clearing the delegate makes a second close do nothing and makes read throw until
                // the next open.
                if (current != null) {
                    current.close();
                    current = null;
                }
            }

            @Override
            public void addTransferListener(TransferListener transferListener) {
                // Stored on the factory, not on this source, so it also reaches sources that open
                // later.
                savedTransferListener = transferListener;
                if (current != null) {
                    current.addTransferListener(transferListener);
                }
            }
        };
    }

    /**
     * Header names are compared ignoring case and null keys are skipped, since HttpURLConnection
     * stores the status line under a null key; only the first value of the first matching entry is
     * used.
     */
    private static String extractLocation(Map<String, List<String>> headerFields) {
        if (headerFields == null) return null;
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            if (entry.getKey() != null && "location".equalsIgnoreCase(entry.getKey())) {
                if (!entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
        }
        return null;
    }

    /**
     * synchronized plus the re-check means the setters run only until one call succeeds; if either
     * throws, the flag stays false and a later playlist open tries again.
     */
    private static synchronized void enableFollowRedirects() {
        if (followRedirectsEnabled) return;
        try {
            HttpURLConnection.setFollowRedirects(true);
            HttpsURLConnection.setFollowRedirects(true);
            followRedirectsEnabled = true;
        } catch (Exception ignored) {}
    }

    /**
     * Matches 302, 301, 303, 307 and 308; open rethrows any other code.
     */
    private static boolean isRedirect(int responseCode) {
        return responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                responseCode == HttpURLConnection.HTTP_SEE_OTHER ||
                responseCode == 307 ||
                responseCode == 308;
    }
}
