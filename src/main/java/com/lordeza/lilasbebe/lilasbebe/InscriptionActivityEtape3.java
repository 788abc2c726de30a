/*
 * Last sign-up step: it receives all fields gathered by the earlier steps, shows an animated
 * welcome image, and registers the account when either button is pressed. Registration is a POST
 * to "inscription". When its status is true, the same email and password are posted to
 * "authentification". The first user in that answer fills the User object, the account is added,
 * InscriptionActivityEtape1.inscriptionFinished is set so the sign-up screens finish on resume,
 * and HomeActivity opens. While a request is in flight, the progress view replaces both buttons,
 * and every failure path puts them back.
 */
package com.lordeza.lilasbebe.lilasbebe;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.model.User;
import com.lordeza.lilasbebe.object.AppController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InscriptionActivityEtape3 extends ApplicationActivity implements View.OnClickListener{

    ImageView imageWelcome;

    /**
     * Copies of step 2's extras; each stays empty when its key is absent from the intent.
     */
    String email="";
    String psw="";
    String nom="";
    String dateNais="";
    String tel="";
    String codeRegion="";
    String idFacebook="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inscription_etape3);

        Bundle bundleExtra=getIntent().getExtras();
        if(bundleExtra!=null){
            if(bundleExtra.containsKey("email"))
                email=bundleExtra.getString("email");
            if(bundleExtra.containsKey("psw"))
                psw=bundleExtra.getString("psw");
            if(bundleExtra.containsKey("nom"))
                nom=bundleExtra.getString("nom");
            if(bundleExtra.containsKey("dateNais"))
                dateNais=bundleExtra.getString("dateNais");
            if(bundleExtra.containsKey("tel"))
                tel=bundleExtra.getString("tel");
            if(bundleExtra.containsKey("codeRegion"))
                codeRegion=bundleExtra.getString("codeRegion");
            if(bundleExtra.containsKey("idFacebook"))
                idFacebook=bundleExtra.getString("idFacebook");
        }

        imageWelcome=(ImageView)findViewById(R.id.imageWelcome);
        // The scale_up animation from the resources runs once on the welcome image when the screen
        // is created.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext() , R.anim.scale_up);
        imageWelcome.startAnimation(anim);

        findViewById(R.id.btnAjouterBebe).setOnClickListener(this);
        findViewById(R.id.btnGo).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by connexion after a successful login, so coming back to this screen after reaching
        // HomeActivity closes it.
        if(InscriptionActivityEtape1.inscriptionFinished)
            finish();
    }

    private void inscription(){
        String regId=getRegId();
        if(regId!=null && regId.equals("null")){
            inscription();
            return;
        }

        // Hiding both buttons while the request runs keeps a second tap from sending another
        // registration.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        findViewById(R.id.btnGo).setVisibility(View.GONE);
        findViewById(R.id.btnAjouterBebe).setVisibility(View.GONE);

        String url = getString(R.string.url) + getString(R.string.api_mobile) + "inscription";
        Log.e("url", "url=" + url);

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response","response="+response);
                        try{
                            JSONObject jsonObject=new JSONObject(response);
                            // On success the buttons stay hidden, because the progress state
                            // carries on into the login request that connexion sends.
                            if(jsonObject.getBoolean("status")){
                                connexion(email,psw);
                            }else{
                                // The server's own message is shown, and the buttons return so the
                                // user can try again.
                                String msg=jsonObject.getString("message");
                                showSnackBar(msg);
                                findViewById(R.id.progress).setVisibility(View.GONE);
                                findViewById(R.id.btnGo).setVisibility(View.VISIBLE);
                                findViewById(R.id.btnAjouterBebe).setVisibility(View.VISIBLE);
                            }
                        }catch(JSONException je){
                            je.printStackTrace();
                            showSnackBar(getString(R.string.msg_erreur_serveur));
                            findViewById(R.id.progress).setVisibility(View.GONE);
                            findViewById(R.id.btnGo).setVisibility(View.VISIBLE);
                            findViewById(R.id.btnAjouterBebe).setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showSnackBar(getString(R.string.msg_erreur_serveur));
                findViewById(R.id.progress).setVisibility(View.GONE);
                findViewById(R.id.btnGo).setVisibility(View.VISIBLE);
                findViewById(R.id.btnAjouterBebe).setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email",email);
                params.put("password",psw);
                // The confirmation field gets the same password, since these screens collect it
                // only once.
                params.put("password_confirm",psw);
                params.put("nom",nom);
                params.put("dateNaissance",dateNais);
                params.put("telephone",tel);
                params.put("codeRegion",codeRegion);
                params.put("regId",getRegId());
                // Both requests send "1" as typePhone.
                params.put("typePhone","1");
                params.put("idFacebook",idFacebook);

                // only the keys are logged, the values hold the password
                Log.e("params", "params=" + params.keySet());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(request, "tag");
    }

    private void connexion(final String email,final String psw){
        String regId=getRegId();
        if(regId!=null && regId.equals("null")){
            connexion(email,psw);
            return;
        }

        String url = getString(R.string.url) + getString(R.string.api_mobile) + "authentification";
        Log.e("url", "url=" + url);

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response","response="+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("status")) {
                                JSONArray userJsonArray = jsonObject.getJSONArray("results");
                                // Only the first element of results is read; getJSONObject throws
                                // on an empty array, which lands in the catch below.
                                JSONObject userJson = userJsonArray.getJSONObject(0);
                                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                // The server date is reformatted for display. For example,
                                // "1990-07-14" becomes "14/07/1990". A date that does not parse
                                // throws and shows the server-error message.
                                Date dateNais =  sdf1.parse(userJson.getString("date_naissance"));
                                SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy",Locale.FRANCE);
                                String dateNaisTxt = sdf2.format(dateNais);
                                // User.getUser returns the object for this context, and its
                                // setters are filled from the matching JSON fields. getString
                                // throws if any field is missing, and that aborts the whole login
                                // step.
                                User user = User.getUser(getApplicationContext());
                                user.setCodeUser(userJson.getString("code_utilisateur"));
                                user.setIdFacebook(userJson.getString("id_facebook"));
                                user.setEmail(userJson.getString("email"));
                                user.setNom(userJson.getString("nom"));
                                user.setPrenom(userJson.getString("prenom"));
                                user.setTel(userJson.getString("telephone"));
                                user.setDateNais(dateNaisTxt);
                                user.setRegion(userJson.getString("region"));
                                // Set before HomeActivity starts, so each sign-up screen that
                                // resumes afterwards finishes itself.
                                InscriptionActivityEtape1.inscriptionFinished=true;
                                addAccount(user.getEmail(), psw, user);
                                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("first_time", true);
                                intent.putExtras(bundle);
                                // This activity is not finished here. It closes through the flag
                                // check in onResume if it comes back to the foreground.
                                startActivity(intent);
                            } else {
                                String msg = jsonObject.getString("message");
                                showSnackBar(msg);
                            }
                        } catch (Exception je) {
                            je.printStackTrace();
                            showSnackBar(getString(R.string.msg_erreur_serveur));
                        }
                        // Runs after success, refusal and parse errors alike, so the buttons
                        // always come back once the login answer is handled.
                        findViewById(R.id.progress).setVisibility(View.GONE);
                        findViewById(R.id.btnGo).setVisibility(View.VISIBLE);
                        findViewById(R.id.btnAjouterBebe).setVisibility(View.VISIBLE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showSnackBar(getString(R.string.msg_erreur_serveur));
                findViewById(R.id.progress).setVisibility(View.GONE);
                findViewById(R.id.btnGo).setVisibility(View.VISIBLE);
                findViewById(R.id.btnAjouterBebe).setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("login",email);
                params.put("psw",psw);
                params.put("regId",getRegId());
                params.put("typePhone","1");
                params.put("idFacebook",idFacebook);
                // only the keys are logged, the values hold the password
                Log.e("params","params="+params.keySet());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(request, "tag");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btnGo:
            // Both buttons start the same registration; neither passes different data.
            case R.id.btnAjouterBebe:
                inscription();
                break;
        }
    }
}
