/*
 * Runs four daily reminder jobs (vaccine, advice, growth, birthday) when its alarm fires, and
 * schedules the next run of each. onReceive first checks ApplicationActivity.isConnected and the
 * notification preference. For each baby of the current user it then works out dates or age and
 * hands a bundle with the keys type, titre, message and object to createNotification.
 * createNotification stores a record through BDD and posts a system notification. Each branch then
 * reschedules its own type through a startAlerte method, which cancels and re-arms a one-shot
 * alarm. onReceive sets the bdd, format and settings fields, and createNotification and the
 * birthday branch rely on them.
 */
package com.lordeza.lilasbebe.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.base.BDD;
import com.lordeza.lilasbebe.lilasbebe.ApplicationActivity;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.lilasbebe.MainActivity;
import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.User;
import com.lordeza.lilasbebe.model.VaccinBebe;
import com.lordeza.lilasbebe.service.NotificationHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Action set on every alarm intent. Alarms are matched by action, component and request code;
     * extras are not compared, so cancelAlarm finds an alarm by its id whatever type string it
     * carries.
     */
    public static final String CUSTOM_INTENT = "com.lordeza.receiver.ALARM";
    /**
     * Created anew on each onReceive; createNotification writes through it, so it must be set
     * before that method runs.
     */
    BDD bdd;

    /**
     * Fetched lazily in createNotification and used only on the pre-Oreo path.
     */
    private NotificationManager notifManager;

    /**
     * Only feeds a log message in the advice branch.
     */
    int logCounter=0;

    /**
     * Pattern used to parse birth date plus hour in the birthday branch; parse stops after the
     * minutes, so a default hour of "00:00:00" reads as midnight.
     */
    SimpleDateFormat format;
    SharedPreferences settings;

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {

        // Read on every broadcast; the notification flag below counts as enabled when it was never
        // stored.
        settings = PreferenceManager.getDefaultSharedPreferences(context);

        bdd = new BDD(context);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // The type extra comes from getPendingIntent and selects the switch case below.
        Bundle extras = intent.getExtras();
        String type = extras.getString("type");




        if (ApplicationActivity.isConnected(context) && settings.getBoolean(context.getString(R.string.is_notification_enabled), true)) {

            Calendar dateToday = Calendar.getInstance();

            User currentUser = User.getUser(context);


            // The cases compare against literals, while the reschedule calls and
            // startRappelByChamps pass R.string values for three types, so those resources must
            // hold exactly these literals for a case to match.
            switch (type) {

                case "rappel_vaccin":


                    for (Bebe bebe : bdd.getAllBebes(currentUser.getCodeUser())) {

                        Calendar dateNaissanceTmp = Calendar.getInstance();
                        // Splits a "yyyy-MM-dd" birth date and sets it into a Calendar, lowering
                        // the month by one because Calendar months start at zero. The current time
                        // of day is kept, e.g. "2023-04-15" becomes 15 April 2023 at the present
                        // clock time.
                        dateNaissanceTmp.set(Integer.parseInt(bebe.getDateNaissance().split("-")[0]), Integer.parseInt(bebe.getDateNaissance().split("-")[1]) - 1, Integer.parseInt(bebe.getDateNaissance().split("-")[2]));


                        List<VaccinBebe> vaccinBebe = bdd.getAllVaccinByBebe(bebe.getIdBebe(), 0);
                        for (VaccinBebe vaccinBebe1 : vaccinBebe) {
                            Log.e("eeeeeee", "eeeeeeee" + vaccinBebe1.getDescription());
                            // Due date is birth plus the vaccine's months, then its days; adding
                            // months clamps to month end, e.g. 31 January plus one month is 28
                            // February in a non-leap year.
                            Calendar dateVaccinCalendar = Calendar.getInstance();
                            dateVaccinCalendar.setTime(dateNaissanceTmp.getTime());
                            dateVaccinCalendar.add(Calendar.MONTH, vaccinBebe1.getMoisVaccin());
                            dateVaccinCalendar.add(Calendar.DATE, vaccinBebe1.getJourVaccin());

                            // Reminder day falls two days before the due date.
                            Calendar dateRappelCalendar = Calendar.getInstance();
                            dateRappelCalendar.setTime(dateVaccinCalendar.getTime());
                            dateRappelCalendar.add(Calendar.DAY_OF_MONTH, -2);

                            // Only day, month and year are compared, so the clock time carried by
                            // these calendars does not matter. A vaccine notifies on its reminder
                            // day and its due day. After the due date it notifies on every run for
                            // as long as getStatus() returns 0.
                            if ((dateVaccinCalendar.get(Calendar.DAY_OF_MONTH) == dateToday.get(Calendar.DAY_OF_MONTH) &&
                                    dateVaccinCalendar.get(Calendar.MONTH) == dateToday.get(Calendar.MONTH) &&
                                    dateVaccinCalendar.get(Calendar.YEAR) == dateToday.get(Calendar.YEAR))
                                    || (dateRappelCalendar.get(Calendar.DAY_OF_MONTH) == dateToday.get(Calendar.DAY_OF_MONTH) &&
                                    dateRappelCalendar.get(Calendar.MONTH) == dateToday.get(Calendar.MONTH) &&
                                    dateRappelCalendar.get(Calendar.YEAR) == dateToday.get(Calendar.YEAR))
                                    || (dateToday.after(dateVaccinCalendar) && vaccinBebe1.getStatus() == 0)

                            ) {
                                // If a put fails, the partly filled object is still sent.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("idVaccin", vaccinBebe1.getId());
                                    jsonObject.put("idBebe", vaccinBebe1.getIdBebe());
                                    jsonObject.put("codeVaccin", vaccinBebe1.getCodeVaccin());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                Bundle bundle = new Bundle();
                                // type holds the resource string, which createNotification
                                // compares to pick the label and to attach the payload extra.
                                bundle.putString("type", context.getString(R.string.rappel_vaccin));
                                bundle.putString("titre", "");
                                bundle.putString("message", vaccinBebe1.getContentNotification() + " (" + bebe.getNom().trim() + ")");
                                bundle.putString("object", jsonObject.toString());


                                createNotification(context, bundle);



                            }


                        }
                    }
                    // The alarm is one-shot, so each run books the next day's run. Rescheduling
                    // happens only inside the sign-in and setting check: a run while signed out
                    // or with notifications disabled schedules nothing further.
                    startAlerteVaccin(context, context.getString(R.string.rappel_vaccin), true);


                    break;

                case "rappel_conseil":


                    for (Bebe bebe : bdd.getAllBebes(currentUser.getCodeUser())) {


                        Calendar dateNaissanceTmp = Calendar.getInstance();
                        dateNaissanceTmp.set(Integer.parseInt(bebe.getDateNaissance().split("-")[0]), Integer.parseInt(bebe.getDateNaissance().split("-")[1]) - 1, Integer.parseInt(bebe.getDateNaissance().split("-")[2]));


                        Log.e("eeeeeeee", "dddddddddd" + logCounter++);
                        // Birth calendar is built just before this now, with the same clock time,
                        // so the count gives whole months and leftover days since birth.
                        long[] diff = differenceBetweenDates(dateNaissanceTmp.getTime(), Calendar.getInstance().getTime());
                        // Fires only on exact monthly anniversaries under 25 months, so diff[0]
                        // runs from 0 to 24 and the advice array needs 25 entries. Example: born
                        // 2023-03-10, on 2024-05-10 diff is {14, 0} and entry 14 is shown.
                        if (diff[0] < 25 && diff[1] == 0) {

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("AcceuilBebe", bebe.getIdBebe());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Bundle bundle = new Bundle();
                            bundle.putString("type", context.getString(R.string.rappel_conseil));
                            bundle.putString("titre", "");
                            bundle.putString("message", context.getResources().getStringArray(R.array.notifs_content_conseils_array)[(int) diff[0]]);
                            bundle.putString("object", jsonObject.toString());

                            createNotification(context, bundle);
                        }


                    }


                    startAlerteConseil(context, context.getString(R.string.rappel_conseil), true);


                    break;


                case "rappel_croissance":


                    for (Bebe bebe : bdd.getAllBebes(currentUser.getCodeUser())) {


                        Calendar dateNaissanceTmp = Calendar.getInstance();
                        dateNaissanceTmp.set(Integer.parseInt(bebe.getDateNaissance().split("-")[0]), Integer.parseInt(bebe.getDateNaissance().split("-")[1]) - 1, Integer.parseInt(bebe.getDateNaissance().split("-")[2]));

                        long[] diff = differenceBetweenDates(dateNaissanceTmp.getTime(), Calendar.getInstance().getTime());


                        // Minus one means no growth message today.
                        int index = -1;

                        // On exact monthly anniversaries, months 1 to 11 map to entries 0 to 10,
                        // and 12, 24, 36, 48, 60 and 72 months map to entries 11 to 16, so the
                        // array needs 17 entries. Example: exactly 24 months old gives entry 12;
                        // 13 months or the birth day itself gives nothing.
                        if (diff[1] == 0) {

                            if (diff[0] < 12 && diff[0] > 0) {
                                index = (int) diff[0] - 1;
                            } else if (diff[0] == 12) index = 11;
                            else if (diff[0] == 24) index = 12;
                            else if (diff[0] == 36) index = 13;
                            else if (diff[0] == 48) index = 14;
                            else if (diff[0] == 60) index = 15;
                            else if (diff[0] == 72) index = 16;
                        }

                        if (index != -1) {

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("AcceuilBebe", bebe.getIdBebe());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Bundle bundle = new Bundle();
                            bundle.putString("type", context.getString(R.string.rappel_croissance));
                            bundle.putString("titre", "");
                            bundle.putString("message", context.getResources().getStringArray(R.array.notifs_content_croissance_array)[index]);
                            bundle.putString("object", jsonObject.toString());

                            createNotification(context, bundle);
                        }


                    }


                    startAlerteCroissance(context, context.getString(R.string.rappel_croissance), true);


                    break;


                case "rappel_annif":


                    for (Bebe bebe : bdd.getAllBebes(currentUser.getCodeUser())) {


                        // Holds the current time until the parse below replaces it.
                        Calendar dateNaissanceTmp = Calendar.getInstance();

                        Log.e("tracer", "today:" + dateNaissanceTmp.getTime().toString());

                        try {
                            String dateNaiss = bebe.getDateNaissance();
                            String hour = "00:00:00";
                            // An empty hour falls back to midnight.
                            if (bebe.getHeure().length() > 0)
                                hour = bebe.getHeure();

                            Log.e("tracer", "dateNaissance:" + dateNaiss);

                            dateNaissanceTmp.setTime(format.parse(dateNaiss + " " + hour));
                            // Moving the birth date back four days makes the check below match
                            // four days before each birthday.
                            dateNaissanceTmp.add(Calendar.DATE, -4);

                            Log.e("tracer", "calendar:" + dateNaissanceTmp.getTime().toString());

                            if (dateNaissanceTmp.get(Calendar.MONTH) == dateToday.get(Calendar.MONTH))
                                if (dateNaissanceTmp.get(Calendar.DAY_OF_MONTH) == dateToday.get(Calendar.DAY_OF_MONTH)) {
                                    // Year gap from the shifted date gives the number of the
                                    // coming birthday. Example: born 2022-01-02, shifted to
                                    // 2021-12-29; on 2022-12-29 diff is 1 and entry 0 is shown,
                                    // four days before the first birthday. The test below skips
                                    // the shifted date's own year.
                                    int diff = dateToday.get(Calendar.YEAR) - dateNaissanceTmp.get(Calendar.YEAR);
                                    if (diff > 0) {

                                        Bundle bundle = new Bundle();
                                        // Literal type rather than a resource, so
                                        // createNotification attaches no content_notification
                                        // extra and the notification opens MainActivity without a
                                        // payload.
                                        bundle.putString("type", "rappel_annif");
                                        bundle.putString("titre", "");
                                        bundle.putString("message", context.getResources().getStringArray(R.array.notifs_content_annifs_array)[diff - 1]);
                                        bundle.putString("object", "{}");


                                        createNotification(context, bundle);

                                    }
                                }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    }

                    startAlerteAnnif(context, "rappel_annif", true);


                    break;

            }
        }

    }


    /**
     * Wraps NotificationHelper for Oreo and later, passing the label as the helper's type. Nothing
     * is posted when getNotification1 returns null.
     */
    public void sendNotificationChannel(String type, String titre, String message, Intent intent, int notify_id, Context mContext) {
        NotificationHelper notificationHelper = new NotificationHelper(mContext, type);
        Notification channelNotification = notificationHelper.getNotification1(titre,

                message, intent);

        if (channelNotification != null)
            notificationHelper.notify(channelNotification, notify_id);
    }

    /**
     * Stores the notification in the database before showing it, so the record exists even if the
     * system notification is not displayed.
     */
    public void createNotification(final Context context, final Bundle bundle) {

        Log.e("alarm", "" + bundle.getString("type"));


        String titre = bundle.getString("titre");
        final String message = bundle.getString("message");
        final String type = bundle.getString("type");


        // Fully qualified to keep the app's model apart from android.app.Notification.
        com.lordeza.lilasbebe.model.Notification notif = new com.lordeza.lilasbebe.model.Notification();
        notif.setIdUser(User.getUser(context).getCodeUser());
        // Concatenation turns the Spanned from fromHtml into plain text, dropping markup. Every
        // caller here passes an empty titre, so the stored message starts with a newline.
        notif.setMessage(titre + "\n" + Html.fromHtml(bundle.getString("message")));
        // Timestamp keeps seconds, unlike the minute-level format field.
        notif.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
        notif.setType(type);
        try {
            // An object string that is not valid JSON is stored as an empty object instead.
            notif.setObjectByType(new JSONObject(bundle.getString("object")));
        } catch (JSONException e) {
            e.printStackTrace();
            notif.setObjectByType(new JSONObject());
        }

        bdd.insertNotification(notif);

        Intent intent = new Intent(context, MainActivity.class);
        // Only vaccine, advice and growth notifications pass their JSON object to MainActivity as
        // content_notification.
        if (type.equals(context.getString(R.string.rappel_vaccin)) || type.equals(context.getString(R.string.rappel_conseil)) || type.equals(context.getString(R.string.rappel_croissance))) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("content_notification", bundle.getString("object"));
            intent.putExtras(bundle1);
        }

        // Random id keeps separate notifications from replacing one another.
        final int notificationId = new Random().nextInt();

        if (notifManager == null) {
            notifManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Label stays empty for a type that matches none of the branches.
            String title = "";


            if (type.equals(context.getString(R.string.rappel_vaccin)))
                title = "Vaccin";
            else if (type.equals("rappel_annif"))
                title = "Anniversaire";

            else if (type.equals(context.getString(R.string.rappel_conseil)))
                title = "Conseil";
            else if (type.equals(context.getString(R.string.rappel_croissance)))
                title = "Croissance";


            // Title and message go to the helper as plain text, with HTML markup removed.
            sendNotificationChannel(title, titre, Html.fromHtml(bundle.getString("message")).toString(), intent, notificationId, context);
        } else {
            // The channel id is ignored below Oreo, the only case that reaches this builder.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Notifications");

            // Using the notification's random id as the request code gives each notification its
            // own PendingIntent, even several within one millisecond. With one shared code,
            // FLAG_CANCEL_CURRENT would cancel the earlier notification's intent.
            @SuppressLint("UnspecifiedImmutableFlag") PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);

            notificationBuilder.setContentTitle(titre)
                    .setSmallIcon(R.mipmap.ic_logo)
                    .setContentText(String.valueOf(Html.fromHtml(message)))
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(titre)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
            // Building the style with the builder attaches it, so the summary shows when the
            // notification is expanded.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(notificationBuilder);
            bigTextStyle.setSummaryText(String.valueOf(Html.fromHtml(message)));

            Notification notification = notificationBuilder.build();
            notifManager.notify(notificationId, notification);

        }


    }

    /**
     * Explicit broadcast back to this receiver, with the alarm id as request code.
     * FLAG_CANCEL_CURRENT discards any earlier matching PendingIntent so the new type extra takes
     * effect.
     */
    private static PendingIntent getPendingIntent(Context context, int alarmId, String type) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(CUSTOM_INTENT);
        intent.putExtra("type", type);
        return PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }


    public static void cancelAlarm(Context context, int alarmId, String type) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(getPendingIntent(context, alarmId, type));
    }

    /**
     * Cancelling first leaves at most one pending alarm per id. set is a one-shot wakeup, and from
     * API 19 its delivery time is inexact, so a run can come after 10:00.
     */
    private static void setAlarm(Context context, Calendar calendar, int alarmId, String type) {
        cancelAlarm(context, alarmId, type);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), getPendingIntent(context, alarmId, type));
    }

    /**
     * Entry point for the first scheduling; next is false so today's 10:00 is used if it has not
     * passed yet. A type that matches no branch schedules nothing.
     */
    public static void startRappelByChamps(String type, Context context) {

        if (type.equals(context.getString(R.string.rappel_vaccin)))
            startAlerteVaccin(context, type, false);
        else if (type.equals("rappel_annif"))
            startAlerteAnnif(context, type, false);

        else if (type.equals(context.getString(R.string.rappel_conseil)))  // rappel conseil
            startAlerteConseil(context, type, false);
        else if (type.equals(context.getString(R.string.rappel_croissance)))
            startAlerteCroissance(context, type, false);
    }


    /**
     * Targets 10:00:00 with the current milliseconds kept. Example: at 09:30 with next false it
     * gives today 10:00; at 11:00, or from onReceive where next is true, it gives tomorrow 10:00.
     */
    private static void startAlerteCroissance(Context context, String type, boolean next) {
        Calendar calendar = Calendar.getInstance();


        String[] time = new String[]{"10", "00"};

        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, 0);
        if (calendar.before(Calendar.getInstance()) || next)
            calendar.add(Calendar.DAY_OF_YEAR, 1);

        Log.e("aaaaaaaaaaa", calendar.getTime().toString());
        setAlarm(context, calendar, HomeActivity.RAPPEL_CROISSANCE, type);
    }

    /**
     * Same 10:00 rule as the growth alarm, under the advice alarm id.
     */
    private static void startAlerteConseil(Context context, String type, boolean next) {
        Calendar calendar = Calendar.getInstance();


        String[] time = new String[]{"10", "00"};

        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, 0);
        if (calendar.before(Calendar.getInstance()) || next) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            Log.e("uuuuuuuuu", calendar.getTime().toString());

        }
        Log.e("aaaaaaaaaaa", calendar.getTime().toString());
        setAlarm(context, calendar, HomeActivity.RAPPEL_CONSEIL, type);
    }

    /**
     * Same 10:00 rule, under the vaccine alarm id; onReceive calls it with next true to book the
     * following day.
     */
    private static void startAlerteVaccin(Context context, String type, boolean next) {
        Calendar calendar = Calendar.getInstance();


        String[] time = new String[]{"10", "00"};

        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, 0);
        if (calendar.before(Calendar.getInstance()) || next)
            calendar.add(Calendar.DAY_OF_YEAR, 1);

        Log.e("aaaaaaaaaaa", calendar.getTime().toString());
        setAlarm(context, calendar, HomeActivity.RAPPEL_VACCIN, type);
    }

    /**
     * Same 10:00 rule, under the birthday alarm id; callers pass the literal type, matching the
     * switch case.
     */
    private static void startAlerteAnnif(Context context, String type, boolean next) {
        Calendar calendar = Calendar.getInstance();


        String[] time = new String[]{"10", "00"};

        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, 0);
        if (calendar.before(Calendar.getInstance()) || next)
            calendar.add(Calendar.DAY_OF_YEAR, 1);

        Log.e("aaaaaaaaaaa", calendar.getTime().toString());
        setAlarm(context, calendar, HomeActivity.RAPPEL_ANNNIF, type);
    }

    // Whole months between two dates, then the remaining whole days: {months, days}
    public static long[] differenceBetweenDates(Date startDate, Date endDate) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);

        // date stays one month ahead of startCalendar, so a month counts only when a full month
        // fits before endDate, time of day included. If endDate is before startDate the result is
        // {0, 0}.
        Calendar date = Calendar.getInstance();
        date.setTime(startCalendar.getTime());
        date.add(Calendar.MONTH, 1);

        long monthsDiff = 0;
        long daysDiff = 0;

        // Because startCalendar moves on one month at a time, a day clamped to month end stays
        // clamped: starting 31 January gives 28 February, then 28 March, and 31 March yields {2,
        // 3}.
        while (date.compareTo(endCalendar) <= 0) {
            startCalendar.add(Calendar.MONTH, 1);
            date.add(Calendar.MONTH, 1);
            monthsDiff++;
        }

        // Days are then counted from the last whole-month point the same way; born 2023-03-10 and
        // measured 2024-05-10 at a later clock time gives {14, 0}.
        date.setTime(startCalendar.getTime());
        date.add(Calendar.DAY_OF_MONTH, 1);

        while (date.compareTo(endCalendar) <= 0) {
            startCalendar.add(Calendar.DATE, 1);
            date.add(Calendar.DAY_OF_MONTH, 1);
            daysDiff++;
        }

        return new long[]{monthsDiff, daysDiff};
    }

}
