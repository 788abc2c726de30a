package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Binder;
import android.preference.PreferenceManager;

import com.lordeza.lilasbebe.base.BDD;
import com.lordeza.lilasbebe.lilasbebe.MainActivity;
import com.lordeza.lilasbebe.model.VaccinBebe;
import com.lordeza.lilasbebe.service.ReminderAlarmService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** Daily reminders, armed by ReminderAlarmService and fired as AlarmManager fires them. */
public class ReminderTest extends AppTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The date today plus the given years, months and days, as the wizard stores it. */
    static String day(int years, int months, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Stores a baby of user 1 with its vaccines, as the wizard's last step does; returns its id. */
    static int baby(String name, String born) {
        return storeBaby(name, born).getIdBebe();
    }

    /** Adds a vaccine to the catalogue as the sync does, from the server's JSON. */
    static void vaccine(String code, int days) throws Exception {
        bdd().insertVaccin(new VaccinBebe(new JSONObject().put("code_vaccin", code)
                .put("titre", "V" + code).put("descriptif", "d").put("mois_vaccin", 0)
                .put("jours_vaccin", days).put("notification", "<b>Vaccin " + code + "</b>")));
    }

    /** Turns on the reminder of a baby's vaccine, as DetailsVaccinFragment does. */
    static void remind(int bebe, String code) {
        BDD bdd = bdd();
        for (VaccinBebe v : bdd.getAllVaccinByBebe("" + bebe, 0))
            if (v.getCodeVaccin().equals(code)) bdd.updateVaccinBebe(v.getId(), 0);
    }

    static ShadowAlarmManager alarms() {
        return shadowOf(app().getSystemService(AlarmManager.class));
    }

    /**
     * Enqueues the work as HomeActivity does, then runs the job as JobScheduler would: binds the
     * service and starts its job (JOB_ID 1458), whose callback hands over the work (Robolectric's
     * JobScheduler keeps only the job, and JobIntentService keeps the first test's JobScheduler).
     */
    static void arm(String type) throws Exception {
        Intent work = new Intent(app(), ReminderAlarmService.class).putExtra("type", type);
        ReminderAlarmService.enqueueWork(app(), work);
        AtomicReference<JobWorkItem> item = new AtomicReference<>(new JobWorkItem(work));
        AtomicBoolean done = new AtomicBoolean();
        Binder callback = new Binder();
        callback.attachInterface(new IJobCallback.Default() {
            @Override
            public JobWorkItem dequeueWork(int id) {
                return item.getAndSet(null);
            }

            @Override
            public boolean completeWork(int id, int workId) {
                done.set(true);
                return true;
            }
        }, "android.app.job.IJobCallback");
        IJobService.Stub.asInterface(Robolectric.buildService(ReminderAlarmService.class).create().get()
                .onBind(new Intent())).startJob(new JobParameters(callback, null, 1458, null, null, null, 0,
                false, false, false, null, null, null));
        await(done::get);
    }

    /** The armed alarm of this type, or null. */
    static ShadowAlarmManager.ScheduledAlarm alarm(String type) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
            if (type.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("type"))) return alarm;
        return null;
    }

    /** Fires the armed alarm of this type as AlarmManager does at its time. */
    static void fire(String type) {
        alarms().fireAlarm(alarm(type));
        await(() -> true);
    }

    /** When the armed alarm of this type goes off, or -1. */
    static long armedAt(String type) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(type);
        return alarm == null ? -1 : alarm.triggerAtTime;
    }

    /** 10:00 on the first day from today (plus days) when it is still to come. */
    static long tenOClock(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, days);
        if (c.before(Calendar.getInstance())) c.add(Calendar.DATE, 1);
        return c.getTimeInMillis();
    }

    static List<Notification> posted() {
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    static Set<String> texts() {
        Set<String> texts = new HashSet<>();
        for (Notification n : posted()) texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return texts;
    }

    static String[] array(int id) {
        return app().getResources().getStringArray(id);
    }

    /** Taps each posted notification; returns the content each hands MainActivity. */
    static Set<String> opened() throws Exception {
        Set<String> contents = new HashSet<>();
        for (Notification n : posted()) {
            n.contentIntent.send();
            Intent open = shadowOf(app()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            contents.add(open.getStringExtra("content_notification"));
        }
        return contents;
    }

    @Test
    public void vaccineReminderPostsForEachBabyStoresAndArmsTheNextDay() throws Exception {
        signIn();
        vaccine("1", 0);
        int lea = baby("Léa", day(0, 0, 0)), tom = baby("Tom", day(0, 0, -10));
        remind(lea, "1");
        remind(tom, "1");
        arm("rappel_vaccin");
        assertEquals(tenOClock(0), armedAt("rappel_vaccin"), 1000);
        fire("rappel_vaccin");

        assertEquals(Set.of("{\"idVaccin\":1,\"idBebe\":" + lea + ",\"codeVaccin\":\"1\"}",
                "{\"idVaccin\":2,\"idBebe\":" + tom + ",\"codeVaccin\":\"1\"}"), opened());
        assertEquals(2, bdd().getAllNotificationByUser("1").size());
        assertEquals(tenOClock(1), armedAt("rappel_vaccin"), 1000);
    }

    /** Due today or in two days, reminder on: not due tomorrow nor with the reminder off. */
    @Test
    public void vaccineReminderOnlyOnItsDaysAndWhenTurnedOn() throws Exception {
        signIn();
        vaccine("1", 0);
        vaccine("2", 2);
        vaccine("3", 1);
        vaccine("4", 0);
        int lea = baby("Léa", day(0, 0, 0));
        for (String v : new String[]{"1", "2", "3"}) remind(lea, v);
        arm("rappel_vaccin");
        fire("rappel_vaccin");
        assertEquals(Set.of("Vaccin 1 (Léa)", "Vaccin 2 (Léa)"), texts());
    }

    /** Four days before a birthday, with the coming age's text, up to the 7th (the array's last). */
    @Test
    public void birthdayReminderFourDaysBefore() throws Exception {
        signIn();
        baby("Léa", day(-1, 0, 4));
        baby("Tom", day(-7, 0, 4));
        baby("Zoé", day(-2, 0, 3));
        arm("rappel_annif");
        fire("rappel_annif");
        String[] annifs = array(R.array.notifs_content_annifs_array);
        assertEquals(Set.of(annifs[0], annifs[6]), texts());
        assertEquals(Collections.singleton(null), opened());
        assertEquals("rappel_annif", bdd().getAllNotificationByUser("1").get(0).getType());
        assertEquals(tenOClock(1), armedAt("rappel_annif"), 1000);
    }

    /** Advice each month day up to 24 months; growth monthly to 11 months, then yearly to 72. */
    @Test
    public void adviceAndGrowthRemindersOnTheMonthDay() throws Exception {
        signIn();
        int lea = baby("Léa", day(0, 0, 0));
        int tom = baby("Tom", day(0, -24, 0));
        baby("Zoé", day(0, -72, 0));
        baby("Noé", day(0, 0, -40));
        arm("rappel_conseil");
        fire("rappel_conseil");
        String[] conseils = array(R.array.notifs_content_conseils_array);
        assertEquals(Set.of(conseils[0], conseils[24]), texts());
        assertEquals(Set.of("{\"AcceuilBebe\":" + lea + "}", "{\"AcceuilBebe\":" + tom + "}"), opened());

        app().getSystemService(NotificationManager.class).cancelAll();
        arm("rappel_croissance");
        fire("rappel_croissance");
        String[] croissance = array(R.array.notifs_content_croissance_array);
        assertEquals(Set.of(croissance[12], croissance[16]), texts());
        assertEquals(tenOClock(1), armedAt("rappel_croissance"), 1000);
    }

    @Test
    public void nothingPostedWhenSwitchedOffOrLoggedOut() throws Exception {
        signIn();
        vaccine("1", 0);
        remind(baby("Léa", day(0, 0, 0)), "1");
        arm("rappel_vaccin");
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean(app().getString(R.string.is_notification_enabled), false).apply();
        fire("rappel_vaccin");
        assertEquals(-1, armedAt("rappel_vaccin"));

        PreferenceManager.getDefaultSharedPreferences(app()).edit().clear().apply();
        AccountManager.get(app()).removeAccountExplicitly(AccountManager.get(app()).getAccounts()[0]);
        arm("rappel_vaccin");
        fire("rappel_vaccin");
        assertTrue(posted().isEmpty());
        assertTrue(bdd().getAllNotificationByUser("1").isEmpty());
    }
}
