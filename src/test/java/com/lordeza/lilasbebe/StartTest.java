/*
 * Starts the splash with a notification payload and checks that it opens the login screen with the
 * same content_notification extra.
 */
package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lordeza.lilasbebe.lilasbebe.ConnexionActivity;

import org.junit.Test;

/** The splash opens the login screen and hands on a notification's content. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensLoginWithNotificationContent() {
        // launch gives back the intent the splash starts next.
        Intent next = launch(new Intent().putExtra("content_notification", "{\"AcceuilBebe\":3}"));
        assertEquals(ConnexionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"AcceuilBebe\":3}", next.getStringExtra("content_notification"));
    }
}
