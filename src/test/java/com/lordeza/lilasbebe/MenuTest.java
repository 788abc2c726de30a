/*
 * Drives the menu tab (tab 4) of the home screen under Robolectric, tapping its entries and
 * asserting on what follows. The tap helper clicks a view and then drains the main looper, so the
 * work each click posts has run before the test asserts. The tests check the notification switch
 * against the stored preference and against what AlarmReceiver posts, logout against the account
 * store and the login screen, the souvenirs entry when no baby exists, the other-apps list, and
 * the intents sent for contact, legal info, rating and sharing.
 */
package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import com.lordeza.lilasbebe.lilasbebe.ConnexionActivity;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.User;
import com.lordeza.lilasbebe.receiver.AlarmReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The menu tab's switch, logout, other apps and outgoing intents. */
public class MenuTest extends AppTest {

    /** Taps a view of the screen shown and lets the app react. */
    static void tap(Activity home, int id) {
        // Looks the id up on the whole activity, not on one fragment, so it reaches any view the
        // menu tab has put on screen.
        home.findViewById(id).performClick();
        // Idling runs every task the click posted, such as a fragment transaction or a snackbar,
        // before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A list of the screen shown, laid out so that its rows exist. */
    static RecyclerView rows(Activity home, int id) {
        RecyclerView list = home.findViewById(id);
        // A RecyclerView creates its rows only during layout, so without these two calls
        // getChildAt would find no rows to inspect.
        list.measure(0, 0);
        // The 1000 by 2000 box is large enough to hold every row these tests read.
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** A baby of the signed-in user, born today (so the month-0 advice reminder concerns it). */
    static int baby(String name) {
        // Born now, so the baby is in month 0, the month the advice reminder fired in
        // switchStopsReminders is about.
        Calendar born = Calendar.getInstance();
        Bebe bebe = new Bebe();
        bebe.setNom(name);
        bebe.setIdUser("1");
        bebe.setGenre(0);
        // Stored as yyyy-MM-dd, the form the database keeps birth dates in elsewhere in these
        // tests.
        bebe.setDateNaissance(new SimpleDateFormat("yyyy-MM-dd").format(born.getTime()));
        bebe.setHeure("08:00");
        // insertBebe returns a long row id, which is narrowed to the int that callers pass on as
        // the baby id.
        return (int) bdd().insertBebe(bebe);
    }

    @Test
    public void switchStopsReminders() throws Exception {
        HomeActivity home = home();
        baby("Lina");
        tab(home, 4);
        Switch aSwitch = home.findViewById(R.id.aswitch);
        // The switch starts checked because no preference has been written yet.
        assertTrue(aSwitch.isChecked());
        tap(home, R.id.action_notif);
        assertFalse(aSwitch.isChecked());
        // The default passed here is true, so this passes only if tapping the switch actually
        // wrote false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home)
                .getBoolean(home.getString(R.string.is_notification_enabled), true));

        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the "type" extra is set, which is enough to make AlarmReceiver build an advice
        // reminder for the baby inserted above.
        Intent alarm = new Intent().putExtra("type", "rappel_conseil");
        new AlarmReceiver().onReceive(home, alarm);
        // With the switch off, the receiver runs but posts nothing.
        assertEquals(0, shadowOf(nm).size());

        // tapped again, the same reminder is posted
        tap(home, R.id.action_notif);
        assertTrue(aSwitch.isChecked());
        new AlarmReceiver().onReceive(home, alarm);
        // With the switch back on, the same intent now posts exactly one notification.
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void logoutBackToLogin() throws Exception {
        signIn();
        // a real start: the login screen sees the account and opens the home screen above itself
        ActivityController<ConnexionActivity> login = Robolectric.buildActivity(ConnexionActivity.class).setup();
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Pausing and stopping the login screen reproduces it sitting in the background under the
        // home screen it opened.
        login.pause().stop();
        // The home screen is built from the very intent the login screen sent, so it starts as it
        // would in the app.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();

        tab(home, 4);
        tap(home, R.id.btnDeconnexion);
        assertTrue(home.isFinishing());
        // Logout removes every account of the app's type from the AccountManager and also clears
        // the cached User.
        assertEquals(0, AccountManager.get(home).getAccountsByType("com.lordeza.lilasbebe").length);
        assertNull(User.user);

        // back on the login screen, which stays with empty fields and opens nothing
        login.restart().start().resume();
        assertFalse(login.get().isFinishing());
        assertNull(shadowOf(login.get()).getNextStartedActivity());
        assertEquals("", ((TextView) login.get().findViewById(R.id.editEmail)).getText().toString());
    }

    @Test
    public void souvenirsNeedABaby() throws Exception {
        HomeActivity home = home();
        tab(home, 4);
        tap(home, R.id.action_souvenir);
        // the menu stays, with the message
        assertTrue(home.findViewById(R.id.action_souvenir).isShown());
        TextView bar = home.findViewById(R.id.snackbar_text);
        assertEquals("Ajouter un bébé d'abord", bar.getText().toString());
    }

    @Test
    public void otherAppsOpenOrStore() throws Exception {
        PackageInfo lilas = new PackageInfo();
        lilas.packageName = "com.lordeza.lilas";
        // Registering the package makes the app treat that app as installed, so its row shows
        // "Ouvrir" while the other row shows "Installer".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(lilas);
        HomeActivity home = home();
        tab(home, 4);
        tap(home, R.id.action_autre_app);

        RecyclerView list = rows(home, R.id.apps_RecycleView);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.btn_installer_app);
        TextView second = list.getChildAt(1).findViewById(R.id.btn_installer_app);
        assertEquals("Ma période Lilas", ((TextView) list.getChildAt(0).findViewById(R.id.txt_app_name)).getText().toString());
        assertEquals("Ouvrir", first.getText().toString());
        assertEquals("Installer", second.getText().toString());

        first.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, open.getAction());
        // An installed app is opened through an explicit component with ACTION_MAIN.
        assertEquals(new ComponentName("com.lordeza.lilas", "com.lordeza.lilas.MainActivity"), open.getComponent());
        second.performClick();
        // An app that is not installed opens its store page instead.
        assertEquals("https://play.google.com/store/apps/details?id=com.lordeza.lilasgrossesse",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void contactLegalRateShare() throws Exception {
        HomeActivity home = home();
        tab(home, 4);

        tap(home, R.id.action_contact);
        // The activity started is a chooser; the mail intent itself travels in its EXTRA_INTENT.
        Intent mail = shadowOf(home).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto URI, the scheme-specific part is the recipient address.
        assertEquals("contact@company.example", mail.getData().getSchemeSpecificPart());

        tap(home, R.id.action_legal_info);
        Intent legal = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, legal.getAction());
        assertEquals(home.getString(R.string.url_politique), legal.getDataString());

        tap(home, R.id.action_noter);
        // Rating uses the market scheme with this app's package.
        assertEquals("market://details?id=com.lordeza.lilasbebe",
                shadowOf(home).getNextStartedActivity().getDataString());

        tap(home, R.id.action_partager);
        Intent share = shadowOf(home).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Sharing sends a plain-text store link for this app inside a chooser.
        assertEquals("http://play.google.com/store/apps/details?id=com.lordeza.lilasbebe",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
