package com.lordeza.lilasbebe.model;

/**
 * Holder for one growth measure (a row of the courbe table). Every field is text and starts null.
 * type is one of the type_bdd_courbe_* strings, date is yyyy-MM-dd, mois is the baby's age in
 * months at that date and mesure a number as text. jours is set but never stored.
 */
public class Courbe {
    private String id;
    private String type;
    private String mesure;
    private String date;
    private String idBebe;
    private String mois;
    private String jours;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMesure() {
        return mesure;
    }

    public void setMesure(String mesure) {
        this.mesure = mesure;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIdBebe() {
        return idBebe;
    }

    public void setIdBebe(String idBebe) {
        this.idBebe = idBebe;
    }

    public String getMois() {
        return mois;
    }

    public void setMois(String mois) {
        this.mois = mois;
    }

    public void setJours(String jours) {
        this.jours = jours;
    }
}
