package com.lordeza.lilasbebe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Bebe;


import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Moves through HomeActivity's tabs and screens as a user does, for the tests of the tabs. */
abstract class TabbedAppTest extends AppTest {

    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    /** The screen shown in the tabs' frame once it is of the given type. */
    static <T extends Fragment> T screen(HomeActivity home, Class<T> type) {
        await(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return type.cast(home.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** Lays a view out on a phone-sized screen, as the next frame does. */
    static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** Taps a row that opens its screen at the end of its press animation, and plays that animation. */
    static void tapAnimated(View row) {
        row.performClick();
        Animation anim = row.getAnimation();
        if (anim != null && !anim.hasEnded()) {
            Transformation t = new Transformation();
            long now = AnimationUtils.currentAnimationTimeMillis();
            anim.getTransformation(now, t);
            anim.getTransformation(now + anim.getDuration() + 1, t);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the Snackbar on screen, or null. */
    static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View bar = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return bar == null ? null : ((TextView) bar).getText().toString();
    }

    /**
     * A baby of the signed-in user born on birth (yyyy-MM-dd), saved with its vaccines as the baby
     * wizard saves it, once HomeActivity's vaccine catalogue sync has filled the vaccine table.
     */
    static Bebe baby(String name, String birth) {
        await(() -> bdd().getAllVaccin().size() == 11);
        return storeBaby(name, birth);
    }

    static String today() {
        return DAY.format(Calendar.getInstance().getTime());
    }

    static ViewGroup group(View parent, int id) {
        return (ViewGroup) parent.findViewById(id);
    }
}
