/*
 * Tracks update state in the default SharedPreferences with three keys: the stored app version, a
 * show-update flag, and a mandatory-update flag. setMiseAJour records a newer version and can
 * raise the mandatory flag. isUpdateObligatoir clears that flag once the installed version has
 * reached the stored one. verifMiseAJour opens MiseAJourActicity when an update is due.
 */
package com.lordeza.module_mise_a_jour;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Classe utilisé pour les mises à jour
 */

public class MiseAJour {

    public static boolean verifMiseAJour(Context c) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        // Read before the first-run write below, so on a first run version stays empty for the
        // checks that follow.
        String version = pref.getString(c.getString(R.string.version_app), "");
        String version_fr = "";

        try {
            PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            version_fr = pInfo.versionName;
        }catch (Exception e){
            e.printStackTrace();
        }

        if (version.length() == 0) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(c.getString(R.string.version_app),version_fr);
            editor.commit();
        }

        String maj = pref.getString(c.getString(R.string.showMaj), "");
        String maj_o = pref.getString(c.getString(R.string.maj_obligatoire), "");

        if (maj_o.length() > 0) {
            // An equal stored and installed version means the required update is not installed
            // yet; otherwise every flag is cleared and the installed version is stored.
            if(version.equals(version_fr)) {
                Log.e("maj", "maj obligatoire not ok");
                Intent miseAjourActivity = new Intent(c, MiseAJourActicity.class);
                // NEW_TASK lets the activity start from a context that is not an Activity.
                miseAjourActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(miseAjourActivity);
                return true;
            } else {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(c.getString(R.string.showMaj),"");
                editor.putString(c.getString(R.string.maj_obligatoire),"");
                editor.putString(c.getString(R.string.version_app),version_fr);
                editor.commit();
            }
        } else if (maj.length() > 0) {
                Intent miseAjourActivity = new Intent(c, MiseAJourActicity.class);
                miseAjourActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(miseAjourActivity);
                return true;
        }

        return false;
    }

    public static void setMiseAJour(Context c, boolean o, String version) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);

        SharedPreferences.Editor editor = pref.edit();

        String maj = pref.getString(c.getString(R.string.maj_obligatoire),"");

        // The mandatory flag is written only as "true", and only when none is set yet; passing
        // false never clears an existing flag, while the stored version is always replaced.
        if(maj.equals(""))
            if(o)
                editor.putString(c.getString(R.string.maj_obligatoire), String.valueOf(o));

        editor.putString(c.getString(R.string.version_app), version);

        editor.commit();
    }

    public static boolean isUpdateObligatoir(Context c) {
        /**
         * On récupère le shared pref
         */
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
            String version_old = pref.getString(c.getString(R.string.version_app), "");
            String version_fr = "";

            PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            version_fr = pInfo.versionName;

            // Versions are compared part by part as whole numbers, a missing part counting as 0, so
            // 1.10 is newer than 1.9. A part that is not a number throws and the method returns
            // false.
            String[] version_fr_p = version_fr.split("\\."), version_old_p = version_old.split("\\.");
            int compare = 0;
            for (int i = 0; compare == 0 && i < Math.max(version_fr_p.length, version_old_p.length); i++)
                compare = Integer.compare(i < version_fr_p.length ? Integer.parseInt(version_fr_p[i]) : 0,
                        i < version_old_p.length ? Integer.parseInt(version_old_p[i]) : 0);

            // A compare of 0 or more means the installed version has reached the stored one. For
            // example, installed 2.1 against stored 2.1.1 compares 0 with 1 in the third part,
            // giving -1, so the flag is kept.
            if (version_old.equals("") || compare >= 0)
            {

                SharedPreferences.Editor editor = pref.edit();
                editor.putString(c.getString(R.string.maj_obligatoire),"");
                editor.commit();

            }

            // True only when the flag holds the string "true", as setMiseAJour writes it.
            if (pref.getString(c.getString(R.string.maj_obligatoire),"").equals("true")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void redirectObligatoirActivity(Context c) {
        Intent intent = new Intent(c, MiseAJourActicity.class);
        // CLEAR_TOP removes any activities above an existing instance of the update screen in its
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }
}
