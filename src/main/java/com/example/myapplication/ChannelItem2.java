/*
 * Holds one channel's display and playback fields plus four optional header maps, filled either
 * through the five-field constructor and setters or through the add methods. Each add method
 * creates its HashMap on first use, so a map getter returns null until a setter or an add call has
 * supplied one. The setters keep the caller's map reference as is, so later add calls write into
 * that same map.
 */
package com.example.myapplication;

import java.util.HashMap;
import java.util.Map;

public class ChannelItem2 {
    private String name;
    private String url;
    private String type;
    private String drm_license_uri;
    private String icono;
    /**
     * Assigned only through setGlobalIndex; neither constructor sets it, so it stays 0 until then.
     */
    private int globalIndex;

    // Headers genéricos
    private Map<String, String> headers;
    // Headers para la URL del canal
    private Map<String, String> headersUrl;
    // Headers para las peticiones m3u8
    private Map<String, String> headersM3u8;

    /**
     * A fourth header map with its own getter, setter and add method; nothing in this class copies
     * between it and the other three maps.
     */
    private Map<String, String> headers2;

    // Constructor vacío
    public ChannelItem2() {
    }

    // Constructor con campos básicos
    public ChannelItem2(String name, String url, String type, String drm_license_uri, String icono) {
        // All four header maps stay null and globalIndex stays 0 after this constructor; they are
        // filled later by the setters or add methods.
        this.name = name;
        this.url = url;
        this.type = type;
        this.drm_license_uri = drm_license_uri;
        this.icono = icono;
    }

    // Getters
    public String getName() { return name; }
    public String getUrl() { return url; }
    public String getType() { return type; }
    public String getDrm_license_uri() { return drm_license_uri; }
    public String getIcono() { return icono; }
    public int getGlobalIndex() { return globalIndex; }
    public Map<String, String> getHeaders() { return headers; }
    public Map<String, String> getHeadersUrl() { return headersUrl; }
    public Map<String, String> getHeadersM3u8() { return headersM3u8; }
    public Map<String, String> getHeaders2() { return headers2;}

    // Setters
    public void setName(String name) { this.name = name; }
    public void setUrl(String url) { this.url = url; }
    public void setType(String type) { this.type = type; }
    public void setDrm_license_uri(String drm_license_uri) { this.drm_license_uri = drm_license_uri; }
    public void setIcono(String icono) { this.icono = icono; }
    public void setGlobalIndex(int globalIndex) { this.globalIndex = globalIndex; }
    public void setHeaders(Map<String, String> headers) { this.headers = headers; }
    public void setHeadersUrl(Map<String, String> headersUrl) { this.headersUrl = headersUrl; }
    public void setHeadersM3u8(Map<String, String> headersM3u8) { this.headersM3u8 = headersM3u8; }
    public void setHeaders2(Map<String, String> headers2) { this.headers2 = headers2;}

    // ===== Métodos auxiliares para añadir headers individuales =====

    public void addHeader(String key, String value) {
        // A put on a null map would throw, so the map is built on first use; adding an existing
        // key overwrites its earlier value.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    public void addHeaderUrl(String key, String value) {
        // Same create-then-put rule as addHeader, applied to the URL header map.
        if (headersUrl == null) {
            headersUrl = new HashMap<>();
        }
        headersUrl.put(key, value);
    }

    public void addHeaderM3u8(String key, String value) {
        // Same create-then-put rule, applied to the m3u8 header map.
        if (headersM3u8 == null) {
            headersM3u8 = new HashMap<>();
        }
        headersM3u8.put(key, value);
    }

    public void addHeader2(String key, String value){
        // Same create-then-put rule, applied to headers2.
        if (headers2 == null){
            headers2 = new HashMap<>();
        }
        headers2.put(key, value);
    }
}
