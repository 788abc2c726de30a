/*
 * A form for adding a souvenir to a baby chosen in a spinner, with an optional photo. onCreateView
 * loads the user's babies and can preselect one from the "id_bebe" argument. Tapping the photo
 * action goes through showPicturePopup and checkPermession, then to the gallery or the camera;
 * onActivityResult shows the image and records its file path. The done button calls
 * verifierDonner, which checks the description and runs SaveSouvenir in the background to insert
 * the record and close the screen. The two path fields hold the chosen photo's path, and each
 * successful pick clears the other one.
 */
package com.lordeza.lilasbebe.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.Souvenir;
import com.lordeza.lilasbebe.model.User;
import com.lordeza.lilasbebe.object.FileChooser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class NouveauSouvenirFragment extends BaseFragment  {

    TextView descriptionSouvenir;
    View view;
    /**
     * Each shown image is appended here; the remove action empties the list.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * SaveSouvenir reads these when saving: it uses the gallery path first, then the camera path,
     * and otherwise stores an empty path.
     */
    String  pathFromCamera = "" , pathFromGallerie ="";
    /**
     * Set by takePhotoFromCamera and read back when the camera result arrives with request code 1.
     */
    Uri imageUri;

    Spinner spinner ;
    ArrayAdapter<Bebe> adapter ;
    ArrayList<Bebe> bebes ;


    /**
     * All three permissions are checked together by checkPermession, and only the missing ones are
     * requested.
     */
    String[] appPermission = {
            Manifest.permission.READ_EXTERNAL_STORAGE ,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    } ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_nouveau_souvenir, container, false);

        spinner = view.findViewById(R.id.spinner) ;
        descriptionSouvenir = view.findViewById(R.id.txt_description_souvenir) ;

        spinner.getBackground().setColorFilter(getResources().getColor(R.color.colorBleu), PorterDuff.Mode.SRC_ATOP);
        ((TextView)view.findViewById(R.id.txt_title_head)).setText(getString(R.string.frag_nouveau_souvenir_title));
        view.findViewById(R.id.img_close).setVisibility(View.VISIBLE);
        view.findViewById(R.id.img_done).setVisibility(View.VISIBLE);

        //init

        view.findViewById(R.id.img_close).setOnClickListener(this);
        view.findViewById(R.id.img_done).setOnClickListener(this);
        view.findViewById(R.id.action_take_photo).setOnClickListener(this);
        view.findViewById(R.id.action_remove_img).setOnClickListener(this);


        // The spinner gets an adapter only when the lookup returns a list.
        bebes = bdd.getAllBebes(User.getUser(getContext()).getCodeUser());

        if(bebes != null) {

            adapter = new ArrayAdapter<Bebe>(getContext(), R.layout.spinner_checked_tv, bebes);

            spinner.setAdapter(adapter);
        }

        Bundle b = getArguments();
        if(b != null){
            // Linear search by baby id. An unknown id leaves the spinner on its default selection.
            if(b.containsKey("id_bebe")){
                int IdBebe = b.getInt("id_bebe");

                int indexPosition = -1 ;
                for (int i = 0; i <bebes.size() ; i++) {
                    if(bebes.get(i).getIdBebe() == IdBebe){
                        indexPosition = i ;
                        break;
                    }
                }
                if(indexPosition >= 0)
                    spinner.setSelection(indexPosition);

            }
        }


        return view;
    }




    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.img_close :
                getActivity().onBackPressed();
                break;
            case R.id.img_done:


               verifierDonner();

                break;
            case R.id.action_take_photo:
                showPicturePopup();
                break;
            case R.id.action_remove_img:
                // Clearing both paths means a later save stores an empty image path.
                bitmaps.clear();
                this.view.findViewById(R.id.action_take_photo).setVisibility(View.VISIBLE);
                this.view.findViewById(R.id.content_img_souvenir).setVisibility(View.GONE);
                pathFromGallerie = "";
                pathFromCamera = "" ;
                break;
            default:
                break;
        }
    }

    /**
     * The progress bar is shown first. It is hidden again right away when the description is
     * empty; otherwise it stays visible until SaveSouvenir finishes.
     */
    private void verifierDonner() {
        this.view.findViewById(R.id.progress).setVisibility(View.VISIBLE);


        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        if(descriptionSouvenir.getText().toString().length() == 0){
            Snackbar snackbar = Snackbar.make(view.findViewById(R.id.content), getContext().getString(R.string.champ_oblig_souvenir), Snackbar.LENGTH_LONG);
            snackbar.show();
            this.view.findViewById(R.id.progress).setVisibility(View.GONE);
        }else{

            new SaveSouvenir().execute();

        }

    }


    /**
     * doInBackground reads the spinner selection and the description text, builds a Souvenir dated
     * with the current time through the shared format, and inserts it through bdd.
     */
    private class SaveSouvenir extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... voids) {

            Souvenir souvenir= new Souvenir() ;

            // The user code is parsed as an int. A non-numeric code throws NumberFormatException
            // inside the background task.
            souvenir.setIdUser(Integer.parseInt(User.getUser(getContext()).getCodeUser()));
            souvenir.setIdBebe(((Bebe)spinner.getSelectedItem()).getIdBebe());
            souvenir.setDate(format.format( Calendar.getInstance().getTime()));


            if(pathFromGallerie.length()>0)
                souvenir.setPathImage(pathFromGallerie);
            else if (pathFromCamera.length() > 0)
                souvenir.setPathImage(pathFromCamera);
            else
                souvenir.setPathImage("");

            souvenir.setDescription(descriptionSouvenir.getText().toString());

            bdd.insertSouvenir(souvenir);
            Log.e("rrr" , "pathFromGallerie="+pathFromGallerie);
            Log.e("rrr" , "pathFromCamera="+pathFromCamera);
            return "";
        }

        @Override
        protected void onPostExecute(String str) {
            // The souvenir is saved. A screen that was left or rebuilt meanwhile has nothing to close.
            if (getActivity() == null) return;



            getActivity().onBackPressed();
            view.findViewById(R.id.progress).setVisibility(View.GONE);


        }

    }

    /**
     * From Android M on, it returns early when any permission is missing. The popup then reopens
     * from onRequestPermissionsResult once every requested permission is granted.
     */
    void showPicturePopup(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!checkPermession()) {
                return ;
            }
        }

        // Each popup button dismisses the popup before it launches its intent.
        View layout = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.popup_picker_photo, null);

        popup(layout);


        layout.findViewById(R.id.btnGalerie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popup1 , animatedView);

                choosePhotoFromGallary();
            }
        });
        layout.findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popup1 , animatedView);
                takePhotoFromCamera();
            }
        });

    }

    /**
     * Returns true only when all the permissions in appPermission are already granted. Otherwise
     * it requests just the missing ones and returns false.
     */
    protected boolean checkPermession() {

        List<String> permissionsNeeded = new ArrayList<>();

        for (String permission :appPermission) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
            }
        }

        if (!permissionsNeeded.isEmpty()) {
            // Permission is not granted
            requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),PERMISSIONS_REQUEST_CODE );

            // PERMISSIONS_REQUEST_CODE is an
            // app-defined int constant. The callback method gets the
            // result of the request.

            return false;

        }

        return true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Counts the denied results. The popup is shown again only when nothing was denied, and it
        // rechecks the permissions before opening. An empty result array counts as zero denials.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            int nbPermissionDenied = 0;
            HashMap<String, Integer> perms = new HashMap<>();

            // Fill with results
            for (int i = 0; i < grantResults.length; i++)

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    perms.put(permissions[i], grantResults[i]);
                    nbPermissionDenied++;
                }

            if ((nbPermissionDenied == 0) ) {

                showPicturePopup();

            }
        }
    }

    /**
     * Stores the window and its animated content in the popup1 and animatedView fields, which the
     * dismissPopup calls use. The window is full screen and focusable with outside touches
     * disabled, so it closes only through btn_fermer or the touch_outside view.
     */
    public PopupWindow popup(View layout) {
        popup1 = new PopupWindow(getActivity().getApplicationContext());
        animatedView = layout.findViewById(R.id.popup_view);
        animatedView.setAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.popup_in));
        popup1.setContentView(layout);
        popup1.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popup1.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup1.setOutsideTouchable(false);
        popup1.setFocusable(true);

        layout.findViewById(R.id.btn_fermer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popup1 , animatedView);
            }
        });
        layout.findViewById(R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popup1 , animatedView);
            }
        });
        // swallow clicks on the popup content so they don't reach the outside area
        layout.findViewById(R.id.popup_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Centered over this fragment's content view, so the fragment's view must already exist.
        popup1.showAtLocation((View) view.findViewById(R.id.content), Gravity.CENTER, 0, 0);
        return popup1;
    }

    /**
     * Request code 2 marks the gallery result in onActivityResult; the camera uses 1.
     */
    public void choosePhotoFromGallary() {

        Intent galleryIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, 2);

    }



    /**
     * Inserts an empty MediaStore entry first so the camera writes into a known URI. Its file path
     * is stored once the captured photo is shown.
     */
    public void takePhotoFromCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");

        imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Installs a VM policy built with no detections, replacing the process-wide StrictMode VM
        // policy before the camera intent is started.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent takePhoneIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhoneIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(takePhoneIntent, 1);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick from either source leaves the current image and paths unchanged.
        if (resultCode == Activity.RESULT_CANCELED) return;
        if (requestCode == 2) {

            // A gallery result without data changes nothing.
            if (data != null) {

                Uri contentURI = data.getData();

                Bitmap bitmap = null;
                try {
                    // If getBitmap throws, nothing after it runs, so the UI and both paths keep
                    // their earlier values.
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), contentURI);
                    view.findViewById(R.id.action_take_photo).setVisibility(View.GONE);
                    view.findViewById(R.id.content_img_souvenir).setVisibility(View.VISIBLE);
                    ((ImageView)view.findViewById(R.id.img_souvenir)) .setImageBitmap(bitmap);
                    bitmaps.add(bitmap);
                    // Stored once the image is shown. A gallery image replaces any camera choice.
                    pathFromGallerie = FileChooser.getPath(getContext(), contentURI);
                    pathFromCamera = "" ;
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }

        } else if(requestCode == 1 ){
            // Any exception is printed and leaves the earlier image and paths in place; the
            // MediaStore entry that was inserted for the capture stays.
            try {

                // The bitmap is rotated before it is shown and kept. Once it is shown, the camera
                // photo replaces any gallery choice.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),imageUri);
                Bitmap correctBitmap = rotateImageIfRequired(bitmap, getContext(), imageUri);
                view.findViewById(R.id.action_take_photo).setVisibility(View.GONE);
                view.findViewById(R.id.content_img_souvenir).setVisibility(View.VISIBLE);
                ((ImageView)view.findViewById(R.id.img_souvenir)) .setImageBitmap(correctBitmap);
                bitmaps.add(correctBitmap);
                pathFromCamera = getRealPathFromUri(getContext() , imageUri);
                pathFromGallerie = "" ;
            } catch (Exception e) {
                e.printStackTrace();

            }

        }


    }


}
