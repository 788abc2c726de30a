/*
 * Password reset screen: checks the typed email, then posts it to the forgetPsw endpoint with
 * Volley. The send button is swapped for a progress view during the request and put back when it
 * ends, unless the server accepts the request, in which case a Toast is shown and the screen
 * closes. A refusal shows the server's message, and a network or parse failure shows the generic
 * server error.
 */
package com.lordeza.lilasbebe.lilasbebe;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.object.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPswActivity extends ApplicationActivity implements View.OnClickListener {

    EditText editEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_psw);

        editEmail = (EditText) findViewById(R.id.editEmail);
        editEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                // The keyboard is hidden on any editor action, while only Done submits the email.
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editEmail.getWindowToken(), 0);

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateParams();
                    return true;
                }
                return false;
            }
        });


        findViewById(R.id.btnEnvoyer).setOnClickListener(this);
    }

    /**
     * An empty field and a badly formed email each get their own message; only a valid email
     * reaches forgotPsw.
     */
    private void validateParams() {
        String email = editEmail.getText().toString();

        if(email.length() > 0) {
            if(isValidEmail(email)) {

                forgotPsw(email);
            } else {
                showSnackBar(getString(R.string.msg_forgot_psw_email_non_valide));
            }
        } else {
            showSnackBar(getString(R.string.msg_no_email));
        }

    }


    private void forgotPsw(final String email) {
        // Hiding the button blocks a second submission until the reply or error shows it again.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        findViewById(R.id.btnEnvoyer).setVisibility(View.GONE);

        String url = getString(R.string.url) + getString(R.string.api_mobile) + "forgetPsw";
        Log.e("url", "url=" + url);
        StringRequest sr = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String sResponse) {
                Log.e("response", "response=" + sResponse);
                try {
                    JSONObject jsonRespons = new JSONObject(sResponse);
                    if (jsonRespons.getBoolean("status")) {

                        // A Toast is used because it stays on screen after finish closes this
                        // activity, which a Snackbar would not.
                        Toast.makeText(getApplicationContext(),getString(R.string.msg_forgot_psw_success), Toast.LENGTH_LONG).show();

                        finish();
                    } else {

                        String message = jsonRespons.getString("message");

                        showSnackBar(message);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    showSnackBar(getString(R.string.msg_erreur_serveur));
                }
                // Runs after both a refusal and a parse failure, so the button comes back whenever
                // the screen stays open.
                findViewById(R.id.progress).setVisibility(View.GONE);
                findViewById(R.id.btnEnvoyer).setVisibility(View.VISIBLE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                showSnackBar(getString(R.string.msg_erreur_serveur));
                findViewById(R.id.progress).setVisibility(View.GONE);
                findViewById(R.id.btnEnvoyer).setVisibility(View.VISIBLE);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("email", email);

                // The logged map holds only the email.
                Log.e("params", "params=" + params);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr, "tag");
    }

    @Override
    public void onClick(View v) {
        // The base onClick has no cases, so only the switch below acts on the tap.
        super.onClick(v);

        switch (v.getId()) {

            case R.id.btnEnvoyer:
                validateParams();
                break;

        }
    }
}
