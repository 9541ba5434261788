/*
 * Holds one category: its name, an icono string and a list of MovieItem samples. Getters return
 * the stored references unchanged, and any field may stay null.
 */
package com.example.myapplication;

import java.util.List;

public class MovieCategoryItem {
    private String name;
    private String icono;
    private List<MovieItem> samples;

    // 🔹 Getters

    public String getName() {
        return name;
    }

    public String getIcono() {
        return icono;
    }

    public List<MovieItem> getSamples() {
        return samples;
    }

    // 🔹 Setters

    public void setName(String name) {
        this.name = name;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    public void setSamples(List<MovieItem> samples) {
        this.samples = samples;
    }
}
