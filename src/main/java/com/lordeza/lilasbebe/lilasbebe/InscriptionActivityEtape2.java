/*
 * Second sign-up step: it collects a display name, birth date, phone number and region, then
 * passes them with the email, password and Facebook id from the previous step to
 * InscriptionActivityEtape3. The region spinner is filled from the server's "regions" endpoint.
 * Each successful answer is stored in CacheHelper, and that cached copy is used when the request
 * fails. The class-wide InscriptionActivityEtape1.inscriptionFinished flag, set once step 3 logs
 * the user in, makes this screen close itself when it resumes.
 */
package com.lordeza.lilasbebe.lilasbebe;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.adapter.SpinnersAdapter;
import com.lordeza.lilasbebe.object.AppController;
import com.lordeza.lilasbebe.object.CacheHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class InscriptionActivityEtape2  extends ApplicationActivity implements View.OnClickListener {

    EditText editNom,editDateNais,editTel;
    /**
     * Birth date in yyyy-MM-dd form, the form forwarded to step 3; it stays empty until a date is
     * picked in the dialog.
     */
    String dateNais = "";
    int mYear,mMonth,mDay;
    Spinner spinnerRegion;
    SpinnersAdapter adapterRegion;
    /**
     * Filled from the launching intent's extras and forwarded unchanged to step 3; each stays
     * empty when its key is absent.
     */
    String email = "";
    String psw="";
    String idFacebook="";
    /**
     * The same list object is handed to the adapter, so clearing and refilling it and then calling
     * notifyDataSetChanged is how the spinner is updated. After any load, index 0 holds the
     * "Région" placeholder with an empty code.
     */
    ArrayList<JSONObject> listeRegions = new ArrayList<>();
    /**
     * Code of the selected region. It stays empty while the placeholder at position 0 is selected,
     * and that empty value is then sent on as is.
     */
    String codeRegion="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inscription_etape2);

        editNom=(EditText)findViewById(R.id.editNom);
        editDateNais=(EditText)findViewById(R.id.editDateNais);
        editTel=(EditText)findViewById(R.id.editTel);

        Bundle bundleExtra=getIntent().getExtras();
        if(bundleExtra!=null){
            if(bundleExtra.containsKey("email"))
                email=bundleExtra.getString("email");
            if(bundleExtra.containsKey("psw"))
                psw=bundleExtra.getString("psw");
            if(bundleExtra.containsKey("idFacebook"))
                idFacebook=bundleExtra.getString("idFacebook");
            // A name given by the previous step pre-fills the field, and the user can still edit
            // it.
            if(bundleExtra.containsKey("nom"))
                editNom.setText(bundleExtra.getString("nom"));
        }

        spinnerRegion=(Spinner)findViewById(R.id.spinnerRegion);
        adapterRegion=new SpinnersAdapter(getApplicationContext(),listeRegions);
        spinnerRegion.setAdapter(adapterRegion);
        spinnerRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // Only the view currently shown in the closed spinner gets white text; the
                    // views in the drop-down list keep the adapter's styling.
                    TextView tv = (TextView) spinnerRegion.getSelectedView().findViewById(R.id.txtSpinner);
                    tv.setTextColor(getResources().getColor(R.color.colorWhite));
                    // The spinner position indexes listeRegions directly, because the adapter
                    // shows that list in order with no offset.
                    JSONObject region=listeRegions.get(position);
                    codeRegion=region.getString("code");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        editNom.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden for every editor action. Only IME_ACTION_NEXT also opens
                // the date dialog and consumes the event; other actions return false and keep
                // their default handling.
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(editNom.getWindowToken(), 0);
                if(actionId==EditorInfo.IME_ACTION_NEXT){
                    displayCalender();
                    return true;
                }
                return false ;
            }
        });

        findViewById(R.id.btnPrec).setOnClickListener(this);
        findViewById(R.id.btnSuiv).setOnClickListener(this);
        findViewById(R.id.btndateNais).setOnClickListener(this);

        // Runs only once, at creation. The spinner shows nothing until the request or the cache
        // fallback fills the list.
        loadRegions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(InscriptionActivityEtape1.inscriptionFinished)
            finish();
    }

    private void displayCalender() {
        final Calendar c = Calendar.getInstance();
        // The dialog's starting date is reset to today on each call.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog =  new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, dayOfMonth);
                // Two formats for one date: dd/MM/yyyy is shown to the user and yyyy-MM-dd is
                // stored for the server. For example, picking 3 March 2000 (month index 2, because
                // Calendar months start at 0) shows "03/03/2000" and stores "2000-03-03".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.FRANCE);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy",Locale.FRANCE);
                editDateNais.setText(sdf2.format(calendar.getTime()));
                dateNais=sdf.format(calendar.getTime());
                mDay = dayOfMonth;
                mMonth = month;
                mYear = year;
                // Moves focus on to the phone field once a date is chosen.
                editTel.requestFocus();
            }
        }, mYear, mMonth, mDay);
        Calendar c1 = Calendar.getInstance();
        // The latest selectable date is today minus 15 years, so a birth date less than 15 years
        // ago cannot be picked.
        c1.add(Calendar.YEAR,-15);
        datePickerDialog.getDatePicker().setMaxDate(c1.getTimeInMillis());
        datePickerDialog.show();
    }

    private void loadRegions(){
        // Final URL is the url string resource, then the api_mobile resource, then "regions".
        String url = getString(R.string.url) + getString(R.string.api_mobile) + "regions";
        Log.e("url", "url=" + url);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {
                        Log.e("Response" , "" + response);
                        CacheHelper lcCache = new CacheHelper();
                        // The raw response is cached before it is parsed, so the error path can
                        // reuse the last answer received.
                        lcCache.printInCache("regions", response.toString());
                        setRegions(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        error.printStackTrace();
                        try {
                            CacheHelper lcCache = new CacheHelper();
                            String responce = lcCache.getCache("regions");
                            // A null or empty cache entry counts as no cache. In that case the
                            // list is reset to the placeholder alone, so the spinner still has one
                            // entry and codeRegion stays empty.
                            if (responce!=null && responce.length()>0) {
                                JSONObject cachedResponse = new JSONObject(responce);
                                Log.e("responce", "from cache");
                                setRegions(cachedResponse);
                            } else {
                                showSnackBar(getString(R.string.msg_erreur_serveur));
                                listeRegions.clear();
                                JSONObject region = new JSONObject();
                                region.put("code", "");
                                region.put("titre", "Région");
                                listeRegions.add(region);
                                adapterRegion.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            showSnackBar(getString(R.string.msg_erreur_serveur));
                        }
                    }
                });
        AppController.getInstance().addToRequestQueue(jsObjRequest, "tag");
    }

    private void setRegions(JSONObject response){
        try{
            // When status is false the list is left as it was. getBoolean throws if the key is
            // missing, and that exception is only printed.
            if(response.getBoolean("status")){
                JSONArray regions = response.getJSONArray("results");
                listeRegions.clear();
                // The placeholder is put back first at every load, so the positions of server
                // regions start at 1.
                JSONObject region = new JSONObject();
                region.put("code", "");
                region.put("titre", "Région");
                listeRegions.add(region);
                for (int i = 0; i < regions.length(); i++) {
                    JSONObject jsonObject = regions.getJSONObject(i);
                    JSONObject newRegion = new JSONObject();
                    // The server's code_region field is renamed to "code", the key the selection
                    // listener reads.
                    newRegion.put("code", jsonObject.getString("code_region"));
                    newRegion.put("titre", jsonObject.getString("titre"));
                    listeRegions.add(newRegion);
                }
                adapterRegion.notifyDataSetChanged();
            }
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btnPrec:
                finish();
                break;
            case R.id.btnSuiv:
                // Values are forwarded exactly as typed or chosen. dateNais and codeRegion are
                // empty strings if no date was picked or the placeholder is still selected.
                String nom=editNom.getText().toString();
                String tel=editTel.getText().toString();
                Bundle bundle=new Bundle();
                bundle.putString("email",email);
                bundle.putString("psw",psw);
                bundle.putString("nom",nom);
                bundle.putString("dateNais",dateNais);
                bundle.putString("tel",tel);
                bundle.putString("codeRegion",codeRegion);
                bundle.putString("idFacebook",idFacebook);
                Intent intent=new Intent(getApplicationContext(), InscriptionActivityEtape3.class);
                intent.putExtras(bundle);
                // This screen stays on the back stack; btnPrec on step 3's side is not used, and
                // the inscriptionFinished check in onResume closes it later.
                startActivity(intent);
                break;
            case R.id.btndateNais:
                displayCalender();
                break;
        }
    }
}
