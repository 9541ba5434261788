package com.example.myapplication;

import java.util.ArrayList;

/** The root of series.json: { "categorias": [ SeriesCategory... ] }. */
public class SeriesRoot {
    private ArrayList<SeriesCategory> categorias;

    public ArrayList<SeriesCategory> getCategorias() { return categorias; }
}
