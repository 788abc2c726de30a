/*
 * Fills each souvenir row with its description, its baby's name looked up in BDD, its date
 * reformatted and a thumbnail decoded from its image file, all redone on every bind. The adapter
 * reads the caller's list directly, so row data and count follow that list. A tap plays a popup
 * animation and only then pushes the details fragment onto the current tab of HomeActivity's
 * navigation controller.
 */
package com.lordeza.lilasbebe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.lordeza.lilasbebe.fragment.DetailSouvenirFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Souvenir;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Adapter used to manage the souvenirs list. A tap on a row opens the souvenir's details.
 */
public class SouvenirAdapter extends RecyclerView.Adapter<SouvenirAdapter.MyViewHolder> {

    /** Thumbnails are decoded down to about this size, in pixels. */
    private static final int THUMB_SIZE = 200;

    private ArrayList<Souvenir> mDataset;
    private Context context;
    BDD bdd;
    /**
     * Shared by every bind: format reads the stored date and formatAffichage writes the shown one.
     */
    SimpleDateFormat format, formatAffichage;

    public SouvenirAdapter(ArrayList<Souvenir> list, Context context) {
        this.mDataset = list;
        this.context = context;
        bdd = new BDD(context);
        format = new SimpleDateFormat("yyyy-MM-dd");
        formatAffichage = new SimpleDateFormat("dd-MM-yyyy");
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView description, date, nomBebe;
        ImageView image;

        MyViewHolder(View v) {
            super(v);
            description = v.findViewById(R.id.txt_description);
            date = v.findViewById(R.id.txt_date);
            nomBebe = v.findViewById(R.id.txt_nom_bebe);
            image = v.findViewById(R.id.img_souvenir);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_souvenir, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Souvenir souvenir = mDataset.get(position);

        holder.description.setText(souvenir.getDescription());
        // Read on each bind, so a renamed baby shows its new name the next time the row is bound.
        holder.nomBebe.setText(bdd.getNomBebe(souvenir.getIdBebe()));

        // Dates are stored as yyyy-MM-dd and shown as dd-MM-yyyy. Anything else is shown as is.
        String date = souvenir.getDate();
        try {
            // Example: "2020-03-07" parses and becomes "07-03-2020". A null or unparsable value
            // throws, and the raw value is shown.
            date = formatAffichage.format(format.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.date.setText(date);

        // The stored image when there is one and it can be decoded, otherwise the default one.
        Bitmap bmp = null;
        String path = souvenir.getPathImage();
        if (path != null && path.length() > 0) {
            // Decoded again on each bind; there is no cache.
            bmp = decodeThumbnail(path);
        }
        if (bmp != null) {
            holder.image.setImageBitmap(bmp);
        } else {
            holder.image.setImageResource(R.mipmap.default_item_souvenir);
        }

        // Set again on every bind so that a recycled view opens the souvenir it now shows, not the
        // one it held before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.popup_in);
                anim.setDuration(400);
                v.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    // The push waits for the 400 ms popup to finish. The list fragment stays in
                    // the FragmentManager, detached, below the details.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        DetailSouvenirFragment detailSouvenirFragment = new DetailSouvenirFragment();
                        detailSouvenirFragment.setSouvenir(souvenir);
                        HomeActivity.mNavController.pushFragment(detailSouvenirFragment);
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Reads the file at path, scaled down by a power of two to about THUMB_SIZE. Returns null when
     * the file is missing or cannot be decoded.
     */
    private Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size, without loading pixels. A missing or unreadable file
        // leaves the size non-positive and gives null below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int inSampleSize = 1;
        // Doubles while both sides would stay at least THUMB_SIZE. Example: 1000x800 gives 2
        // (500x400), then 4 (250x200); 8 would give 125 wide, so it stops at 4. An image already
        // under 400 on either side keeps 1.
        while (options.outWidth / (inSampleSize * 2) >= THUMB_SIZE
                && options.outHeight / (inSampleSize * 2) >= THUMB_SIZE) {
            inSampleSize *= 2;
        }
        // New options, so inJustDecodeBounds is false again and this pass decodes the pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
