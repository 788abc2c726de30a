package com.lordeza.module_mise_a_jour;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Update screen: a message, a button to this app's store page and, unless the update is
 * mandatory, a "Plus tard" button that just closes the screen. The update counts as mandatory
 * while MiseAJour's maj_obligatoire flag is set.
 */
public class MiseAJourActicity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mise_a_jour);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean obligatoire = pref.getString(getString(R.string.maj_obligatoire), "").length() > 0;

        findViewById(R.id.btn_mettre_a_jour).setOnClickListener(this);
        View btnPlusTard = findViewById(R.id.btn_plus_tard);
        if (obligatoire) {
            btnPlusTard.setVisibility(View.GONE);
        } else {
            btnPlusTard.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_mettre_a_jour) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                // No store app: the store page in a browser instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (id == R.id.btn_plus_tard) {
            finish();
        }
    }
}
