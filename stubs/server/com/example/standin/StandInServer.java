/*
 * Stand-in server (test class path only). One local server in place of the three servers the app
 * names and that can't be had here:
 *   - the panel:       http://203.0.113.10/superadmin/...  (catalogue files, update check)
 *   - the account API: https://streaming.example/api/login.php  (a licence check: it ALWAYS refuses)
 *   - the adult list:  https://raw.githubusercontent.com/sample-owner/sample-lists/refs/heads/main/adultos.json
 *
 * StandInServer.get() starts it once (the tests run in one Robolectric sandbox) on a free 127.0.0.1 port
 * and makes it the JVM's HTTP and HTTPS proxy (http(s).proxyHost/Port), so the app's URLs stay as written. For https it answers CONNECT
 * and speaks TLS with a certificate made at start by the JDK's keytool (temp dir, never committed),
 * trusted through javax.net.ssl.trustStore.
 *
 * It serves stubs/data/<host>/<path> (folder relative to the working directory; -Dstandin.data=DIR
 * overrides) and media it makes at start:
 *   http://203.0.113.10/media/tone.wav   3 s 440 Hz tone, PCM 16-bit mono 8 kHz
 *   http://203.0.113.10/media/live.m3u8  live HLS playlist: a sliding window of four 3 s segments
 *                                        seg<N>.mp3 (silent MPEG-1 Layer III), no end tag
 * Every request is logged to stdout and kept for requests().
 */
package com.example.standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StandInServer {

    public static final String PANEL_HOST = "203.0.113.10";
    public static final String TONE_URL = "http://203.0.113.10/media/tone.wav";
    public static final String LIVE_URL = "http://203.0.113.10/media/live.m3u8";

    /** Host names the TLS certificate covers (CONNECT to any other host is refused with 502). */
    private static final List<String> TLS_HOSTS = Arrays.asList("streaming.example", "raw.githubusercontent.com");
    private static final String STORE_PASSWORD = "standin";
    private static final int SEGMENT_SECONDS = 3;
    private static final Pattern SEGMENT = Pattern.compile("seg(\\d+)\\.mp3");

    private static StandInServer instance;

    private final int port;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private KeyManager[] keyManagers;
    private String trustStore;
    private SSLContext tls;
    private Provider tlsProvider;
    private byte[] tone;
    private byte[] segment;
    private long startMillis;

    /** Starts the server once (idempotent) and (re)applies the proxy and trust store settings. */
    public static synchronized StandInServer get() {
        if (instance == null) {
            instance = start();
        }
        String port = String.valueOf(instance.port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", instance.trustStore);
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return instance;
    }

    /** "METHOD URL" of each request served so far (full URL, e.g. "GET http://203.0.113.10/media/tone.wav"). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void clearRequests() {
        requests.clear();
    }

    private StandInServer(int port) {
        this.port = port;
    }

    private static StandInServer start() {
        try {
            ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            StandInServer server = new StandInServer(socket.getLocalPort());
            server.keyManagers = server.makeKeys();
            server.tone = makeTone();
            server.segment = makeSilentMp3(SEGMENT_SECONDS);
            server.startMillis = System.currentTimeMillis();
            Thread accept = new Thread(() -> server.acceptLoop(socket), "StandInServer-accept");
            accept.setDaemon(true);
            accept.start();
            System.out.println("[StandIn] listening on 127.0.0.1:" + server.port + ", data "
                    + dataDir() + ", media " + TONE_URL + " " + LIVE_URL);
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("StandInServer failed to start", e);
        }
    }

    // ---------------------------------------------------------------- TLS certificate (keytool)

    private KeyManager[] makeKeys() throws Exception {
        File dir = Files.createTempDirectory("standin-tls").toFile();
        File keyStore = new File(dir, "server.p12");
        File trustFile = new File(dir, "trust.p12");
        keyStore.deleteOnExit();
        trustFile.deleteOnExit();
        dir.deleteOnExit();
        File keytool = new File(System.getProperty("java.home"), "bin/keytool");
        Process p = new ProcessBuilder(keytool.isFile() ? keytool.getPath() : "keytool",
                "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-startdate", "-1d", "-dname", "CN=streaming.example",
                "-ext", "SAN=dns:streaming.example,dns:raw.githubusercontent.com",
                "-keystore", keyStore.getPath(), "-storetype", "PKCS12",
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new IOException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", keys.getCertificate("standin"));
        try (OutputStream o = new FileOutputStream(trustFile)) {
            trust.store(o, STORE_PASSWORD.toCharArray());
        }
        trustStore = trustFile.getPath();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, STORE_PASSWORD.toCharArray());
        return kmf.getKeyManagers();
    }

    /**
     * The server side of TLS comes from the JVM's first TLS provider. Under Robolectric that is
     * Conscrypt, and the JDK's own TLS can't start then (its EC setup fails on Conscrypt's parameters).
     */
    private synchronized SSLContext serverTls() throws IOException {
        try {
            SSLContext probe = SSLContext.getInstance("TLS");
            if (tls == null || tlsProvider != probe.getProvider()) {
                probe.init(keyManagers, null, null);
                tls = probe;
                tlsProvider = probe.getProvider();
            }
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    // ---------------------------------------------------------------- media made at start

    /** WAV, PCM 16-bit mono 8 kHz, 3 s of a 440 Hz tone. */
    private static byte[] makeTone() {
        int rate = 8000;
        int samples = rate * 3;
        byte[] wav = new byte[44 + samples * 2];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        }
        return wav;
    }

    /** Silent MPEG-1 Layer III frames: 48 kHz, 32 kbit/s, mono, 96 bytes / 24 ms each. */
    private static byte[] makeSilentMp3(int seconds) {
        int frames = seconds * 1000 / 24;
        byte[] data = new byte[frames * 96];
        for (int f = 0; f < frames; f++) {
            int o = f * 96;
            data[o] = (byte) 0xFF;     // sync
            data[o + 1] = (byte) 0xFB; // MPEG-1, Layer III, no CRC
            data[o + 2] = (byte) 0x14; // 32 kbit/s, 48 kHz, no padding
            data[o + 3] = (byte) 0xC0; // mono
            // side info and main data stay zero: no audio data, i.e. silence
        }
        return data;
    }

    private String livePlaylist() {
        long first = (System.currentTimeMillis() - startMillis) / (SEGMENT_SECONDS * 1000L);
        StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                .append(SEGMENT_SECONDS).append("\n#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        for (long i = first; i < first + 4; i++) {
            m.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nseg").append(i).append(".mp3\n");
        }
        return m.toString();
    }

    // ---------------------------------------------------------------- connections

    private void acceptLoop(ServerSocket socket) {
        while (true) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serveConnection(s), "StandInServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                System.out.println("[StandIn] accept failed: " + e);
            }
        }
    }

    private static final class Request {
        String method;
        String target;
        final Map<String, String> headers = new HashMap<>();
    }

    private void serveConnection(Socket raw) {
        try (Socket s = raw) {
            s.setSoTimeout(60_000);
            s.setTcpNoDelay(true);
            BufferedInputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            Request first = readRequest(in);
            if (first == null) {
                return;
            }
            if (!"CONNECT".equals(first.method)) {
                serveRequests(in, out, "http", first);
                return;
            }
            String host = first.target.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            if (!TLS_HOSTS.contains(host)) {
                System.out.println("[StandIn] CONNECT " + first.target + " -> 502 (no stand-in for this host)");
                out.write(("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            try (SSLSocket tlsSocket = (SSLSocket) serverTls().getSocketFactory().createSocket(s, host, 443, true)) {
                tlsSocket.setUseClientMode(false);
                tlsSocket.startHandshake();
                serveRequests(new BufferedInputStream(tlsSocket.getInputStream()),
                        new BufferedOutputStream(tlsSocket.getOutputStream()), "https", null);
            }
        } catch (IOException e) {
            // client went away or TLS refused: nothing to do
        } catch (RuntimeException e) {
            System.out.println("[StandIn] error: " + e);
        }
    }

    private void serveRequests(InputStream in, OutputStream out, String scheme, Request first) throws IOException {
        Request r = first;
        while (true) {
            if (r == null) {
                r = readRequest(in);
                if (r == null) {
                    return;
                }
            }
            readBody(in, r);
            boolean keepAlive = !"close".equalsIgnoreCase(r.headers.get("connection"));

            String host;
            String pathAndQuery;
            String target = r.target;
            Matcher abs = Pattern.compile("(?i)(https?)://([^/?#]+)(.*)").matcher(target);
            boolean absolute = abs.matches();
            if (absolute) {
                scheme = abs.group(1).toLowerCase(Locale.ROOT);
                host = abs.group(2);
                pathAndQuery = abs.group(3).isEmpty() ? "/" : abs.group(3);
            } else {
                host = r.headers.getOrDefault("host", "");
                pathAndQuery = target;
            }
            String hostOnly = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String url = scheme + "://" + host + pathAndQuery;
            if (("https".equals(scheme) && host.endsWith(":443")) || ("http".equals(scheme) && host.endsWith(":80"))) {
                url = scheme + "://" + hostOnly + pathAndQuery;
            }

            requests.add(r.method + " " + url);
            Response resp = handle(r, hostOnly, pathAndQuery);
            System.out.println("[StandIn] " + r.method + " " + url + " -> " + resp.status
                    + " (" + resp.body.length + " bytes)");
            writeResponse(out, resp, keepAlive);
            if (!keepAlive) {
                return;
            }
            r = null;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (line.size() > 65536) {
                throw new IOException("line too long");
            }
            line.write(c);
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        String s = line.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static Request readRequest(InputStream in) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) {
            line = readLine(in);
        }
        if (line == null) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length != 3) {
            throw new IOException("bad request line: " + line);
        }
        Request r = new Request();
        r.method = parts[0].toUpperCase(Locale.ROOT);
        r.target = parts[1];
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                r.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return r;
    }

    /** Reads past the request body (Content-Length): the answers don't depend on it. */
    private static void readBody(InputStream in, Request r) throws IOException {
        // Only a Content-Length body is skipped. A body sent with Transfer-Encoding: chunked,
        // which HTTP/1.1 servers decode, stays in the stream and is read as the next request line.
        // A non-numeric length throws NumberFormatException, which serveConnection logs before
        // closing, where a server would answer 400.
        if (r.headers.containsKey("content-length")) {
            int n = Integer.parseInt(r.headers.get("content-length").trim());
            if (in.readNBytes(n).length != n) {
                throw new IOException("eof in body");
            }
        }
    }

    // ---------------------------------------------------------------- responses

    private static final class Response {
        int status;
        String contentType;
        byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private Response handle(Request r, String host, String pathAndQuery) {
        String path = pathAndQuery.replaceFirst("[?#].*$", "");
        try {
            path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return text(400, "Solicitud no válida");
        }
        if ("streaming.example".equals(host) && "/api/login.php".equals(path)) {
            return LOGIN_REFUSAL;
        }
        boolean read = "GET".equals(r.method);
        if (read && PANEL_HOST.equals(host) && path.startsWith("/media/")) {
            String name = path.substring("/media/".length());
            if ("tone.wav".equals(name)) {
                return new Response(200, "audio/wav", tone);
            }
            if ("live.m3u8".equals(name)) {
                Response live = new Response(200, "application/vnd.apple.mpegurl",
                        livePlaylist().getBytes(StandardCharsets.UTF_8));
                live.headers.put("Cache-Control", "no-cache");
                return live;
            }
            if (SEGMENT.matcher(name).matches()) {
                return new Response(200, "audio/mpeg", segment);
            }
        }
        File root = dataDir();
        File file = new File(root, host + path);
        try {
            if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) || !file.isFile()) {
                return text(404, "No encontrado: " + host + path);
            }
            // HEAD is refused with 405 like any method but GET, where an HTTP server would answer
            // it with the headers of the GET reply.
            if (!read) {
                return text(405, "Método no permitido");
            }
            return new Response(200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return text(500, "Error leyendo " + file + ": " + e);
        }
    }

    /**
     * The account API: a licence check that stays in force, so the stand-in answers every request
     * with the one refusal. Non-ASCII as \\u escapes: the app reads the reply with the platform's
     * default charset.
     */
    private static final Response LOGIN_REFUSAL = new Response(200, "application/json",
            ("{\"status\":\"error\",\"mensaje\":\"Cuenta no autorizada en este dispositivo: cuenta vencida"
                    + " o l\\u00edmite de dispositivos alcanzado.\"}").getBytes(StandardCharsets.US_ASCII));

    private static Response text(int status, String message) {
        return new Response(status, "text/plain; charset=utf-8", (message + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    private static File dataDir() {
        return new File(System.getProperty("standin.data", "stubs/data")).getAbsoluteFile();
    }

    private static void writeResponse(OutputStream out, Response resp, boolean keepAlive) throws IOException {
        StringBuilder h = new StringBuilder("HTTP/1.1 ").append(resp.status).append(' ').append(reason(resp.status))
                .append("\r\nContent-Type: ").append(resp.contentType)
                .append("\r\nContent-Length: ").append(resp.body.length)
                .append("\r\nConnection: ").append(keepAlive ? "keep-alive" : "close");
        for (Map.Entry<String, String> e : resp.headers.entrySet()) {
            h.append("\r\n").append(e.getKey()).append(": ").append(e.getValue());
        }
        h.append("\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(resp.body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Error";
        }
    }
}
