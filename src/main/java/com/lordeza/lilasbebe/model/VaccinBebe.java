/*
 * Describes one vaccine entry. The JSON constructor fills the code, title, description, month and
 * day counts and notification text. The id, vaccine id, baby id, status, note and start and end
 * times are set only through setters, and no setter checks its value.
 */
package com.lordeza.lilasbebe.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccinBebe {
    private int id;
    private int idVaccin;
    private int status;
    private int idBebe;
    private String note;
    private String nomVaccin;
    private int jourVaccin;
    private int moisVaccin;
    private String codeVaccin;
    private String description;
    private String heureDebur;
    private String heureFin;
    private String contentNotification;

    /**
     * Leaves every int at 0 and every String null until setters run.
     */
    public VaccinBebe() {
    }

    public String getContentNotification() {
        return contentNotification;
    }

    public void setContentNotification(String contentNotification) {
        this.contentNotification = contentNotification;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getIdVaccin() {
        return idVaccin;
    }

    public void setIdVaccin(int idVaccin) {
        this.idVaccin = idVaccin;
    }

    public String getHeureDebur() {
        return heureDebur;
    }

    public void setHeureDebur(String heureDebur) {
        this.heureDebur = heureDebur;
    }

    public String getHeureFin() {
        return heureFin;
    }

    public void setHeureFin(String heureFin) {
        this.heureFin = heureFin;
    }

    /**
     * Reads keys in order with getString and getInt, which throw on a missing key. The catch logs
     * and stops there, so a missing "mois_vaccin" leaves month, day and notification at 0, 0 and
     * null while code, title and description stay filled. getInt also accepts numeric strings such
     * as "3".
     */
    public VaccinBebe(JSONObject jsonObject) {
        try {
            this.codeVaccin = jsonObject.getString("code_vaccin");
            this.nomVaccin = jsonObject.getString("titre");
            this.description = jsonObject.getString("descriptif");
            this.moisVaccin = jsonObject.getInt("mois_vaccin");
            this.jourVaccin = jsonObject.getInt("jours_vaccin");
            this.contentNotification = jsonObject.getString("notification");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIdBebe() {
        return idBebe;
    }

    public void setIdBebe(int idBebe) {
        this.idBebe = idBebe;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCodeVaccin() {
        return codeVaccin;
    }

    public void setCodeVaccin(String codeVaccin) {
        this.codeVaccin = codeVaccin;
    }

    public String getNomVaccin() {
        return nomVaccin;
    }

    public void setNomVaccin(String nomVaccin) {
        this.nomVaccin = nomVaccin;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMoisVaccin() {
        return moisVaccin;
    }

    public void setMoisVaccin(int moisVaccin) {
        this.moisVaccin = moisVaccin;
    }

    public int getJourVaccin() {
        return jourVaccin;
    }

    public void setJourVaccin(int jourVaccin) {
        this.jourVaccin = jourVaccin;
    }
}
