/*
 * Final step of the baby wizard: the user picks a photo from the gallery or takes one with the
 * camera, and the photo is stored on the shared Bebe as compressed JPEG bytes before the baby is
 * saved. Tapping the image checks runtime permissions and opens a full-screen popup. The popup
 * starts a gallery or camera activity, whose result arrives in onActivityResult and is decoded by
 * savePhoto. The finish button runs eregistreBebe, which inserts or updates the baby and its first
 * weight and size curve rows, then schedules any reminder alarm that is not already set. The
 * static isFinished flag, set after an edit, makes this step and the size and weight steps pop
 * themselves in onResume.
 */
package com.lordeza.lilasbebe.fragment.bebe;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.base.BDD;
import com.lordeza.lilasbebe.fragment.BaseFragment;
import com.lordeza.lilasbebe.fragment.bebe.accueil.AccueilFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.Courbe;
import com.lordeza.lilasbebe.model.User;
import com.lordeza.lilasbebe.object.FileChooser;
import com.lordeza.lilasbebe.service.ReminderAlarmService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoBebeFragment extends BaseFragment {

    View view;
    CircleImageView imageBebe;
    /**
     * Content Uri created by takePhotoFromCamera; the camera writes its picture there, and the
     * camera branch of onActivityResult reads it back, so it must keep its value between the two
     * calls.
     */
    Uri imageUri;
    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell a gallery
     * result from a camera result.
     */
    static int CODE_REQUEST_CAMERA = 1, CODE_REQUEST_GALLERIE = 2;

    /**
     * After each result, at most one of these two paths is non-empty: a gallery result clears the
     * camera path, a camera result clears the gallery path, and a cancel clears both.
     */
    String pathFromCamera = "";
    String pathFromGallerie = "";
    
    /**
     * Checked one by one in checkPermession; only the ones not yet granted are requested.
     */
    String[] appPermission = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    
    /**
     * Static, so it is shared by every instance and read by the size and weight steps; once it is
     * true, each of them calls onBackPressed in onResume, which unwinds the wizard.
     */
    public static boolean isFinished = false;
    /**
     * The instance handed along by the earlier steps through setBebe; it must be set before
     * onCreateView, which reads its id.
     */
    Bebe bebe;


    public PhotoBebeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fhoto_bebe, container, false);
        view.findViewById(R.id.action_prec).setOnClickListener(this);
        view.findViewById(R.id.action_suiv).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.text_suiv)).setText(getString(R.string.terminer));

        imageBebe = view.findViewById(R.id.image_bebe);
        imageBebe.setOnClickListener(this);
        
        //Modifier les informations
        if (bebe.getIdBebe() > 0) {
            ((TextView) view.findViewById(R.id.label)).setText(getString(R.string.frag_bebe_change_photo));
        }

        return view;
    }

    void showPicturePopup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6, permissions are granted at runtime: if any is missing, the request
            // is sent and this returns, and onRequestPermissionsResult calls back here once all
            // are granted.
            if (!checkPermession()) {
                return;
            }
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        View layout = inflater.inflate(R.layout.popup_picker_photo, null);
        popup(layout);

        // Both source buttons close the popup first and then launch their activity.
        layout.findViewById(R.id.btnGalerie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popup1, animatedView);
                choosePhotoFromGallary();
            }
        });

        layout.findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popup1, animatedView);
                takePhotoFromCamera();
            }
        });
    }

    /**
     * Returns true only when all three permissions are already granted; otherwise it requests just
     * the missing ones in a single call, e.g. camera granted but both storage permissions missing
     * sends a request for two and returns false.
     */
    protected boolean checkPermession() {
        List<String> listPermissionNeeded = new ArrayList<>();
        boolean permessionOK = true;
        for (String permession : appPermission) {
            if (ContextCompat.checkSelfPermission(getContext(), permession) != PackageManager.PERMISSION_GRANTED) {
                listPermissionNeeded.add(permession);
                permessionOK = false;
            }
        }
        if (!permessionOK) {
            String[] array = new String[listPermissionNeeded.size()];
            requestPermissions(listPermissionNeeded.toArray(array), PERMISSIONS_REQUEST_CODE);
        }
        return permessionOK;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults, which Android delivers when the request is interrupted, counts as
        // zero denials, so showPicturePopup runs again and re-checks the permissions.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            int nbPermissionDenied = 0;
            HashMap permessionsDenied = new HashMap();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permessionsDenied.put(permissions[i], grantResults[i]);
                    nbPermissionDenied++;
                }
            }

            if (nbPermissionDenied == 0) {
                showPicturePopup();
            }
        }
    }

    /**
     * Builds and shows a full-screen, focusable popup around layout, and keeps the window in
     * popup1 and its panel in animatedView, which every close handler passes to dismissPopup.
     */
    public PopupWindow popup(View layout) {
        popup1 = new PopupWindow(getActivity().getApplicationContext());

        // The slide-in animation is set on the inner panel only, not on the whole window.
        animatedView = layout.findViewById(R.id.popup_view);
        Animation animDown = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.popup_in);
        animatedView.setAnimation(animDown);

        popup1.setContentView(layout);

        popup1.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popup1.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Since the window fills the screen, it is closed through btn_fermer or the touch_outside
        // view.
        popup1.setOutsideTouchable(false);
        popup1.setFocusable(true);


        //Fermer le popup
        layout.findViewById(R.id.btn_fermer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popup1, animatedView);
            }
        });

        layout.findViewById(R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popup1, animatedView);
            }
        });

        // A click listener that does nothing makes the panel clickable, so a tap on it is consumed
        // by the panel itself.
        layout.findViewById(R.id.popup_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //Afficher le Popup
        popup1.showAtLocation((View) view.findViewById(R.id.content), Gravity.CENTER, 0, 0);

        return popup1;
    }

    public void choosePhotoFromGallary() {
        // ACTION_PICK on external images returns the chosen item's Uri through data.getData().
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, CODE_REQUEST_GALLERIE);
    }

    public void takePhotoFromCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        // Inserting an empty MediaStore entry yields the content Uri that the camera will fill.
        imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        pathFromCamera = getRealPathFromUri(getContext(), imageUri);

        // Installs a VM policy with no checks, replacing whatever StrictMode VM policy the process
        // had before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the full picture to imageUri instead of returning
        // it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CODE_REQUEST_CAMERA);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // When the wizard is finished, this step pops itself; otherwise, photo bytes already on
        // the Bebe are decoded again so the preview comes back on return.
        if (isFinished) {
            getActivity().onBackPressed();
        }else if (bebe.getPhoto() != null) {
            imageBebe.setImageBitmap(BitmapFactory.decodeByteArray(bebe.getPhoto() , 0, bebe.getPhoto().length ));
        }
    }

    private void savePhoto(Uri imageUri) {
        try {
            // The bitmap is loaded from the Uri and passed through rotateImageIfRequired; when
            // that yields null, nothing is shown or stored.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), imageUri);
            bitmap = rotateImageIfRequired(bitmap, getContext(), imageUri);

            if (bitmap != null) {
                view.findViewById(R.id.photo_container).setBackground(getContext().getResources().getDrawable(R.drawable.shape_circle_border_null));

                imageBebe.setImageBitmap(bitmap);

                //reduire la taille de la photo
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG quality 20 out of 100 keeps the stored byte array small; the preview keeps
                // the full bitmap.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                bebe.setPhoto(baos.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel from either source resets the placeholder icon and border and drops any photo
        // chosen earlier, so cancelling removes the old choice too.
        if(resultCode == Activity.RESULT_CANCELED ) {
            pathFromGallerie = "";
            pathFromCamera = "";
            
            view.findViewById(R.id.photo_container).setBackground(getContext().getResources().getDrawable(R.drawable.shape_circle_border));
            imageBebe.setImageResource(R.mipmap.camera_ic);
            bebe.setPhoto(null);
        }else if (requestCode == CODE_REQUEST_GALLERIE) {
            if (data == null) return;
            // This local Uri hides the field; savePhoto gets the gallery item's Uri, while the
            // field stays the camera target.
            Uri imageUri = data.getData();

            pathFromGallerie = FileChooser.getPath(getContext(), imageUri);
            pathFromCamera = "";
            savePhoto(imageUri);
        } else if (requestCode == CODE_REQUEST_CAMERA) {
            try {
                pathFromGallerie = "";
                savePhoto(imageUri);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.action_prec:
                getActivity().onBackPressed();
                break;
            case R.id.action_suiv:
                eregistreBebe();
                break;
            case R.id.image_bebe:
            	showPicturePopup();
                break;


        }
    }

    /**
     * Saves the shared Bebe and its two starting curve points, moves on to the welcome screen for
     * a new baby or to the home screen for an edited one, then asks ReminderAlarmService for each
     * reminder whose alarm is not already registered.
     */
    private void eregistreBebe() {
        BDD data_base = new BDD(getContext());

        //Save in data base.
        Log.e("description bebe", bebe.toString());
        // One Courbe object is reused for the weight row and the size row; only the measure and
        // the type change between the writes, and both rows use month 0 and day 0 at the birth
        // date.
        Courbe courbe = new Courbe();
        courbe.setMois("0");
        courbe.setDate(bebe.getDateNaissance());
        // In the edit case, the id is already final here; for a new baby it is still 0 and is set
        // again after the insert.
        courbe.setIdBebe("" + bebe.getIdBebe());
        courbe.setJours("0");

        if (bebe.getIdBebe() == 0) {
            User user = User.getUser(getContext());
            bebe.setIdUser(user.getCodeUser());
            // insertBebe returns the new row id as a long, which is narrowed to int.
            bebe.setIdBebe((int) data_base.insertBebe(bebe));
            courbe.setIdBebe("" + bebe.getIdBebe());
            
            //Poids
            courbe.setMesure("" + bebe.getPoids());
            courbe.setType(getString(R.string.type_bdd_courbe_poids));
            data_base.insertCourbe(courbe);
            
            //Taille
            courbe.setMesure("" + bebe.getTaille());
            courbe.setType(getString(R.string.type_bdd_courbe_couche));
            data_base.insertCourbe(courbe);


            // Vaccine rows are created for the new id only, not on edit.
            bdd.insertAllVaccinBebe(bebe.getIdBebe());

            BienvenuFragment fragment = new BienvenuFragment();
            fragment.setBebe(bebe);

            HomeActivity.mNavController.pushFragment(fragment);
        } else {            
            //Poids
            courbe.setMesure("" + bebe.getPoids());
            courbe.setType(getString(R.string.type_bdd_courbe_poids));
            data_base.updateCourbeByBebe(courbe);
            
            //Taille
            courbe.setMesure("" + bebe.getTaille());
            courbe.setType(getString(R.string.type_bdd_courbe_couche));
            data_base.updateCourbeByBebe(courbe);
            
            data_base.updateBebe(bebe);
            
            // Set before pushing the home screen, so that the wizard steps left on the back stack
            // pop themselves when they resume.
            isFinished = true;
            AccueilFragment fragment = new AccueilFragment();
            fragment.setBebe(bebe);
            HomeActivity.mNavController.pushFragment(fragment);
        }

        //AlarmManager
        Intent ireceiver = new Intent("com.lordeza.receiver.ALARM");
        //Test if alarm is on or off
        Intent intentAlarm;
        // FLAG_NO_CREATE makes getBroadcast return null instead of creating a PendingIntent, so a
        // non-null result means a broadcast with this request code is already registered.
        PendingIntent test = PendingIntent.getBroadcast(getContext(), HomeActivity.RAPPEL_ANNNIF, ireceiver, PendingIntent.FLAG_NO_CREATE);
        boolean alarmUp = (test != null);
        Log.e("alarmeee", "alarm is " + ((alarmUp) ? "" : "not") + " working...");
        intentAlarm = new Intent(getContext(), ReminderAlarmService.class);
        //Rappel anniv
        if (!alarmUp) {
            intentAlarm.putExtra("type", "rappel_annif");
            ReminderAlarmService.enqueueWork(getContext(), intentAlarm);
        }


        //Test if alarm is on or off
        test = PendingIntent.getBroadcast(getContext(), HomeActivity.RAPPEL_CONSEIL, ireceiver, PendingIntent.FLAG_NO_CREATE);
        alarmUp = (test != null);
        Log.e("alarmeee", "alarm is " + ((alarmUp) ? "" : "not") + " working...");
        intentAlarm = new Intent(getContext(), ReminderAlarmService.class);
        //Rappel conseil
        if (!alarmUp) {
            intentAlarm.putExtra("type", getString(R.string.rappel_conseil));
            ReminderAlarmService.enqueueWork(getContext(), intentAlarm);
        }

        //Test if alarm is on or off
        test = PendingIntent.getBroadcast(getContext(), HomeActivity.RAPPEL_CROISSANCE, ireceiver, PendingIntent.FLAG_NO_CREATE);
        alarmUp = (test != null);
        Log.e("alarmeee", "alarm is " + ((alarmUp) ? "" : "not") + " working...");
        intentAlarm = new Intent(getContext(), ReminderAlarmService.class);
        //Rappel croissance
        if (!alarmUp) {
            intentAlarm.putExtra("type", getString(R.string.rappel_croissance));
            ReminderAlarmService.enqueueWork(getContext(), intentAlarm);
        }
    }

    public void setBebe(Bebe bebe) {
        this.bebe = bebe;
    }
}
