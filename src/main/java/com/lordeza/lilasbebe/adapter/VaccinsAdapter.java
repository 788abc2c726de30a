/*
 * Binds a baby's vaccines to RecyclerView rows built from item_vaccins, showing each name, a
 * shortened description and a check mark whose colours follow the status stored through BDD. The
 * database is the source of truth for that status: both binding and the check-mark click read it
 * with statusVaccin, and the click writes the toggled value back with updateVaccinBebe. Tapping a
 * row plays the popup_in animation and, once it ends, opens DetailsVaccinFragment through
 * HomeActivity's shared navigation controller. The checked colour depends on the static
 * AccueilFragment.bebe, which must be set before rows are bound or clicked.
 */
package com.lordeza.lilasbebe.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.base.BDD;
import com.lordeza.lilasbebe.fragment.bebe.accueil.AccueilFragment;
import com.lordeza.lilasbebe.fragment.bebe.accueil.DetailsVaccinFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.VaccinBebe;

import java.util.ArrayList;

public class VaccinsAdapter extends RecyclerView.Adapter<VaccinsAdapter.MyViewHolder> {
    /**
     * Filled only by the constructor, so the item count stays fixed for the adapter's lifetime.
     */
    private ArrayList<VaccinBebe> mDataset = new ArrayList<>();
    private Context context;
    /**
     * One BDD per adapter, used for status reads and writes and for loading the baby when a row is
     * opened.
     */
    BDD bdd;

    /**
     * Copies the entries of list instead of keeping the caller's list, so adding or removing items
     * there later does not change this adapter. The VaccinBebe objects themselves are shared, so
     * setStatus in the toggle is visible to the caller. A null list throws NullPointerException.
     */
    public VaccinsAdapter(ArrayList<VaccinBebe> list,Context ctx) {
        mDataset.addAll(list);
        context=ctx;
        bdd = new BDD(ctx);
    }

    /**
     * Looks up the three row views once per inflated row so that each bind does not repeat
     * findViewById.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        //Initisliser les view utiliser
        TextView nomVaccins,descVaccins;
        ImageView imgCheckVaccins;
        MyViewHolder(View v) {
            super(v);
            //On les definie ici
            nomVaccins = v.findViewById(R.id.nom_vaccins);
            descVaccins = v.findViewById(R.id.txt_desc_vaccins);
            imgCheckVaccins = v.findViewById(R.id.check_vaccins);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout parameters are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vaccins, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Final because both click listeners below capture it. The description must not be null,
        // since its length is read.
        final VaccinBebe vaccinBebe = mDataset.get(position);
        String lib = vaccinBebe.getNomVaccin();
        // A 200-character description shows characters 0 to 149 followed by "...", while one of
        // exactly 150 characters is shown whole.
        String desc = vaccinBebe.getDescription();

        holder.nomVaccins.setText(Html.fromHtml(lib));
        //Verifier si la description depasse les 150 caractere
        if (desc.length()>150){
            //S'il la depasse afficher que les 150 premiers caratere
            holder.descVaccins.setText(Html.fromHtml(desc.substring(0, 150)) + "...");
        }else {
            //sinon afficher tout
            holder.descVaccins.setText(Html.fromHtml(desc));
        }

        //Verifier si le status est 1 cad le vaccins est coche
        if (bdd.statusVaccin(vaccinBebe.getId())==1){
            //Si le sdk est superieur ou egal à lolipop
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //Alors afficher check en rose
                if (AccueilFragment.bebe.getGenre() == 1) {
                    // Genre 1 selects rose; any other value, including 0, falls through to violet.
                    holder.imgCheckVaccins.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorRose2));
                    //Sinon en violet
                } else {
                    holder.imgCheckVaccins.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorViolet));
                }
                //Alors le check en blanc
                ColorStateList csl = AppCompatResources.getColorStateList(context, R.color.colorWhite);
                ImageViewCompat.setImageTintList(holder.imgCheckVaccins,csl);
            }
        } else {
            // A recycled row may still carry a checked vaccine's colours: grey as in the layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.imgCheckVaccins.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorGris));
            }
            // Unlike the background tint, the grey image tint is applied on every API level.
            ImageViewCompat.setImageTintList(holder.imgCheckVaccins, AppCompatResources.getColorStateList(context, R.color.colorGris2));
        }

        // Set again on every bind, which replaces the listener from the row's previous item, so a
        // tap always opens the vaccine currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.popup_in);
                // Forces 400 ms whatever popup_in declares, and navigation waits for the animation
                // to finish.
                myAnim.setDuration(400);
                v.startAnimation(myAnim);
                myAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The details screen gets the vaccine and the baby reloaded from BDD by
                        // the vaccine's baby id.
                        DetailsVaccinFragment vaccinFragment= new DetailsVaccinFragment();
                        vaccinFragment.setVaccinBebe(vaccinBebe);
                        vaccinFragment.setBebe(bdd.getBebe(vaccinBebe.getIdBebe()));
                        // Goes through HomeActivity's static mNavController, which must already be
                        // set when a row is tapped.
                        HomeActivity.mNavController.pushFragment(vaccinFragment);
                    }
                });

            }
        });

        //Vue touche check
        holder.imgCheckVaccins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //stocker dans une variable le status actuelle du vaccin
                int statu = bdd.statusVaccin(vaccinBebe.getId());
                // Toggles the stored status, not the model field: 0 or -1 becomes 1 (checked), and
                // 1 or any other value becomes -1. An unchecked vaccine is therefore saved as -1
                // rather than 0.
                vaccinBebe.setStatus(statu==0 || statu==-1?1:-1);
                // Persists before repainting so the next bind, which reads from BDD, shows the
                // same state.
                bdd.updateVaccinBebe(vaccinBebe.getId(), vaccinBebe.getStatus());

                // Repaints this holder directly instead of notifying the adapter, using the same
                // colours as onBindViewHolder, so the two paths must be changed together.
                if (vaccinBebe.getStatus() == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (AccueilFragment.bebe.getGenre() == 1) {
                            holder.imgCheckVaccins.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorRose2));
                        } else {
                            holder.imgCheckVaccins.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorViolet));
                        }
                    }
                    ColorStateList csl = AppCompatResources.getColorStateList(context, R.color.colorWhite);
                    ImageViewCompat.setImageTintList(holder.imgCheckVaccins, csl);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.imgCheckVaccins.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorGris));
                    }
                    ColorStateList csl = AppCompatResources.getColorStateList(context, R.color.colorGris2);
                    ImageViewCompat.setImageTintList(holder.imgCheckVaccins, csl);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
