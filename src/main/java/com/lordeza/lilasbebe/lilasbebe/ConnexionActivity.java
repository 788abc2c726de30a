/*
 * Login screen that signs a user in either by email and password or through Facebook. Both ways
 * end in connexion, which posts to the authentification endpoint, fills the shared User from the
 * reply, stores an AccountManager account and opens HomeActivity. The Facebook path first reads
 * the profile with a Graph request, then checkMailUser asks the server whether the email is new:
 * new emails go to the second registration step, known ones log straight in. onResume uses the
 * stored account to skip this screen once a user is logged in.
 */
package com.lordeza.lilasbebe.lilasbebe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.model.User;
import com.lordeza.lilasbebe.object.AppController;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnexionActivity extends ApplicationActivity implements View.OnClickListener {

    EditText editEmail,editPsw;
    CallbackManager callbackManager;
    /**
     * True until the first redirect to HomeActivity; after that a resume with an account closes
     * this screen instead.
     */
    boolean first = true;

    public static final String PARAM_AUTHTOKEN_TYPE = "auth_type";
    public static final String PARAM_USERNAME = "user_name";


    /**
     * Filled by the Graph callback and read later by checkMailUser's callback, so they hold the
     * last Facebook profile fetched.
     */
    String id_facebook="",prenom = "", nom = "", email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connexion);

        editEmail = (EditText) findViewById(R.id.editEmail);
        editPsw = (EditText) findViewById(R.id.editPsw);

        editPsw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard is hidden on every editor action, but the form is only submitted on
                // the Done action.
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editPsw.getWindowToken(), 0);

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    validateParams();
                    return true;
                }
                return false;
            }
        });

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        findViewById(R.id.btnConnexion).setOnClickListener(this);
        findViewById(R.id.btnInscription).setOnClickListener(this);
        findViewById(R.id.btnForgotPsw).setOnClickListener(this);
        findViewById(R.id.btnFacebook).setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume with an account present, HomeActivity is started but this activity
        // stays; coming back to it later with the account still present finishes it.
        if(first==true){
                if (isConnected(getApplicationContext())) {

                    Bundle params = getIntent().getExtras();
                    // The launch extras are forwarded only when they carry content_notification;
                    // otherwise HomeActivity gets an empty bundle.
                    if (params == null || !params.containsKey("content_notification")) {
                        params = new Bundle();
                    }
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.putExtras(params);
                    startActivity(intent);

                    first = false;
                }
        } else {
            if (isConnected(getApplicationContext())) {

                finish();
            }
        }

        // Both fields are cleared on every resume, including the return from HomeActivity or a
        // registration screen.
        editEmail.setText("");
        editPsw.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login result reaches the registered FacebookCallback only through this
        // forwarding to callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void getFacebookData(final LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            Log.e("object", "object " + object);
                            // Presence is checked on object but values are read from response's
                            // JSON; a null object throws and lands in the catch below.
                            if(object.has("id"))
                                id_facebook = response.getJSONObject().getString("id");

                            if(object.has("first_name"))
                                prenom = response.getJSONObject().getString("first_name");

                            if(object.has("last_name"))
                                nom = response.getJSONObject().getString("last_name");

                            if(object.has("email"))
                                email = response.getJSONObject().getString("email");

                            Log.e("ffff", "ok " + email);
                            // The id is not required here, but email, first name and last name all
                            // are; if any is missing the flow stops with the Facebook error
                            // message.
                            if (!object.has("email") || !object.has("first_name") || !object.has("last_name")) {

                                Snackbar.make(findViewById(R.id.content), getString(R.string.msgErreurLoginFB), Snackbar.LENGTH_LONG).show();

                            } else {

                                checkMailUser(email);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            Snackbar.make(findViewById(R.id.content), getString(R.string.msgErreurLoginFB), Snackbar.LENGTH_LONG).show();
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Graph returns only the fields listed here; gender is requested but not read.
        parameters.putString("fields", "id,email,first_name,last_name,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * The email alone is posted; the reply's status decides between registration and direct login.
     */
    private void checkMailUser(final String email) {
        String url = getString(R.string.url) + getString(R.string.api_mobile) + "checkMailUser";
        Log.e("url", "url=" + url);
        StringRequest sr = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String sResponse) {
                Log.e("response", "response=" + sResponse);
                try {
                    JSONObject jsonRespons = new JSONObject(sResponse);
                    // status true means the email is unknown, so registration continues at step 2
                    // with the Facebook data prefilled.
                    if (jsonRespons.getBoolean("status")) {

                        // Static flag on the first registration step, reset before that step is
                        // skipped.
                        InscriptionActivityEtape1.inscriptionFinished = false;

                        Intent intent = new Intent(getApplicationContext(), InscriptionActivityEtape2.class);


                        Bundle b = new Bundle();
                        b.putString("email", email);
                        b.putString("idFacebook", id_facebook);
                        // First and last name are joined with one space, e.g. first_name "Ana" and
                        // last_name "Roy" give "Ana Roy".
                        b.putString("nom", prenom + " " + nom);
                        b.putString("idFacebook", id_facebook);

                        intent.putExtras(b);

                        startActivity(intent);
                    } else {
                        // fb déjà connecté
                        connexion(email,"",id_facebook);

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    showSnackBar(getString(R.string.msg_erreur_serveur));
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                showSnackBar(getString(R.string.msg_erreur_serveur));

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("email", email);

                Log.e("params", "params=" + params);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr, "tag");
    }

    private void validateParams() {
        String email = editEmail.getText().toString();
        String psw = editPsw.getText().toString();
        if (email.length() > 0) {
            if(isValidEmail(email)) {
                if (psw.length() > 0) {
                    if(psw.length() >= 6) {
                        connexion(email,psw,"");
                    } else {
                        showSnackBar(getString(R.string.msg_connexion_psw_non_valide));
                    }
                } else {
                    showSnackBar(getString(R.string.msg_connexion_champs_vides));
                 }
            } else {
                showSnackBar(getString(R.string.msg_connexion_email_non_valide));
            }
        } else {
            showSnackBar(getString(R.string.msg_connexion_champs_vides));
        }
    }

    /**
     * An empty psw with a non-empty id_facebook selects the Facebook login in getParams; an empty
     * id_facebook selects password login.
     */
    private void connexion(final String email, final String psw,final String id_facebook) {

        // ATTENTION : pour que le regID n'est pas null
        String regId = getRegId();
        // getRegId never returns null; a token equal to the text "null" makes the method call
        // itself again before any view change or request.
        if(regId!=null && regId.equals("null")){

            connexion(email,psw,id_facebook);
        } else {

            // While the request runs the button is hidden, so it cannot be tapped again until a
            // reply or error restores it.
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
            findViewById(R.id.btnConnexion).setVisibility(View.GONE);

            String url = getString(R.string.url) + getString(R.string.api_mobile) + "authentification";
            Log.e("url", "url=" + url);
            StringRequest sr = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String sResponse) {
                    Log.e("response", "response=" + sResponse);
                    try {
                        JSONObject jsonRespons = new JSONObject(sResponse);
                        if (jsonRespons.getBoolean("status")) {


                            JSONArray jsonArray = jsonRespons.getJSONArray("results");
                            // Only the first element of results is used; an empty array throws and
                            // shows the server error message.
                            JSONObject myJson = jsonArray.getJSONObject(0);

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = sdf.parse(myJson.getString("date_naissance"));
                            sdf = new SimpleDateFormat("dd/MM/yyyy",Locale.FRANCE);
                            // The server date is reformatted, e.g. "1990-03-25" becomes
                            // "25/03/1990".
                            String dateNais = sdf.format(date);



                            // Fills the shared User from the reply; the account below is keyed on
                            // the email the server returned, not the one typed.
                            User user = User.getUser(getApplicationContext());
                            user.setCodeUser(myJson.getString("code_utilisateur"));
                            user.setIdFacebook(myJson.getString("id_facebook"));
                            user.setEmail(myJson.getString("email"));
                            user.setNom(myJson.getString("nom"));
                            user.setPrenom(myJson.getString("prenom"));
                            user.setTel(myJson.getString("telephone"));
                            user.setDateNais(dateNais);
                            user.setRegion(myJson.getString("region"));

                            // For a Facebook login psw is empty, so the account is stored with an
                            // empty password.
                            addAccount(user.getEmail(), psw, user);

                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                            startActivity(intent);

                        } else {

                            String message = jsonRespons.getString("message");
                            showSnackBar(message);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showSnackBar(getString(R.string.msg_erreur_serveur));
                    }
                    // Runs after success, refusal and parse failure alike, so the button always
                    // comes back once a reply arrives.
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    findViewById(R.id.btnConnexion).setVisibility(View.VISIBLE);


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    showSnackBar(getString(R.string.msg_erreur_serveur));
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    findViewById(R.id.btnConnexion).setVisibility(View.VISIBLE);

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    if(id_facebook.length()>0){
                        // connexion par fb
                        params.put("login", email);
                        params.put("idFacebook", id_facebook);
                        params.put("regId", getRegId());
                        // typePhone is sent as "1" on both paths; only the credential key differs,
                        // idFacebook here and psw below.
                        params.put("typePhone", "1");
                    } else {
                        // connexion par compte
                        params.put("login", email);
                        params.put("psw", psw);
                        params.put("regId", getRegId());
                        params.put("typePhone", "1");
                    }

                    // only the keys are logged, the values hold the password and the token
                    Log.e("params", "params=" + params.keySet());
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(sr, "tag");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.btnConnexion:
                validateParams();
                break;
            case R.id.btnInscription:
                Intent intent = new Intent(getApplicationContext(), InscriptionActivityEtape1.class);
                startActivity(intent);
                break;
            case R.id.btnForgotPsw:
                Intent intent2 = new Intent(getApplicationContext(), ForgotPswActivity.class);
                startActivity(intent2);
                break;

            case R.id.btnFacebook:
                // Starts the Facebook login; the result comes back through onActivityResult to the
                // callback registered just below on callbackManager.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));

                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {

                        // On success the profile is fetched before anything is sent to the app's
                        // server.
                        getFacebookData(loginResult);

                    }

                    @Override
                    public void onCancel() {
                        Snackbar.make(findViewById(R.id.content), getString(R.string.msgLoginCancel), Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        error.printStackTrace();
                        Snackbar.make(findViewById(R.id.content), getString(R.string.msgErreurLoginFB), Snackbar.LENGTH_LONG).show();
                    }
                });
                break;

        }




    }
}
