/*
 * Drives sign-up through its three activities: step1 opens step one from the login screen's link
 * and fills it, and each test then follows the intent each step starts into the next activity. The
 * first test walks the whole path to HomeActivity and checks the extras carried into step three.
 * The second test checks, by Snackbar text, the refusals that step one makes on its own and on the
 * server's answer. InscriptionActivityEtape1.inscriptionFinished is static, so it is cleared
 * before step three runs a second time.
 */
package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordeza.lilasbebe.fragment.bebe.GenreBebeFragment;
import com.lordeza.lilasbebe.lilasbebe.ConnexionActivity;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.lilasbebe.InscriptionActivityEtape1;
import com.lordeza.lilasbebe.lilasbebe.InscriptionActivityEtape2;
import com.lordeza.lilasbebe.lilasbebe.InscriptionActivityEtape3;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Sign-up in three steps from the login screen, against the replacement server. */
public class SignUpTest extends AccountScreens {

    /** The three steps, the regions from the server, then HomeActivity on the baby wizard's first step; either button of step 3. */
    @Test
    public void threeStepsEndInBabyWizard() {
        // Matching passwords and a ticked policy, so step one passes its local checks and starts
        // step two.
        InscriptionActivityEtape1 e1 = step1(EMAIL, PSW, PSW, true);
        InscriptionActivityEtape2 e2 = open(next(e1), InscriptionActivityEtape2.class);
        Spinner regions = e2.findViewById(R.id.spinnerRegion);
        // The regions arrive from the server after the screen opens, so the test waits for all
        // seven entries before selecting one; selecting earlier would act on an empty spinner.
        await(() -> regions.getCount() == 7);
        regions.setSelection(2);
        ((EditText) e2.findViewById(R.id.editNom)).setText("Marie Martin");
        ((EditText) e2.findViewById(R.id.editTel)).setText("0601020304");
        click(e2, R.id.btndateNais);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 here is May, which is why step three receives
        // "1990-05-12".
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued callback of the positive button, so the chosen date is in place before
        // Next is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(e2, R.id.btnSuiv);
        Intent toStep3 = next(e2);
        assertEquals("1990-05-12", toStep3.getStringExtra("dateNais"));
        // Position 2 in the spinner carries through to step three as region code "2".
        assertEquals("2", toStep3.getStringExtra("codeRegion"));
        InscriptionActivityEtape3 e3 = open(toStep3, InscriptionActivityEtape3.class);
        click(e3, R.id.btnAjouterBebe);
        HomeActivity home = open(next(e3), HomeActivity.class);
        // Step three marks this as a first visit, which is what sends HomeActivity into the baby
        // wizard.
        assertTrue(home.getIntent().getBooleanExtra("first_time", false));
        // GenreBebeFragment in the content frame is the wizard's first step, and it appears only
        // after HomeActivity has started.
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof GenreBebeFragment);
        // Finishing sign-up also leaves the user signed in, without a separate login.
        assertTrue(ConnexionActivity.isConnected(home));
        // the second button of step 3 signs up too
        InscriptionActivityEtape1.inscriptionFinished = false;
        // A different email from the first pass, so this second account is new rather than one
        // already taken.
        InscriptionActivityEtape3 other = open(toStep3.putExtra("email", "autre@exemple.fr"), InscriptionActivityEtape3.class);
        click(other, R.id.btnGo);
        open(next(other), HomeActivity.class);
    }

    /** Step 1: the local checks and a used email stop it with their message. */
    @Test
    public void step1RefusesBadInput() throws Exception {
        // The confirmation differs from the password, so step one refuses on its own.
        InscriptionActivityEtape1 e1 = step1(EMAIL, PSW, "other1", true);
        assertEquals(e1.getString(R.string.msg_inscription_psw_confirm_non_valide), snackbar(e1));
        e1 = step1(EMAIL, PSW, PSW, false);
        assertEquals(e1.getString(R.string.msg_inscription_politique_confidentialite), snackbar(e1));
        // The progress bar never shows, so the local checks stop before any request is sent.
        assertEquals(View.GONE, e1.findViewById(R.id.progress).getVisibility());
        // Creates the account for EMAIL first, so the next valid attempt is turned down by the
        // server.
        register();
        InscriptionActivityEtape1 used = step1(EMAIL, PSW, PSW, true);
        // The progress bar hides again once the server has answered, and only then is the refusal
        // message on screen.
        await(() -> used.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("Cette adresse e-mail est déjà utilisée par un autre compte.", snackbar(used));
        // A refused email starts no next step.
        assertNull(shadowOf(used).getNextStartedActivity());
    }

    /** Step 1 as the login screen's sign-up link opens it, filled in and sent. */
    private static InscriptionActivityEtape1 step1(String email, String psw, String confirm, boolean policy) {
        ConnexionActivity c = login();
        click(c, R.id.btnInscription);
        InscriptionActivityEtape1 e1 = open(next(c), InscriptionActivityEtape1.class);
        ((EditText) e1.findViewById(R.id.editEmail)).setText(email);
        ((EditText) e1.findViewById(R.id.editPsw)).setText(psw);
        ((EditText) e1.findViewById(R.id.editPswConfirm)).setText(confirm);
        // The policy box is tapped only when asked for; left unticked, step one refuses with the
        // privacy-policy message.
        if (policy) click(e1, R.id.icCheck);
        click(e1, R.id.btnSuiv);
        return e1;
    }
}
