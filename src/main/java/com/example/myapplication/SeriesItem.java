/*
 * Holds one series as Gson fills it from the catalogue JSON: text fields, image references and the
 * list of seasons. Only iconPng has a setter, so it is the one field that code can change after
 * parsing. Any key absent from the JSON leaves its field null.
 */
package com.example.myapplication;

import java.util.List;

/** A series of series.json; Gson binds the catalogue's keys to these field names. */
public class SeriesItem {
    private String nombre;
    private String icono;
    private String logoHorizontal;
    private String iconPng;
    private String anio;
    private String genero;
    private String descripcion;
    private List<SeasonItem> temporadas;

    public String getNombre() { return nombre; }
    public String getIcono() { return icono; }
    public String getLogoHorizontal() { return logoHorizontal; }

    public String getIconPng() { return iconPng; }
    public void setIconPng(String iconPng) { this.iconPng = iconPng; }

    public String getAnio() { return anio; }
    public String getGenero() { return genero; }
    public String getDescripcion() { return descripcion; }
    public List<SeasonItem> getTemporadas() { return temporadas; }
}
