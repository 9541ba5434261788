/*
 * Gson-mapped category holding a display name and its series list; either field stays null when
 * absent from the JSON, which Series checks before iterating.
 */
package com.example.myapplication;

import java.util.ArrayList;

public class SeriesCategory {
    private String nombre;
    private ArrayList<SeriesItem> series;

    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }

    public ArrayList<SeriesItem> getSeries() { return series; }
    public void setSeries(ArrayList<SeriesItem> series) { this.series = series; }
}
