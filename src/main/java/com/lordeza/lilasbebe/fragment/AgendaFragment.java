/*
 * Shows a month calendar that marks every stored event of the current user, with a bottom sheet
 * listing the events of one chosen day. On each resume, an AsyncTask hides the calendar behind a
 * progress bar for about a second. It then runs initEvents to mark all events, and setListEvents
 * to fill the sheet for clickedDayCalendar and collapse it. Tapping a day updates
 * clickedDayCalendar and reloads the sheet expanded. The add button pushes a new-event fragment
 * set to that same day. bdd, user and format come from BaseFragment.onCreate, which runs before
 * any of these callbacks.
 */
package com.lordeza.lilasbebe.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.adapter.EventsAdapter;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Event;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AgendaFragment extends BaseFragment {

    View view;
    /**
     * Starts at the current moment, so until a day is tapped, the list and the add button both use
     * today.
     */
    Calendar clickedDayCalendar = Calendar.getInstance();
    /**
     * Replaced by a new list on each setListEvents call rather than filled in place, which is why
     * the adapter is rebuilt there.
     */
    ArrayList<Event> eventsByDate = new ArrayList<Event>();
    ArrayList<Event> rdvEvents;
    BottomSheetBehavior bsb;
    RecyclerView recyclerView;

    private RecyclerView.LayoutManager layoutManager;
    EventsAdapter adapter;
    List<EventDay> events =  new ArrayList<>();

    Calendar hier = Calendar.getInstance();
    CalendarView calendarView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTheme(R.style.AppTheme);
        view = inflater.inflate(R.layout.fragment_agenda, container, false);
        ((TextView) view.findViewById(R.id.txt_title_head)).setText(getString(R.string.frag_agenda_titre));

        hier.add(Calendar.DATE, -1);

        calendarView = view.findViewById(R.id.calendarView);

        view.findViewById(R.id.fab_add_event).setOnClickListener(this);
        view.findViewById(R.id.action_bottom_sheet).setOnClickListener(this);
        bsb = BottomSheetBehavior.from(view.findViewById(R.id.view));


        // Setting even a null listener makes the sheet clickable, so taps on it are consumed
        // instead of reaching the calendar beneath.
        view.findViewById(R.id.view).setOnClickListener(null);

        bsb.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });


        /**Ce code permet de cacher les fleches (next and prev) de la le calendar view library*/
        calendarView.findViewById(R.id.forwardButton).setVisibility(View.GONE);
        calendarView.findViewById(R.id.previousButton).setVisibility(View.GONE);
        // The library also draws images for these arrows, so transparent drawables are set as well
        // as hiding the buttons.
        calendarView.setForwardButtonImage(new ColorDrawable(Color.TRANSPARENT));
        calendarView.setPreviousButtonImage(new ColorDrawable(Color.TRANSPARENT));

        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {

                    // A fresh instance keeps the current time of day, and only year, month and day
                    // are copied from the tapped cell; Calendar resolves the fields together when
                    // next read, so setting month before day does not roll the date.
                    clickedDayCalendar = Calendar.getInstance();
                    clickedDayCalendar.set(Calendar.MONTH, eventDay.getCalendar().get(Calendar.MONTH));
                    clickedDayCalendar.set(Calendar.DAY_OF_MONTH, eventDay.getCalendar().get(Calendar.DAY_OF_MONTH));
                    clickedDayCalendar.set(Calendar.YEAR, eventDay.getCalendar().get(Calendar.YEAR));

                    // true opens the sheet fully, unlike the collapsed state used after the
                    // automatic load.
                    setListEvents(true);
            }
        });


        recyclerView = (RecyclerView) view.findViewById(R.id.list_events);
        // The first adapter wraps the still-empty list; real data arrives with the first
        // setListEvents call after the load task.
        adapter = new EventsAdapter(eventsByDate, getContext());
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes events saved in the pushed new-event fragment appear on
        // return.
        new LoadVaccinTask().execute();
    }

    class LoadVaccinTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            view.findViewById(R.id.simpleProgressBar).setVisibility(View.VISIBLE);
            // The calendar stays hidden until setListEvents makes it visible again at the end of
            // the load.
            view.findViewById(R.id.calendarView).setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            view.findViewById(R.id.simpleProgressBar).setVisibility(View.GONE);
            // initEvents must run before setListEvents so the markers and the day list come from
            // the same database state.
            initEvents();
            setListEvents(false);

        }

        @Override
        protected Void doInBackground(Void... params) {

            //Attendre une seconde avant de charger les événements et d'afficher le calendrier
            try {
                // Only the wait runs on the background thread; all database reads happen
                // afterwards in onPostExecute on the main thread.
                Thread.sleep(1000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    private void initEvents() {

        rdvEvents = bdd.getAllEventsByUser(user.getCodeUser());
        // Cleared first so repeated resumes do not stack duplicate markers for the same events.
        events.clear();
        for (Event event : rdvEvents) {
            Calendar calendarRDV = Calendar.getInstance();
            try {
                // format expects yyyy-MM-dd; if parsing fails, calendarRDV keeps the current
                // moment, so that event is marked on today.
                calendarRDV.setTime(format.parse(event.getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            events.add(new EventDay(calendarRDV, R.drawable.simple_icon));
        }
        calendarView.setEvents(events);
    }

    private void setListEvents(boolean expanded){

        // Queries the stored events of the user whose date matches clickedDayCalendar.
        eventsByDate = bdd.getAllDayEventsByUser(user.getCodeUser(), clickedDayCalendar);

        view.findViewById(R.id.view).setVisibility(View.VISIBLE);
        // A new adapter is needed because the old one still references the list that eventsByDate
        // pointed to before this call.
        adapter = new EventsAdapter(eventsByDate, getContext());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if(expanded) {
            bsb.setState(BottomSheetBehavior.STATE_EXPANDED);
        }else{
            bsb.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        calendarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.fab_add_event:

                NouveauEventFragment fragment = new NouveauEventFragment();

                // A separate Calendar is handed over so the new fragment holds its own object, not
                // this fragment's field, with only the date part copied.
                Calendar dateEvent = Calendar.getInstance();
                dateEvent.set(Calendar.MONTH, clickedDayCalendar.get(Calendar.MONTH));
                dateEvent.set(Calendar.DAY_OF_MONTH, clickedDayCalendar.get(Calendar.DAY_OF_MONTH));
                dateEvent.set(Calendar.YEAR, clickedDayCalendar.get(Calendar.YEAR));
                fragment.setDateEvent(dateEvent);
                HomeActivity.mNavController.pushFragment(fragment);

                break;

            case R.id.action_bottom_sheet:

                // Any state other than expanded, such as collapsed or mid-drag, leads to
                // expanding.
                if (bsb.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bsb.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    bsb.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;

        }
    }

}
