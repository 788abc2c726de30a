package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordeza.lilasbebe.lilasbebe.ConnexionActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Helpers of the account tests, on top of AppTest: the screens as the app opens them. */
abstract class AccountScreens extends AppTest {

    /** The login screen, as the splash opens it from the launcher. */
    static ConnexionActivity login() {
        return open(launch(null), ConnexionActivity.class);
    }

    /** Builds the activity the intent names, after checking it is the expected one. */
    static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity started (by any screen), once one is. */
    static Intent next(Activity from) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Registers the parent on the server only (user code 1), with no account on the device. */
    static void register() throws Exception {
        post("inscription", "email", EMAIL, "password", PSW, "password_confirm", PSW, "nom", "Marie Martin",
                "dateNaissance", "1990-05-12", "telephone", "0601020304", "codeRegion", "1",
                "regId", "", "typePhone", "1", "idFacebook", "");
    }

    /** Clicks a view of the activity by id. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The text of the newest snackbar on the screen, or null; lets a second of the clock pass for it to show. */
    static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView[] last = new TextView[1];
        find(activity.getWindow().getDecorView(), last);
        return last[0] == null ? null : last[0].getText().toString();
    }

    private static void find(View view, TextView[] last) {
        if (view.getId() == android.support.design.R.id.snackbar_text) last[0] = (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), last);
        }
    }
}
