/*
 * Drives the baby tab of HomeActivity under Robolectric. Babies are seeded straight into BDD along
 * with birth weight and length curves. The tests then walk the list, the add and edit wizard,
 * photo picking, deletion and the dashboard header through taps and typed text, using helpers from
 * HomeTabsTest. They check both the screens and the stored rows. Media stands in for the device
 * media store under MediaStore.AUTHORITY: its queries and openFile always answer with one 8×8 PNG
 * that phoneWithPhoto writes to the cache directory. pickPhoto completes a picker by handing the
 * intent the app started back to the activity with a result code and data.
 */
package com.lordeza.lilasbebe;

import static com.lordeza.lilasbebe.HomeTabsTest.back;
import static com.lordeza.lilasbebe.HomeTabsTest.snack;
import static com.lordeza.lilasbebe.HomeTabsTest.tap;
import static com.lordeza.lilasbebe.HomeTabsTest.top;
import static com.lordeza.lilasbebe.HomeTabsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lordeza.lilasbebe.fragment.bebe.BebeFragment;
import com.lordeza.lilasbebe.fragment.bebe.BienvenuFragment;
import com.lordeza.lilasbebe.fragment.bebe.TailleBebeFragment;
import com.lordeza.lilasbebe.fragment.bebe.accueil.AccueilFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.Courbe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** The baby list, the add and edit wizard, deleting, and the dashboard's header. */
public class BebeTest extends AppTest {

    /** The device's media store as the photo pickers see it: every image is the test's PNG. */
    public static class Media extends ContentProvider {
        /**
         * Shared by every Media instance; phoneWithPhoto must set it before any query or openFile,
         * which use it as is.
         */
        static File png;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with only the DATA column, whatever uri, projection or selection is asked.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{png.getPath()});
            return cursor;
        }
        /**
         * Stores nothing: it appends id 2 to the given uri, e.g. .../media/2.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 2); }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Opens the same PNG read-only whatever mode is requested.
                return ParcelFileDescriptor.open(png, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Delete and update report zero rows and change nothing.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    static String str(int id) {
        // Resolves a string resource through the application, for snackbar texts and for curve
        // type keys.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A small photo in the media store, the permissions granted, as on a phone with a gallery. */
    static void phoneWithPhoto() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Writes an 8×8 ARGB bitmap as a PNG at quality 100, the file every Media answer points
        // to.
        Media.png = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(Media.png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Granting these up front lets the photo step open its popup directly; one test denies
        // CAMERA again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the photo, picks a source in the popup, and the picker answers with data. */
    static void pickPhoto(HomeActivity a, int source, int result, Intent data) {
        tap(a, R.id.image_bebe);
        // The source button sits in the popup shown after tapping the photo; receiveResult answers
        // the intent the fragment started for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(source).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, result, data);
    }

    static void date(HomeActivity a, String jour, String mois, String annee, String heure) {
        // Fills day, month, year and hour, then taps next; an empty hour is accepted by the step.
        type(a, R.id.edit_date_naiss_jour, jour);
        type(a, R.id.edit_date_naiss_mois, mois);
        type(a, R.id.edit_date_naiss_anne, annee);
        type(a, R.id.edite_heure, heure);
        tap(a, R.id.action_suiv);
    }

    /** A baby as the wizard stores it: the bebes row and its birth weight and size. */
    static int seed(String nom, int genre, String naissance, String user) {
        // The int genre is stored as given; the wizard test reads back 0 for a girl.
        Bebe bebe = new Bebe();
        bebe.setNom(nom);
        bebe.setGenre(genre);
        bebe.setDateNaissance(naissance);
        bebe.setTaille(50.5f);
        bebe.setPoids(3.2f);
        bebe.setIdUser(user);
        // insertBebe returns the new row id, cast to int because the Courbe rows and later lookups
        // use it.
        int id = (int) bdd().insertBebe(bebe);
        // Weight under type_bdd_courbe_poids, length under type_bdd_courbe_couche, both dated at
        // birth.
        measure(id, R.string.type_bdd_courbe_poids, "3.2", naissance);
        measure(id, R.string.type_bdd_courbe_couche, "50.5", naissance);
        return id;
    }

    static void measure(int id, int type, String mesure, String date) {
        Courbe courbe = new Courbe();
        // Courbe keeps the baby id as a String, hence the concatenation; month is "0".
        courbe.setIdBebe("" + id);
        courbe.setType(str(type));
        courbe.setMesure(mesure);
        courbe.setDate(date);
        courbe.setMois("0");
        bdd().insertCourbe(courbe);
    }

    static RecyclerView list(HomeActivity a) {
        return top(a).getView().findViewById(R.id.list_bebes);
    }

    /** Taps a view of a row of the baby list and lets its animation end. */
    static void tapRow(HomeActivity a, int row, int id) {
        list(a).getChildAt(row).findViewById(id).performClick();
        // Half a second of looper time lets the row's animation end before the action it leads to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static String rowName(HomeActivity a, int row) {
        return ((TextView) list(a).getChildAt(row).findViewById(R.id.txt_nom_bebe)).getText().toString();
    }

    static String text(HomeActivity a, int id) {
        // Looks inside the top fragment's view instead of the whole activity.
        return ((TextView) top(a).getView().findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheUsersBabies() throws Exception {
        seed("Lila", 0, "2024-03-07", "1");
        // Paul belongs to user "2", so user 1's list has two rows, shown in the order they were
        // inserted.
        seed("Paul", 1, "2023-01-20", "2");
        seed("Noé", 1, "2022-11-02", "1");
        HomeActivity a = home();
        assertEquals(2, list(a).getAdapter().getItemCount());
        assertEquals("Lila", rowName(a, 0));
        assertEquals("Noé", rowName(a, 1));
    }

    @Test
    public void wizardSavesNewBabyWithFirstMeasuresAndVaccines() throws Exception {
        phoneWithPhoto();
        HomeActivity a = home();
        // Waits for the vaccine catalogue, since saving links the new baby to every vaccine code.
        await(() -> !bdd().getAllVaccinCode().isEmpty());
        // Last year keeps 7 March a valid past date.
        String year = "" + (Calendar.getInstance().get(Calendar.YEAR) - 1);
        tap(a, R.id.fab_add_bebe);
        // Steps check in order: sex first, then the name.
        tap(a, R.id.action_suiv);
        assertEquals(str(R.string.frag_bebe_erreur), snack(a));
        tap(a, R.id.check_fille);
        tap(a, R.id.action_suiv);
        assertEquals(str(R.string.frag_bebe_nom_err), snack(a));
        type(a, R.id.edit_nom_prenom, " Lila ");
        tap(a, R.id.action_suiv);
        // 31 April does not exist, so the date error appears and the step stays.
        date(a, "31", "4", year, "");
        assertEquals(str(R.string.frag_bebe_date_naiss_date_err), snack(a));
        date(a, "7", "3", year, "");
        // Both "-50" and "." are refused as lengths before 50.5 is accepted.
        type(a, R.id.edit_taille_bebe, "-50");
        tap(a, R.id.action_suiv);
        assertEquals(str(R.string.msg_verifier_taille), snack(a));
        type(a, R.id.edit_taille_bebe, ".");
        tap(a, R.id.action_suiv);
        assertEquals(str(R.string.msg_verifier_taille), snack(a));
        type(a, R.id.edit_taille_bebe, "50.5");
        tap(a, R.id.action_suiv);
        type(a, R.id.edit_poids_bebe, ".");
        tap(a, R.id.action_suiv);
        assertEquals(str(R.string.msg_verifier_poids), snack(a));
        type(a, R.id.edit_poids_bebe, "3.2");
        tap(a, R.id.action_suiv);
        // A gallery answer with a content uri of id 1, resolved through Media.
        pickPhoto(a, R.id.btnGalerie, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
        tap(a, R.id.action_suiv);
        assertTrue(top(a) instanceof BienvenuFragment);

        // The name " Lila " comes back as "Lila", so surrounding spaces are dropped on save.
        Bebe bebe = bdd().getAllBebes("1").get(0);
        assertEquals("Lila", bebe.getNom());
        assertEquals(0, bebe.getGenre());
        assertEquals(50.5f, bebe.getTaille(), 0);
        assertEquals(3.2f, bebe.getPoids(), 0);
        assertNotNull(bebe.getPhoto());
        Courbe poids = bdd().getLastMesure("" + bebe.getIdBebe(), str(R.string.type_bdd_courbe_poids));
        assertEquals("3.2", poids.getMesure());
        assertEquals(bebe.getDateNaissance(), poids.getDate());
        assertEquals("50.5", bdd().getLastMesure("" + bebe.getIdBebe(), str(R.string.type_bdd_courbe_couche)).getMesure());
        // One vaccine link per catalogue code.
        assertEquals(bdd().getAllVaccinCode().size(), bdd().getAllVaccinByBebe("" + bebe.getIdBebe(), 0).size());

        // a later weight, dated as the app dates measures, is the last one the dashboard shows
        measure(bebe.getIdBebe(), R.string.type_bdd_courbe_poids, "4.1", year + "-04-10");
        tap(a, R.id.btn_commencer);
        // 4.1 kg, not the birth 3.2, because the later measure is the last one.
        assertEquals("4.1 kg", text(a, R.id.txt_poids));
        back(a);
        assertTrue(top(a) instanceof BebeFragment);
        assertEquals("Lila", rowName(a, 0));
    }

    @Test
    public void wizardEditsBabyAndItsBirthMeasures() throws Exception {
        phoneWithPhoto();
        int id = seed("Lila", 0, "2024-03-07", "1");
        measure(id, R.string.type_bdd_courbe_poids, "5.0", "2024-05-07");
        HomeActivity a = home();
        // The edit button opens the wizard pre-filled from the stored baby.
        tapRow(a, 0, R.id.edit_button);
        tap(a, R.id.check_garcon);
        assertEquals("Lila", text(a, R.id.edit_nom_prenom));
        type(a, R.id.edit_nom_prenom, "Noé");
        tap(a, R.id.action_suiv);
        assertEquals("07", text(a, R.id.edit_date_naiss_jour));
        // 24:00 is refused as an hour; 9:30 with a one-digit hour is accepted and stored as typed.
        date(a, "07", "03", "2024", "24:00");
        assertEquals(str(R.string.frag_bebe_date_naiss_heure_err), snack(a));
        date(a, "07", "03", "2024", "9:30");
        assertEquals("50.5", text(a, R.id.edit_taille_bebe));
        type(a, R.id.edit_taille_bebe, "51");
        tap(a, R.id.action_suiv);
        type(a, R.id.edit_poids_bebe, "3.4");
        tap(a, R.id.action_suiv);
        // In edit mode the photo step's label asks to change the photo.
        assertEquals(str(R.string.frag_bebe_change_photo), text(a, R.id.label));
        // A camera answer with null data still leaves a photo on the baby.
        pickPhoto(a, R.id.btnCamera, Activity.RESULT_OK, null);
        tap(a, R.id.action_suiv);
        assertTrue(top(a) instanceof AccueilFragment);
        back(a);
        assertTrue(top(a) instanceof BebeFragment);
        assertEquals("Noé", rowName(a, 0));

        Bebe bebe = bdd().getBebe(id);
        assertEquals(1, bebe.getGenre());
        assertEquals("9:30", bebe.getHeure());
        assertEquals(51f, bebe.getTaille(), 0);
        assertNotNull(bebe.getPhoto());
        // The length is saved as a float string, "51.0"; the weight of 3.4 replaces the birth
        // curve's first entry, while the later 5.0 stays the last measure.
        assertEquals("51.0", bdd().getLastMesure("" + id, str(R.string.type_bdd_courbe_couche)).getMesure());
        assertEquals("3.4", bdd().getAllCourbesByType(str(R.string.type_bdd_courbe_poids), "" + id).get(0).getMesure());
        assertEquals("5.0", bdd().getLastMesure("" + id, str(R.string.type_bdd_courbe_poids)).getMesure());
    }

    @Test
    public void birthDateStepRefusesWhatIsNoRealBirthDate() throws Exception {
        HomeActivity a = home();
        tap(a, R.id.fab_add_bebe);
        tap(a, R.id.check_garcon);
        type(a, R.id.edit_nom_prenom, "Noé");
        tap(a, R.id.action_suiv);
        int y = Calendar.getInstance().get(Calendar.YEAR);
        // leap becomes the latest leap year before this year, e.g. 2024 when the year is 2025;
        // leap - 1 is never a leap year.
        int leap = y - 1;
        while (!new GregorianCalendar().isLeapYear(leap)) leap--;
        // An empty day gives the generic date error.
        date(a, "", "3", "" + y, "");
        assertEquals(str(R.string.frag_beb_date_naiss_err), snack(a));
        date(a, "29", "2", "" + (leap - 1), "");
        assertEquals(str(R.string.frag_bebe_date_naiss_date_err), snack(a));
        // Seven years ago and next year are both out of range.
        date(a, "1", "1", "" + (y - 7), "");
        assertEquals(str(R.string.frag_bebe_date_naiss_err_saisie), snack(a));
        date(a, "1", "1", "" + (y + 1), "");
        assertEquals(str(R.string.frag_bebe_date_naiss_err_saisie), snack(a));
        // A one-digit minute, "12:5", is refused.
        date(a, "1", "1", "" + y, "12:5");
        assertEquals(str(R.string.frag_bebe_date_naiss_heure_err), snack(a));
        // 29 February of a leap year passes and the wizard moves on to the length step.
        date(a, "29", "2", "" + leap, "");
        assertTrue(top(a) instanceof TailleBebeFragment);
    }

    @Test
    public void photoStepAsksPermissionsFirstAndCancelDropsThePhoto() throws Exception {
        phoneWithPhoto();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        int id = seed("Lila", 0, "2024-03-07", "1");
        Bebe bebe = bdd().getBebe(id);
        // A stored photo, so that cancelling can be seen to remove it.
        bebe.setPhoto(new byte[]{1, 2, 3});
        bdd().updateBebe(bebe);
        HomeActivity a = home();
        tapRow(a, 0, R.id.edit_button);
        // Five taps on next cover sex, name, date, length and weight, reaching the photo step.
        for (int step = 0; step < 5; step++) tap(a, R.id.action_suiv);
        tap(a, R.id.image_bebe);
        // With CAMERA denied, tapping the photo only requests the permission; no popup is shown.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission answer is delivered by hand after granting it, after which the popup is
        // up.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnCamera).performClick();
        // A cancelled camera result leaves the baby without a photo once the step is confirmed.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        tap(a, R.id.action_suiv);
        assertNull(bdd().getBebe(id).getPhoto());
    }

    @Test
    public void deleteAsksThenRemovesOnlyThatBaby() throws Exception {
        seed("Lila", 0, "2024-03-07", "1");
        seed("Noé", 1, "2022-11-02", "1");
        HomeActivity a = home();
        // The first delete opens the confirmation dialog; cancelling closes it and keeps both
        // babies.
        tapRow(a, 0, R.id.delete_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.msg_supprime), ((TextView) dialog.findViewById(R.id.label)).getText().toString());
        dialog.findViewById(R.id.btn_annuler).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isShowing());
        assertEquals(2, bdd().getAllBebes("1").size());

        // Confirming deletes the first row, Lila, and leaves Noé in the list and the database.
        tapRow(a, 0, R.id.delete_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_supprimer).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, list(a).getAdapter().getItemCount());
        assertEquals("Noé", rowName(a, 0));
        assertEquals("Noé", bdd().getAllBebes("1").get(0).getNom());
    }

    @Test
    public void dashboardHeaderShowsAgeAndLastMeasures() throws Exception {
        Calendar birth = Calendar.getInstance();
        // Goes back 5 days, then one more day per step until the day of month is 28 or less; days
        // counts them all.
        birth.add(Calendar.DAY_OF_MONTH, -5);
        int days = 5;
        // a day of month every month has, so that adding the months back lands on it again
        for (; birth.get(Calendar.DAY_OF_MONTH) > 28; days++) birth.add(Calendar.DAY_OF_MONTH, -1);
        birth.add(Calendar.MONTH, -2);
        birth.add(Calendar.YEAR, -1);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] at = new String[3];
        // at[0] is the birth date, at[1] two months later and at[2] four months later.
        for (int i = 0; i < 3; i++, birth.add(Calendar.MONTH, 2)) at[i] = f.format(birth.getTime());
        int id = seed("Lila", 0, at[0], "1");
        // 6.4 is inserted before 5.1 but has the later date; the dashboard shows 6.4.
        measure(id, R.string.type_bdd_courbe_poids, "6.4", at[2]);
        measure(id, R.string.type_bdd_courbe_poids, "5.1", at[1]);
        // The standing height of 66 is dated later than the lying length of 58, and 66 cm is
        // shown.
        measure(id, R.string.type_bdd_courbe_debout, "66", at[2]);
        measure(id, R.string.type_bdd_courbe_couche, "58", at[1]);

        HomeActivity a = home();
        tapRow(a, 0, R.id.item_view);
        assertTrue(top(a) instanceof AccueilFragment);
        assertEquals("Lila a 1 an , 2 mois et " + days + " jours", text(a, R.id.label_bebe));
        assertEquals("66 cm", text(a, R.id.txt_taille));
        assertEquals("6.4 kg", text(a, R.id.txt_poids));
        // The weight's date uses the default locale's "dd MMMM yyyy" form.
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(f.parse(at[2])), text(a, R.id.txt_date_poids));

        TabLayout tabs = top(a).getView().findViewById(R.id.top_tab_layout);
        // Top tab 3 hides the header and takes its title from titles_pager item 2.
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, top(a).getView().findViewById(R.id.header_home).getVisibility());
        assertEquals(a.getResources().obtainTypedArray(R.array.titles_pager).getText(2).toString(), text(a, R.id.txt_title_head));
        // Returning to tab 0 shows the header again.
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, top(a).getView().findViewById(R.id.header_home).getVisibility());
    }
}
