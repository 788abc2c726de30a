/*
 * Lets the signed-in user edit their name, birth date, phone, region and, optionally, password.
 * Each resume refills the fields from the stored User and fetches the region list, falling back to
 * a cached copy when the request fails. Tapping done takes one of two paths. With any password
 * field filled, it validates and sends the password change first, and that request's success then
 * sends the profile update if any field differs. Otherwise it sends only the profile update. A
 * successful profile update copies the values into the User object and the account user data, then
 * closes the screen.
 */
package com.lordeza.lilasbebe.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.adapter.SpinnersAdapter;
import com.lordeza.lilasbebe.model.User;
import com.lordeza.lilasbebe.object.AppController;
import com.lordeza.lilasbebe.object.CacheHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click listener set here points to this fragment, so onClick below dispatches all of them
 * by view id.
 */
public class ModifierProfileFragment extends BaseFragment{
    //    VARIABLES
    /** Tags this screen's requests, so that leaving it cancels them and no other screen's. */
    private static final String TAG = ModifierProfileFragment.class.getSimpleName();
    View view;
    EditText editNom,editDateNais,editTel,editEmail,editOldPsw,editPsw,editPswConfirm;
    /**
     * All three at zero means the picker has not been used yet, and displayCalender then seeds
     * them from the stored birth date or from today. mMonth is zero-based, as Calendar and
     * DatePicker use it.
     */
    int mYear = 0, mMonth=0, mDay=0;
    /**
     * The same birth date is kept in two forms. dateNaisWS (yyyy-MM-dd) is sent to the server.
     * dateNaisAffichage (dd/MM/yyyy) is shown, stored locally and compared with the user's stored
     * date to detect a change.
     */
    String dateNaisWS="",dateNaisAffichage="";
    Spinner spRegion;
    /**
     * Spinner rows, each a JSONObject with "code" and "titre". Index 0 is a placeholder with an
     * empty code, so each list index is one more than the index in the server's array.
     */
    ArrayList<JSONObject> listeRegions = new ArrayList<>();
    SpinnersAdapter adapterRegion;
    /**
     * Set by the spinner listener on each selection and sent as codeRegion. It is empty when the
     * placeholder row is chosen.
     */
    String codeSelectedRegion="";

    //    ///////////////// DEBUT METHODES FRAGMENT /////////////
    public ModifierProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_modifier, container, false);

//        Titre
        ((TextView)view.findViewById(R.id.txt_title_head)).setText(getString(R.string.frag_modif_profile));

//        Retour et valider
        view.findViewById(R.id.img_close).setVisibility(View.VISIBLE);
        view.findViewById(R.id.img_done).setVisibility(View.VISIBLE);

        view.findViewById(R.id.img_close).setOnClickListener(this);
        view.findViewById(R.id.img_done).setOnClickListener(this);


//        Zone de saisie

        editNom=(EditText)view.findViewById(R.id.edit_nom_prenom);
        editDateNais=(EditText)view.findViewById(R.id.edit_d_naiss);
        editTel=(EditText)view.findViewById(R.id.edit_tel);
        editEmail=(EditText)view.findViewById(R.id.edit_email);
        editOldPsw=(EditText)view.findViewById(R.id.edit_ancien_mdp);
        editPsw=(EditText)view.findViewById(R.id.edit_nouveau_mdp);
        editPswConfirm=(EditText)view.findViewById(R.id.edit_confirme_mdp);

        spRegion=(Spinner) view.findViewById(R.id.spRegion);
        // The adapter is built on the same list object, so setRegions refills listeRegions in
        // place and only needs to notify it.
        adapterRegion= new SpinnersAdapter(getContext(),listeRegions);
        spRegion.setAdapter(adapterRegion);
        spRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                try {
                    // position indexes listeRegions directly, placeholder included. A row without
                    // "code" throws, which is only logged, and the previous code is kept.
                    JSONObject object=listeRegions.get(position);
                    codeSelectedRegion=object.getString("code");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        editNom.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {

//                    masquer le clavier, puis passer à la date de naissance après le nom
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(editNom.getWindowToken(), 0);
                if (actionId==EditorInfo.IME_ACTION_NEXT){
                    displayCalender();
                    return  true;
                }
                else{
                    return false;
                }
            }
        });

//        Bouton
        view.findViewById(R.id.btndateNais).setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not just the first. Coming back to the screen therefore
        // reloads the fields from the stored user, drops unsaved edits and fetches the regions
        // again.
        setUser();
    }

    @Override
    public void onDestroy() {
        // An answer after this would reach a detached fragment, with no context or activity.
        AppController.getInstance().getRequestQueue().cancelAll(TAG);
        super.onDestroy();
    }

//    /////////////////////TRAITEMENT/////////////////////

    private void setUser(){
        // Reloads user from local storage. Every later comparison and request reads this field.
        user=User.getUser(getContext());

//        masquer zone psw en cas idfb non vide (utilisateur facebook)
        if(user.getIdFacebook().length()>0){
            // A non-empty Facebook id hides the password block. Those fields then stay empty, so
            // onClick always takes the profile-only branch for such users.
            view.findViewById(R.id.blocPsw).setVisibility(View.GONE);
        }
        editNom.setText(user.getNom());
        editDateNais.setText(user.getDateNais());
        editTel.setText(user.getTel());
        editEmail.setText(user.getEmail());

        // Seeded from the stored value so that an untouched date compares equal in onClick and is
        // written back unchanged.
        dateNaisAffichage=user.getDateNais();
        try {

//            conversion dateNais format mobile en fonmat ws
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // Example: a stored "07/03/1990" parses and is reformatted to "1990-03-07" for the
            // server. If parsing fails, the exception is only printed and dateNaisWS keeps its
            // previous value, which is empty on first load.
            Date d = sdf.parse(user.getDateNais());
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd",Locale.FRANCE);
            dateNaisWS=fmt.format(d);
        }
        catch(Exception e){e.printStackTrace();}

        // Called last, once user is set, because setRegions matches user.getRegion() against each
        // server code.
        loadRegions();

    }

//    WEBSERVER

    private  void loadRegions(){
        String url = getString(R.string.url)+getString(R.string.api_mobile)+"regions";
        Log.e("url","url="+url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response",""+response);

//                        //****** creation ou mise à jr cache //*******//
                        CacheHelper cacheHelper = new CacheHelper();
                        // Each successful response overwrites the "regions" cache entry. The error
                        // listener below reads that entry back when a later request fails.
                        cacheHelper.printInCache("regions",response.toString());

                        setRegions(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        try{
                            CacheHelper cacheHelper = new CacheHelper();
                            String data2 = cacheHelper.getCache("regions");
                            // With no cached entry, or an empty one, the spinner keeps whatever
                            // rows it already has.
                            if(data2!=null) {
                                if(data2.length()>0){
                                    JSONObject json = new JSONObject(data2);
                                    Log.e("responce","from cache");
                                    setRegions(json);
                                }
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }
                });
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }

    private void setRegions(JSONObject reponse){
        try{
            // A false status leaves the current rows in place. Any JSON error in the response is
            // caught and printed.
            if(reponse.getBoolean("status")){

//                recuperation resultat
                JSONArray listeRegionsServer=reponse.getJSONArray("results");
                // Cleared before rebuilding so that loading on every resume does not stack
                // duplicate rows.
                listeRegions.clear();

//                item par defaut
                JSONObject object= new JSONObject();
                object.put("code","");
                object.put("titre","R\u00e9gion");
                listeRegions.add(object);
                // -1 means no server code matched the user's region, and the +1 offset below then
                // selects placeholder row 0. Example: a match at server index 2 sits at list index
                // 3 and is selected there.
                int selectedPosition=-1;
                for (int i=0;i<listeRegionsServer.length();i++){
                    JSONObject region=listeRegionsServer.getJSONObject(i);
                    object=new JSONObject();
                    object.put("code",region.getString("code_region"));
                    object.put("titre",region.getString("titre"));
                    listeRegions.add(object);

//                    recherche position region selon code
                    if(user.getRegion().equals(region.getString("code_region"))){
                        selectedPosition=i;
                    }
                }
                adapterRegion.notifyDataSetChanged();
                // Called after notifyDataSetChanged so the spinner already sees the new row count
                // when the position is applied.
                spRegion.setSelection(selectedPosition+1);
            }



        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Posts the profile to "updateProfil". Name and phone arrive as arguments, while birth date
     * and region are read from the fields, and prenom is always sent empty. A true status hands
     * off to updateUserLocal. A false status shows the server's message. Unparsable JSON or a
     * network error shows the generic server-error message.
     */
    private void updateUserServer( final String nom, final String tel){
        String url = getString(R.string.url)+getString(R.string.api_mobile)+"updateProfil";
        Log.e("url", "url=" + url);
        StringRequest jsonRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", "response="+response);
                try {
                    JSONObject reponseServer=new JSONObject(response);
                    if(reponseServer.getBoolean("status")){
//                        mise à jour des données locales
                        updateUserLocal(nom,tel);



                    }else{
                        String messageErreurServeur=reponseServer.getString("message");
                        showSnackBar(messageErreurServeur,view);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showSnackBar(getString(R.string.msg_erreur_serveur),view);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showSnackBar(getString(R.string.msg_erreur_serveur),view);

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the request body, so dateNaisWS and
                // codeSelectedRegion are read at that moment, not when updateUserServer was
                // called.
                params.put("code_user",user.getCodeUser());
                params.put("nom",nom);
                params.put("prenom","");
                params.put("telephone",tel);
                params.put("dateNaissance",dateNaisWS);
                params.put("codeRegion",codeSelectedRegion);
                Log.e("params","params="+params);
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(jsonRequest, TAG);
    }

    /**
     * Called only after a successful server update. Copies the new values into the User object and
     * into the user data of every account of type "com.lordeza.lilasbebe", then leaves the
     * screen.
     */
    private void updateUserLocal(String nom, String tel){
        user.setNom(nom);
        // The local user keeps the display form dd/MM/yyyy, not dateNaisWS.
        user.setDateNais(dateNaisAffichage);
        user.setTel(tel);
        user.setRegion(codeSelectedRegion);

//            MAJ des données sur le compte synchro
        AccountManager am = AccountManager.get(getContext());
        Account[] acc= am.getAccounts();
        // With no account of that type the loop writes nothing, and the toast and screen exit
        // still follow.
        for (Account a:acc){
            if(a.type.equals("com.lordeza.lilasbebe")){
                user.getBundleUser();
                am.setUserData(a,"nom",nom);
                am.setUserData(a,"tel",tel);
                am.setUserData(a,"dateNais",dateNaisAffichage);
                am.setUserData(a,"region",codeSelectedRegion);
            }
        }

        Toast.makeText(getContext(),getString(R.string.msg_success_modif_profil),Toast.LENGTH_LONG).show();
        getActivity().onBackPressed();

    }

    /**
     * Posts the password change to "updatePsw", sending the new password as both psw and psw_conf
     * because onClick has already checked that they match. On success it shows the server's
     * message and clears the three password fields. It then rereads the profile fields, so one tap
     * on done can save both the password and the profile.
     */
    private void updatePsw(final String ancienPsw, final String nouveauPsw){

        String url = getString(R.string.url)+getString(R.string.api_mobile)+"updatePsw";
        Log.e("url", "url=" + url);
        StringRequest jsonRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", "response="+response);
                try {
                    JSONObject reponseServer=new JSONObject(response);
                    if(reponseServer.getBoolean("status")){
                        String messageSuccess=reponseServer.getString("message");
                        showSnackBar(messageSuccess,view);

//                        tout effacement zone de saisie
                        editOldPsw.setText("");
                        editPsw.setText("");
                        editPswConfirm.setText("");


//                        si les infos perso ont changé, mise à jour du profil aussi
                        String nom=editNom.getText().toString();
                        String tel=editTel.getText().toString();
                        String email=editEmail.getText().toString();
                        // If nothing differs from the stored user, the method returns and the
                        // screen stays open with the success message. Otherwise updateUserServer
                        // runs, which closes the screen when it succeeds.
                        if (nom.equals(user.getNom()) && dateNaisAffichage.equals(user.getDateNais()) && tel.equals(user.getTel())&& codeSelectedRegion.equals(user.getRegion())&& email.equals(user.getEmail())){
                            return;
                        }else{
//                            modif info web
                            updateUserServer(nom,tel);
                        }

                    }else{
                        String messageErreurServeur=reponseServer.getString("message");
                        showSnackBar(messageErreurServeur,view);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showSnackBar(getString(R.string.msg_erreur_serveur),view);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showSnackBar(getString(R.string.msg_erreur_serveur),view);

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("code_user",user.getCodeUser());
                params.put("ancien_psw",ancienPsw);
                params.put("psw",nouveauPsw);
                params.put("psw_conf",nouveauPsw);
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(jsonRequest, TAG);
    }

    private void displayCalender(){

        // Seeding only happens while the picker is unused. After a pick, these fields hold that
        // date, so reopening the picker starts from the last pick rather than the stored date.
        if (mDay==0 && mMonth==0 && mYear==0){
            try {

//            conversion dateNais format mobile en fonmat ws
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                // Example: a stored "07/03/1990" gives mYear 1990, mMonth 2 (Calendar months start
                // at 0) and mDay 7. An empty or unparsable date falls into the catch and uses
                // today's date instead.
                Date d = sdf.parse(user.getDateNais());

                Calendar c= Calendar.getInstance();
                c.setTime(d);

                mYear=c.get(Calendar.YEAR);
                mMonth=c.get(Calendar.MONTH);
                mDay=c.get(Calendar.DAY_OF_MONTH);
            }
            catch(Exception e){
                e.printStackTrace();
                final Calendar cal = Calendar.getInstance();
                mYear = cal.get(Calendar.YEAR);
                mMonth = cal.get(Calendar.MONTH);
                mDay = cal.get(Calendar.DAY_OF_MONTH);
            }
        }
        Log.e("ja",mYear+" "+mMonth+" "+mDay);


        DatePickerDialog datePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The instance starts at the current moment and only year, month and day are
                // replaced. Its time of day is ignored because neither format prints it.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.FRANCE);
                SimpleDateFormat sdfAffichage = new SimpleDateFormat("dd/MM/yyyy",Locale.FRANCE);

                //date pour envoyer au webServeur
                dateNaisWS=sdf.format(c.getTime());

                //date pour afficher
                dateNaisAffichage=sdfAffichage.format(c.getTime());

                editDateNais.setText(dateNaisAffichage);

                // Remembered so the next opening starts on this date and skips the seeding above.
                mDay=dayOfMonth;
                mMonth=monthOfYear;
                mYear=year;
                // Moves focus to the phone field, continuing the name, then date, then phone order
                // started by the name field's next action.
                editTel.requestFocus();

            }
        }, mYear, mMonth, mDay);

        Calendar ca = Calendar.getInstance();
        // The latest date the picker allows is 15 years before now. Earlier dates are not limited.
        ca.add(Calendar.YEAR, -15);

        datePicker.getDatePicker().setMaxDate(ca.getTimeInMillis());
        datePicker.show();

    }



//    //////////////// DEBUT METHODES BASEFRAGMENT OVERRIDDEN //////://///////////

    @Override
    public void onClick(View v) {
        // BaseFragment's handler runs first for every click, before the ids below are handled.
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_close:{
                getActivity().onBackPressed();
                break;
            }
            case R.id.btndateNais:{
                displayCalender();
                break;
            }
            case R.id.img_done:{

// ***********move hide keyboard...
                InputMethodManager imm = (InputMethodManager)  getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
// ******************************************



                String nom=editNom.getText().toString();
                String tel=editTel.getText().toString();
                String email=editEmail.getText().toString();
                String ancienPsw=editOldPsw.getText().toString();
                String nouveauPsw=editPsw.getText().toString();
                String confirmePsw=editPswConfirm.getText().toString();


                // Any non-empty password field selects the password path, and the profile is then
                // saved only through updatePsw's success handler. The checks run in order: old
                // password at least 6 characters, new password at least 6, then new equal to
                // confirmation. Each failure shows its message and sends nothing, and a short old
                // password shows the same message as a short new one.
                if(ancienPsw.length()>0||nouveauPsw.length()>0||confirmePsw.length()>0){

                    if(ancienPsw.length()>=6){
                        if (nouveauPsw.length()>=6){
                            if (nouveauPsw.equals(confirmePsw)){

                                updatePsw(ancienPsw,nouveauPsw);
                            }else{
                                String messageErreur=getString(R.string.msg_inscription_psw_confirm_non_valide);
                                showSnackBar(messageErreur,v);
                            }

                        }else{
                            String messageErreur=getString(R.string.msg_inscription_psw_non_valide);
                            showSnackBar(messageErreur,v);
                        }

                    }else{
                        String messageErreur=getString(R.string.msg_inscription_psw_non_valide);
                        showSnackBar(messageErreur,v);
                    }
                }else{


                    // When name, date, phone and region all equal the stored values, nothing is
                    // sent and the screen stays open. Example: changing only the phone breaks the
                    // tel equality, so updateUserServer is called.
                    if (nom.equals(user.getNom()) && dateNaisAffichage.equals(user.getDateNais()) && tel.equals(user.getTel())&&codeSelectedRegion.equals(user.getRegion())){
                        return;
                    }else{
                        updateUserServer(nom,tel);
                    }
                }




                break;
            }
        }
    }
}
