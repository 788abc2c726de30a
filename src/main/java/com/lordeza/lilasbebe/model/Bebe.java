/*
 * Holds one baby record: an integer id, the owning user's id as a string, name, gender code, birth
 * date and time as strings, an optional photo as raw bytes, and weight and size as floats. Setters
 * store values without checks, and toString gives the name alone.
 */
package com.lordeza.lilasbebe.model;

import android.support.annotation.NonNull;

public class Bebe {
    private int idBebe;
    private String nom="";
    private String idUser="";
    /**
     * Gender starts at -1, so a record whose gender was never set reads -1 rather than 0; the
     * string fields start empty rather than null.
     */
    private int genre = -1;
    private String dateNaissance="";
    private String heure ="";
    /**
     * Photo stays null until set; the setter keeps the given array itself, so later changes to
     * that array show through here.
     */
    private byte[] photo=null;
    private float poids;
    private float taille;

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public float getPoids() {
        return poids;
    }

    public void setPoids(float poids) {
        this.poids = poids;
    }

    public int getIdBebe() {
        return idBebe;
    }

    public void setIdBebe(int idBebe) {
        this.idBebe = idBebe;
    }

    public String getNom() {
        return nom;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public int getGenre() {
        return genre;
    }

    public void setGenre(int genre) {
        this.genre = genre;
    }

    public String getDateNaissance() {
        return dateNaissance;
    }

    public void setDateNaissance(String dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public String getHeure() {
        return heure;
    }

    public void setHeure(String heure) {
        this.heure = heure;
    }

    public float getTaille() {
        return taille;
    }

    public void setTaille(float taille) {
        this.taille = taille;
    }

    @NonNull
    @Override
    public String toString() {
        return nom;
    }
}
