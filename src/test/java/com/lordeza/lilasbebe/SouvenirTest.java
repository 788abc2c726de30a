/*
 * Tests the souvenir screens of HomeActivity against Media, a content provider registered under
 * the MediaStore authority that maps numbered image URIs to files listed in a static list.
 * souvenirs() clears that list, installs the provider, signs in, builds HomeActivity, adds a baby
 * and opens the souvenir list; later steps act on the activity it returns. pick walks the photo
 * picker, including the permission prompt, and returns the intent the app starts for a result. The
 * test then answers that intent as the gallery or the camera would. The controller is kept so a
 * test can rebuild the activity as a rotation does.
 */
package com.lordeza.lilasbebe;

import static com.lordeza.lilasbebe.MenuTest.baby;
import static com.lordeza.lilasbebe.MenuTest.tap;
import static com.lordeza.lilasbebe.ProfileTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lordeza.lilasbebe.base.BDD;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Souvenirs listed, added (with a gallery or camera photo), opened and deleted. */
public class SouvenirTest extends AppTest {

    /** The phone's media store: image rows, each a file in the test's picture folder. */
    public static class Media extends ContentProvider {
        /**
         * Shared by all provider calls and the tests; a file's position plus one is its row id in
         * a URI.
         */
        static final List<File> files = new ArrayList<>();

        static Uri add(File file) {
            files.add(file);
            // The id is the list size after adding, so the first file of a test gets .../1 and the
            // second .../2.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
        }

        static File file(Uri uri) {
            // Reverses add: id 1 maps back to files[0].
            return files.get((int) ContentUris.parseId(uri) - 1);
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // One row with the DATA column, so a reader asking the media row for its path gets the
            // file's path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{file(uri).getPath()});
            return c;
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Reserves a file for a camera capture without writing it, named from the count before
            // adding: with an empty list it is camera0.png with id 1. The test writes the picture
            // there itself.
            return add(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "camera" + files.size() + ".png"));
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Read-only access to the file behind the id; opening fails if the photo was never
            // written.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Deleting and updating are accepted but change nothing.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A small photo file, as a camera leaves one. */
    static File photo(File file) throws Exception {
        // Creates missing folders such as DCIM before writing.
        file.getParentFile().mkdirs();
        // A blank 40 by 30 RGB image, small but a real PNG that can be decoded.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    static RecyclerView list(Activity home) {
        return MenuTest.rows(home, R.id.souvnir_RecycleView);
    }

    /**
     * Kept so a test can recreate the same activity later.
     */
    static ActivityController<HomeActivity> controller;

    /** The souvenir list of a signed-in parent with one baby, through the menu. */
    static HomeActivity souvenirs() throws Exception {
        // Cleared before each test so ids start again at 1 and never point at an earlier test's
        // file.
        Media.files.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        signIn();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Lina is the name the detail screen is later expected to show.
        baby("Lina");
        tab(home, 4);
        tap(home, R.id.action_souvenir);
        return home;
    }

    /** Fills the form from the list's add button and saves it; the list comes back. */
    static void save(HomeActivity home, String description) {
        ((EditText) home.findViewById(R.id.txt_description_souvenir)).setText(description);
        // Saving with a description takes the form away; the add button coming back marks the
        // return to the list.
        tap(home, R.id.img_done);
        await(() -> home.findViewById(R.id.fab_add_souvenir) != null);
    }

    /** Taps "take a photo", grants what the app asks for, and taps the source in the picker. */
    static ShadowActivity.IntentForResult pick(HomeActivity home, int source) {
        tap(home, R.id.action_take_photo);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Nothing is asked when permissions are already held; otherwise each requested permission
        // is granted and the activity gets the result the system would send.
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        // The picker is a popup window, and source selects the gallery or camera entry in it.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(source).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery or camera intent that the test then answers with receiveResult.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /** Taps a row and waits for its detail screen. */
    static void open(HomeActivity home, int row) {
        list(home).getChildAt(row).performClick();
        // Plays half a second of main-thread time so delayed work from the tap runs; the delete
        // icon then shows the detail screen is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> home.findViewById(R.id.img_delete) != null);
    }

    static void delete(HomeActivity home) {
        tap(home, R.id.img_delete);
        // Confirms in the dialog; idling lets the deletion and the list refresh finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_supprimer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean hasPicture(HomeActivity home) {
        // True when the detail image holds a decoded bitmap.
        return ((BitmapDrawable) ((ImageView) home.findViewById(R.id.img_souvenir)).getDrawable()).getBitmap() != null;
    }

    @Test
    public void addListOpenDelete() throws Exception {
        HomeActivity home = souvenirs();
        tap(home, R.id.fab_add_souvenir);
        // no description: the form stays with its message
        tap(home, R.id.img_done);
        // Without a description the form does not save and shows its required-field message.
        assertTrue(shown(home, home.getString(R.string.champ_oblig_souvenir)));
        save(home, "Premier sourire");

        tap(home, R.id.fab_add_souvenir);
        // Registers the gallery photo with the provider; its URI is what the gallery hands back
        // below.
        Uri picture = Media.add(photo(new File(home.getExternalFilesDir(null), "DCIM/IMG_0001.png")));
        ShadowActivity.IntentForResult gallery = pick(home, R.id.btnGalerie);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Answers the pick as the gallery does, with the chosen photo's URI as data.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The preview area shows once the app has loaded the chosen photo.
        assertTrue(home.findViewById(R.id.content_img_souvenir).isShown());
        save(home, "Au parc");

        assertEquals(2, list(home).getAdapter().getItemCount());
        // Row 1 holds the second souvenir saved, the one with the gallery photo.
        open(home, 1);
        assertEquals("Au parc", text(home, R.id.txt_souvenur));
        assertEquals("Lina", text(home, R.id.txt_nom_souvenir));
        assertTrue(hasPicture(home));
        delete(home);
        assertEquals(1, list(home).getAdapter().getItemCount());
        // The database keeps only the undeleted souvenir for user 1.
        assertEquals(1, new BDD(home).getAllSouvenirsByUser("1").size());
    }

    @Test
    public void cameraPhotoOpens() throws Exception {
        HomeActivity home = souvenirs();
        tap(home, R.id.fab_add_souvenir);
        // a capture cancelled: the souvenir is saved without a photo
        ShadowActivity.IntentForResult cancelled = pick(home, R.id.btnCamera);
        // A cancelled capture returns no data, and the form stays usable.
        shadowOf(home).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        save(home, "Sans photo");
        // With no photo the stored image path is the empty string.
        assertEquals("", new BDD(home).getAllSouvenirsByUser("1").get(0).getPathImage());

        tap(home, R.id.fab_add_souvenir);
        ShadowActivity.IntentForResult camera = pick(home, R.id.btnCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera was handed the URI from Media.insert; writing the photo there and answering
        // OK with no data is what a camera app does.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(Media.file(output));
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        save(home, "Dans le bain");

        open(home, 1);
        assertEquals("Dans le bain", text(home, R.id.txt_souvenur));
        assertTrue(hasPicture(home));
        // turned sideways: the system builds the screen again from what it kept
        home = controller.recreate().get();
        // Tab 4 is selected again in the rebuilt activity before the text is read.
        tab(home, 4);
        assertEquals("Dans le bain", text(home, R.id.txt_souvenur));
    }

    @Test
    public void deletingLastSouvenirEmptiesList() throws Exception {
        HomeActivity home = souvenirs();
        tap(home, R.id.fab_add_souvenir);
        save(home, "Premier bain");
        open(home, 0);
        // Deleting the only souvenir leaves the list with no rows.
        delete(home);
        assertEquals(0, list(home).getAdapter().getItemCount());
    }
}
