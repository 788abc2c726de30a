package com.lordeza.lilasbebe.model;

/**
 * Holder for one agenda entry. For a vaccine (isVaccin) the id is the vaccin_bebe _id, otherwise
 * the events _id. id and the two hours start as "" because callers read their length; an
 * empty id means the event is not stored yet.
 */
public class Event {
    private String id = "";
    private String titre;
    private String note;
    private String date;
    private String heureDebut = "";
    private String heureFin = "";
    private int status;
    private String idUser;
    private boolean vaccin = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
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

    /**
     * "HH:mm", or "" when no time is set.
     */
    public String getHeureDebut() {
        return heureDebut;
    }

    public void setHeureDebut(String heureDebut) {
        this.heureDebut = heureDebut == null ? "" : heureDebut;
    }

    public String getHeureFin() {
        return heureFin;
    }

    public void setHeureFin(String heureFin) {
        this.heureFin = heureFin == null ? "" : heureFin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public boolean isVaccin() {
        return vaccin;
    }

    public void setVaccin(boolean vaccin) {
        this.vaccin = vaccin;
    }
}
