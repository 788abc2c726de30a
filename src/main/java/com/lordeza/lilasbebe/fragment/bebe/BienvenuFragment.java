/*
 * Shows the welcome screen for a baby that has just been set up. The background gradient and the
 * fallback picture depend on the genre: 1 picks the boy resources and any other value picks the
 * girl ones. A stored photo, when present, is decoded from its bytes instead. The start button
 * sets the shared isFinished flag and opens the home screen for this baby. On coming back,
 * onResume sees the flag and goes back at once, as the earlier step screens also do.
 */
package com.lordeza.lilasbebe.fragment.bebe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.fragment.BaseFragment;
import com.lordeza.lilasbebe.fragment.bebe.accueil.AccueilFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Bebe;

import de.hdodenhof.circleimageview.CircleImageView;

public class BienvenuFragment extends BaseFragment {

    CircleImageView imageBebe;
    Bebe bebe;
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bienvenu, container, false);
        imageBebe = view.findViewById(R.id.image_bebe);

        if(bebe.getGenre() == 1){
            view.findViewById(R.id.content).setBackground(getResources().getDrawable(R.drawable.degrader_garcon));
        }else {
            view.findViewById(R.id.content).setBackground(getResources().getDrawable(R.drawable.degrader_fille));
        }

        Bitmap bitmap;

        // A null photo means the genre default is shown; otherwise the whole byte array is decoded
        // as one image.
        if(bebe.getPhoto() == null){
            if(bebe.getGenre() == 1){
                bitmap = BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.img_default_garcon);
            }else {
                bitmap = BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.img_default_fille);
            }
        }else {
            bitmap = BitmapFactory.decodeByteArray(bebe.getPhoto(), 0, bebe.getPhoto().length);
        }

        view.findViewById(R.id.btn_commencer).setOnClickListener(this);
        imageBebe.setImageBitmap(bitmap);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_commencer:
                // Set before pushing, so that each step screen still on the back stack goes back
                // in its own onResume as it is shown again.
                PhotoBebeFragment.isFinished = true;
                AccueilFragment accueilFragment = new AccueilFragment();
                accueilFragment.setBebe(bebe);
                HomeActivity.mNavController.pushFragment(accueilFragment);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(PhotoBebeFragment.isFinished){
            getActivity().onBackPressed();
        }
    }

    /**
     * Must be called before the view is created, because onCreateView reads the genre and the
     * photo from it.
     */
    public void setBebe(Bebe bebe) {
        this.bebe = bebe;
    }
}
