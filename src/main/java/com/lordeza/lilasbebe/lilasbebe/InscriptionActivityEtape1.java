/*
 * First registration step: takes an email, a password, its confirmation and a privacy-policy
 * checkbox, checks them locally, then posts the email to the server's checkMailUser endpoint. When
 * the server answers with status true, the second step is started with the email and password in
 * its extras, while this activity stays on the back stack. The static inscriptionFinished flag is
 * reset in onCreate and checked in onResume, so once something sets it to true this screen closes
 * the next time it comes back to the front.
 */
package com.lordeza.lilasbebe.lilasbebe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.object.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InscriptionActivityEtape1 extends ApplicationActivity implements View.OnClickListener {

    EditText editEmail, editPsw, editPswConfirm;
    ImageView icCheck;
    /**
     * The policy checkbox state: false until icCheck is tapped, and required before the server
     * check runs.
     */
    boolean checkPolitique = false;
    /**
     * Static so another screen can set it; onResume then finishes this activity.
     */
    public static boolean inscriptionFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inscription_etape1);

        inscriptionFinished = false;
        icCheck = (ImageView) findViewById(R.id.icCheck);

        editEmail = (EditText) findViewById(R.id.editEmail);
        editPsw = (EditText) findViewById(R.id.editPsw);
        editPswConfirm = (EditText) findViewById(R.id.editPswConfirm);
        editPswConfirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard is hidden for any editor action, not only DONE.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editPswConfirm.getWindowToken(), 0);

                // Only DONE submits; returning true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateParams();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.btnPrec).setOnClickListener(this);
        findViewById(R.id.btnSuiv).setOnClickListener(this);

        findViewById(R.id.txtPolitique).setOnClickListener(this);
        icCheck.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (inscriptionFinished)
            finish();
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: empty email, password and
     * confirmation get a field error, then email format, length, match and policy get a snackbar.
     * With password "abc" typed in both fields, the length check fails first, so the user sees the
     * invalid-password message even though the fields match.
     */
    private void validateParams() {
        String email = editEmail.getText().toString();
        String psw = editPsw.getText().toString();
        String pswConfirm = editPswConfirm.getText().toString();

        if (email.length() > 0) {
            if (psw.length() > 0) {
                if (pswConfirm.length() > 0) {
                    if (isValidEmail(email)) {
                        if (psw.length() >= 6) {
                            if (psw.equals(pswConfirm)) {
                                if (checkPolitique) {
                                    checkMailUser(email, psw);
                                } else
                                    showSnackBar(getString(R.string.msg_inscription_politique_confidentialite));
                            } else
                                showSnackBar(getString(R.string.msg_inscription_psw_confirm_non_valide));

                        } else
                            showSnackBar(getString(R.string.msg_inscription_psw_non_valide));
                    } else
                        showSnackBar(getString(R.string.msg_connexion_email_non_valide));
                } else
                    editPswConfirm.setError(getString(R.string.msg_champ_obligatoire));
            } else
                editPsw.setError(getString(R.string.msg_champ_obligatoire));
        } else
            editEmail.setError(getString(R.string.msg_champ_obligatoire));
    }

    private void checkMailUser(final String email, final String psw) {
        // The progress bar shows and both buttons stop taking clicks until the response or error
        // handler restores them.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSuiv).setClickable(false);
        findViewById(R.id.btnPrec).setClickable(false);

        String url = getString(R.string.url) + getString(R.string.api_mobile) + "checkMailUser";
        Log.e("url", "url=" + url);

        StringRequest jsStrReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", "response=" + response);
                try {
                    JSONObject responseJSONObj = new JSONObject(response);
                    boolean status = responseJSONObj.getBoolean("status");
                    // On status true the email and password go to step 2 as extras.
                    if (status) {
                        Intent intent = new Intent(getApplicationContext(), InscriptionActivityEtape2.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("email", email);
                        bundle.putString("psw", psw);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // On status false the server's message is shown; a missing "message" key
                        // throws and falls to the generic server error below.
                        final String message = responseJSONObj.getString("message");
                        showSnackBar(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSnackBar(getString(R.string.msg_erreur_serveur));
                }

                // Runs after both the success and failure branches, so the screen never stays
                // locked after a response.
                findViewById(R.id.progress).setVisibility(View.GONE);
                findViewById(R.id.btnSuiv).setClickable(true);
                findViewById(R.id.btnPrec).setClickable(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showSnackBar(getString(R.string.msg_erreur_serveur));

                findViewById(R.id.progress).setVisibility(View.GONE);
                findViewById(R.id.btnSuiv).setClickable(true);
                findViewById(R.id.btnPrec).setClickable(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Only the email is sent at this step; the password is kept for step 2.
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                Log.e("params", "params=" + params);
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsStrReq, "tag");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btnPrec:
                finish();
                break;
            case R.id.btnSuiv:
                validateParams();
                break;
            case R.id.icCheck:
                // Each tap flips the flag and shows or clears the check mark to match.
                if (checkPolitique) {
                    checkPolitique = false;
                    icCheck.setImageDrawable(null);
                } else {
                    checkPolitique = true;
                    icCheck.setImageResource(R.drawable.ic_done);
                }
                break;
            case R.id.txtPolitique:
                // Opens the policy address with ACTION_VIEW, so whichever app handles that URL
                // shows it.
                String url = getString(R.string.url_politique);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
        }
    }
}
