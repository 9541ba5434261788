/*
 * Plain data holder for one search result; every field has a getter and a setter and stays null
 * until set.
 */
package com.example.myapplication;

/** One search result: a movie ("PELICULA") or a series ("SERIE"). */
public class SearchItem {
    /**
     * Nothing in this class checks the value, so readers compare the string themselves.
     */
    private String type;
    private String title;
    private String url;
    private String icon;
    private String iconHorizontal;
    private String description;
    private String category;
    /**
     * Extra slot for series data next to the flat fields; it is null unless setSeriesItem is
     * called.
     */
    private SeriesItem seriesItem;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }

    public String getIconHorizontal() { return iconHorizontal; }
    public void setIconHorizontal(String iconHorizontal) { this.iconHorizontal = iconHorizontal; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }

    public SeriesItem getSeriesItem() { return seriesItem; }
    public void setSeriesItem(SeriesItem seriesItem) { this.seriesItem = seriesItem; }
}
