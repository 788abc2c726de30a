/*
 * A form for creating or editing one calendar event. Call setDateEvent with a Calendar (new event)
 * or with an Event (editing) before the view is built, because onCreateView reads dateEvent
 * straight away. onCreateView fills the title, note, date and hour fields. onClick sends taps to
 * datePicker and timePicker, which write back into dateEvent and the hour labels. The done button
 * copies the labels into the Event. Vaccination events go to updateVaccinBebeByEvent; other events
 * are updated or inserted depending on whether they have an id.
 */
package com.lordeza.lilasbebe.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.fragment.bebe.accueil.AccueilFragment;
import com.lordeza.lilasbebe.model.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NouveauEventFragment extends BaseFragment {


    View view;
    /**
     * Null while creating a new event. Non-null while editing an existing one, and then it is the
     * object that gets modified and saved on done.
     */
    Event event = null ;

    /**
     * The event's day. It is shared by onCreateView, datePicker and the save step. datePicker
     * changes this same Calendar object in place, so the instance passed to setDateEvent(Calendar)
     * changes with it.
     */
    Calendar dateEvent ;

    /**
     * Filled in onCreateView. getFormatCalendar indexes it with Calendar.MONTH (0 to 11), so it
     * has to be loaded before any date is formatted.
     */
    String[] months  ;
    SimpleDateFormat sdf ;


    EditText editTitle , editNote ;

    public void setDateEvent(Calendar dateEvent) {
        this.dateEvent = dateEvent;

    }

    /**
     * Parses the event's date as yyyy-MM-dd. If parsing fails, the calendar keeps the current date
     * and time. This also assigns the shared format field, which the done button later uses to
     * write the date back.
     */
    public void setDateEvent(Event event) {
        Calendar calendar = Calendar.getInstance() ;
        try {
            format = new SimpleDateFormat("yyyy-MM-dd");
            calendar.setTime(format.parse(event.getDate()));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.dateEvent = calendar;
        this.event = event ;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_nouveau_event, container, false);


        ((TextView)view.findViewById(R.id.txt_title_head)).setText(getString(R.string.frag_nouveau_rndvs_title));
        view.findViewById(R.id.img_close).setVisibility(View.VISIBLE);
        view.findViewById(R.id.img_done).setVisibility(View.VISIBLE);

        //init

        view.findViewById(R.id.action_heur_deb).setOnClickListener(this);
        view.findViewById(R.id.action_heur_fin).setOnClickListener(this);
        view.findViewById(R.id.txt_date_deb).setOnClickListener(this);
        view.findViewById(R.id.txt_date_fin).setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        view.findViewById(R.id.img_done).setOnClickListener(this);

        editTitle =  view.findViewById(R.id.edit_titre);
        editNote =  view.findViewById(R.id.edit_note);

        months = getContext().getResources().getStringArray(R.array.material_calendar_months_array);


        //set date
        ((TextView)view.findViewById(R.id.txt_date_deb)).setText(getFormatCalendar(dateEvent));
        ((TextView)view.findViewById(R.id.txt_date_fin)).setText(getFormatCalendar(dateEvent));

        //heure
        String heureDebut , heureFin  ;
        String titre ="" , note = "" ;
        // For a new event, a future date defaults to 08:00–09:00. Otherwise the hours are one and
        // two hours after dateEvent's own time, kept within the day. For example, 14:30 gives
        // 15:30 and 16:30, and 22:30 gives 23:30 and 23:30.
        if(this.event == null ){
            Calendar current = Calendar.getInstance() ;
            // after() compares full timestamps, so a dateEvent earlier than the current moment
            // takes the relative-hours branch below.
            if(dateEvent.after(current)){
                heureDebut = String.format("08:00");
                heureFin = String.format("09:00");

            }else {
                heureDebut =   String.format("%02d", Math.min(dateEvent.get(Calendar.HOUR_OF_DAY)+1, 23))+":"+   String.format("%02d", dateEvent.get(Calendar.MINUTE));
                heureFin =   String.format("%02d", Math.min(dateEvent.get(Calendar.HOUR_OF_DAY)+2, 23))+":"+   String.format("%02d", dateEvent.get(Calendar.MINUTE));
            }
        }else{
            heureDebut = this.event.getHeureDebut();
            heureFin = this.event.getHeureFin();
            titre = this.event.getTitre() ;
            note = this.event.getNote() ;
        }
        editTitle.setText(titre);
        editNote.setText(note);



        ((TextView)view.findViewById(R.id.heure_deb)).setText(heureDebut);
        ((TextView)view.findViewById(R.id.heure_fin)).setText(heureFin);


        // For vaccination events the date and the title are locked; only the hours and the note
        // can still be edited.
        if(this.event != null && this.event.isVaccin()){

            view.findViewById(R.id.title_frag).setVisibility(View.GONE);
            view.findViewById(R.id.txt_date_deb).setEnabled(false);
            view.findViewById(R.id.txt_date_fin).setEnabled(false);

            editTitle.setEnabled(false);
            editTitle.setTextColor(getResources().getColor(R.color.colorBleu));


        }

        return view;
    }



    /**
     * Builds the label from the upper-cased first word of the French weekday, then the day number
     * with no space, then months[month], then the year. For example, the 5th of the first month
     * gives the weekday word, "5", months[0] and the year.
     */
    String getFormatCalendar(Calendar calendar) {
        sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.FRANCE);

        String jour =  sdf.format(calendar.getTime()).split(" ")[0].toUpperCase() ;
        int date = calendar.get(Calendar.DATE);
        String mois = months[calendar.get(Calendar.MONTH)] ; ///number of month
        int annee = calendar.get(Calendar.YEAR) ;
        return jour+date+" "+mois+" "+annee ;
    }


    @Override
    public void onClick(View view) {

        super.onClick(view);
        switch (view.getId()){
            case R.id.action_heur_deb :
                // Sends the other field's time as an hhmm integer by removing the colon, so
                // "09:00" becomes 900. timePicker compares the new time against it. A label that
                // is not in HH:mm form makes parseInt throw.
                timePicker((TextView)this.view.findViewById(R.id.heure_deb),
                        Integer.parseInt(((TextView)this.view.findViewById(R.id.heure_fin)).getText().toString().replace(":", "")), false);
                break;
            case R.id.action_heur_fin :
                timePicker((TextView)this.view.findViewById(R.id.heure_fin),
                        Integer.parseInt(((TextView)this.view.findViewById(R.id.heure_deb)).getText().toString().replace(":", "")), true);
                break;
            case R.id.img_close :
                getActivity().onBackPressed();
                break;
            case R.id.img_done :


                // An empty title stops the save and puts an error on the field, so the screen
                // stays open.
                if(editTitle.getText().toString().length() > 0) {


                    // Only a new event gets the user code. An edited event keeps its owner.
                    if (this.event == null) {
                        this.event = new Event();
                        this.event.setIdUser(user.getCodeUser()) ;
                    }

                    this.event.setHeureDebut(((TextView)this.view.findViewById(R.id.heure_deb)).getText().toString());
                    this.event.setHeureFin(((TextView)this.view.findViewById(R.id.heure_fin)).getText().toString());

                    this.event.setTitre(editTitle.getText().toString());
                    this.event.setNote(editNote.getText().toString());

                    // Only the day is stored here; the times of day are stored in the hour fields.
                    this.event.setDate(format.format( dateEvent.getTime()));

                    // Vaccination events parse their own date and the baby's birthday, which is
                    // looked up through the event id. A parse failure is only printed, and the
                    // update still runs.
                    if(event.isVaccin()){
                        try {
                            Date currentDate = format.parse(this.event.getDate());
                            Date birthday = format.parse(bdd.getBirthBebe(Integer.parseInt(bdd.getIdBebeFromVB(this.event.getId()))));
                            AccueilFragment.differenceBetweenDates(birthday , currentDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        bdd.updateVaccinBebeByEvent(this.event);
                    }else {
                        // An empty id means the event is not stored yet, so it is inserted; any
                        // other id is updated.
                        if(this.event.getId().length() > 0)
                            bdd.updateEvents(this.event);
                        else
                            bdd.insertEvents(this.event);
                    }


                    // The snackbar is shown before leaving the screen, so it is attached to this
                    // fragment's content view.
                    Snackbar snackbar = Snackbar.make(this.view.findViewById(R.id.content), getString(R.string.enregistrer), Snackbar.LENGTH_LONG);
                    snackbar.show();

                    getActivity().onBackPressed();
                }else{
                    editTitle.setError(getString(R.string.champ_obligatoire));
                }
                break;
            // Both date labels open the same picker, because the start and the end share one day.
            case R.id.txt_date_deb:
                datePicker();

                break;
            case R.id.txt_date_fin:
                datePicker();
                break;
            default:
                break;


        }
    }




    /**
     * Opens at dateEvent's day. The chosen day is built on a fresh Calendar, so it carries the
     * current time of day. Both date labels are then set to the same text.
     */
    public void datePicker() {
        Calendar currentCalendar;

        currentCalendar = Calendar.getInstance();
        int year = dateEvent.get(Calendar.YEAR);
        int monthOfYear = dateEvent.get(Calendar.MONTH);
        int dayOfMonth = dateEvent.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog date = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                Calendar date = Calendar.getInstance();
                date.set(Calendar.DAY_OF_MONTH, day);
                date.set(Calendar.MONTH, month);
                date.set(Calendar.YEAR, year);


                String resultDate = getFormatCalendar(date);
                // Changes the shared Calendar instead of replacing it, so any other holder of this
                // object sees the new day.
                dateEvent.setTime(date.getTime()); //mettre a jour la Valeur de la Date

                ((TextView)NouveauEventFragment.this.view.findViewById(R.id.txt_date_deb)).setText(resultDate);
                ((TextView)NouveauEventFragment.this.view.findViewById(R.id.txt_date_fin)).setText(resultDate);


            }
        }, year, monthOfYear, dayOfMonth);


        // Days before the current moment cannot be picked.
        date.getDatePicker().setMinDate(currentCalendar.getTimeInMillis());

        date.show();

    }

    /**
     * When isHeureFin is true, the end time is being edited: if the start is later than the new end,
     * the start moves to one hour before it. When false, the start is being edited: if the end is
     * earlier than the new start, the end moves to one hour after it. Example: start 10:00 (1000),
     * new end 09:15 (915), so the start becomes 08:15. Neither moves out of the day: 00:xx and
     * 23:xx stay the limits. The dialog opens at the current time, not at the field's value.
     */
    void timePicker(final TextView textView , final int heure , final boolean isHeureFin){
        Calendar current = Calendar.getInstance() ;
        int mHour = current.get(Calendar.HOUR_OF_DAY);
        int mMinute = current.get(Calendar.MINUTE);
        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,int minute) {

                // Packs the time as hhmm for comparison with the heure value. For example, 14:05
                // gives 1405.
                int time = hourOfDay*100+minute ;


                if(isHeureFin) {
                    textView.setText(String.format("%02d", hourOfDay)+":"+ String.format("%02d", minute));
                    if (heure > time) {
                        ((TextView) NouveauEventFragment.this.view.findViewById(R.id.heure_deb)).setText(String.format("%02d", Math.max(hourOfDay -1, 0))+":"+ String.format("%02d", minute));
                    }
                }
                else {
                    textView.setText( String.format("%02d", hourOfDay)+":"+String.format("%02d", minute));
                    if (heure < time) {
                        ((TextView) NouveauEventFragment.this.view.findViewById(R.id.heure_fin)).setText( String.format("%02d", Math.min(hourOfDay +1, 23))+":"+ String.format("%02d", minute));
                    }
                }


            }
        }, mHour, mMinute, true);

        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }
}
