/*
 * Common parent for the app's fragments. onCreate prepares the state that subclasses read from
 * their later callbacks: current user, default shared preferences and their editor, a storage and
 * a display date format, and a BDD helper. onAttach keeps the host as FragmentNavigation when it
 * implements that interface. The rest are standalone helpers: date comparison, hiding the
 * keyboard, animated popup dismissal, snackbars, package checks, saving and loading bitmaps in
 * app-private storage, resolving a content Uri to a file path with EXIF rotation, and random
 * strings.
 */
package com.lordeza.lilasbebe.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.base.BDD;
import com.lordeza.lilasbebe.model.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BaseFragment extends Fragment implements View.OnClickListener {

    protected View animatedView;
    protected PopupWindow popup1;

    public static int PERMISSIONS_REQUEST_CODE = 100;
    /**
     * format (yyyy-MM-dd) is used to parse stored dates, while formatAffichage (dd-MM-yyyy) is the
     * display order.
     */
    public SimpleDateFormat format;
    public SimpleDateFormat formatAffichage;
    public BDD bdd;
    User user;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * Stays null when the host context does not implement FragmentNavigation.
     */
    FragmentNavigation mFragmentNavigation;

    public interface FragmentNavigation {
        public void pushFragment(Fragment fragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so subclasses can use user, bdd and the formats while building
        // their views.
        user = User.getUser(getContext());
        settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = settings.edit();
        format = new SimpleDateFormat("yyyy-MM-dd");
        formatAffichage = new SimpleDateFormat("dd-MM-yyyy");
        bdd = new BDD(getContext());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The type check avoids a ClassCastException with hosts that do not implement the
        // interface.
        if (context instanceof FragmentNavigation) {
            mFragmentNavigation = (FragmentNavigation) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Empty default; subclasses call super.onClick and then switch on their own view ids.
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * order date ascendant
     */
    public int orderByDate(String first, String second, String format) {
        // Both calendars start at the current moment, so a string that fails to parse compares as
        // roughly now. The result suits an ascending comparator: a first date one day after the
        // second gives 1, one day before gives -1, and equal dates give 0.
        Calendar firstCalendar = Calendar.getInstance();
        Calendar secondCalendar = Calendar.getInstance();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            firstCalendar.setTime(simpleDateFormat.parse(first));
            secondCalendar.setTime(simpleDateFormat.parse(second));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (firstCalendar.after(secondCalendar)) {
            return 1;
        } else if (firstCalendar.before(secondCalendar)) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * order date descendant
     */
    public int orderByDateDesc(String first, String second, String format) {
        // Mirror of orderByDate with the signs swapped: a first date later than the second gives
        // -1, so later dates sort first.
        Calendar firstCalendar = Calendar.getInstance();
        Calendar secondCalendar = Calendar.getInstance();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            firstCalendar.setTime(simpleDateFormat.parse(first));
            secondCalendar.setTime(simpleDateFormat.parse(second));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (firstCalendar.after(secondCalendar)) {
            return -1;
        } else if (firstCalendar.before(secondCalendar)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Cette fonction permet de fermer le clavier virtuel
     */
    public void hideKeyboars(View view) {
        // Uses the window token of the given view, so that view must be attached to a window for
        // the keyboard to close.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void dismissPopup(final PopupWindow popup, View laView) {

        // The popup is dismissed only in onAnimationEnd, so the slide-out animation on laView
        // plays fully before the window disappears.
        Animation slideDown = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.popup_out);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popup.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        laView.startAnimation(slideDown);
    }

    /**
     * This method take a message and show it in SnackBar
     */
    public void showSnackBar(String message, View anotherView) {

        try {
            // Snackbar.make looks up a suitable parent starting from anotherView and throws if
            // none exists; the catch turns that into a logged no-op.
            Snackbar snackbar = Snackbar.make(anotherView, message, Snackbar.LENGTH_LONG);

            // snackbar_text is the support library's message TextView; raising max lines to 5 lets
            // longer server messages show instead of being cut short.
            TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
            snackbarTextView.setTextColor(Color.WHITE);
            snackbarTextView.setMaxLines(5);
            snackbar.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // Flags 0 asks for basic info only; a NameNotFoundException is the signal that the
            // package is absent.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected String saveToInternalStorage(Bitmap bitmapImage, Context context, String nameImage) {
        ContextWrapper cw = new ContextWrapper(context);
        // getDir creates the app-private directory if needed, so the file lives in internal
        // storage that other apps cannot read.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, nameImage);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the directory, not the file, and returns it even if writing failed; callers must
        // keep nameImage to find the image again.
        return directory.getAbsolutePath();
    }

    protected Bitmap loadImageFromStorage(String path) {

        Bitmap b = null;
        try {
            // Expects the directory path and the file name joined by '-', with no other '-' in
            // either. Part 0 becomes the directory and part 1 the file name. A missing file gives
            // null through the IOException catch.
            File f = new File(path.split("-")[0], path.split("-")[1]);
            FileInputStream in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Cette fonction permet de récupérer le chemin du fichier correspondant à l'Uri
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;

        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Queries only the DATA column, which holds the file path for image entries in the
            // media store.
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            // Reads the path from the first row of the result.
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Cette fonction fait pivoter l'image selon son orientation EXIF
     */
    public static Bitmap rotateImageIfRequired(Bitmap bitmap, Context context, Uri selectedImage) throws IOException {

        // Reads EXIF from the resolved file path; a missing orientation tag counts as normal.
        ExifInterface ei = new ExifInterface(getRealPathFromUri(context, selectedImage));
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            // Only the three pure rotations are handled; mirrored or transposed orientations reach
            // default and return the bitmap unchanged.
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(bitmap, 90);

            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(bitmap, 180);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(bitmap, 270);

            case ExifInterface.ORIENTATION_NORMAL:
            default:
                return bitmap;
        }
    }

    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Builds a new bitmap through the rotation matrix with filtering on; for 90 or 270
        // degrees, width and height swap, so 400x300 becomes 300x400.
        return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
    }

    /**
     * Cette fonction permet de generer une chaine alphanumérique
     */
    protected String getAlphaNumericString(int length) {

        // Holds 61 characters: 26 upper-case letters, 10 digits and 25 lower-case letters, with no
        // lower-case w.
        String AB = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvxyz";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Math.random is in [0,1), so the index is 0 to 60; for example 0.5 gives 30.5,
            // truncated to 30, which is the digit 4. A length of 0 yields an empty string.
            int index = (int) (AB.length() * Math.random());
            sb.append(AB.charAt(index));
        }
        return sb.toString();
    }
}
