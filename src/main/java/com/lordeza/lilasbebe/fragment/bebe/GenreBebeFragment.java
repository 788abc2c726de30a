/*
 * Lets the user pick the baby's genre on the Bebe passed in through setBebe, with 0 for girl, 1
 * for boy and -1 read as no choice yet. Tapping a card stores the choice, highlights that card,
 * plays a short pop-in animation and opens NomBebeFragment when the animation ends. Next opens
 * that screen at once, but only after a genre has been set. onResume restores the highlight from
 * the stored genre, or goes back at once when the shared isFinished flag is set.
 */
package com.lordeza.lilasbebe.fragment.bebe;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.fragment.BaseFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Bebe;

public class GenreBebeFragment extends BaseFragment {

    View checkFille,checkGarcon,view;
    Bebe bebe;

    public void setBebe(Bebe bebe) {
        this.bebe = bebe;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nouveau_bebe, container, false);
        checkFille = view.findViewById(R.id.check_fille);
        checkGarcon = view.findViewById(R.id.check_garcon);
        checkFille.setOnClickListener(this);
        checkGarcon.setOnClickListener(this);
        view.findViewById(R.id.action_prec).setOnClickListener(this);
        view.findViewById(R.id.action_suiv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(PhotoBebeFragment.isFinished){
            getActivity().onBackPressed();
        }else {
            // This screen only sets 0 and 1; any value other than 0 and -1 shows the boy card as
            // chosen.
            if(bebe.getGenre() != -1){
                if(bebe.getGenre() == 0){
                    checkFille.setBackground(getResources().getDrawable(R.drawable.shape_genre_bebe_selected));
                    checkGarcon.setBackground(getResources().getDrawable(R.drawable.shape_genre_bebe));
                }else {
                    checkGarcon.setBackground(getResources().getDrawable(R.drawable.shape_genre_bebe_selected));
                    checkFille.setBackground(getResources().getDrawable(R.drawable.shape_genre_bebe));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.check_fille :
                bebe.setGenre(0);
                choixGenre(checkFille);

                break;

            case R.id.check_garcon :

                bebe.setGenre(1);
                choixGenre(checkGarcon);

                break;
            case R.id.action_prec:
                getActivity().onBackPressed();
                break;

            case R.id.action_suiv :
                // -1 means no card has been tapped yet, so the user stays here and sees an error.
                // Otherwise choixGenre(null) moves on without the animation.
                if(bebe.getGenre() == -1){
                    Snackbar.make(view.findViewById(R.id.content),getResources().getString(R.string.frag_bebe_erreur),Snackbar.LENGTH_LONG).show();
                }else {
                    choixGenre(null);
                }
                break;

        }
    }

    /**
     * checkGenre is the tapped card, or null to move on with no animation. The genre must already
     * be on the Bebe, because the next screen receives the same object.
     */
    void choixGenre(View checkGenre){

        Animation myAnimation;

        if(checkGenre != null){

            // Exactly one card carries the selected shape: the tapped card gets it and the other
            // card is reset.
            if(checkGenre.getId() == R.id.check_fille){
                checkGenre.setBackground(getResources().getDrawable(R.drawable.shape_genre_bebe_selected));
                checkGarcon.setBackground(getResources().getDrawable(R.drawable.shape_genre_bebe));
            }else {
                checkGenre.setBackground(getResources().getDrawable(R.drawable.shape_genre_bebe_selected));
                checkFille.setBackground(getResources().getDrawable(R.drawable.shape_genre_bebe));
            }

            myAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.popup_in);
            myAnimation.setDuration(400);
            checkGenre.startAnimation(myAnimation);

            // The next screen is pushed from onAnimationEnd, so it opens only after the 400 ms
            // pop-in has played on the tapped card.
            myAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    NomBebeFragment nomBebeFragment = new NomBebeFragment();
                    nomBebeFragment.setBebe(bebe);
                    HomeActivity.mNavController.pushFragment(nomBebeFragment);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }else {
            NomBebeFragment nomBebeFragment = new NomBebeFragment();
            nomBebeFragment.setBebe(bebe);
            HomeActivity.mNavController.pushFragment(nomBebeFragment);
        }


    }
}
