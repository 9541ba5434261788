/*
 * Plain data holder for one catalogue entry; every field has a setter, and all but edad have a
 * getter.
 */
package com.example.myapplication;

/**
 * A movie (or SERIE) entry of pelis.json. Gson binds the catalogue's keys to these field names.
 * resumePosition does not come from the catalogue: it is set from the saved watch progress.
 */
public class MovieItem {
    private String name;
    private String url;
    private String icono;
    private String iconoHorizontal;
    private String iconpng;
    /**
     * FullCategoryVertical compares this with SERIE ignoring case; any other value, or null, is
     * treated as a movie there.
     */
    private String type;
    private String descripcion;
    private String anio;
    private String genero;
    private String duracion;
    /**
     * Has a setter only, so no code outside this class can read it back.
     */
    private String edad;
    /**
     * Stays 0 unless set, since Gson leaves a primitive at its default when the key is absent from
     * the JSON.
     */
    private long resumePosition;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public String getIcono() { return icono; }
    public void setIcono(String icono) { this.icono = icono; }

    public String getIconoHorizontal() { return iconoHorizontal; }
    public void setIconoHorizontal(String iconoHorizontal) { this.iconoHorizontal = iconoHorizontal; }

    public String getIconpng() { return iconpng; }
    public void setIconpng(String iconpng) { this.iconpng = iconpng; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }

    public String getAnio() { return anio; }
    public void setAnio(String anio) { this.anio = anio; }

    public String getGenero() { return genero; }
    public void setGenero(String genero) { this.genero = genero; }

    public String getDuracion() { return duracion; }
    public void setDuracion(String duracion) { this.duracion = duracion; }

    public void setEdad(String edad) { this.edad = edad; }

    public long getResumePosition() { return resumePosition; }
    public void setResumePosition(long resumePosition) { this.resumePosition = resumePosition; }
}
