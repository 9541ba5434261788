package com.example.myapplication;

import java.util.List;

/** A live channel category: { "name", "samples": [ChannelItem...] }, filled by Gson. */
public class CategoryItem {
    private String name;
    private List<ChannelItem> samples;

    public CategoryItem() {
    }

    public CategoryItem(String name, List<ChannelItem> samples) {
        this.name = name;
        this.samples = samples;
    }

    public String getName() { return name; }
    public List<ChannelItem> getSamples() { return samples; }
}
