package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lordeza.lilasbebe.lilasbebe.ConnexionActivity;
import com.lordeza.lilasbebe.lilasbebe.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the splash opens the login screen and hands on a notification's content. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher activity as Android does and waits for the splash to pass. */
    static Intent launch(Intent extras) throws InterruptedException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lordeza.lilasbebe");
        if (extras != null) intent.putExtras(extras);
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void splashOpensLoginWithNotificationContent() throws Exception {
        Intent next = launch(new Intent().putExtra("content_notification", "{\"AcceuilBebe\":3}"));
        assertEquals(ConnexionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"AcceuilBebe\":3}", next.getStringExtra("content_notification"));
    }
}
