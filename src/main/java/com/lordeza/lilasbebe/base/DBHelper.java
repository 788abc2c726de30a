/*
 * Defines the SQLite schema of the local database lilas_db.db: babies, vaccines, per-baby vaccine
 * status, growth curves, keepsakes, teeth, notifications and events. Table and column names are
 * public constants so that query code elsewhere can use them instead of literals. SQLiteOpenHelper
 * calls onCreate when the file does not exist yet, which creates all eight tables. It calls
 * onUpgrade when the stored version is below DATABASE_VERSION, which drops every table and
 * rebuilds the schema, losing all stored data.
 */
package com.lordeza.lilasbebe.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    // DB
    private static final String DATABASE_NAME = "lilas_db.db";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes every table. Lowering it
     * below the installed version makes SQLiteOpenHelper's default onDowngrade throw.
     */
    private static final int DATABASE_VERSION = 3;

    // Tables
    public static final String TABLE_BEBES = "bebes";
    public static final String TABLE_SOUVENIR = "souvenir";
    public static final String TABLE_NOTIFICATION = "notifications";
    public static final String TABLE_VACCIN = "vaccin";
    public static final String TABLE_EVENT = "events";
    public static final String TABLE_COURBES = "courbe";
    public static final String TABLE_DENTS = "dents";
    public static final String TABLE_VACCIN_BEBE = "vaccin_bebe";

    // For all table
    public static final String COLUMN_ID = "_id";
    /**
     * id_user is declared as text in bebes, notifications and events but as integer in souvenir.
     * id_bebe is integer in vaccin_bebe but text in souvenir, courbe and dents.
     */
    public static final String COLUMN_ID_USER = "id_user";
    public static final String COLUMN_ID_BEBE = "id_bebe";

    // For notification table
    public static final String COLUMN_DATE_NOTIFICATION = "date_notif";
    public static final String COLUMN_MESSAGE_NOTIFICATION = "message_notif";
    public static final String COLUMN_TYPE_NOTIFICATION = "type_notif";
    public static final String COLUMN_OBJECT_TYPE_NOTIFICATION = "objectByType";
    /**
     * Several per-table id constants repeat the value _id, the same as COLUMN_ID. Android's
     * CursorAdapter requires a column of that name.
     */
    public static final String COLUMN_ID_NOTIFICATION = "_id";

    // For bebe table
    public static final String COLUMN_NOM = "nom_bebe";
    public static final String COLUMN_GENRE = "genre_bebe";
    /**
     * Birth date, size and weight are text columns, so SQLite compares and sorts them as strings,
     * not as numbers or dates.
     */
    public static final String COLUMN_DATE_NAISSANCE = "date_naiss_bebe";
    public static final String COLUMN_TAILLE = "taille_bebe";
    public static final String COLUMN_POIDS = "poids_bebe";
    public static final String COLUMN_HEURE = "heure_bebe";
    /**
     * The photo's bytes are stored in the row itself, whereas souvenir stores only an image path.
     */
    public static final String COLUMN_PHOTO = "photo_bebe";

    // For souvenir table
    public static final String COLUMN_ID_SOUVENIR = "_id";
    public static final String COLUMN_DATE_SOUVENIR = "date_souv";
    public static final String COLUMN_PATH_SOUVENIR = "path_image";
    public static final String COLUMN_DESCRIPTION_SOUVENIR = "desc_souv";

    // For Vaccin table
    public static final String COLUMN_ID_VACCIN = "_id";
    public static final String COLUMN_NOM_VACCIN = "nom_vaccin";
    public static final String COLUMN_DESCRIPTION_VACCIN = "desc_vac";
    public static final String COLUMN_MOIS_VACCIN = "mois_vac";
    public static final String COLUMN_JOURS_VACCIN = "jour_vac";
    public static final String COLUMN_NOTIFICATION_VACCIN = "notif_vac";
    public static final String COLUMN_CODE_VACCIN = "code";


//     For Event table
    public static final String COLUMN_ID_EVENT = "_id";
    public static final String COLUMN_DATE_EVENT = "date_event";
    public static final String COLUMN_TITRE_EVENT = "titre_event";
    public static final String COLUMN_STATUT_EVENT = "status_event";
    public static final String COLUMN_NOTE_EVENT = "note_event";
    public static final String COLUMN_HEURE_DEBUT_EVENT = "heuredeb";
    public static final String COLUMN_HEURE_FIN_EVENT = "heurefin";


//     For Courbes table
    public static final String COLUMN_ID_COURBES = "_id";
    public static final String COLUMN_DATE_COURBES = "date_courbe";
    public static final String COLUMN_MESURE_COURBES = "mesure_courbe";
    public static final String COLUMN_TYPE_COURBES = "type_courbe";
    public static final String COLUMN_MOIS_COURBE = "mois";

    //     For Dents table
    public static final String COLUMN_ID_DENTS = "_id";
    public static final String COLUMN_DATE_DENTS = "date_dent";
    public static final String COLUMN_NOM_DENTS = "nom_dent";
    public static final String COLUMN_REFERENCE_DENTS = "reference_dent";



    //     For Vaccin_bebe table
    public static final String COLUMN_VACCIN = "id_vaccin";
    /**
     * Read by BDD.statusVaccin. VaccinsAdapter treats only 1 as checked and writes either 1 or -1.
     */
    public static final String COLUMN_STATUS_VACCIN_BEBE = "status";
    public static final String COLUMN_ID_VACCIN_BEBE = "_id";
    /**
     * This constant holds the column name date_vac. heuredeb and heurefin reuse the same column
     * names as the events table.
     */
    public static final String COLUMN_NOTE = "date_vac";
    public static final String COLUMN_HEURE_DEBUT_VACCIN = "heuredeb";
    public static final String COLUMN_HEURE_FIN_VACCIN = "heurefin";


    // Script creation des table
    private static final String DATABASE_CREATE_BEBES = "create table "
            + TABLE_BEBES
            + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_NOM + " text not null, "
            + COLUMN_GENRE + " integer,"
            + COLUMN_DATE_NAISSANCE + " text not null,"
            + COLUMN_TAILLE + " text not null,"
            + COLUMN_POIDS + " text not null,"
            + COLUMN_HEURE + " text, "
            + COLUMN_ID_USER + " text, "
            + COLUMN_PHOTO + " BLOB "
            + ");";

    /**
     * Each script is one concatenated string, and the spaces and commas at the end of each
     * fragment are part of the SQL, so editing a fragment can break the whole statement.
     */
    private static final String DATABASE_CREATE_VACCIN = "create table "
            + TABLE_VACCIN
            + "("
            + COLUMN_ID_VACCIN + " integer primary key autoincrement, "
            + COLUMN_NOM_VACCIN + " text not null, "
            + COLUMN_DESCRIPTION_VACCIN + " text not null,"
            + COLUMN_MOIS_VACCIN + " integer,"
            + COLUMN_JOURS_VACCIN + " integer,"
            + COLUMN_NOTIFICATION_VACCIN + " text,"
            + COLUMN_CODE_VACCIN + " text"
            + ");";

    private static final String DATABASE_CREATE_VACCIN_BEBE = "create table "
            + TABLE_VACCIN_BEBE
            + "("
            + COLUMN_ID_VACCIN_BEBE + " integer primary key autoincrement, "
            + COLUMN_ID_BEBE + " integer,"
            + COLUMN_VACCIN + " integer,"
            + COLUMN_STATUS_VACCIN_BEBE + " integer,"
            + COLUMN_NOTE + " text,"
            + COLUMN_HEURE_DEBUT_VACCIN + " text,"
            + COLUMN_HEURE_FIN_VACCIN + " text,"
            + COLUMN_CODE_VACCIN + " text,"
            + " CONSTRAINT fk_vaccinid\n"
            + "    FOREIGN KEY (_id) "
            + "   REFERENCES " + TABLE_VACCIN + "(" + COLUMN_ID_VACCIN +")"
            + "    ON DELETE CASCADE,"
            + " CONSTRAINT fk_bebeid\n"
            + "    FOREIGN KEY (" + COLUMN_ID_BEBE + ")"
            + "    REFERENCES " + TABLE_BEBES + "(" + COLUMN_ID + ")"
            + "    ON DELETE CASCADE "
            + ");";

    /**
     * Notifications and events are keyed by user only, with no baby column or foreign key.
     */
    private static final String DATABASE_CREATE_NOTIFICATION = "create table "
            + TABLE_NOTIFICATION
            + "("
            + COLUMN_ID_NOTIFICATION + " integer primary key autoincrement, "
            + COLUMN_DATE_NOTIFICATION + " text not null, "
            + COLUMN_MESSAGE_NOTIFICATION + " text not null, "
            + COLUMN_TYPE_NOTIFICATION + " text not null, "
            + COLUMN_OBJECT_TYPE_NOTIFICATION + " text, "
            + COLUMN_ID_USER + " text "
            + ");";

    /**
     * Keepsakes reference a baby through id_bebe with cascade on delete, and they require a
     * non-null image path.
     */
    private static final String DATABASE_CREATE_CSOUVENIR = "create table "
            + TABLE_SOUVENIR
            + "("
            + COLUMN_ID_SOUVENIR + " integer primary key autoincrement, "
            + COLUMN_DATE_SOUVENIR + " text not null, "
            + COLUMN_DESCRIPTION_SOUVENIR + " text,"
            + COLUMN_PATH_SOUVENIR + " text not null,"
            + COLUMN_ID_USER + " integer,"
            + COLUMN_ID_BEBE + " text,"
            + " CONSTRAINT fk_souvenir\n"
            + "    FOREIGN KEY (" + COLUMN_ID_BEBE + ")"
            + "    REFERENCES " + TABLE_BEBES + "(" + COLUMN_ID + ")"
            + "    ON DELETE CASCADE "
            + ");";

    //Creer la table COURBES
    private static final String DATABASE_CREATE_COURBES = "create table "
            + TABLE_COURBES
            + "("
            + COLUMN_ID_COURBES + " integer primary key autoincrement, "
            + COLUMN_TYPE_COURBES + " text not null, "
            + COLUMN_DATE_COURBES + " text,"
            + COLUMN_MESURE_COURBES + " text not null,"
            + COLUMN_MOIS_COURBE + " integer,"
            + COLUMN_ID_BEBE + " text,"
            + " CONSTRAINT fk_vaccin\n"
            + "    FOREIGN KEY (" + COLUMN_ID_BEBE + ")"
            + "    REFERENCES " + TABLE_BEBES + "(" + COLUMN_ID + ")"
            + "    ON DELETE CASCADE "
            + ");";

    /**
     * Each tooth row needs a date, and is tied to a baby through id_bebe with cascade on delete.
     */
    private static final String DATABASE_CREATE_DENTS = "create table "
            + TABLE_DENTS
            + "("
            + COLUMN_ID_DENTS + " integer primary key autoincrement, "
            + COLUMN_DATE_DENTS + " text not null, "
            + COLUMN_NOM_DENTS + " text, "
            + COLUMN_REFERENCE_DENTS + " integer,"
            + COLUMN_ID_BEBE + " text,"
            + " CONSTRAINT fk_dents\n"
            + "    FOREIGN KEY (" + COLUMN_ID_BEBE + ")"
            + "    REFERENCES " + TABLE_BEBES + "(" + COLUMN_ID + ")"
            + "    ON DELETE CASCADE "
            + ");";

    //Creer la table EVENT
    private static final String DATABASE_CREATE_EVENT = "create table "
            + TABLE_EVENT
            + "("
            + COLUMN_ID_EVENT + " integer primary key autoincrement, "
            + COLUMN_DATE_EVENT + " text not null, "
            + COLUMN_TITRE_EVENT + " text not null, "
            + COLUMN_NOTE_EVENT + " text not null, "
            + COLUMN_HEURE_DEBUT_EVENT + " text not null, "
            + COLUMN_HEURE_FIN_EVENT + " text not null, "
            + COLUMN_STATUT_EVENT + " integer, "
            + COLUMN_ID_USER + " text "
            + ");";

    // Constructeur de notre base de donne
    public DBHelper(Context context) {
        // A null CursorFactory selects the default cursors. The file is opened or created on the
        // first getReadableDatabase or getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs inside the transaction SQLiteOpenHelper opens for creation, so if any statement
        // throws, no table is kept and no version is recorded.
        sqLiteDatabase.execSQL(DATABASE_CREATE_BEBES);
        sqLiteDatabase.execSQL(DATABASE_CREATE_VACCIN);
        sqLiteDatabase.execSQL(DATABASE_CREATE_COURBES);
        sqLiteDatabase.execSQL(DATABASE_CREATE_CSOUVENIR);
        sqLiteDatabase.execSQL(DATABASE_CREATE_DENTS);
        sqLiteDatabase.execSQL(DATABASE_CREATE_NOTIFICATION);
        sqLiteDatabase.execSQL(DATABASE_CREATE_EVENT);
        // vaccin_bebe is created last, after bebes and vaccin, the tables it references.
        sqLiteDatabase.execSQL(DATABASE_CREATE_VACCIN_BEBE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade, from any old version, takes the same path: drop everything and recreate.
        // There is no per-version migration.
        Log.w(DBHelper.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // IF EXISTS keeps a drop from failing when that table is absent.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BEBES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VACCIN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COURBES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SOUVENIR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DENTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VACCIN_BEBE);
        // Recreates the empty schema inside the same upgrade transaction, so the new version
        // number is stored only once the tables exist again.
        onCreate(db);
    }
}
