package com.example.myapplication;

import java.util.List;

/** A season of a series in series.json. */
public class SeasonItem {
    private String nombre;
    private List<EpisodeItem> capitulos;

    public String getNombre() { return nombre; }
    public List<EpisodeItem> getCapitulos() { return capitulos; }
}
