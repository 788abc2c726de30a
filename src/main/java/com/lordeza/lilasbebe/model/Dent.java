/*
 * Holds one tooth record for a baby: a string id, an integer tooth reference, the tooth's name, a
 * date string and the baby's id. That id is a String here, while Bebe keeps its id as an int;
 * fields start null or 0 and setters do no checks.
 */
package com.lordeza.lilasbebe.model;

public class Dent {
    private String id;
    private int referenceDent;
    private String nomDent;
    private String date;
    private String idBebe;

    public int getReferenceDent() {
        return referenceDent;
    }

    public void setReferenceDent(int referenceDent) {
        this.referenceDent = referenceDent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNomDent() {
        return nomDent;
    }

    public void setNomDent(String nomDent) {
        this.nomDent = nomDent;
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
}
