/*
 * Passes JSON text between screens through static fields, one per kind of content, each with a
 * plain setter and getter. Values last as long as the process and are shared by every caller;
 * nothing is parsed here. A getter returns null until its setter has run, and a later set replaces
 * the earlier text.
 */
package com.example.myapplication;

public class DataHolder {
    /**
     * Read by ChannelListActivity together with the two channel lists below.
     */
    private static String jsonData;
    private static String categoryChannelsJson;
    private static String globalChannelsJson;
    private static String movieSamplesJson;
    private static String seriesJson;
    private static String seriesItemJson;
    private static String movieItemJson;

    public static void setJsonData(String json) {
        jsonData = json;
    }
    public static String getJsonData() {
        return jsonData;
    }

    public static void setCategoryChannelsJson(String json) {
        categoryChannelsJson = json;
    }
    /**
     * ChannelListActivity shows an error toast and stops its setup when this getter or
     * getGlobalChannelsJson returns null.
     */
    public static String getCategoryChannelsJson() {
        return categoryChannelsJson;
    }

    public static void setGlobalChannelsJson(String json) {
        globalChannelsJson = json;
    }
    public static String getGlobalChannelsJson() {
        return globalChannelsJson;
    }

    public static void setMovieSamplesJson(String json) {
        movieSamplesJson = json;
    }
    public static String getMovieSamplesJson() {
        return movieSamplesJson;
    }

    public static void setSeriesJson(String json) {
        seriesJson = json;
    }
    public static String getSeriesJson() {
        return seriesJson;
    }

    public static void setSeriesItemJson(String json) {
        seriesItemJson = json;
    }
    public static String getSeriesItemJson() {
        return seriesItemJson;
    }

    public static void setMovieItemJson(String json) {
        movieItemJson = json;
    }
    public static String getMovieItemJson() {
        return movieItemJson;
    }
}
