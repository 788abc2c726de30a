/*
 * Checks the profile screen, its edit form and the password change against the server at the
 * loopback address, confirming each change by logging in again and reading back what the server
 * holds, not only what the screen shows. editScreen goes from tab 4 to the profile and on to the
 * edit form, then waits until the region spinner holds more than one entry, which it does once the
 * regions have loaded. shown searches the window's whole view tree for a TextView with exactly the
 * given text, so a snackbar is found wherever it is attached. holdRequests and failRequests let a
 * test leave the form before the server's failure arrives.
 */
package com.lordeza.lilasbebe;

import static com.lordeza.lilasbebe.MenuTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.User;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The profile, its edit and the password change, checked on the replacement server. */
public class ProfileTest extends AppTest {

    /** The server's answer to a login with this password. */
    static JSONObject login(String psw) throws Exception {
        // The login endpoint of the server the app talks to in these tests.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/api/mobile/authentification").openConnection();
        // Writing a body turns the request into a POST.
        c.setDoOutput(true);
        // The credentials go as a form-encoded body; neither value is URL-encoded here.
        c.getOutputStream().write(("login=" + EMAIL + "&psw=" + psw).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            // The whole response body is read and parsed as one JSON object, with "status" and, on
            // success, a "results" array.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Whether a TextView showing exactly this text is on screen (a Snackbar's, for instance). */
    static boolean shown(View v, String text) {
        // Only an exact match counts; a TextView that merely contains the text does not.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first search, stopping at the first match.
                if (shown(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static boolean shown(Activity a, String text) {
        // The decor view is the root of the whole window, so it covers every fragment and snackbar
        // inside it.
        return shown(a.getWindow().getDecorView(), text);
    }

    /** The edit screen, opened from the profile, once the regions have arrived. */
    static HomeActivity editScreen() throws Exception {
        HomeActivity home = home();
        tab(home, 4);
        tap(home, R.id.action_profile);
        tap(home, R.id.img_edit);
        Spinner regions = home.findViewById(R.id.spRegion);
        // More than one entry means the regions from the server have arrived.
        await(() -> regions.getCount() > 1);
        return home;
    }

    @Test
    public void profileShowsUserAndRegion() throws Exception {
        HomeActivity home = home();
        tab(home, 4);
        tap(home, R.id.action_profile);
        await(() -> text(home, R.id.txt_region_user).equals("Île-de-France"));
        // The expected name keeps a trailing space, exactly as the screen shows it.
        assertEquals("Marie Martin ", text(home, R.id.txt_nom_user));
        assertEquals("0601020304", text(home, R.id.txt_tlf_user));
        assertEquals(EMAIL, text(home, R.id.txt_email_user));
    }

    @Test
    public void editProfileOnServer() throws Exception {
        HomeActivity home = editScreen();
        // Position 1 is the user's current region, preselected once the regions arrive.
        assertEquals(1, ((Spinner) home.findViewById(R.id.spRegion)).getSelectedItemPosition());
        ((EditText) home.findViewById(R.id.edit_nom_prenom)).setText("Marie Dupont");
        ((EditText) home.findViewById(R.id.edit_tel)).setText("0611223344");
        ((Spinner) home.findViewById(R.id.spRegion)).setSelection(2);
        // Tapping the date button opens a DatePickerDialog, which ShadowDialog then returns as the
        // latest dialog.
        tap(home, R.id.btndateNais);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 2 is the third month, written as 03 in the field and on the
        // server.
        picker.updateDate(1991, 2, 5);
        // Pressing the positive button is what writes the chosen date into the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> text(home, R.id.edit_d_naiss).equals("05/03/1991"));
        tap(home, R.id.img_done);

        // Success is reported by a toast holding the success text from the app's resources.
        await(() -> home.getString(R.string.msg_success_modif_profil).equals(ShadowToast.getTextOfLatestToast()));
        // The first entry of results is the user's record as the server now holds it.
        JSONObject server = login(PSW).getJSONArray("results").getJSONObject(0);
        assertEquals("Marie Dupont", server.getString("nom"));
        assertEquals("0611223344", server.getString("telephone"));
        assertEquals("1991-03-05", server.getString("date_naissance"));
        // Spinner position 2 reaches the server as region "2".
        assertEquals("2", server.getString("region"));
        // back on the profile, which shows the new details
        await(() -> text(home, R.id.txt_region_user).equals("Auvergne-Rhône-Alpes"));
        assertEquals("05/03/1991", text(home, R.id.txt_date_naissance_user));
        // The user cached on the device is updated as well.
        assertEquals("Marie Dupont", User.getUser(home).getNom());
    }

    @Test
    public void profileRefusedByServerStays() throws Exception {
        HomeActivity home = editScreen();
        ((EditText) home.findViewById(R.id.edit_nom_prenom)).setText("");
        tap(home, R.id.img_done);
        // An empty name is sent to the server, which refuses it; the message shown is the
        // server's.
        await(() -> shown(home, "Veuillez saisir votre nom."));
        // The form stays open after the refusal.
        assertTrue(home.findViewById(R.id.img_done).isShown());
        // The cached user keeps the old name.
        assertEquals("Marie Martin", User.getUser(home).getNom());

        // left before the server answers: its failure then reaches no screen
        ((EditText) home.findViewById(R.id.edit_nom_prenom)).setText("Marie Dupont");
        List<Request<?>> held = holdRequests();
        // The save request is held, so it is still pending when the form is left.
        tap(home, R.id.img_done);
        home.onBackPressed();
        // The failure arrives after the form is gone and changes nothing.
        failRequests(held);
        assertEquals("Marie Martin", User.getUser(home).getNom());
    }

    @Test
    public void changePasswordOnServer() throws Exception {
        HomeActivity home = editScreen();
        ((EditText) home.findViewById(R.id.edit_ancien_mdp)).setText(PSW);
        ((EditText) home.findViewById(R.id.edit_nouveau_mdp)).setText("secret2");
        // a confirmation that doesn't match: caught on the device
        ((EditText) home.findViewById(R.id.edit_confirme_mdp)).setText("secret3");
        tap(home, R.id.img_done);
        // The mismatch is caught before anything is sent.
        assertTrue(shown(home, home.getString(R.string.msg_inscription_psw_confirm_non_valide)));
        // The server still accepts the old password, which shows no change request reached it.
        assertTrue(login(PSW).getBoolean("status"));
        ((EditText) home.findViewById(R.id.edit_confirme_mdp)).setText("secret2");
        tap(home, R.id.img_done);

        await(() -> shown(home, "Votre mot de passe a été modifié."));
        // On success the old-password field is cleared.
        assertEquals("", text(home, R.id.edit_ancien_mdp));
        assertTrue(login("secret2").getBoolean("status"));
        // Only the new password works afterwards.
        assertFalse(login(PSW).getBoolean("status"));
    }

    @Test
    public void passwordMistakes() throws Exception {
        HomeActivity home = editScreen();
        EditText old = home.findViewById(R.id.edit_ancien_mdp);
        EditText psw = home.findViewById(R.id.edit_nouveau_mdp);
        EditText confirm = home.findViewById(R.id.edit_confirme_mdp);

        // too short a new password
        old.setText(PSW);
        psw.setText("abc");
        confirm.setText("abc");
        tap(home, R.id.img_done);
        // A three-letter password is refused locally, with the app's own message.
        assertTrue(shown(home, home.getString(R.string.msg_inscription_psw_non_valide)));

        // a wrong old password: the server's message
        old.setText("wrong1");
        psw.setText("secret2");
        confirm.setText("secret2");
        tap(home, R.id.img_done);
        // A wrong old password is refused by the server, and its message is shown.
        await(() -> shown(home, "L'ancien mot de passe est incorrect."));
        assertTrue(login(PSW).getBoolean("status"));
        // On failure the fields keep what was typed.
        assertEquals("wrong1", old.getText().toString());
    }
}
