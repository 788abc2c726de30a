/*
 * Holds one memory and is handed whole to the details screen. Being Serializable, it can be put in
 * a Bundle or Intent as long as every field stays serializable.
 */
package com.lordeza.lilasbebe.model;

import java.io.Serializable;

/**
 * Holder for one memory: a text, an optional photo and the date it was written. pathImage starts
 * as "", which means no photo.
 */
public class Souvenir implements Serializable {
    private int id;
    private String description;
    /**
     * SouvenirAdapter treats both null and "" as no photo and shows the default image.
     */
    private String pathImage = "";
    private String date;
    /**
     * SouvenirAdapter passes this to BDD.getNomBebe to show the baby's name on the row.
     */
    private int idBebe;
    private int idUser;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPathImage() {
        return pathImage;
    }

    public void setPathImage(String pathImage) {
        this.pathImage = pathImage;
    }

    /**
     * yyyy-MM-dd.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIdBebe() {
        return idBebe;
    }

    public void setIdBebe(int idBebe) {
        this.idBebe = idBebe;
    }

    public int getIdUser() {
        return idUser;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }
}
