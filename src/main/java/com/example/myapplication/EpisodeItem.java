package com.example.myapplication;

/** An episode of a season in series.json. */
public class EpisodeItem {
    private String numero;
    private String titulo;
    private String url;

    public String getNumero() { return numero; }
    public String getTitulo() { return titulo; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
