/*
 * Shows each event as a card with its day of month, month name, time span and title, and opens the
 * event editor when a card is tapped. The constructor copies the given events and sets up a
 * yyyy-MM-dd parser and the month names, which onBindViewHolder uses for each position. A tap
 * plays a 400 ms pop-in animation. When it ends, a NouveauEventFragment holding that event is
 * pushed onto HomeActivity's navigation controller.
 */
package com.lordeza.lilasbebe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.base.BDD;
import com.lordeza.lilasbebe.fragment.NouveauEventFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adapter used to manage events list
 */
public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.MyViewHolder> {

    /**
     * The constructor adds every item from the caller's list into this separate list, so later
     * additions or removals on the caller's list are not seen here.
     */
    private ArrayList<Event> mDataset = new ArrayList<>();
    SimpleDateFormat format;
    String[] months;
    BDD bdd;
    private Context context;

    public EventsAdapter(ArrayList<Event> list, Context context) {
        this.mDataset.addAll(list);
        this.context = context;
        bdd = new BDD(context);
        format = new SimpleDateFormat("yyyy-MM-dd");
        // Indexed by Calendar.MONTH, which counts from 0, so the array needs twelve entries.
        months = context.getResources().getStringArray(R.array.material_calendar_months_array);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Event event = mDataset.get(position);

        // Empty start or end times are written back into the Event as 08:00 and 09:00, so the
        // defaults remain on the object after binding, not only on screen.
        if(event.getHeureDebut().length() == 0) event.setHeureDebut("08:00");
        if(event.getHeureFin().length() == 0) event.setHeureFin("09:00");

        String heures = event.getHeureDebut() + " - " + event.getHeureFin();

        // If the date does not parse, the exception is only printed and cal keeps the current
        // date, so the card shows today's day and month.
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(format.parse(event.getDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.txtJour.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        // Example: an event on the 15th of March gives DAY_OF_MONTH 15 and MONTH 2, so txtJour
        // shows 15 and txtMois shows months[2].
        holder.txtMois.setText(months[cal.get(Calendar.MONTH)]);
        holder.txtHeure.setText(heures);
        holder.txtTitre.setText(event.getTitre());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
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

                    // Navigation happens only here, so the pop-in finishes before the editor
                    // opens.
                    public void onAnimationEnd(Animation animation) {
                        NouveauEventFragment nouveauEventFragment = new NouveauEventFragment();
                        nouveauEventFragment.setDateEvent(event);
                        HomeActivity.mNavController.pushFragment(nouveauEventFragment);
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtMois, txtJour, txtHeure, txtTitre;

        MyViewHolder(View itemView) {
            super(itemView);
            txtMois = (TextView) itemView.findViewById(R.id.txt_nom_moi);
            txtJour = (TextView) itemView.findViewById(R.id.txt_jour);
            txtTitre = (TextView) itemView.findViewById(R.id.txt_titre_rdv);
            txtHeure = (TextView) itemView.findViewById(R.id.txt_heure_rdv);
        }
    }
}
