/*
 * Data holder for one channel: name, stream URL, type, DRM license URI, icon, a global index and
 * four optional header maps. The empty constructor and setters let it be filled field by field;
 * AdultosActivity fills it through Gson, which matches JSON keys to these field names, such as
 * drm_license_uri and icono. Each header map stays null until its setter or its add method runs.
 */
package com.example.myapplication;

import java.util.HashMap;
import java.util.Map;

public class ChannelItem {
    private String name;
    private String url;
    private String type;
    private String drm_license_uri;
    private String icono;
    /**
     * Neither constructor sets this, so it stays 0 until setGlobalIndex is called.
     */
    private int globalIndex;

    /**
     * All four maps start null; their getters return null until a map is set or a first header is
     * added.
     */
    private Map<String, String> headers;

    private Map<String, String> headersUrl;
    private Map<String, String> headersM3u8;

    private Map<String, String> headers2;

    // Constructor vacío
    public ChannelItem() {
    }

    // Constructor con los datos básicos del canal
    public ChannelItem(String name, String url, String type, String drm_license_uri, String icono) {
        this.name = name;
        this.url = url;
        this.type = type;
        this.drm_license_uri = drm_license_uri;
        this.icono = icono;
    }

    // Getters...
    public String getName() { return name; }
    public String getUrl() { return url; }
    public String getType() { return type; }
    public String getDrm_license_uri() { return drm_license_uri; }
    public String getIcono() { return icono; }
    public int getGlobalIndex() { return globalIndex; }

    /**
     * Returns the stored map itself, so changes made through it change this item.
     */
    public Map<String, String> getHeaders() { return headers; }
    public Map<String, String> getHeadersUrl() { return headersUrl; }
    public Map<String, String> getHeadersM3u8() { return headersM3u8; }

    public Map<String, String> getHeaders2() { return headers2; }

    public void setName(String name) { this.name = name; }
    public void setUrl(String url) { this.url = url; }
    public void setType(String type) { this.type = type; }
    public void setDrm_license_uri(String drm_license_uri) { this.drm_license_uri = drm_license_uri; }
    public void setIcono(String icono) { this.icono = icono; }
    public void setGlobalIndex(int globalIndex) { this.globalIndex = globalIndex; }

    /**
     * Keeps the caller's map, so later addHeader calls put into that same map; passing null makes
     * the next addHeader start a fresh HashMap.
     */
    public void setHeaders(Map<String, String> headers) { this.headers = headers; }
    // Método para agregar headers
    public void addHeader(String key, String value) {
        // The map is created on first use; a repeated key replaces the old value, so adding
        // ("Referer", "a") and then ("Referer", "b") leaves one entry, "b".
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    // Setter para headers de la URL
    public void setHeadersUrl(Map<String, String> value) { this.headersUrl = value; }

    // Método para agregar headers de la URL
    public void addHeaderUrl(String key, String value) {
        // Separate from headers: a key added here does not appear in getHeaders.
        if (headersUrl == null) {
            headersUrl = new HashMap<>();
        }
        headersUrl.put(key, value);
    }

    // Setter para headers de M3U8
    public void setHeadersM3u8(Map<String, String> value) { this.headersM3u8 = value; }

    // Método para agregar headers de M3U8
    public void addHeaderM3u8(String key, String value) {
        // Same lazy creation as addHeader, kept in its own map.
        if (headersM3u8 == null) {
            headersM3u8 = new HashMap<>();
        }
        headersM3u8.put(key, value);
    }

    public void setHeaders2(Map<String, String> headers2) { this.headers2 = headers2; }

    // Método para agregar headers2
    public void addHeader2(String key, String value) {
        // Same lazy creation as addHeader; an existing key is overwritten.
        if (headers2 == null) {
            headers2 = new HashMap<>();
        }
        headers2.put(key, value);
    }
}
