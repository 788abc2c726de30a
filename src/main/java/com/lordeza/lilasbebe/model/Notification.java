package com.lordeza.lilasbebe.model;

import org.json.JSONObject;

/**
 * Holder for one notification, stored locally or received from the server. type is a rappel_*
 * value, "conseil", "produit", "mise_a_jour" or ""; objectByType holds the data the tap needs.
 * type starts as "" and objectByType as an empty object, so neither is null.
 */
public class Notification {
    private String id;
    private String message;
    private String type = "";
    private String date;
    private String idUser;
    private JSONObject objectByType = new JSONObject();
    /**
     * True for rows read from the local table, false for server items.
     */
    private boolean fromBD = true;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * HTML text.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public JSONObject getObjectByType() {
        return objectByType;
    }

    public void setObjectByType(JSONObject objectByType) {
        this.objectByType = objectByType;
    }

    public void setFromBD(boolean fromBD) {
        this.fromBD = fromBD;
    }
}
