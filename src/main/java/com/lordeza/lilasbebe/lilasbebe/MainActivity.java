/*
 * Splash screen: it draws behind a transparent status bar on Lollipop and later, and waits about
 * two seconds in a background task before opening ConnexionActivity and finishing. Intent extras
 * are forwarded only when they contain a content_notification key; otherwise an empty bundle is
 * sent. MiseAJour.verifMiseAJour can close the screen right away when it returns true.
 */
package com.lordeza.lilasbebe.lilasbebe;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;

import com.lordeza.lilasbebe.R;
import com.lordeza.module_mise_a_jour.MiseAJour;

public class MainActivity extends ApplicationActivity {

    Chargement chargement;
    Bundle bundleNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status-bar colouring through these window flags only exists from API 21, so older
        // devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorTransparent));
        }

        setContentView(R.layout.activity_main);
        bundleNotification=getIntent().getExtras();
        // Extras without content_notification are replaced by an empty bundle, so putExtras later
        // never receives null.
        if(bundleNotification==null || !bundleNotification.containsKey("content_notification"))
            bundleNotification=new Bundle();

        chargement = new Chargement();
        chargement.execute();
        getVersionApp();
        // The loading task was already started above; finishing here destroys the activity, and
        // onDestroy then cancels that task.
        if (MiseAJour.verifMiseAJour(this)) finish();
    }

    public class Chargement extends AsyncTask< Void , Integer, String> {

        int myProgress=0;

        @Override
        protected void onPreExecute() { }

        @Override
        protected String doInBackground(Void... params) {
            // 100 steps of 20 ms give a delay of about 2 seconds; no progress is published.
            while (myProgress < 100) {
                SystemClock.sleep(20);
                myProgress++;
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) { }

        @Override
        protected void onPostExecute(String result) {
            // Navigation happens only if the task was not cancelled, for example by onDestroy.
            if (isCancelled()) {} else {
                Intent intent = new Intent(getApplicationContext(), ConnexionActivity.class);
                intent.putExtras(bundleNotification);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps a destroyed splash screen from opening ConnexionActivity later.
        chargement.cancel(true);
        super.onDestroy();
        finish();
    }
}
