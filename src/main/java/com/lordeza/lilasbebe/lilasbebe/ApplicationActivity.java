/*
 * Shared base for the app's screens: onCreate sets up a transparent status bar on Lollipop and
 * newer, a BDD instance and default shared preferences, and subclasses call the remaining helpers.
 * getVersionApp fetches the current app version with Volley, caches the raw reply and falls back
 * to that cache when the request fails. Both paths go through setVersionApp, which hands the
 * version and the mandatory flag to MiseAJour and may close the screen. Login state is read from
 * AccountManager: addAccount writes an account and isConnected looks one up by type.
 */
package com.lordeza.lilasbebe.lilasbebe;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.base.BDD;
import com.lordeza.lilasbebe.model.User;
import com.lordeza.lilasbebe.object.AppController;
import com.lordeza.lilasbebe.object.CacheHelper;
import com.lordeza.module_mise_a_jour.MiseAJour;

import java.security.MessageDigest;

import org.json.JSONObject;

public class ApplicationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set only in onCreate, so subclasses can use bdd, settings and editor only after calling
     * super.onCreate.
     */
    BDD bdd;
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    private AccountManager mAccountManager;


    // add a new account using parameter data
    public void addAccount(String accountName, String password, User user) {
        Bundle userData = user.getBundleUser();
        // The account type is the package name, while isConnected matches the literal
        // "com.lordeza.lilasbebe", so an added account counts as connected only when the two
        // strings are equal.
        final Account account = new Account(accountName, getPackageName());
        AccountManager am = AccountManager.get(this);
        // The password and the user's bundle are stored with the account; a second add under the
        // same name and type is refused by AccountManager.
        am.addAccountExplicitly(account, password, userData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // transparent status bar just in lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(this.getResources().getColor(R.color.colorTransparent));
            // LAYOUT_FULLSCREEN lets the content draw under the status bar, which is transparent
            // after the colour set above.
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        bdd = new BDD(this);
        settings = PreferenceManager.getDefaultSharedPreferences(ApplicationActivity.this);
        editor = settings.edit();

        // Taken from the base context; addAccount and isConnected each fetch their own
        // AccountManager instead of this field.
        mAccountManager = AccountManager.get(getBaseContext());
    }

    /**
     * Result comes back asynchronously on the Volley callbacks, so the activity may already be
     * past onCreate when setVersionApp runs.
     */
    void getVersionApp() {

        final CacheHelper cacheHelper = new CacheHelper();

        String url = getString(R.string.url) + getString(R.string.api_mobile) + "versionApp";

        StringRequest jsonObjRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(final String stringResponse) {

                        // Only a successful reply is cached under "versionApp", so the error path
                        // replays the last good answer.
                        cacheHelper.printInCache("versionApp", stringResponse);

                        setVersionApp(stringResponse);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                // With no earlier success the cache may hold nothing, and setVersionApp then fails
                // to parse and just prints the exception.
                String response = cacheHelper.getCache("versionApp");

                setVersionApp(response);
            }
        });

        // Adding request to volley request queue
        AppController.getInstance().getRequestQueue().add(jsonObjRequest);
    }

    /**
     * Expects {"results":{"version_app":...,"obligatoire":...}}; any missing key or bad JSON
     * throws and is caught below, leaving the update state untouched.
     */
    void setVersionApp(String stringResponse) {
        try{
            Log.e("response", stringResponse);
            JSONObject jsonObject = new JSONObject(stringResponse);
            JSONObject jsonSite = jsonObject.getJSONObject("results");
            String version = jsonSite.getString("version_app");
            String temp = jsonSite.getString("obligatoire");
            // Only the exact string "1" gives true: "1" gives true, while "0", "true" or "01" all
            // give false.
            boolean obligatoire = Boolean.parseBoolean(temp.equals("1")?"true":"false");

            MiseAJour.setMiseAJour(getApplicationContext(),obligatoire,version);

            // MiseAJour decides from the values just stored whether the update is mandatory; if so
            // it opens its own screen and this activity is closed.
            if (MiseAJour.isUpdateObligatoir(getApplicationContext())) {
                MiseAJour.redirectObligatoirActivity(getApplicationContext());
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSnackBar(String msg) {
        // Needs a view with id content in the current layout; the text is forced white and may
        // wrap to five lines.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.content), msg, Snackbar.LENGTH_LONG);
        View snackView = snackbar.getView();
        TextView textView = (TextView) snackView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(5);
        snackbar.show();
    }

    /**
     * Static so it can be called without an activity instance; returns true at the first account
     * whose type matches, false when none does.
     */
    public static boolean isConnected(Context context) {
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccounts();
        for (Account item : accounts) {
            if (item.type.equals("com.lordeza.lilasbebe")) {
                return true;
            }
        }
        return false;
    }

    public final boolean isValidEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    void hideKeyboars(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public String getRegId() {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Never returns null: a missing token becomes an empty string.
        return token == null ? "" : token;
    }

    /**
     * For each signing certificate, logs the Base64 of its SHA digest; the pContext argument is
     * not used.
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("log", "printHashKey() Hash Key: " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onClick(View v) {
        // No cases, so subclasses that call super.onClick get no effect from it.
        switch (v.getId()) {

        }
    }

    public void setScreenNameAnalitycs(String screenName) {
        Tracker t = AppController.getInstance().getTracker(AppController.TrackerName.APP_TRACKER);
        // The screen name stays set on the tracker, and the screen-view hit sent next carries it.
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
