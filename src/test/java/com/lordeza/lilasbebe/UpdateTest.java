package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.lordeza.lilasbebe.lilasbebe.ConnexionActivity;
import com.lordeza.lilasbebe.lilasbebe.MainActivity;
import com.lordeza.module_mise_a_jour.MiseAJourActicity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/** The update check where the app starts (GET versionApp and MiseAJour's stored flags). */
public class UpdateTest extends AccountScreens {

    /** The splash's two seconds pass only when run: here they pass after the server's answer, as on a phone. */
    private final PausedExecutorService splashWait = new PausedExecutorService();

    /** A mandatory newer version stops the app at the update screen, which leads to the store page. */
    @Test
    public void mandatoryNewerVersionStopsAtUpdateScreen() {
        StubServer.setVersionApp("2.0", true);
        ActivityController<MainActivity> splash = splash();
        Intent update = next(splash.get());
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy(); // as Android does with a finished activity
        splashWait.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        MiseAJourActicity screen = open(update, MiseAJourActicity.class);
        assertEquals(View.GONE, screen.findViewById(com.lordeza.module_mise_a_jour.R.id.btn_plus_tard).getVisibility());
        click(screen, com.lordeza.module_mise_a_jour.R.id.btn_mettre_a_jour);
        assertEquals("market://details?id=com.lordeza.lilasbebe", next(screen).getDataString());
    }

    /** Versions compare part by part: a mandatory 1.10 stops an installed 1.9 at the update screen. */
    @Test
    public void mandatoryVersionWithALongerPartStopsAtUpdateScreen() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.lordeza.lilasbebe").versionName = "1.9";
        StubServer.setVersionApp("1.10", true);
        ActivityController<MainActivity> splash = splash();
        assertEquals(MiseAJourActicity.class.getName(), next(splash.get()).getComponent().getClassName());
    }

    /** An optional newer version and a mandatory older one both let the app through to the login. */
    @Test
    public void optionalOrOlderVersionLetsThrough() {
        String[][] answers = {{"2.0", "false"}, {"0.9", "true"}};
        for (String[] answer : answers) {
            StubServer.setVersionApp(answer[0], Boolean.parseBoolean(answer[1]));
            ActivityController<MainActivity> splash = splash();
            await(() -> answer[0].equals(prefs().getString(
                    RuntimeEnvironment.getApplication().getString(com.lordeza.module_mise_a_jour.R.string.version_app), "")));
            splashWait.runAll();
            assertEquals(ConnexionActivity.class.getName(), next(splash.get()).getComponent().getClassName());
        }
    }

    /** A mandatory flag stored for the installed version (as a push leaves it) shows the update screen at once. */
    @Test
    public void storedMandatoryFlagShowsUpdateScreen() {
        Context app = RuntimeEnvironment.getApplication();
        prefs().edit().putString(app.getString(com.lordeza.module_mise_a_jour.R.string.version_app), "1.0")
                .putString(app.getString(com.lordeza.module_mise_a_jour.R.string.maj_obligatoire), "true").commit();
        ActivityController<MainActivity> splash = splash();
        assertEquals(MiseAJourActicity.class.getName(), next(splash.get()).getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    /** The splash as the launcher starts it, its wait held in splashWait. */
    private ActivityController<MainActivity> splash() {
        ShadowPausedAsyncTask.overrideExecutor(splashWait);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lordeza.lilasbebe");
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
