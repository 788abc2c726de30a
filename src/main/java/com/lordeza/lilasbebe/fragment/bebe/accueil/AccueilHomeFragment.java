/*
 * Shows the home screen for the baby held in AccueilFragment.bebe. It works out the baby's age as
 * whole months plus leftover days from the stored birth date, then sends three tagged requests:
 * key stage, vaccines and advice. Each answer is filtered against that age and shown as a card or
 * as one of two paged carousels. The age must be set before the loads start, because every
 * response handler reads it. Taps on the memory block, the key-stage block and the add button open
 * a new memory form, a dialog with the loaded stage, or a new event form.
 */
package com.lordeza.lilasbebe.fragment.bebe.accueil;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.adapter.PagerConseilsAdapter;
import com.lordeza.lilasbebe.adapter.PagerVaccinAdapter;
import com.lordeza.lilasbebe.dialog.DialogEtapeCle;
import com.lordeza.lilasbebe.fragment.BaseFragment;
import com.lordeza.lilasbebe.fragment.NouveauEventFragment;
import com.lordeza.lilasbebe.fragment.NouveauSouvenirFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.object.AppController;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccueilHomeFragment extends BaseFragment {

    /**
     * Shared with adapterConseils, which holds the same list; loadConseil clears and refills it in
     * place and then calls notifyDataSetChanged, so the list object itself must never be replaced.
     */
    ArrayList<JSONObject> listConseils = new ArrayList<>();
    PagerConseilsAdapter adapterConseils;
    ViewPager pagerConseil;
    CirclePageIndicator indicatorConseil;

    ArrayList<JSONObject> listVaccin = new ArrayList<>();
    PagerVaccinAdapter adapterVaccin;
    ViewPager pagerVaccin;
    CirclePageIndicator indicatorVaccin;

    View view;
    /**
     * Index 0 holds full months since birth and index 1 the days past those months, as returned by
     * differenceBetweenDates; it stays null if the birth date cannot be parsed.
     */
    long[] age;
    /** Tags this screen's requests, so that leaving it cancels them and no other screen's. */
    private static final String TAG = AccueilHomeFragment.class.getSimpleName();
    /**
     * Hold the matched key stage for the dialog opened in onClick; until the response (and, for
     * the bitmap, the image) arrives they are empty strings and null.
     */
    String titreEtapeCle = "", descriptionEtapeCle = "";
    Bitmap imgEtapeCle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_accueil_home, container, false);

        pagerConseil = (ViewPager) view.findViewById(R.id.pagerConseil);
        pagerConseil.setPageMargin(20);
        adapterConseils = new PagerConseilsAdapter(getContext(), listConseils);
        pagerConseil.setAdapter(adapterConseils);
        indicatorConseil = (CirclePageIndicator) view.findViewById(R.id.indicatorConseil);
        indicatorConseil.setViewPager(pagerConseil);

        // Passed to the vaccine adapter; the adapter is given the list by reference and sees later
        // refills.
        int genre = AccueilFragment.bebe.getGenre();

        pagerVaccin = (ViewPager) view.findViewById(R.id.pagerVaccin);
        pagerVaccin.setPageMargin(20);
        adapterVaccin = new PagerVaccinAdapter(getContext(), listVaccin, genre);
        pagerVaccin.setAdapter(adapterVaccin);
        indicatorVaccin = (CirclePageIndicator) view.findViewById(R.id.indicatorVaccin);
        indicatorVaccin.setViewPager(pagerVaccin);

        try {
            // A birth date not in yyyy-MM-dd form throws here, and the catch below then skips all
            // three loads, leaving the blocks as the layout defines them.
            age = differenceBetweenDates(new SimpleDateFormat("yyyy-MM-dd").parse(AccueilFragment.bebe.getDateNaissance()), new Date());

            // These run only after age is set, since each response handler compares entries
            // against it.
            loadEtapeCle();
            loadVaccin();
            loadConseil();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Listeners are set outside the try, so the blocks stay clickable even when loading
        // failed.
        view.findViewById(R.id.blocSouvenir).setOnClickListener(this);
        view.findViewById(R.id.blocEtapeCle).setOnClickListener(this);
        view.findViewById(R.id.fab_add_event).setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // An answer after this would reach a detached fragment, where getString throws. The loads
        // start again with the next onCreateView.
        AppController.getInstance().getRequestQueue().cancelAll(TAG);
        super.onDestroyView();
    }

    private void loadEtapeCle() {
        // One progress view is shared by all three loads, so whichever answer comes first hides it
        // while the others may still be pending.
        view.findViewById(R.id.progress).setVisibility(View.VISIBLE);

        String url = getString(R.string.url) + getString(R.string.api_mobile) + "etapeCle";
        Log.e("url", "url=" + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response", "" + response);

                        try {
                            if (response.getBoolean("status")) {
                                JSONArray array = response.getJSONArray("results");
                                // Stays -1 when no entry covers the current age, which hides the
                                // key-stage block below.
                                int posEtapeCle = -1;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject etape = array.getJSONObject(i);
                                    try {
                                        long moisDebut = Long.parseLong(etape.getString("mois_debut"));
                                        long joursDebut = Long.parseLong(etape.getString("jours_debut"));
                                        // Start and end are compared as (months, days) pairs, both
                                        // bounds inclusive, and the first matching entry in array
                                        // order wins. For age {3,10}, a stage starting at 3 months
                                        // 5 days has begun (5 <= 10), and one ending at 4 months 0
                                        // days has not ended (4 > 3), so it is chosen.
                                        if (moisDebut < age[0] || moisDebut == age[0] && joursDebut <= age[1]) {
                                            long moisFin = Long.parseLong(etape.getString("mois_fin"));
                                            long joursFin = Long.parseLong(etape.getString("jours_fin"));
                                            if (moisFin > age[0] || (moisFin == age[0] && joursFin >= age[1])) {
                                                posEtapeCle = i;
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (posEtapeCle >= 0) {
                                    view.findViewById(R.id.blocEtapeCle).setVisibility(View.VISIBLE);
                                    JSONObject objEtape = array.getJSONObject(posEtapeCle);
                                    titreEtapeCle = objEtape.getString("titre");
                                    descriptionEtapeCle = objEtape.getString("descriptif");
                                    ((TextView) view.findViewById(R.id.titreEtapeCle)).setText(titreEtapeCle);
                                    ((TextView) view.findViewById(R.id.descriptionEtapeCle)).setText(Html.fromHtml(descriptionEtapeCle));

                                    final ImageView image = (ImageView) view.findViewById(R.id.imgEtapeCle);
                                    // Only spaces in the file name are percent-encoded before it
                                    // is appended to the upload path.
                                    AppController.getInstance().getImageLoader().get(getString(R.string.url) + getString(R.string.upload) + getString(R.string.etapes) + objEtape.getString("image").replace(" ", "%20"), new ImageLoader.ImageListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            error.printStackTrace();
                                        }

                                        @Override
                                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                            // Volley's ImageLoader may first call back at once
                                            // with a null bitmap when the image is not cached,
                                            // then again with the image; the check keeps that
                                            // first call from clearing anything.
                                            if (response.getBitmap() != null) {
                                                imgEtapeCle = response.getBitmap();
                                                image.setImageBitmap(imgEtapeCle);
                                            }
                                        }
                                    });
                                } else {
                                    view.findViewById(R.id.blocEtapeCle).setVisibility(View.GONE);
                                }
                            } else {
                                // A false status shows the server's own message instead of
                                // content.
                                showSnackBar(response.getString("message"), view);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached on success, on a false status and after a parse exception alike,
                        // so the spinner is always hidden here.
                        view.findViewById(R.id.progress).setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showSnackBar(getString(R.string.msg_erreur_serveur), view);
                view.findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });
        // All three requests are queued under this screen's tag.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    private void loadVaccin() {
        view.findViewById(R.id.progress).setVisibility(View.VISIBLE);

        String url = getString(R.string.url) + getString(R.string.api_mobile) + "vaccins";
        Log.e("url", "url=" + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response", "" + response);

                        try {
                            if (response.getBoolean("status")) {
                                JSONArray array = response.getJSONArray("results");
                                // Cleared first so a repeated answer does not add duplicates to
                                // the pager.
                                listVaccin.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject vaccin = array.getJSONObject(i);
                                    try {
                                        long moisVaccin = Long.parseLong(vaccin.getString("mois_vaccin"));
                                        long moisFin = Long.parseLong(vaccin.getString("mois_fin"));
                                        // Only whole months count here, and the end is exclusive,
                                        // unlike the key stage. For age {3,20}, an entry with
                                        // mois_vaccin 2 and mois_fin 4 is shown, while one with
                                        // mois_fin 3 is not.
                                        if (moisVaccin <= age[0] && moisFin > age[0]) {
                                            listVaccin.add(vaccin);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (listVaccin.size() > 0) {
                                    pagerVaccin.setVisibility(View.VISIBLE);
                                    // A single page needs no dots, so the indicator is hidden;
                                    // with two or more it is shown again.
                                    if (listVaccin.size() == 1) {
                                        indicatorVaccin.setVisibility(View.GONE);
                                    } else {
                                        indicatorVaccin.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    pagerVaccin.setVisibility(View.GONE);
                                }
                                adapterVaccin.notifyDataSetChanged();
                            } else {
                                showSnackBar(response.getString("message"), view);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        view.findViewById(R.id.progress).setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showSnackBar(getString(R.string.msg_erreur_serveur), view);
                view.findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    private void loadConseil() {
        view.findViewById(R.id.progress).setVisibility(View.VISIBLE);

        String url = getString(R.string.url) + getString(R.string.api_mobile) + "conseil/perpage/" + 2000;
        Log.e("url", "url=" + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response", "" + response);

                        try {
                            if (response.getBoolean("status")) {
                                JSONArray array = response.getJSONArray("results");
                                listConseils.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject conseil = array.getJSONObject(i);
                                    try {
                                        long moisConseil = Long.parseLong(conseil.getString("mois_conseil"));
                                        long moisFin = Long.parseLong(conseil.getString("mois_fin"));
                                        // Same month window as for vaccines: start inclusive, end
                                        // exclusive, leftover days ignored.
                                        if (moisConseil <= age[0] && moisFin > age[0]) {
                                            listConseils.add(conseil);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (listConseils.size() > 0) {
                                    pagerConseil.setVisibility(View.VISIBLE);
                                    if (listConseils.size() == 1) {
                                        indicatorConseil.setVisibility(View.GONE);
                                    } else {
                                        indicatorConseil.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    pagerConseil.setVisibility(View.GONE);
                                }
                                adapterConseils.notifyDataSetChanged();
                            } else {
                                showSnackBar(response.getString("message"), view);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        view.findViewById(R.id.progress).setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showSnackBar(getString(R.string.msg_erreur_serveur), view);
                view.findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    /**
     * Counts whole calendar months by moving a probe one month ahead of date1 while it is not past
     * the end, then counts single days the same way from where the month steps stopped. For a
     * birth on the 15th and an end two months later on the 20th, the months come to 2 and the days
     * to 5, giving {2,5}. An end before the start gives {0,0}.
     */
    public static long[] differenceBetweenDates(Date date_debut, Date date_fin) {
        Calendar date1 = Calendar.getInstance();
        date1.setTime(date_debut);
        Calendar date2 = Calendar.getInstance();
        date2.setTime(date_fin);
        long resultats[] = new long[2];
        long nb_mois = 0;
        long nb_jours = 0;
        /* calcul du nombre exact de mois */
        Calendar tmp = Calendar.getInstance();
        tmp.setTime(date1.getTime());
        tmp.add(Calendar.MONTH, 1);
        while (tmp.compareTo(date2) <= 0) {
            date1.add(Calendar.MONTH, 1);
            tmp.add(Calendar.MONTH, 1);
            nb_mois++;
        }
        /* calcul du nombre de jours restants */
        tmp.setTime(date1.getTime());
        tmp.add(Calendar.DATE, 1);
        while (tmp.compareTo(date2) <= 0) {
            date1.add(Calendar.DATE, 1);
            tmp.add(Calendar.DATE, 1);
            nb_jours++;
        }
        resultats[0] = nb_mois;
        resultats[1] = nb_jours;
        return resultats;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The default branch does nothing; other ids are left to super.onClick above.
        switch (v.getId()) {
            case R.id.blocSouvenir:
                int idBebe = AccueilFragment.bebe.getIdBebe();
                Bundle bundle = new Bundle();
                bundle.putInt("id_bebe", idBebe);
                NouveauSouvenirFragment fragment = new NouveauSouvenirFragment();
                fragment.setArguments(bundle);
                HomeActivity.mNavController.pushFragment(fragment);
                break;
            case R.id.blocEtapeCle:
                // Uses the stage stored by loadEtapeCle; a tap before it loads passes empty text
                // and a null image.
                new DialogEtapeCle(getActivity(), titreEtapeCle, descriptionEtapeCle, imgEtapeCle).show();
                break;
            case R.id.fab_add_event:
                NouveauEventFragment nouvellefragment = new NouveauEventFragment();
                // The new event form opens preset to the current date and time.
                nouvellefragment.setDateEvent(Calendar.getInstance());

                HomeActivity.mNavController.pushFragment(nouvellefragment);
                break;
        }
    }

}
