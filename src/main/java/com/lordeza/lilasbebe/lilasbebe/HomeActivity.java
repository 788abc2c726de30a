/*
 * Hosts five bottom tabs, each with its own fragment stack kept by the static FragNavController,
 * and records tab selections in a FragmentHistory that back navigation reads. On creation it
 * subscribes to a messaging topic, enqueues reminder work for any alarm not yet pending, builds
 * the controller and shows tab 0. It may then push a screen chosen from the launch intent's
 * extras: a first-time flag or a notification JSON payload. Each resume fetches the vaccine list
 * from the server and syncs the local store: new codes are inserted, known codes updated and codes
 * the server no longer lists are removed.
 */
package com.lordeza.lilasbebe.lilasbebe;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.fragment.AgendaFragment;
import com.lordeza.lilasbebe.fragment.BaseFragment;
import com.lordeza.lilasbebe.fragment.ConseilCategoriesFragment;
import com.lordeza.lilasbebe.fragment.ConseilDetailsFragment;
import com.lordeza.lilasbebe.fragment.MenuFragment;
import com.lordeza.lilasbebe.fragment.NoficationFragment;
import com.lordeza.lilasbebe.fragment.ProduitsFragmentDetails;
import com.lordeza.lilasbebe.fragment.bebe.BebeFragment;
import com.lordeza.lilasbebe.fragment.bebe.GenreBebeFragment;
import com.lordeza.lilasbebe.fragment.bebe.accueil.AccueilFragment;
import com.lordeza.lilasbebe.fragment.bebe.accueil.DetailsVaccinFragment;
import com.lordeza.lilasbebe.model.Bebe;
import com.lordeza.lilasbebe.model.VaccinBebe;
import com.lordeza.lilasbebe.object.AppController;
import com.lordeza.lilasbebe.service.ReminderAlarmService;
import com.lordeza.lilasbebe.utils.FragmentHistory;
import com.lordeza.lilasbebe.views.FragNavController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends ApplicationActivity implements View.OnClickListener, BaseFragment.FragmentNavigation, FragNavController.TransactionListener, FragNavController.RootFragmentListener {

    /**
     * Its tab count sets how many root fragments the controller asks for, so the layout must not
     * hold more than five tabs.
     */
    TabLayout bottomTabLayout;
    /**
     * Sent as the "pagination" parameter by loadVaccins; nothing in this class changes it from 1.
     */
    int pagination = 1;

    /**
     * Static so fragments can push screens without a reference to this activity; each onCreate
     * replaces it.
     */
    public static FragNavController mNavController;

    /**
     * Tab positions pushed on every selection; onBackPressed walks it once the current tab is at
     * its root.
     */
    private  FragmentHistory fragmentHistory;

    /**
     * Request codes used by startAlerts to look up an existing alarm broadcast; all four share one
     * intent action, so only these codes tell the reminders apart.
     */
    public static int RAPPEL_ANNNIF         =2906;
    public static int RAPPEL_VACCIN         =2905;
    public static int RAPPEL_CONSEIL        =2907;
    public static int RAPPEL_CROISSANCE     =2909;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The outcome of the topic subscription is only logged, never acted on.
        FirebaseMessaging.getInstance().subscribeToTopic("weather")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.e("ddddd", task.isSuccessful() ? "eeee":"eeeeeee");

                    }
                });


        startAlerts();
        bottomTabLayout = (TabLayout) findViewById(R.id.bottom_tab_layout);

        fragmentHistory = new FragmentHistory();

        // Passing savedInstanceState lets the controller rebuild its stacks after recreation;
        // getRootFragment is then called for tab indices starting at 0.
        mNavController = FragNavController.newBuilder(savedInstanceState, getSupportFragmentManager(), R.id.content_frame)
                .transactionListener(this)
                .rootFragmentListener(this, bottomTabLayout.getTabCount())
                .build();

        // Runs before the listener below is attached, so this first switch puts nothing in
        // fragmentHistory.
        switchTab(0);

        bottomTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Recorded before switching, so back can later return to each earlier tab in
                // order.
                fragmentHistory.push(tab.getPosition());

                switchTab(tab.getPosition());
                int[] state_selected = {android.R.attr.state_selected};
                // The icon's current drawable must be a LayerDrawable with a tintDrawableImg
                // layer, or the cast fails; that layer is tinted white on selection.
                tab.getIcon().setState(state_selected);
                DrawableCompat.setTint(((LayerDrawable) tab.getIcon().getCurrent()).findDrawableByLayerId(R.id.tintDrawableImg),
                        ContextCompat.getColor(HomeActivity.this, R.color.colorWhite));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int[] state_unselected = {-android.R.attr.state_selected};
                tab.getIcon().setState(state_unselected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab drops its pushed fragments and shows its root again.
                mNavController.clearStack();
                switchTab(tab.getPosition());
            }
        });

        bottomTabLayout.getTabAt(0).select();
        // Sets the selected state and tint directly, so tab 0 looks selected whatever callback
        // select() triggered.
        int[] state_selected = {android.R.attr.state_selected};
        bottomTabLayout.getTabAt(0).getIcon().setState(state_selected);
        DrawableCompat.setTint(((LayerDrawable) bottomTabLayout.getTabAt(0).getIcon().getCurrent()).findDrawableByLayerId(R.id.tintDrawableImg),
                ContextCompat.getColor(this, R.color.colorWhite));

        // ouvrir le fragment d'ajout des bébés après première connexion
        Bundle args = getIntent().getExtras();
        // After a first login, the gender screen for a new, empty Bebe is pushed onto the current
        // tab's stack.
        if (args != null) {
            if (args.containsKey("first_time") && args.getBoolean("first_time")) {
                GenreBebeFragment genreBebeFragment = new GenreBebeFragment();
                genreBebeFragment.setBebe(new Bebe());
                mNavController.pushFragment(genreBebeFragment);
            }
        }

        // ouvrir la page de détails suivant le contenu de la notif
        Bundle argsContenu = getIntent().getExtras();
        // Only the first matching key is used, in this order: code_produit_lang,
        // code_conseil_lang, idVaccin, AcceuilBebe; a payload holding both code_produit_lang and
        // idVaccin opens the product details.
        if (argsContenu != null) {
            if (argsContenu.containsKey("content_notification")) {
                // Any JSON or number parsing failure is caught and ignored below, leaving whatever
                // tab switch had already happened.
                try {
                    Log.e("eeeeeeeeeeee", argsContenu.getString("content_notification"));
                    JSONObject extras = new JSONObject(argsContenu.getString("content_notification"));
                    if (extras.has("code_produit_lang")) {
                        ProduitsFragmentDetails produitsFragmentDetails = new ProduitsFragmentDetails();

                        Bundle args1 = new Bundle();
                        args1.putString("code_produit", extras.getString("code_produit"));
                        args1.putString("titre", extras.getString("titre"));
                        args1.putString("contenu", extras.getString("contenu"));
                        args1.putString("images", extras.getString("images"));
                        // The tab is switched before the push so the details fragment lands on
                        // that tab's stack (4 = menu, 2 = advice categories, 1 = notifications).
                        switchTab(4);
                        produitsFragmentDetails.setArguments(args1);
                        mNavController.pushFragment(produitsFragmentDetails);
                    } else if (extras.has("code_conseil_lang")) {
                        ConseilDetailsFragment fragment = new ConseilDetailsFragment();
                        switchTab(2);

                        Bundle bundle = new Bundle();
                        bundle.putString("titreCategorie", "");
                        bundle.putString("titre", extras.getString("titre"));
                        bundle.putString("contenu", extras.getString("contenu"));
                        bundle.putString("image", extras.getString("image"));
                        bundle.putString("code_produit", extras.getString("code_produit"));
                        bundle.putString("video", extras.getString("video"));
                        fragment.setArguments(bundle);
                        mNavController.pushFragment(fragment);
                    } else if (extras.has("idVaccin")) {

                        DetailsVaccinFragment vaccinFragment = new DetailsVaccinFragment();
                        switchTab(1);
                        vaccinFragment.setVaccinBebe(bdd.getVaccinBebe(extras.getString("idVaccin")));
                        // idBebe arrives as a string and is parsed; when no matching Bebe is found
                        // nothing is pushed, yet tab 1 stays shown.
                        Bebe bebe = bdd.getBebe(Integer.parseInt(extras.getString("idBebe")));
                        if (bebe != null) {
                            vaccinFragment.setBebe(bebe);
                            mNavController.pushFragment(vaccinFragment);
                        }

                    }else if (extras.has("AcceuilBebe")) {
                        AccueilFragment accueilBebe = new AccueilFragment();

                        // Unlike the other branches, this one reads an int and pushes without
                        // switching tab.
                        accueilBebe.setBebe(bdd.getBebe(extras.getInt("AcceuilBebe")));
                        mNavController.pushFragment(accueilBebe);

                    }
                } catch (Exception e) {

                }
            }


        }
    }

    private void switchTab(int position) {
        mNavController.switchTab(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mNavController != null) {
            mNavController.onSaveInstanceState(outState);
        }
        outState.putInt("position", bottomTabLayout.getSelectedTabPosition());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first pops inside the current tab; only at a tab's root does the history decide.
        if (!mNavController.isRootFragment()) {
            mNavController.popFragment();
        } else {

            // If we have no history then we can pass it to the activity to deal with
            if (fragmentHistory.isEmpty()) {
                super.onBackPressed();
            } else {

                // If we have history then handle it here
                if (fragmentHistory.getStackSize() > 1) {

                    // Switching here goes through the controller directly, so no new entry is
                    // pushed into the history.
                    int position = fragmentHistory.popPrevious();

                    switchTab(position);

                } else {

                    // With one entry left, back shows tab 0 and clears the history, so the next
                    // back at a root reaches super.onBackPressed.
                    switchTab(0);

                    fragmentHistory.emptyStack();

                }
            }
        }
    }

    @Override
    public void pushFragment(Fragment fragment) {
        // Called by fragments through BaseFragment.FragmentNavigation; the null check covers calls
        // before onCreate builds the controller.
        if (mNavController != null) {
            mNavController.pushFragment(fragment);
        }
    }

    @Override
    public void onTabTransaction(Fragment fragment, int index) {
        if (getSupportActionBar() != null && mNavController != null) {

        }
    }

    @Override
    public void onFragmentTransaction(Fragment fragment, FragNavController.TransactionType transactionType) {
        if (getSupportActionBar() != null && mNavController != null) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isConnected comes from ApplicationActivity; without a connection the activity is closed.
        if (!isConnected(HomeActivity.this))
            finish();

        // récupérer les vaccins du serveur et les enregistrer dans la bdd
        loadVaccins();
    }


    @Override
    public Fragment getRootFragment(int index) {
        // These indices are what switchTab and the notification routing in onCreate rely on; an
        // index above 4 throws below.
        switch (index) {
            case 0:
                Log.e("ok","okl");
                return new BebeFragment();
            case 1:
                return new NoficationFragment();
            case 2:
                return new ConseilCategoriesFragment();
            case 3:
                return new AgendaFragment();
            case 4:
                return new  MenuFragment();
        }

        throw new IllegalStateException("Need to send an index that we know");
    }
    /**
     * For each reminder type in turn (vaccine, birthday, advice, growth), checks for an existing
     * broadcast PendingIntent and, only if none exists, enqueues ReminderAlarmService work with a
     * "type" extra; if the vaccine alarm exists but the birthday one does not, only the birthday
     * work is enqueued.
     */
    private void startAlerts() {
        boolean alarmUp ;
        Intent intent = new Intent("com.lordeza.receiver.ALARM");
        // FLAG_NO_CREATE makes getBroadcast return null instead of creating an intent, so a
        // non-null result means the alarm is already registered.
        alarmUp = (PendingIntent.getBroadcast(HomeActivity.this, RAPPEL_VACCIN,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);
        Log.e("alarmeee", "alarm is "
                + (alarmUp ? "" : "not")
                + " working...");
        Intent serviceIntent = new Intent(getApplicationContext(), ReminderAlarmService.class);
        if (!alarmUp) {
            serviceIntent.putExtra("type", getString(R.string.rappel_vaccin));
            ReminderAlarmService.enqueueWork(getApplicationContext(), serviceIntent);

        }


        alarmUp = (PendingIntent.getBroadcast(HomeActivity.this, RAPPEL_ANNNIF,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);
        Log.e("alarmeee", "alarm is "
                + (alarmUp ? "" : "not")
                + " working...");
        Intent serviceIntent1 = new Intent(getApplicationContext(), ReminderAlarmService.class);
        if (!alarmUp) {
            // The birthday type is a literal string, while the other three types come from string
            // resources.
            serviceIntent1.putExtra("type", "rappel_annif");
            ReminderAlarmService.enqueueWork(getApplicationContext(), serviceIntent1);
        }

        alarmUp = (PendingIntent.getBroadcast(HomeActivity.this, RAPPEL_CONSEIL,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);
        Log.e("alarmeee", "alarm is "
                + (alarmUp ? "" : "not")
                + " working...");
        Intent serviceIntentConseil = new Intent(getApplicationContext(), ReminderAlarmService.class);
        if (!alarmUp) {
            serviceIntentConseil.putExtra("type", getString(R.string.rappel_conseil));
            ReminderAlarmService.enqueueWork(getApplicationContext(), serviceIntentConseil);
        }

        alarmUp = (PendingIntent.getBroadcast(HomeActivity.this, RAPPEL_CROISSANCE,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);
        Log.e("alarmeee", "alarm is "
                + (alarmUp ? "" : "not")
                + " working...");
        Intent serviceIntentCroissance = new Intent(getApplicationContext(), ReminderAlarmService.class);
        if (!alarmUp) {
            serviceIntentCroissance.putExtra("type", getString(R.string.rappel_croissance));
            ReminderAlarmService.enqueueWork(getApplicationContext(), serviceIntentCroissance);
        }
    }
    private void loadVaccins() {
        // The address is the base url, then the mobile api path, then "vaccins".
        final String url = getString(R.string.url) + getString(R.string.api_mobile) + "vaccins";
        StringRequest jsStrReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onResponse(String response) {
                try {
                    JSONObject responseJSONObj = new JSONObject(response);
                    // A missing "status" key throws JSONException, which is only logged; a false
                    // status leaves the local store untouched.
                    boolean status = responseJSONObj.getBoolean("status");
                    if (status) {
                        setContent(response);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the stored vaccines stay as they were.
                error.printStackTrace();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("pagination", pagination + "");

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsStrReq);

    }
    /**
     * Starts from every locally stored code and strikes off each one the server returns; whatever
     * remains is deleted. With local codes A, B, C and server codes B, D: B is updated, D
     * inserted, A and C removed.
     */
    private void setContent(String response) {
        ArrayList<String> vaccinCode = bdd.getAllVaccinCode();

        try {
            JSONArray vaccins = new JSONArray();
            // An empty response leaves the array empty, so every stored code would be removed.
            if (response.length()>0) {
                JSONObject object = new JSONObject(response);
                vaccins = object.getJSONArray("results");
            }

            for (int i = 0; i <vaccins.length() ; i++) {

                VaccinBebe v = new VaccinBebe(vaccins.getJSONObject(i));
                vaccinCode.remove(v.getCodeVaccin());

                // A result of 0 means the code is not stored yet; any other value is its local id,
                // which update needs.
                int id =bdd.isSavedVaccin(v.getCodeVaccin());
                if (id == 0){
                    bdd.insertVaccin(v);
                }else {
                    v.setIdVaccin(id);
                    bdd.updateVaccin(v);
                }

            }

            if (!vaccinCode.isEmpty()){
                for (String code: vaccinCode) {
                    bdd.removeVaccin(code);
                }
            }
        }catch (Exception e){
            // A failure stops the sync partway: rows already inserted or updated stay, and no
            // removals run.
            e.printStackTrace();
        }

    }
}
