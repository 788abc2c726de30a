/*
 * Lists the babies as cards showing a name and a photo, with three actions each: open the baby's
 * home screen, edit it, or delete it after a confirmation. The list is held by reference from the
 * constructor, and a BDD helper built from the same context does the database removal. Each action
 * first plays the same 400 ms pop-in and acts only in onAnimationEnd, so navigation and the dialog
 * wait for the animation. Deletion removes the record from the database, then from the shared
 * list, then refreshes the view.
 */
package com.lordeza.lilasbebe.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.base.BDD;
import com.lordeza.lilasbebe.fragment.bebe.GenreBebeFragment;
import com.lordeza.lilasbebe.fragment.bebe.accueil.AccueilFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Bebe;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used to manage Bebes list
 */

public class MesBebesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so the inflater set by the latest constructor is shared by every instance.
     */
    private static LayoutInflater inflater = null;
    /**
     * This is the caller's own list object, so removals made here also change the caller's list.
     */
    private List<Bebe> mdata;
    private Context context;
    /**
     * Overwritten with the parent of each newly created holder.
     */
    ViewGroup parent;
    BDD BDD;

    /**
     * Holds the name label, the photo and the edit and delete icons found in item_bebe.
     */
    public static class MainListItem extends RecyclerView.ViewHolder {

        protected TextView nomBebe;
        protected ImageView imageBebe, deletButton, editButton;

        protected MainListItem(View v) {
            super(v);
            nomBebe = (TextView) v.findViewById(R.id.txt_nom_bebe);
            imageBebe = (ImageView) v.findViewById(R.id.img_bebe);
            deletButton = (ImageView) v.findViewById(R.id.delete_button);
            editButton = (ImageView) v.findViewById(R.id.edit_button);
        }
    }

    public MesBebesAdapter(ArrayList<Bebe> data, Context context) {
        this.context = context;
        this.mdata = data;
        BDD = new BDD(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bebe, parent, false);
        this.parent = parent;

        return new MainListItem(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final MainListItem view = (MainListItem) holder;

        final Bebe bebe = mdata.get(position);
        view.nomBebe.setText(bebe.getNom());

        Bitmap bmp;
        // A stored photo is decoded from its bytes. Without one, a default picture is chosen by
        // genre: 1 selects the boy image and any other value selects the girl image.
        if (bebe.getPhoto() != null) {
            bmp = BitmapFactory.decodeByteArray(bebe.getPhoto(), 0, bebe.getPhoto().length);
        } else {
            if (bebe.getGenre() == 1) { // garcon
                bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.img_default_garcon);
            } else {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.img_default_fille);
            }
        }
        view.imageBebe.setImageBitmap(bmp);

        // The click target is the inner item_view child, but the animation runs on the whole row
        // view.
        view.itemView.findViewById(R.id.item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // start animation
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.popup_in);
                anim.setDuration(400);
                holder.itemView.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // The Bebe captured at bind time is passed on, so the screen opens for the
                        // baby shown on this card.
                        AccueilFragment accueilFragment = new AccueilFragment();
                        accueilFragment.setBebe(bebe);
                        HomeActivity.mNavController.pushFragment(accueilFragment);
                    }
                });
            }
        });

        view.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // start animation
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.popup_in);
                anim.setDuration(400);
                v.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // Editing opens GenreBebeFragment with this baby already set on it.
                        GenreBebeFragment genreBebeFragment = new GenreBebeFragment();
                        genreBebeFragment.setBebe(bebe);
                        HomeActivity.mNavController.pushFragment(genreBebeFragment);
                    }
                });
            }
        });

        view.deletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // start animation
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.popup_in);
                anim.setDuration(400);
                view.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // The confirmation dialog is built only after the delete icon's animation
                        // ends, and its label comes from msg_supprime.
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.popup_supprime);

                        TextView txtLabel = (TextView) dialog.findViewById(R.id.label);
                        txtLabel.setText(context.getString(R.string.msg_supprime));
                        dialog.show();
                        // The window background is made transparent after show(), so only the
                        // popup_supprime layout's own background is visible.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                        dialog.findViewById(R.id.btn_annuler).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // start animation
                                Animation anim = AnimationUtils.loadAnimation(context, R.anim.popup_in);
                                anim.setDuration(400);
                                v.startAnimation(anim);
                                anim.setAnimationListener(new Animation.AnimationListener() {
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    public void onAnimationEnd(Animation animation) {
                                        // Cancelling only closes the dialog; no data changes.
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });

                        dialog.findViewById(R.id.btn_supprimer).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // start animation
                                Animation anim = AnimationUtils.loadAnimation(context, R.anim.popup_in);
                                anim.setDuration(400);
                                v.startAnimation(anim);
                                anim.setAnimationListener(new Animation.AnimationListener() {
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    public void onAnimationEnd(Animation animation) {
                                        // The id is passed as a string. The record leaves the
                                        // database first, then the same Bebe object is removed
                                        // from mdata and every row is rebound.
                                        BDD.removeBebe(String.valueOf(bebe.getIdBebe()));

                                        mdata.remove(bebe);
                                        notifyDataSetChanged();

                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list, so the count drops as soon as the delete action removes a baby.
        return mdata.size();
    }
}
