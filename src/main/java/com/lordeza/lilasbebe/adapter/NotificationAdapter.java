/*
 * Shows notifications as rows with a reformatted date and an HTML message, and turns a tap into an
 * action chosen by the notification's type. Rows are recycled through a ViewHolder kept in the
 * view's tag. After a 400 ms pop-in, a vaccine reminder opens the vaccine details for the stored
 * baby, and "conseil" or "produit" opens a details screen filled from the JSON payload.
 * "mise_a_jour" hands the update data to MiseAJour and opens the store page. Only the vaccine case
 * uses BDD lookups, and any other type does nothing.
 */
package com.lordeza.lilasbebe.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.base.BDD;
import com.lordeza.lilasbebe.fragment.ConseilDetailsFragment;
import com.lordeza.lilasbebe.fragment.ProduitsFragmentDetails;
import com.lordeza.lilasbebe.fragment.bebe.accueil.DetailsVaccinFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.Notification;
import com.lordeza.module_mise_a_jour.MiseAJour;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter used to manage Notifications Lists
 */
public class NotificationAdapter extends BaseAdapter {

    Context context;
    /**
     * Held by reference from the caller; getCount and getView read it directly.
     */
    ArrayList<Notification> data;
    private static LayoutInflater inflater = null;
    BDD bdd;

    public NotificationAdapter(Context context, ArrayList<Notification> data) {
        this.context = context;
        this.data = data;
        bdd = new BDD(this.context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means there is no row to recycle, so one is inflated and its two
        // TextViews are cached in the tag. Otherwise the cached holder is reused and only the
        // texts are replaced.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_notification, null);

            holder.date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.description = (TextView) convertView.findViewById(R.id.txt_description);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Notification notification = data.get(position);
        holder.description.setText(Html.fromHtml(notification.getMessage()));

        // Html.fromHtml resolves any markup or entities in the stored date, and the empty-string
        // concatenation turns the result into a String.
        String oldFormat = "" + Html.fromHtml(notification.getDate());
        try {
            // A date stored as year-month-day with a time is shown as day-month-year with the same
            // time. Anything that fails to parse lands in the catch and is shown unchanged.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(oldFormat);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            String nouveauDate = dateFormat.format(date);
            holder.date.setText(nouveauDate);
        } catch (Exception ex) {
            ex.printStackTrace();
            holder.date.setText(oldFormat);
        }

        // Captured as final so the click callback can anchor the Snackbar on this row.
        final View finalConvertView = convertView;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // start animation
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.popup_in);
                Log.e("rrrrrrrrrrrrrr", notification.getType()+"eeeee");
                anim.setDuration(400);
                v.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // The payload is read once for the conseil, produit and update branches;
                        // the vaccine branch reads it again through getObjectByType.
                        JSONObject jo = notification.getObjectByType();
                        // The vaccine type is matched against the rappel_vaccin string resource,
                        // while the other types are fixed literals. A type that matches none of
                        // them makes the tap do nothing after the animation.
                        if (notification.getType().equals(context.getString(R.string.rappel_vaccin))) {

                            DetailsVaccinFragment detailsVaccinFragment = new DetailsVaccinFragment();
                            try {
                                detailsVaccinFragment.setVaccinBebe(bdd.getVaccinBebe(notification.getObjectByType().getString("idVaccin")));
                                Bebe bebe = bdd.getBebe(notification.getObjectByType().getInt("idBebe"));

                                // When no baby comes back for the stored idBebe, a message is
                                // shown instead of the details screen.
                                if (bebe != null) {
                                    detailsVaccinFragment.setBebe(bebe);
                                    HomeActivity.mNavController.pushFragment(detailsVaccinFragment);
                                } else {
                                    Snackbar.make(finalConvertView, "Notification relative à un bébé supprimé.", Snackbar.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (notification.getType().equals("conseil")) {
                            ConseilDetailsFragment conseilDetailFragment = new ConseilDetailsFragment();
                            Bundle b = new Bundle();
                            // titreCategorie is always empty here. If any of the five keys below
                            // is missing, a JSONException is thrown before the push, so no screen
                            // opens.
                            b.putString("titreCategorie", "");
                            try {
                                b.putString("titre", jo.getString("titre"));
                                b.putString("contenu", jo.getString("contenu"));
                                b.putString("image", jo.getString("image"));
                                b.putString("code_produit", jo.getString("code_produit"));
                                b.putString("video", jo.getString("video"));

                                conseilDetailFragment.setArguments(b);
                                HomeActivity.mNavController.pushFragment(conseilDetailFragment);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (notification.getType().equals("produit")) {
                            ProduitsFragmentDetails produitsFragment = new ProduitsFragmentDetails();
                            Bundle b = new Bundle();

                            try {

                                b.putString("code_produit", jo.getString("code_produit"));
                                b.putString("titre", jo.getString("titre"));
                                b.putString("contenu", jo.getString("contenu"));
                                // The key here is "images", while the conseil branch reads
                                // "image".
                                b.putString("images", jo.getString("images"));

                                produitsFragment.setArguments(b);
                                HomeActivity.mNavController.pushFragment(produitsFragment);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (notification.getType().equals("mise_a_jour")) {

                            try {
                                boolean obligatoir = jo.getBoolean("obligatoir");
                                String version = jo.getString("version");
                                // The obligatoir flag and version from the payload go to MiseAJour
                                // first, then the store page for this app's package opens through
                                // the market: scheme.
                                MiseAJour.setMiseAJour(context, obligatoir, version);
                                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(viewIntent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        /**
         * Cached per row, so recycled rows skip the findViewById lookups.
         */
        public TextView description, date;
    }
}
