/*
 * Stores and reads the app's local SQLite data through DBHelper: babies, a vaccine catalogue,
 * per-baby vaccine rows, growth measures, memories, teeth, notifications and calendar events. Most
 * public methods call open() to put a writable handle in the shared bdd field, run their
 * statements, map cursor rows onto model objects by column position, and call close() before
 * returning. Vaccines reach babies through the vaccin_bebe table: insertAllVaccinBebe adds one row
 * per catalogue vaccine for a baby, and insertVaccin adds one row per baby for a new vaccine, each
 * starting at status -1. The two event methods compute a vaccine's due date from the baby's birth
 * date plus the vaccine's month and day offsets, and list those computed events together with the
 * rows of the events table.
 */
package com.lordeza.lilasbebe.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.Courbe;
import com.lordeza.lilasbebe.model.Dent;
import com.lordeza.lilasbebe.model.Event;
import com.lordeza.lilasbebe.model.Notification;
import com.lordeza.lilasbebe.model.Souvenir;
import com.lordeza.lilasbebe.model.VaccinBebe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Column names are public constants, while table names stay private, so only this class builds
 * table references; every table keys its rows on an _id column.
 */
public class BDD {

    /**
     * Baby rows; their _id is the value that the id_bebe columns of vaccin_bebe, courbe, souvenir
     * and dents hold, and the vaccine joins match on it.
     */
    private static final String TABLE_NAME_BEBE = "bebes";

    public static final String TABLE_BEBE_COL_IDBEBE = "_id";
    public static final String TABLE_BEBE_COL_NOM = "nom_bebe";
    public static final String TABLE_BEBE_COL_GENRE = "genre_bebe";
    public static final String TABLE_BEBE_COL_DATE_NAISS = "date_naiss_bebe";
    public static final String TABLE_BEBE_COL_TAILLE = "taille_bebe";
    public static final String TABLE_BEBE_COL_POIDS = "poids_bebe";
    public static final String TABLE_BEBE_COL_HEURE = "heure_bebe";
    public static final String TABLE_BEBE_COL_PHOTO = "photo_bebe";
    /**
     * Owner of the baby; getAllBebes and both getAllVaccinByUser variants filter on this column.
     */
    public static final String TABLE_BEBE_COL_USER = "id_user";


    /**
     * Vaccine catalogue; mois_vac and jour_vac are offsets from the birth date that the event
     * methods add to find the due date.
     */
    private static final String TABLE_NAME_VACCIN = "vaccin";

    public static final String TABLE_VACCIN_COL_IDVACCIN = "_id";
    public static final String TABLE_VACCIN_COL_NOM = "nom_vaccin";
    public static final String TABLE_VACCIN_COL_DESC = "desc_vac";
    public static final String TABLE_VACCIN_COL_MOIS = "mois_vac";
    public static final String TABLE_VACCIN_COL_JOUR = "jour_vac";
    /**
     * The join key between vaccin and vaccin_bebe in the raw SQL queries, and the key that
     * removeVaccin and isSavedVaccin look up.
     */
    public static final String TABLE_VACCIN_COL_CODE = "code";
    public static final String TABLE_VACCIN_NOTIFICATION = "notif_vac";


    /**
     * One row per baby and vaccine pair, created by insertVaccinBebe when either a baby or a
     * vaccine is added.
     */
    private static final String TABLE_NAME_VACCIN_BEBE = "vaccin_bebe";

    public static final String TABLE_VACCINBEBE_COL_IDBEBE = "id_bebe";
    public static final String TABLE_VACCINBEBE_COL_IDVACCINBEBE = "_id";
    public static final String TABLE_VACCINBEBE_COL_IDVACCIN = "id_vaccin";
    /**
     * Written as -1 when the row is created and overwritten by updateVaccinBebe; statusVaccin
     * returns 0 when no row matches, which is distinct from the -1 start value.
     */
    public static final String TABLE_VACCINBEBE_COL_STATUS = "status";
    public static final String TABLE_VACCINBEBE_COL_CODE = "code";
    /**
     * Holds the event note: updateVaccinBebeByEvent writes Event.getNote() here, and the read
     * methods return it through setNote.
     */
    public static final String TABLE_VACCINBEBE_COL_DATE = "date_vac";

    public static final String TABLE_VACCINBEBE_COL_HEUREDEB = "heuredeb";
    public static final String TABLE_VACCINBEBE_COL_HEREFIN = "heurefin";


    /**
     * Growth measurements; rows are found by baby id plus type, and the measure, date and month
     * are written as the Courbe getters give them.
     */
    private static final String TABLE_NAME_COURBE = "courbe";

    public static final String TABLE_COURBE_COL_IDBEBE = "id_bebe";
    public static final String TABLE_COURBE_COL_IDCOURBE = "_id";
    public static final String TABLE_COURBE_COL_TYPE = "type_courbe";
    public static final String TABLE_COURBE_COL_MESURE = "mesure_courbe";
    public static final String TABLE_COURBE_COL_DATE = "date_courbe";
    /**
     * Month column of courbe, written and read beside the date by every courbe method.
     */
    public static final String TABLE_COUBRE_COL_MOIS = "mois";

    private static final String TABLE_NAME_SOUVENIR = "souvenir";

    public static final String TABLE_SOUVENIR_COL_IDSOUVENIR = "_id";
    public static final String TABLE_SOUVENIR_COL_IDBEBE = "id_bebe";
    public static final String TABLE_SOUVENIR_COL_IDUSER = "id_user";
    public static final String TABLE_SOUVENIR_COL_DESCRIPTION = "desc_souv";
    public static final String TABLE_SOUVENIR_COL_IMAGE_PATH = "path_image";
    public static final String TABLE_SOUVENIR_COL_DATE = "date_souv";

    private static final String TABLE_NAME_DENTS = "dents";

    public static final String TABLE_DENTS_COL_IDDENT = "_id";
    public static final String TABLE_DENTS_COL_IDBEBE = "id_bebe";
    public static final String TABLE_DENTS_COL_REFERENCE = "reference_dent";
    public static final String TABLE_DENTS_COL_DATE = "date_dent";
    public static final String TABLE_DENTS_COL_NOMDENT = "nom_dent";


    private static final String TABLE_NAME_NOTIFICATION = "notifications";

    public static final String TABLE_NOTIFICATION_COL_IDNOTIF = "_id";
    public static final String TABLE_NOTIFICATION_COL_MESSAGE = "message_notif";
    public static final String TABLE_NOTIFICATION_COL_TYPE = "type_notif";
    public static final String TABLE_NOTIFICATION_COL_IDUSER = "id_user";
    /**
     * JSON text produced by JSONObject.toString in insertNotification and parsed back into a
     * JSONObject in getAllNotificationByUser.
     */
    public static final String TABLE_NOTIFICATION_COL_OBJECTBYTYPE = "objectByType";
    public static final String TABLE_NOTIFICATION_COL_DATE = "date_notif";


    /**
     * User-entered calendar rows only; vaccine events are computed from vaccin_bebe on each read
     * and never stored here.
     */
    private static final String TABLE_NAME_EVENT = "events";
    public static final String TABLE_EVENTS_COL_ID = "_id";
    public static final String TABLE_EVENTS_COL_IDUSER = "id_user";
    public static final String TABLE_EVENTS_COL_DATE = "date_event";
    public static final String TABLE_EVENTS_COL_TITRE = "titre_event";
    public static final String TABLE_EVENTS_COL_DESCRIPTION = "note_event";
    public static final String TABLE_EVENTS_COL_HEUREDEB = "heuredeb";
    public static final String TABLE_EVENTS_COL_HEUREFIN = "heurefin";
    public static final String TABLE_EVENTS_COL_STATUS = "status_event";


    /**
     * Shared handle, replaced by every open() and closed by close(), so it has no usable
     * connection between method calls.
     */
    private SQLiteDatabase bdd;

    /**
     * Built once per BDD instance in the constructor, and asked for a writable database on every
     * open().
     */
    private DBHelper maBaseSQLite;

    /**
     * Pattern yyyy-MM-dd, used to parse birth dates and to format computed and queried event
     * dates; the day query matches stored event dates by exact string, so they need this same
     * pattern. SimpleDateFormat keeps internal state, so this shared instance should not be used
     * from several threads at once.
     */
    public SimpleDateFormat format ;

    // constructor

    public BDD(Context context) {

        // On cr?? la BDD et sa table
        maBaseSQLite = new DBHelper(context);
        // Built once here and reused for every parse and format in the event methods.
        format = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Must run before any use of bdd; the data methods pair it with close() inside the same call.
     */
    private void open() {
        // on ouvre la BDD en ecriture
        bdd = maBaseSQLite.getWritableDatabase();
    }

    /**
     * Requires a prior open(), since bdd is null until the first open.
     */
    private void close() {
        // on ferme l'acc?s ?? la BDD
        bdd.close();
    }

    /**
     * Returns the last handle opened, which is null before any data call and closed once a data
     * method has returned.
     */
    public SQLiteDatabase getBDD() {
        return bdd;
    }


    /* --- CRUD Table  Bebes --- */

    public long insertBebe(Bebe bebe) {
        // Returns the row id from SQLiteDatabase.insert, or -1 when the insert fails. Vaccine rows
        // for the new baby are not created here; insertAllVaccinBebe takes this id to add them.
        open();
        ContentValues values = new ContentValues();
        values.put(TABLE_BEBE_COL_GENRE, bebe.getGenre());
        values.put(TABLE_BEBE_COL_NOM, bebe.getNom());
        values.put(TABLE_BEBE_COL_DATE_NAISS, bebe.getDateNaissance());
        values.put(TABLE_BEBE_COL_TAILLE, bebe.getTaille());
        values.put(TABLE_BEBE_COL_POIDS, bebe.getPoids());
        values.put(TABLE_BEBE_COL_HEURE, bebe.getHeure());
        values.put(TABLE_BEBE_COL_USER, bebe.getIdUser());
        // Photo is stored as given and read back with getBlob in getBebe and getAllBebes.
        values.put(TABLE_BEBE_COL_PHOTO, bebe.getPhoto());

        long result = bdd.insert(TABLE_NAME_BEBE, null, values);
        close();
        return result;
    }

    /**
     * Overwrites every column, owner included, of the row whose _id equals bebe.getIdBebe(); when
     * no row matches, nothing changes and nothing is reported.
     */
    public void updateBebe(Bebe bebe) {
        open();
        ContentValues values = new ContentValues();
        values.put(TABLE_BEBE_COL_GENRE, bebe.getGenre());
        values.put(TABLE_BEBE_COL_NOM, bebe.getNom());
        values.put(TABLE_BEBE_COL_DATE_NAISS, bebe.getDateNaissance());
        values.put(TABLE_BEBE_COL_TAILLE, bebe.getTaille());
        values.put(TABLE_BEBE_COL_POIDS, bebe.getPoids());
        values.put(TABLE_BEBE_COL_HEURE, bebe.getHeure());
        values.put(TABLE_BEBE_COL_PHOTO, bebe.getPhoto());
        values.put(TABLE_BEBE_COL_USER, bebe.getIdUser());
        // The id is concatenated into the clause, so it must be the numeric id of an existing row.
        bdd.update(TABLE_NAME_BEBE, values, TABLE_BEBE_COL_IDBEBE + " = " + bebe.getIdBebe(), null);
        close();
    }

    /**
     * Rows in other tables that hold this baby's id stay in place: the joined vaccine queries
     * through bebes drop them, while getAllVaccinByBebe(int), which reads vaccin_bebe directly,
     * still returns them.
     */
    public void removeBebe(String idBebe) {
        open();
        // This call deletes only from bebes. The id is matched against _id.
        bdd.delete(TABLE_NAME_BEBE, TABLE_BEBE_COL_IDBEBE + "=?", new String[]{String.valueOf(idBebe)});
        close();
    }

    /**
     * Returns null when no row has this id; if several rows matched, the loop would keep the last
     * one. The cursor column positions follow the projection order.
     */
    public Bebe getBebe(int idBebe) {
        open();
        Bebe res = null;
        Cursor cursor = bdd.query(TABLE_NAME_BEBE, new String[]{TABLE_BEBE_COL_IDBEBE, TABLE_BEBE_COL_NOM, TABLE_BEBE_COL_GENRE, TABLE_BEBE_COL_DATE_NAISS,
                        TABLE_BEBE_COL_TAILLE, TABLE_BEBE_COL_POIDS, TABLE_BEBE_COL_HEURE, TABLE_BEBE_COL_PHOTO, TABLE_BEBE_COL_USER}, TABLE_BEBE_COL_IDBEBE + "='"
                + idBebe + "'",
                null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                res = new Bebe();
                res.setIdBebe(cursor.getInt(0));
                res.setNom(cursor.getString(1));
                res.setGenre(cursor.getInt(2));
                res.setDateNaissance(cursor.getString(3));
                // Size and weight are read as text and parsed, so a null or non-numeric stored
                // value makes Float.parseFloat throw before the baby is returned.
                res.setTaille(Float.parseFloat(cursor.getString(4)));
                res.setPoids(Float.parseFloat(cursor.getString(5)));
                res.setHeure(cursor.getString(6));
                res.setPhoto(cursor.getBlob(7));
                res.setIdUser(cursor.getString(8));
            }
        }
        // Cursor and database are closed on both the found and not-found paths.
        cursor.close();
        close();
        return res;
    }

    /**
     * Returns an empty string when the id is unknown; the event methods parse this result and fall
     * back to the current date when parsing fails.
     */
    public String getBirthBebe(int idBebe) {
        open();
        String res = "";
        Cursor cursor = bdd.query(TABLE_NAME_BEBE, new String[]{TABLE_BEBE_COL_DATE_NAISS}, TABLE_BEBE_COL_IDBEBE + "='"
                        + idBebe + "'",
                null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {

                res = cursor.getString(0);

            }
        }
        cursor.close();
        close();
        return res;
    }

    /**
     * Returns an empty string for an unknown id, which the event methods then place inside their
     * vaccine titles as "()".
     */
    public String getNomBebe(int idBebe) {
        open();
        String res = "";
        Cursor cursor = bdd.query(TABLE_NAME_BEBE, new String[]{TABLE_BEBE_COL_NOM}, TABLE_BEBE_COL_IDBEBE + "='"
                        + idBebe + "'",
                null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {

                res = cursor.getString(0);

            }
        }
        cursor.close();
        close();
        return res;
    }

    /**
     * Looks up the baby that owns a vaccin_bebe row by that row's _id; returns the id as text, or
     * an empty string when no row matches.
     */
    public String getIdBebeFromVB(String idVaccinBebe) {
        open();
        String res = "";
        Cursor cursor = bdd.query(TABLE_NAME_VACCIN_BEBE, new String[]{TABLE_VACCINBEBE_COL_IDBEBE}, TABLE_VACCINBEBE_COL_IDVACCINBEBE + "=?",
                new String[]{String.valueOf(idVaccinBebe)}, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {

                res = cursor.getString(0);

            }
        }
        cursor.close();
        close();
        return res;
    }

    /**
     * Returns an empty list, never null, when the user owns no babies; each row is mapped the same
     * way as in getBebe.
     */
    public ArrayList<Bebe> getAllBebes(String idUser) {


        open();
        Cursor cursor = bdd.query(TABLE_NAME_BEBE, new String[]{TABLE_BEBE_COL_IDBEBE, TABLE_BEBE_COL_NOM, TABLE_BEBE_COL_GENRE, TABLE_BEBE_COL_DATE_NAISS,
                        TABLE_BEBE_COL_TAILLE, TABLE_BEBE_COL_POIDS, TABLE_BEBE_COL_HEURE, TABLE_BEBE_COL_PHOTO, TABLE_BEBE_COL_USER}, TABLE_BEBE_COL_USER + "=?",
                new String[]{String.valueOf(idUser)}, null, null, null);
        ArrayList<Bebe> bebeArrayList = new ArrayList<>();
        Bebe bebe;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                bebe = new Bebe();

                bebe.setIdBebe(cursor.getInt(0));
                bebe.setNom(cursor.getString(1));
                bebe.setGenre(cursor.getInt(2));
                bebe.setDateNaissance(cursor.getString(3));
                // Same parsing as getBebe, so one malformed size or weight aborts the whole list.
                bebe.setTaille(Float.parseFloat(cursor.getString(4)));
                bebe.setPoids(Float.parseFloat(cursor.getString(5)));
                bebe.setHeure(cursor.getString(6));
                bebe.setPhoto(cursor.getBlob(7));
                bebe.setIdUser(cursor.getString(8));
                bebeArrayList.add(bebe);

            }
        }
        cursor.close();
        close();
        return bebeArrayList;
    }


    /* --- CRUD Table  Vaccin a un bebe --- */
    public void insertAllVaccinBebe(int id) {
        // Adds one vaccin_bebe row for every vaccine in the catalogue, all for the baby id given.
        // Nothing checks for existing rows, so a second call for the same baby inserts a second
        // full set.
        open();

        Cursor cursor = bdd.query(TABLE_NAME_VACCIN, new String[]{TABLE_VACCIN_COL_IDVACCIN, TABLE_VACCIN_COL_CODE}, null,
                null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the vaccine _id and column 1 its code; both are copied so that the
                // id-based and code-based lookups can each find the new row.
                insertVaccinBebe(cursor.getString(0), cursor.getString(1), id);
            }
        }
        cursor.close();
        close();

    }

    /**
     * New rows start at status -1 with an empty date and empty start and end hours, which
     * updateVaccinBebe and updateVaccinBebeByEvent fill in later.
     */
    private void insertVaccinBebe(String idVaccin, String codeVaccin, int idBebe) {
        open();
        ContentValues value = new ContentValues();
        value.put(TABLE_VACCINBEBE_COL_IDBEBE, idBebe);
        value.put(TABLE_VACCINBEBE_COL_STATUS, -1);
        value.put(TABLE_VACCINBEBE_COL_CODE, codeVaccin);
        value.put(TABLE_VACCINBEBE_COL_IDVACCIN, idVaccin);
        value.put(TABLE_VACCINBEBE_COL_DATE, "");
        value.put(TABLE_VACCINBEBE_COL_HEUREDEB, "");
        value.put(TABLE_VACCINBEBE_COL_HEREFIN, "");
        bdd.insert(TABLE_NAME_VACCIN_BEBE, null, value);
        close();
    }

    /**
     * The event id must be a vaccin_bebe _id, which is what the event methods place in vaccine
     * events; the note goes into date_vac, and title and date are not stored.
     */
    public void updateVaccinBebeByEvent(Event event) {

        open();
        ContentValues value = new ContentValues();
        value.put(TABLE_VACCINBEBE_COL_DATE, event.getNote());
        value.put(TABLE_VACCINBEBE_COL_HEUREDEB, event.getHeureDebut());
        value.put(TABLE_VACCINBEBE_COL_HEREFIN, event.getHeureFin());

        bdd.update(TABLE_NAME_VACCIN_BEBE, value, TABLE_VACCINBEBE_COL_IDVACCINBEBE + "=?",
                new String[]{String.valueOf(event.getId())});
        close();

    }

    /**
     * Sets the status of one vaccin_bebe row by its _id; an unknown id updates nothing.
     */
    public void updateVaccinBebe(int id, int status) {
        open();
        ContentValues value = new ContentValues();
        value.put(TABLE_VACCINBEBE_COL_STATUS, status);
        bdd.update(TABLE_NAME_VACCIN_BEBE, value, TABLE_VACCINBEBE_COL_IDVACCINBEBE + "='"
                + id + "'", null);
        close();
    }

    /* --- CRUD Table  Vaccin --- */

    public void insertVaccin(VaccinBebe vaccinBebe) {
        // The catalogue row is written first because its generated id is needed before the
        // per-baby rows can be created.
        open();
        ContentValues value = new ContentValues();
        value.put(TABLE_VACCIN_COL_NOM, vaccinBebe.getNomVaccin());
        value.put(TABLE_VACCIN_COL_DESC, vaccinBebe.getDescription());
        value.put(TABLE_VACCIN_COL_CODE, vaccinBebe.getCodeVaccin());
        value.put(TABLE_VACCIN_COL_MOIS, vaccinBebe.getMoisVaccin());
        value.put(TABLE_VACCIN_COL_JOUR, vaccinBebe.getJourVaccin());
        value.put(TABLE_VACCIN_NOTIFICATION, vaccinBebe.getContentNotification());
        // insert returns -1 on failure; the cast keeps that value, and the following fan-out then
        // runs with it as the vaccine id.
        long idVac = bdd.insert(TABLE_NAME_VACCIN, null, value);
        close();
        vaccinBebe.setIdVaccin((int) idVac);
        // Gives the new vaccine a pending row for every baby in the table, for all users alike.
        insertVaccinToAllBebe(vaccinBebe);
    }

    /**
     * Reads the whole bebes table with no user filter and calls insertVaccinBebe with the
     * vaccine's id as text and its code for each baby.
     */
    private void insertVaccinToAllBebe(VaccinBebe vaccinBebe) {
        open();

        Cursor cursor = bdd.query(TABLE_NAME_BEBE, new String[]{TABLE_BEBE_COL_IDBEBE}, null,
                null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                insertVaccinBebe(vaccinBebe.getIdVaccin() + "", vaccinBebe.getCodeVaccin(), cursor.getInt(0));
            }
        }
        cursor.close();
        close();
    }

    /**
     * Existing vaccin_bebe rows keep the code they were created with, and the joined queries match
     * vaccin to vaccin_bebe on code, so changing a code here changes which rows those joins find.
     */
    public void updateVaccin(VaccinBebe vaccinBebe) {
        open();
        ContentValues value = new ContentValues();
        value.put(TABLE_VACCIN_COL_NOM, vaccinBebe.getNomVaccin());
        value.put(TABLE_VACCIN_COL_DESC, vaccinBebe.getDescription());
        value.put(TABLE_VACCIN_COL_CODE, vaccinBebe.getCodeVaccin());
        value.put(TABLE_VACCIN_COL_MOIS, vaccinBebe.getMoisVaccin());
        value.put(TABLE_VACCIN_COL_JOUR, vaccinBebe.getJourVaccin());
        value.put(TABLE_VACCIN_NOTIFICATION, vaccinBebe.getContentNotification());
        bdd.update(TABLE_NAME_VACCIN, value, TABLE_VACCIN_COL_IDVACCIN + " = " + vaccinBebe.getIdVaccin(),
                null);
        close();
    }

    /**
     * Deletes catalogue rows only; vaccin_bebe rows with this code stay, are dropped by the code
     * joins, and are skipped by the list methods because getVaccin returns null for them.
     */
    public void removeVaccin(String code) {
        open();
        bdd.delete(TABLE_NAME_VACCIN, TABLE_VACCIN_COL_CODE + "=?", new String[]{String.valueOf(code)});
        close();
    }

    /**
     * Joins bebes, vaccin_bebe and vaccin in one query for all babies of a user, so it needs no
     * per-row catalogue lookup. Column positions: 0 birth date, 1 name, 2 description, 3 months, 4
     * days, 5 code, 6 status, 7 date_vac, 8 baby id, 9 start hour, 10 end hour, 11 vaccin_bebe
     * _id, 12 vaccine id, 13 baby name.
     */
    public ArrayList<VaccinBebe> getAllVaccinByUser(int user, int status) {
        open();
        // Both joins are inner joins, so a vaccin_bebe row without a matching baby or catalogue
        // code is left out of the result.
        String query = "SELECT " + TABLE_NAME_BEBE + "." + TABLE_BEBE_COL_DATE_NAISS + "," + TABLE_NAME_VACCIN + "." + TABLE_VACCIN_COL_NOM +
                "," + TABLE_NAME_VACCIN + "." + TABLE_VACCIN_COL_DESC + "," + TABLE_NAME_VACCIN + "." + TABLE_VACCIN_COL_MOIS + "," +
                TABLE_NAME_VACCIN + "." + TABLE_VACCIN_COL_JOUR + "," + TABLE_NAME_VACCIN + "." + TABLE_VACCIN_COL_CODE + "," +
                TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_STATUS + "," + TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_DATE +

                "," + TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_IDBEBE + "," + TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_HEUREDEB

                + "," + TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_HEREFIN + "," + TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_IDVACCINBEBE + "," + TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_IDVACCIN + "," + TABLE_NAME_BEBE + "." + TABLE_BEBE_COL_NOM +
                " from " + TABLE_NAME_BEBE + " join " + TABLE_NAME_VACCIN_BEBE + " on " +
                " (" + TABLE_NAME_BEBE + "." + TABLE_BEBE_COL_IDBEBE + "=" + TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_IDBEBE + ") " +

                " JOIN " + " " + TABLE_NAME_VACCIN + " on " +
                " (" + TABLE_NAME_VACCIN + "." + TABLE_VACCIN_COL_CODE + " = " + TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_CODE + ") " +
                "WHERE " + TABLE_NAME_BEBE + "." + TABLE_BEBE_COL_USER + "=" + user;


        ArrayList<VaccinBebe> allVaccinBabies = new ArrayList<>();
        Cursor cursor = bdd.rawQuery(query, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {

                VaccinBebe vaccinBebe = new VaccinBebe();
                // Indices follow the select list: getId receives the vaccin_bebe _id, which is the
                // id the update methods expect, and setIdVaccin the catalogue id.
                vaccinBebe.setIdVaccin(cursor.getInt(12));
                vaccinBebe.setNomVaccin(cursor.getString(1));
                vaccinBebe.setDescription(cursor.getString(2));
                vaccinBebe.setMoisVaccin(cursor.getInt(3));
                vaccinBebe.setJourVaccin(cursor.getInt(4));
                vaccinBebe.setCodeVaccin(cursor.getString(5));
                vaccinBebe.setId(cursor.getInt(11));
                vaccinBebe.setIdBebe(cursor.getInt(8));
                vaccinBebe.setStatus(cursor.getInt(6));
                vaccinBebe.setHeureDebur(cursor.getString(9));
                vaccinBebe.setHeureFin(cursor.getString(10));
                // date_vac becomes the note, matching what updateVaccinBebeByEvent writes into it.
                vaccinBebe.setNote(cursor.getString(7));

                allVaccinBabies.add(vaccinBebe);
            }

        }
        cursor.close();
        close();
        return allVaccinBabies;
    }

    /**
     * Same join and column mapping as getAllVaccinByUser(int, int), filtered on one baby with a
     * bound parameter, and with the vaccine's notification text added as column 14.
     */
    public ArrayList<VaccinBebe> getAllVaccinByBebe(String idBebe, int status) {
        open();
        String query = "SELECT " + TABLE_NAME_BEBE + "." + TABLE_BEBE_COL_DATE_NAISS + "," + TABLE_NAME_VACCIN + "." + TABLE_VACCIN_COL_NOM +
                "," + TABLE_NAME_VACCIN + "." + TABLE_VACCIN_COL_DESC + "," + TABLE_NAME_VACCIN + "." + TABLE_VACCIN_COL_MOIS + "," +
                TABLE_NAME_VACCIN + "." + TABLE_VACCIN_COL_JOUR + "," + TABLE_NAME_VACCIN + "." + TABLE_VACCIN_COL_CODE + "," +
                TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_STATUS + "," + TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_DATE +

                "," + TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_IDBEBE + "," + TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_HEUREDEB

                + "," + TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_HEREFIN + "," + TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_IDVACCINBEBE + "," + TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_IDVACCIN + "," + TABLE_NAME_BEBE + "." + TABLE_BEBE_COL_NOM
                + "," + TABLE_NAME_VACCIN + "." + TABLE_VACCIN_NOTIFICATION +
                " from " + TABLE_NAME_BEBE + " join " + TABLE_NAME_VACCIN_BEBE + " on " +
                " (" + TABLE_NAME_BEBE + "." + TABLE_BEBE_COL_IDBEBE + "=" + TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_IDBEBE + ") " +

                " JOIN " + " " + TABLE_NAME_VACCIN + " on " +
                " (" + TABLE_NAME_VACCIN + "." + TABLE_VACCIN_COL_CODE + " = " + TABLE_NAME_VACCIN_BEBE + "." + TABLE_VACCINBEBE_COL_CODE + ") " +
                "WHERE " + TABLE_NAME_BEBE + "." + TABLE_BEBE_COL_IDBEBE + "=?";


        ArrayList<VaccinBebe> allVaccinBabies = new ArrayList<>();
        Cursor cursor = bdd.rawQuery(query, new String[]{String.valueOf(idBebe)});
        if (cursor != null) {
            while (cursor.moveToNext()) {

                VaccinBebe vaccinBebe = new VaccinBebe();
                vaccinBebe.setIdVaccin(cursor.getInt(12));
                vaccinBebe.setNomVaccin(cursor.getString(1));
                vaccinBebe.setDescription(cursor.getString(2));
                vaccinBebe.setMoisVaccin(cursor.getInt(3));
                vaccinBebe.setJourVaccin(cursor.getInt(4));
                vaccinBebe.setCodeVaccin(cursor.getString(5));
                vaccinBebe.setId(cursor.getInt(11));
                vaccinBebe.setIdBebe(cursor.getInt(8));
                vaccinBebe.setStatus(cursor.getInt(6));
                vaccinBebe.setHeureDebur(cursor.getString(9));
                vaccinBebe.setHeureFin(cursor.getString(10));
                vaccinBebe.setNote(cursor.getString(7));
                // Only this variant and getVaccin fill the notification content; the other list
                // methods leave it unset or copy it from getVaccin.
                vaccinBebe.setContentNotification(cursor.getString(14));

                allVaccinBabies.add(vaccinBebe);
            }

        }
        cursor.close();
        close();
        return allVaccinBabies;
    }

    /**
     * Returns only the baby's rows whose status equals the given value; for each row the catalogue
     * data comes from a separate getVaccin call keyed on id_vaccin.
     */
    public ArrayList<VaccinBebe> getAllVaccinByBebe(int idBebe, int status) {
        open();
        ArrayList<VaccinBebe> allVaccinBabies = new ArrayList<>();
        Cursor cursor = bdd.query(TABLE_NAME_VACCIN_BEBE, new String[]{TABLE_VACCINBEBE_COL_IDVACCINBEBE, TABLE_VACCINBEBE_COL_STATUS,
                TABLE_VACCINBEBE_COL_DATE, TABLE_VACCINBEBE_COL_IDBEBE, TABLE_VACCINBEBE_COL_IDVACCIN, TABLE_VACCINBEBE_COL_CODE, TABLE_VACCINBEBE_COL_HEUREDEB, TABLE_VACCINBEBE_COL_HEREFIN, TABLE_VACCINBEBE_COL_DATE}, TABLE_VACCINBEBE_COL_IDBEBE + "='"
                        + idBebe + "'" + " and " + TABLE_VACCINBEBE_COL_STATUS + "='" + status + "'",
                null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {

                // Column 4 is id_vaccin; getVaccin returns null when that vaccine was removed, and
                // such rows are left out of the list.
                VaccinBebe vaccinBebe = getVaccin(cursor.getString(4));
                if (vaccinBebe != null) {
                    vaccinBebe.setId(cursor.getInt(0));
                    vaccinBebe.setIdBebe(cursor.getInt(3));
                    vaccinBebe.setStatus(cursor.getInt(1));

                    vaccinBebe.setHeureDebur(cursor.getString(6));
                    vaccinBebe.setHeureFin(cursor.getString(7));
                    // Column 8 repeats date_vac from the projection and is read as the note.
                    vaccinBebe.setNote(cursor.getString(8));

                    allVaccinBabies.add(vaccinBebe);
                }
            }
        }
        cursor.close();
        close();
        return allVaccinBabies;
    }

    /**
     * Finds a baby's vaccine by code and baby id with bound parameters; returns null when no row
     * matches or the catalogue entry is gone.
     */
    public VaccinBebe getVaccinByCode(String codeVac, int idBeb) {
        open();


        VaccinBebe vaccinBebe;
        Cursor cursor = bdd.query(TABLE_NAME_VACCIN_BEBE, new String[]{TABLE_VACCINBEBE_COL_IDVACCINBEBE, TABLE_VACCINBEBE_COL_STATUS,
                TABLE_VACCINBEBE_COL_DATE, TABLE_VACCINBEBE_COL_IDBEBE, TABLE_VACCINBEBE_COL_IDVACCIN, TABLE_VACCINBEBE_COL_CODE, TABLE_VACCINBEBE_COL_HEUREDEB, TABLE_VACCINBEBE_COL_HEREFIN, TABLE_VACCINBEBE_COL_DATE}, TABLE_VACCINBEBE_COL_CODE + "=?"
                + " and " + TABLE_VACCINBEBE_COL_IDBEBE + "=?",
                new String[]{String.valueOf(codeVac), String.valueOf(idBeb)}, null, null, null);

        vaccinBebe = null;
        // only the first matching row is used
        if (cursor != null && cursor.moveToNext()) {
            vaccinBebe = getVaccin(cursor.getString(4));
            if (vaccinBebe != null) {
                vaccinBebe.setId(cursor.getInt(0));
                vaccinBebe.setIdBebe(cursor.getInt(3));
                vaccinBebe.setStatus(cursor.getInt(1));

                vaccinBebe.setHeureDebur(cursor.getString(6));
                vaccinBebe.setHeureFin(cursor.getString(7));
                vaccinBebe.setNote(cursor.getString(8));


            }
        }
        cursor.close();
        close();
        return vaccinBebe;
    }


    /**
     * Same mapping as the status-filtered variant but returns every row of the baby, whatever its
     * status.
     */
    public ArrayList<VaccinBebe> getAllVaccinByBebe(int idBebe) {
        open();
        ArrayList<VaccinBebe> allVaccinBabies = new ArrayList<>();
        Cursor cursor = bdd.query(TABLE_NAME_VACCIN_BEBE, new String[]{TABLE_VACCINBEBE_COL_IDVACCINBEBE, TABLE_VACCINBEBE_COL_STATUS,
                TABLE_VACCINBEBE_COL_DATE, TABLE_VACCINBEBE_COL_IDBEBE, TABLE_VACCINBEBE_COL_IDVACCIN, TABLE_VACCINBEBE_COL_CODE, TABLE_VACCINBEBE_COL_HEUREDEB, TABLE_VACCINBEBE_COL_HEREFIN, TABLE_VACCINBEBE_COL_DATE}, TABLE_VACCINBEBE_COL_IDBEBE + "='"
                        + idBebe + "'",
                null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {

                VaccinBebe vaccinBebe = getVaccin(cursor.getString(4));
                if (vaccinBebe != null) {
                    vaccinBebe.setIdBebe(cursor.getInt(3));
                    vaccinBebe.setId(cursor.getInt(0));
                    vaccinBebe.setStatus(cursor.getInt(1));

                    vaccinBebe.setHeureDebur(cursor.getString(6));
                    vaccinBebe.setHeureFin(cursor.getString(7));
                    vaccinBebe.setNote(cursor.getString(8));

                    allVaccinBabies.add(vaccinBebe);
                }
            }
        }
        cursor.close();
        close();
        return allVaccinBabies;
    }

    /**
     * Selects vaccin_bebe rows whose baby belongs to the user through a subquery on bebes, then
     * completes each from the catalogue by id; rows of deleted babies drop out here, unlike in
     * getAllVaccinByBebe(int).
     */
    public ArrayList<VaccinBebe> getAllVaccinByUser(int user) {
        open();

        ArrayList<VaccinBebe> allVaccinBabies = new ArrayList<>();
        Cursor cursor = bdd.query(TABLE_NAME_VACCIN_BEBE, new String[]{TABLE_VACCINBEBE_COL_IDVACCINBEBE, TABLE_VACCINBEBE_COL_STATUS,
                        TABLE_VACCINBEBE_COL_DATE, TABLE_VACCINBEBE_COL_IDBEBE, TABLE_VACCINBEBE_COL_IDVACCIN, TABLE_VACCINBEBE_COL_CODE, TABLE_VACCINBEBE_COL_HEUREDEB, TABLE_VACCINBEBE_COL_HEREFIN, TABLE_VACCINBEBE_COL_DATE}, TABLE_VACCINBEBE_COL_IDBEBE + " in " +
                        "(select " + TABLE_BEBE_COL_IDBEBE + " from " + TABLE_NAME_BEBE + " WHERE " + TABLE_BEBE_COL_USER + "='" + user + "')",
                null, null, null, null);


        if (cursor != null) {
            while (cursor.moveToNext()) {


                VaccinBebe vaccinBebe = getVaccin(cursor.getString(4));
                if (vaccinBebe != null) {
                    vaccinBebe.setIdBebe(cursor.getInt(3));
                    vaccinBebe.setId(cursor.getInt(0));
                    vaccinBebe.setStatus(cursor.getInt(1));

                    vaccinBebe.setHeureDebur(cursor.getString(6));
                    vaccinBebe.setHeureFin(cursor.getString(7));
                    vaccinBebe.setNote(cursor.getString(8));

                    allVaccinBabies.add(vaccinBebe);
                }
            }
        }
        cursor.close();
        close();
        return allVaccinBabies;
    }


    /**
     * Returns the last matching row, or null; the projection has no date_vac column, so the note
     * stays unset on the result.
     */
    public VaccinBebe getVaccinBebe(String idVaccinBebe) {
        open();
        VaccinBebe vaccinBebe = null;
        Cursor cursor = bdd.query(TABLE_NAME_VACCIN_BEBE, new String[]{TABLE_VACCINBEBE_COL_IDVACCINBEBE, TABLE_VACCINBEBE_COL_STATUS,
                        TABLE_VACCINBEBE_COL_DATE, TABLE_VACCINBEBE_COL_IDBEBE, TABLE_VACCINBEBE_COL_IDVACCIN, TABLE_VACCINBEBE_COL_CODE, TABLE_VACCINBEBE_COL_HEUREDEB, TABLE_VACCINBEBE_COL_HEREFIN}, TABLE_VACCINBEBE_COL_IDVACCINBEBE + "=?",
                new String[]{String.valueOf(idVaccinBebe)}, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                vaccinBebe = getVaccin(cursor.getString(4));
                if (vaccinBebe != null) {
                    vaccinBebe.setIdBebe(cursor.getInt(3));
                    vaccinBebe.setId(cursor.getInt(0));
                    vaccinBebe.setStatus(cursor.getInt(1));

                    vaccinBebe.setHeureDebur(cursor.getString(6));
                    vaccinBebe.setHeureFin(cursor.getString(7));

                }
            }
        }
        cursor.close();
        close();
        return vaccinBebe;
    }

    /**
     * Looks the vaccine up by catalogue _id, not by code, and returns null when the id is unknown.
     */
    public VaccinBebe getVaccin(String idVaccin) {
        open();
        Cursor cursor = bdd.query(TABLE_NAME_VACCIN, new String[]{TABLE_VACCIN_COL_IDVACCIN,
                        TABLE_VACCIN_COL_NOM, TABLE_VACCIN_COL_DESC, TABLE_VACCIN_COL_MOIS, TABLE_VACCIN_COL_JOUR, TABLE_VACCIN_COL_CODE, TABLE_VACCIN_NOTIFICATION}, TABLE_VACCIN_COL_IDVACCIN + "=?",
                new String[]{String.valueOf(idVaccin)}, null, null, null);
        VaccinBebe vaccinBebe = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                vaccinBebe = new VaccinBebe();
                vaccinBebe.setIdVaccin(cursor.getInt(0));
                vaccinBebe.setNomVaccin(cursor.getString(1));
                vaccinBebe.setDescription(cursor.getString(2));
                vaccinBebe.setMoisVaccin(cursor.getInt(3));
                vaccinBebe.setJourVaccin(cursor.getInt(4));
                vaccinBebe.setCodeVaccin(cursor.getString(5));
                vaccinBebe.setContentNotification(cursor.getString(6));
            }
        }
        cursor.close();
        close();
        return vaccinBebe;
    }

    /**
     * Returns the _id of the catalogue row with this code, or 0 when there is none; with duplicate
     * codes the last row read wins.
     */
    public int isSavedVaccin(String code) {
        open();
        int res = 0;
        Cursor cursor = bdd.query(TABLE_NAME_VACCIN, new String[]{TABLE_VACCIN_COL_IDVACCIN}, TABLE_VACCIN_COL_CODE + "=?",
                new String[]{String.valueOf(code)}, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                res = cursor.getInt(0);
            }
        }
        cursor.close();
        close();
        return res;
    }

    /**
     * Returns the stored status of one vaccin_bebe row, or 0 when the id is unknown.
     */
    public int statusVaccin(int idVacBebe) {
        open();
        int res = 0;
        Cursor cursor = bdd.query(TABLE_NAME_VACCIN_BEBE, new String[]{TABLE_VACCINBEBE_COL_STATUS}, TABLE_VACCINBEBE_COL_IDVACCINBEBE + "='" + idVacBebe + "'",
                null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                res = cursor.getInt(0);
            }
        }
        cursor.close();
        close();
        return res;
    }

    /**
     * Same lookup keyed by baby and vaccine code; when several rows match, for example after a
     * repeated insertAllVaccinBebe, the last row read decides.
     */
    public int statusVaccin(int idBebe, String codeVaccin) {
        open();
        int res = 0;
        Cursor cursor = bdd.query(TABLE_NAME_VACCIN_BEBE, new String[]{TABLE_VACCINBEBE_COL_STATUS}, TABLE_VACCINBEBE_COL_CODE + "=?" +
                        " and " + TABLE_VACCINBEBE_COL_IDBEBE + "=?",
                new String[]{String.valueOf(codeVaccin), String.valueOf(idBebe)}, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                res = cursor.getInt(0);
            }
        }
        cursor.close();
        close();
        return res;
    }

    /**
     * Returns codes in cursor order, duplicates included, and an empty list for an empty
     * catalogue.
     */
    public ArrayList<String> getAllVaccinCode() {
        open();
        ArrayList<String> codes = new ArrayList<>();
        Cursor cursor = bdd.query(TABLE_NAME_VACCIN, new String[]{TABLE_VACCIN_COL_CODE}, null,
                null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                codes.add(cursor.getString(0));
            }
        }
        cursor.close();
        close();
        return codes;
    }

    /**
     * The projection has no notification column, so these objects carry no notification content.
     */
    public ArrayList<VaccinBebe> getAllVaccin() {
        open();
        ArrayList<VaccinBebe> vaccinBebes = new ArrayList<>();
        Cursor cursor = bdd.query(TABLE_NAME_VACCIN, new String[]{TABLE_VACCIN_COL_IDVACCIN,
                        TABLE_VACCIN_COL_NOM, TABLE_VACCIN_COL_DESC, TABLE_VACCIN_COL_MOIS, TABLE_VACCIN_COL_JOUR, TABLE_VACCIN_COL_CODE}, null,
                null, null, null, null);
        VaccinBebe vaccinBebe;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                vaccinBebe = new VaccinBebe();
                vaccinBebe.setIdVaccin(cursor.getInt(0));
                vaccinBebe.setNomVaccin(cursor.getString(1));
                vaccinBebe.setDescription(cursor.getString(2));
                vaccinBebe.setMoisVaccin(cursor.getInt(3));
                vaccinBebe.setJourVaccin(cursor.getInt(4));
                vaccinBebe.setCodeVaccin(cursor.getString(5));
                vaccinBebes.add(vaccinBebe);
            }
        }
        cursor.close();
        close();
        return vaccinBebes;
    }

    /* --- CRUD Table  Courbe --- */
    public void insertCourbe(Courbe courbe) {
        // Adds a new row every time; isCourbeExiste is the lookup for an existing date before
        // inserting.
        open();
        ContentValues value = new ContentValues();

        value.put(TABLE_COURBE_COL_TYPE, courbe.getType());
        value.put(TABLE_COURBE_COL_DATE, courbe.getDate());
        value.put(TABLE_COURBE_COL_MESURE, courbe.getMesure());
        value.put(TABLE_COURBE_COL_IDBEBE, courbe.getIdBebe());
        value.put(TABLE_COUBRE_COL_MOIS, courbe.getMois());
        bdd.insert(TABLE_NAME_COURBE, null, value);
        close();
    }

    /**
     * Replaces all columns of the row whose _id equals courbe.getId().
     */
    public void updateCourbe(Courbe courbe) {
        open();
        ContentValues value = new ContentValues();

        value.put(TABLE_COURBE_COL_TYPE, courbe.getType());
        value.put(TABLE_COURBE_COL_DATE, courbe.getDate());
        value.put(TABLE_COURBE_COL_MESURE, courbe.getMesure());
        value.put(TABLE_COURBE_COL_IDBEBE, courbe.getIdBebe());
        value.put(TABLE_COUBRE_COL_MOIS, courbe.getMois());
        bdd.update(TABLE_NAME_COURBE, value, TABLE_COURBE_COL_IDCOURBE + " = ?", new String[]{String.valueOf(courbe.getId())});
        close();
    }

    /**
     * Updates the oldest row, the one with the smallest _id, of this baby and type, instead of a
     * row chosen by id.
     */
    public void updateCourbeByBebe(Courbe courbe) {
        open();
        // min() always returns one row; with no match its value is NULL, so idCourbe becomes null.
        Cursor cursor = bdd.rawQuery("select min(_id) FROM courbe where id_bebe=? and type_courbe=?",
                new String[]{String.valueOf(courbe.getIdBebe()), String.valueOf(courbe.getType())});
        String idCourbe = "";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                idCourbe = cursor.getString(0);
            }
        }
        Log.e("ssssssssssss", "" + idCourbe + " ff");
        cursor.close();
        // The cursor is closed here but the database stays open for the update below.
        ContentValues value = new ContentValues();

        value.put(TABLE_COURBE_COL_TYPE, courbe.getType());
        value.put(TABLE_COURBE_COL_DATE, courbe.getDate());
        value.put(TABLE_COURBE_COL_MESURE, courbe.getMesure());
        value.put(TABLE_COURBE_COL_IDBEBE, courbe.getIdBebe());
        value.put(TABLE_COUBRE_COL_MOIS, courbe.getMois());
        // A null or empty id means the baby has no row of this type; nothing is inserted in that
        // case, so the call has no effect.
        if (idCourbe != null && idCourbe.length() > 0)
            bdd.update(TABLE_NAME_COURBE, value, TABLE_COURBE_COL_IDCOURBE + " = ?", new String[]{idCourbe});
        close();
    }

    /**
     * Returns rows in cursor order with no sort clause, and an empty list when none match.
     */
    public ArrayList<Courbe> getAllCourbesByType(String type, String idBebe) {
        open();
        ArrayList<Courbe> courbes = new ArrayList<>();
        Cursor cursor = bdd.query(TABLE_NAME_COURBE, new String[]{TABLE_COURBE_COL_IDCOURBE,
                        TABLE_COURBE_COL_TYPE, TABLE_COURBE_COL_MESURE, TABLE_COURBE_COL_DATE, TABLE_COURBE_COL_IDBEBE, TABLE_COUBRE_COL_MOIS}, TABLE_COURBE_COL_IDBEBE + "=? and " + TABLE_COURBE_COL_TYPE + "=?",
                new String[]{String.valueOf(idBebe), String.valueOf(type)}, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Courbe courbe = new Courbe();
                courbe.setId(cursor.getString(0));
                courbe.setType(cursor.getString(1));
                courbe.setMesure(cursor.getString(2));
                courbe.setDate(cursor.getString(3));
                courbe.setIdBebe(cursor.getString(4));
                courbe.setMois(cursor.getString(5));
                courbes.add(courbe);
            }
        }
        cursor.close();
        close();
        return courbes;
    }

    /**
     * Returns the _id of the row for this baby, date and type, or 0 when there is none; a positive
     * result can serve as a found flag.
     */
    public int isCourbeExiste(String date, String idBebe, String type) {
        open();
        int res = 0;
        Cursor cursor = bdd.query(TABLE_NAME_COURBE, new String[]{TABLE_COURBE_COL_IDCOURBE, TABLE_COURBE_COL_TYPE
                , TABLE_COURBE_COL_MESURE, TABLE_COURBE_COL_DATE, TABLE_COURBE_COL_IDBEBE}, TABLE_COURBE_COL_IDBEBE + "=? and " + TABLE_COURBE_COL_DATE + "=?" + " and " + TABLE_COURBE_COL_TYPE + "=?",
                new String[]{String.valueOf(idBebe), String.valueOf(date), String.valueOf(type)}, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                res = cursor.getInt(0);
            }
        }
        cursor.close();
        close();
        return res;
    }

    /**
     * Sorts by date_courbe ascending and keeps the last row read, so the result is the row with
     * the greatest date text, or null when the baby has no row of that type.
     */
    public Courbe getLastMesure(String idBebe, String type) {
        open();
        Log.e("wwwwwwwwwwwwww", "" + idBebe + " dd " + type);
        Courbe courbe = null;
        Cursor cursor = bdd.query(TABLE_NAME_COURBE, new String[]{TABLE_COURBE_COL_IDCOURBE,
                        TABLE_COURBE_COL_TYPE, TABLE_COURBE_COL_MESURE, TABLE_COURBE_COL_DATE, TABLE_COURBE_COL_IDBEBE, TABLE_COUBRE_COL_MOIS}, TABLE_COURBE_COL_IDBEBE + "=?" + " and " + TABLE_COURBE_COL_TYPE + "=?",
                new String[]{String.valueOf(idBebe), String.valueOf(type)}, null, null, TABLE_COURBE_COL_DATE);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                courbe = new Courbe();
                courbe.setId(cursor.getString(0));
                courbe.setType(cursor.getString(1));
                courbe.setMesure(cursor.getString(2));
                courbe.setDate(cursor.getString(3));
                courbe.setIdBebe(cursor.getString(4));
                courbe.setMois(cursor.getString(5));
            }
        }
        cursor.close();
        close();
        return courbe;
    }

    /**
     * Empties the whole courbe table for all babies.
     */
    public void deletAllCourbe() {
        open();
        bdd.delete(TABLE_NAME_COURBE, null, null);
        close();
    }

    /**
     * Deletes one measure by its _id.
     */
    public void deletCourbe(String idCourbe) {
        open();
        bdd.delete(TABLE_NAME_COURBE, TABLE_COURBE_COL_IDCOURBE + "=?", new String[]{String.valueOf(idCourbe)});
        close();
    }

    /**
     * Returns true only when value is strictly greater than the largest stored measure of this
     * type for the baby. Example: stored maximum 52.5, value 53 gives true, while value 52.5 gives
     * false.
     */
    public boolean verifTaille(String type, float value, String idBebe) {
        open();
        boolean res = false;

        Cursor cursor = bdd.rawQuery("select max(" + TABLE_COURBE_COL_MESURE + ") from " + TABLE_NAME_COURBE + " where " + TABLE_COURBE_COL_TYPE + "=? and " + TABLE_COURBE_COL_IDBEBE + "=?",
                new String[]{String.valueOf(type), String.valueOf(idBebe)});

        // Starts at 0 and keeps the single aggregate row's value, so the result depends only on
        // the comparison below.
        float mesure = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {

                mesure = cursor.getFloat(0);
            }
        }
        cursor.close();
        close();
        if (value > mesure) {
            res = true;
        } else {
            res = false;
        }
        return res;
    }

    /* --- CRUD Table  Souvenir --- */
    public void insertSouvenir(Souvenir souvenir) {
        // Each call adds a new row, with both the baby id and the user id taken from the object.
        open();
        ContentValues value = new ContentValues();

        value.put(TABLE_SOUVENIR_COL_DESCRIPTION, souvenir.getDescription());
        value.put(TABLE_SOUVENIR_COL_IMAGE_PATH, souvenir.getPathImage());
        value.put(TABLE_SOUVENIR_COL_IDBEBE, souvenir.getIdBebe());
        value.put(TABLE_SOUVENIR_COL_IDUSER, souvenir.getIdUser());
        value.put(TABLE_SOUVENIR_COL_DATE, souvenir.getDate());

        bdd.insert(TABLE_NAME_SOUVENIR, null, value);
        close();
    }

    /**
     * Filters by user only, so memories of all of the user's babies come back together in cursor
     * order.
     */
    public ArrayList<Souvenir> getAllSouvenirsByUser(String idUser) {
        open();
        ArrayList<Souvenir> souvenirs = new ArrayList<>();
        Cursor cursor = bdd.query(TABLE_NAME_SOUVENIR, new String[]{TABLE_SOUVENIR_COL_IDSOUVENIR,
                        TABLE_SOUVENIR_COL_DESCRIPTION, TABLE_SOUVENIR_COL_IMAGE_PATH, TABLE_SOUVENIR_COL_DATE, TABLE_SOUVENIR_COL_IDBEBE, TABLE_SOUVENIR_COL_IDUSER}, TABLE_SOUVENIR_COL_IDUSER + "=?",
                new String[]{String.valueOf(idUser)}, null, null, null);
        Souvenir souvenir;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                souvenir = new Souvenir();
                souvenir.setId(cursor.getInt(0));
                souvenir.setDescription(cursor.getString(1));
                souvenir.setPathImage(cursor.getString(2));
                souvenir.setDate(cursor.getString(3));
                souvenir.setIdBebe(cursor.getInt(4));
                souvenir.setIdUser(cursor.getInt(5));
                souvenirs.add(souvenir);
            }
        }
        cursor.close();
        close();
        return souvenirs;
    }

    /**
     * Empties the whole souvenir table for all users.
     */
    public void deleteAllSouvenirs() {
        open();
        bdd.delete(TABLE_NAME_SOUVENIR, null, null);
        close();
    }

    /**
     * The id is concatenated as a quoted literal; an unknown id deletes nothing.
     */
    public void deleteSouvenir(int idSouv) {
        open();
        bdd.delete(TABLE_NAME_SOUVENIR, TABLE_SOUVENIR_COL_IDSOUVENIR + "='" + idSouv + "'", null);
        close();
    }

    /* --- CRUD Table  Dents --- */
    public void insertDents(Dent dent) {
        // Each call adds a row, even when the baby already has a row with the same tooth
        // reference.
        open();
        ContentValues value = new ContentValues();

        value.put(TABLE_DENTS_COL_NOMDENT, dent.getNomDent());
        value.put(TABLE_DENTS_COL_DATE, dent.getDate());
        value.put(TABLE_DENTS_COL_IDBEBE, dent.getIdBebe());
        value.put(TABLE_DENTS_COL_REFERENCE, dent.getReferenceDent());

        bdd.insert(TABLE_NAME_DENTS, null, value);
        close();
    }

    /**
     * Returns the baby's teeth keyed by reference number, so a caller can test a reference with
     * containsKey.
     */
    public HashMap<Integer, Dent> getAllDentsByBebe(String idBebe) {
        open();
        HashMap<Integer, Dent> dentsMap = new HashMap<>();
        Cursor cursor = bdd.query(TABLE_NAME_DENTS, new String[]{TABLE_DENTS_COL_IDDENT,
                        TABLE_DENTS_COL_NOMDENT, TABLE_DENTS_COL_DATE, TABLE_DENTS_COL_IDBEBE, TABLE_DENTS_COL_REFERENCE}, TABLE_DENTS_COL_IDBEBE + "=?",
                new String[]{String.valueOf(idBebe)}, null, null, null);
        Dent dent;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                dent = new Dent();
                dent.setId(cursor.getString(0));
                dent.setNomDent(cursor.getString(1));
                dent.setDate(cursor.getString(2));
                dent.setIdBebe(cursor.getString(3));
                dent.setReferenceDent(cursor.getInt(4));
                // With two rows for the same reference, the one read later replaces the earlier
                // entry in the map.
                dentsMap.put(dent.getReferenceDent(), dent);
            }
        }
        cursor.close();
        close();
        return dentsMap;
    }

    /* --- CRUD Table  Notification --- */
    public void insertNotification(Notification notification) {
        // Writes one notification row; the object value is stored as JSON text.
        open();
        ContentValues value = new ContentValues();

        value.put(TABLE_NOTIFICATION_COL_MESSAGE, notification.getMessage());
        value.put(TABLE_NOTIFICATION_COL_TYPE, notification.getType());
        value.put(TABLE_NOTIFICATION_COL_DATE, notification.getDate());
        value.put(TABLE_NOTIFICATION_COL_IDUSER, notification.getIdUser());
        // getObjectByType() must not be null here, since toString is called on it directly.
        value.put(TABLE_NOTIFICATION_COL_OBJECTBYTYPE, notification.getObjectByType().toString());

        bdd.insert(TABLE_NAME_NOTIFICATION, null, value);
        close();
    }


    /**
     * Returns the user's notifications in cursor order, rebuilding the JSON object of each row.
     */
    public ArrayList<Notification> getAllNotificationByUser(String idUser) {
        open();
        ArrayList<Notification> notifications = new ArrayList<>();
        Cursor cursor = bdd.query(TABLE_NAME_NOTIFICATION, new String[]{TABLE_NOTIFICATION_COL_IDNOTIF,
                        TABLE_NOTIFICATION_COL_MESSAGE, TABLE_NOTIFICATION_COL_TYPE, TABLE_NOTIFICATION_COL_DATE, TABLE_NOTIFICATION_COL_IDUSER, TABLE_NOTIFICATION_COL_OBJECTBYTYPE}, TABLE_NOTIFICATION_COL_IDUSER + "=?",
                new String[]{String.valueOf(idUser)}, null, null, null);
        Notification notification;
        String object;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                notification = new Notification();
                notification.setId(cursor.getString(0));
                notification.setMessage(cursor.getString(1));
                notification.setType(cursor.getString(2));
                notification.setDate(cursor.getString(3));
                notification.setIdUser(cursor.getString(4));
                object = cursor.getString(5);
                // Text that is not valid JSON only prints a stack trace; the notification is still
                // added, without its object.
                try {
                    notification.setObjectByType(new JSONObject(object));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifications.add(notification);
            }
        }
        cursor.close();
        close();
        return notifications;
    }

    /* --- CRUD Table  Events --- */
    public void insertEvents(Event event) {
        // Writes a calendar row from the event; the generated _id is not returned or set on the
        // event.
        open();
        ContentValues value = new ContentValues();
        value.put(TABLE_EVENTS_COL_TITRE, event.getTitre());
        value.put(TABLE_EVENTS_COL_DESCRIPTION, event.getNote());
        value.put(TABLE_EVENTS_COL_DATE, event.getDate());
        value.put(TABLE_EVENTS_COL_HEUREDEB, event.getHeureDebut());
        value.put(TABLE_EVENTS_COL_HEUREFIN, event.getHeureFin());
        value.put(TABLE_EVENTS_COL_STATUS, event.getStatus());
        value.put(TABLE_EVENTS_COL_IDUSER, event.getIdUser());
        bdd.insert(TABLE_NAME_EVENT, null, value);
        close();
    }

    /**
     * Overwrites every column of the row whose _id equals event.getId(); vaccine events carry a
     * vaccin_bebe id and go through updateVaccinBebeByEvent instead.
     */
    public void updateEvents(Event event) {
        open();
        ContentValues value = new ContentValues();
        value.put(TABLE_EVENTS_COL_TITRE, event.getTitre());
        value.put(TABLE_EVENTS_COL_DESCRIPTION, event.getNote());
        value.put(TABLE_EVENTS_COL_DATE, event.getDate());
        value.put(TABLE_EVENTS_COL_HEUREDEB, event.getHeureDebut());
        value.put(TABLE_EVENTS_COL_HEUREFIN, event.getHeureFin());
        value.put(TABLE_EVENTS_COL_STATUS, event.getStatus());
        value.put(TABLE_EVENTS_COL_IDUSER, event.getIdUser());
        bdd.update(TABLE_NAME_EVENT, value, TABLE_EVENTS_COL_ID + "=?", new String[]{String.valueOf(event.getId())});
        close();
    }

    /**
     * Builds the user's calendar: first one computed event per vaccin_bebe row of the user's
     * babies, whatever its status, then every stored event of that user.
     */
    public ArrayList<Event> getAllEventsByUser(String idUser) {
        open();
        ArrayList<Event> events = new ArrayList<>();
        ArrayList<VaccinBebe> vaccinBebes;
        // idUser must be numeric text, otherwise Integer.parseInt throws before any event is
        // built.
        vaccinBebes = getAllVaccinByUser(Integer.parseInt(idUser));
        Calendar cal;
        Calendar cal1;
        for (VaccinBebe vaccinBebe : vaccinBebes) {
            cal = Calendar.getInstance();
            try {
                // A baby whose birth date is empty or not yyyy-MM-dd only logs the ParseException,
                // and cal keeps the current time as its base date.
                cal.setTime(format.parse(getBirthBebe(vaccinBebe.getIdBebe())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cal1 = Calendar.getInstance();
            cal1.setTime(cal.getTime());
            // Months are added before days: from a birth on day 31, adding one month to a 30-day
            // month clamps to day 30, and adding 5 days then moves to day 5 of the following
            // month.
            cal1.add(Calendar.MONTH, vaccinBebe.getMoisVaccin());
            cal1.add(Calendar.DAY_OF_MONTH, vaccinBebe.getJourVaccin());
            Event event = new Event();
            // The event id is the vaccin_bebe _id, which updateVaccinBebeByEvent relies on to
            // write the note and hours back to the right row.
            event.setId(vaccinBebe.getId() + "");
            event.setTitre(vaccinBebe.getNomVaccin() + "(" + getNomBebe(vaccinBebe.getIdBebe()) + ")");
            event.setNote(vaccinBebe.getNote());
            event.setDate(format.format(cal1.getTime()));
            event.setHeureDebut(vaccinBebe.getHeureDebur());
            event.setHeureFin(vaccinBebe.getHeureFin());
            event.setIdUser(idUser);
            // Marks the event as computed so callers can tell it apart from the rows of the events
            // table; its status is left unset.
            event.setVaccin(true);
            events.add(event);
        }

        // The lookups above call open() and close() on the shared handle themselves, so the
        // database is reopened here to get an open handle before the events query.
        close();
        open();
        // Stored events are appended after the vaccine events, in cursor order.
        Cursor cursor = bdd.query(TABLE_NAME_EVENT, new String[]{TABLE_EVENTS_COL_ID,
                        TABLE_EVENTS_COL_TITRE, TABLE_EVENTS_COL_DESCRIPTION, TABLE_EVENTS_COL_DATE, TABLE_EVENTS_COL_HEUREDEB, TABLE_EVENTS_COL_HEUREFIN, TABLE_EVENTS_COL_STATUS, TABLE_EVENTS_COL_IDUSER}, TABLE_EVENTS_COL_IDUSER + "=?",
                new String[]{String.valueOf(idUser)}, null, null, null);
        Event event;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                event = new Event();
                event.setId(cursor.getString(0));
                event.setTitre(cursor.getString(1));
                event.setNote(cursor.getString(2));
                event.setDate(cursor.getString(3));
                event.setHeureDebut(cursor.getString(4));
                event.setHeureFin(cursor.getString(5));
                event.setStatus(cursor.getInt(6));
                event.setIdUser(cursor.getString(7));

                events.add(event);
            }
        }

        cursor.close();
        close();

        return events;
    }


    /**
     * Same construction as getAllEventsByUser, kept to a single calendar day: vaccine events are
     * compared on computed year, month and day, and stored events by their exact date text.
     */
    public ArrayList<Event> getAllDayEventsByUser(String idUser, Calendar cale) {
        open();
        ArrayList<Event> events = new ArrayList<>();
        ArrayList<VaccinBebe> vaccinBebes;
        vaccinBebes = getAllVaccinByUser(Integer.parseInt(idUser));
        Calendar cal;
        Calendar cal1;
        for (VaccinBebe vaccinBebe : vaccinBebes) {
            cal = Calendar.getInstance();
            try {
                cal.setTime(format.parse(getBirthBebe(vaccinBebe.getIdBebe())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cal1 = Calendar.getInstance();
            cal1.setTime(cal.getTime());
            cal1.add(Calendar.MONTH, vaccinBebe.getMoisVaccin());
            cal1.add(Calendar.DAY_OF_MONTH, vaccinBebe.getJourVaccin());

            // Day, month and year are compared separately, so the time of day in cale and in the
            // computed date has no effect on the match.
            if (cal1.get(Calendar.DAY_OF_MONTH) == cale.get(Calendar.DAY_OF_MONTH)
                    && cal1.get(Calendar.MONTH) == cale.get(Calendar.MONTH) &&
                    cal1.get(Calendar.YEAR) == cale.get(Calendar.YEAR)) {
                Event event = new Event();
                event.setId(vaccinBebe.getId() + "");
                event.setTitre(vaccinBebe.getNomVaccin() + "(" + getNomBebe(vaccinBebe.getIdBebe()) + ")");
                event.setNote(vaccinBebe.getNote());
                event.setDate(format.format(cal1.getTime()));
                event.setIdUser(idUser);
                event.setHeureDebut(vaccinBebe.getHeureDebur());
                event.setHeureFin(vaccinBebe.getHeureFin());
                event.setVaccin(true);
                events.add(event);
            }
        }

        // Reopened for the same reason as in getAllEventsByUser, since the nested lookups closed
        // the shared handle.
        close();
        open();
        // The day is formatted with the shared pattern, so only stored events whose date text is
        // exactly yyyy-MM-dd for that day are returned.
        Cursor cursor = bdd.query(TABLE_NAME_EVENT, new String[]{TABLE_EVENTS_COL_ID,
                        TABLE_EVENTS_COL_TITRE, TABLE_EVENTS_COL_DESCRIPTION, TABLE_EVENTS_COL_DATE, TABLE_EVENTS_COL_HEUREDEB, TABLE_EVENTS_COL_HEUREFIN, TABLE_EVENTS_COL_STATUS, TABLE_EVENTS_COL_IDUSER}, TABLE_EVENTS_COL_IDUSER + "=? and " + TABLE_EVENTS_COL_DATE + "=?",
                new String[]{String.valueOf(idUser), format.format(cale.getTime())}, null, null, null);
        Event event;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                event = new Event();
                event.setId(cursor.getString(0));
                event.setTitre(cursor.getString(1));
                event.setNote(cursor.getString(2));
                event.setDate(cursor.getString(3));
                event.setHeureDebut(cursor.getString(4));
                event.setHeureFin(cursor.getString(5));
                event.setStatus(cursor.getInt(6));
                event.setIdUser(cursor.getString(7));
                events.add(event);
            }
        }

        cursor.close();
        close();

        return events;
    }

}
