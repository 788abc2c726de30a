/*
 * Shows a child's weight history as a line chart drawn over five fixed reference curves, with a
 * card that shows the most recent weight and its date. onCreateView inflates the layout and picks
 * colors and shapes from the genre of the child held in the static AccueilFragment.bebe. Each
 * onResume then reloads the last measure, refills the reference tables and rebuilds the whole
 * chart, so measures added elsewhere appear when the user returns. setData places stored measures
 * at x positions keyed by month and shares that position-to-measure map with the axis label
 * formatter and the marker view. The add button opens an EvolutionFragment set to the weight type,
 * and selecting a point scrolls the chart so the point is centered.
 */
package com.lordeza.lilasbebe.fragment.bebe.accueil;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.fragment.BaseFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Courbe;
import com.lordeza.lilasbebe.views.CostumLineChart;
import com.lordeza.lilasbebe.views.CustomMarkerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Registered on the chart as its own value-selection listener. The add button's click handling
 * comes through BaseFragment, whose onClick is overridden below. The database handle bdd and
 * orderByDate are not declared here, so they come from BaseFragment.
 */
public class PoidsEvolutionFragment extends BaseFragment implements OnChartValueSelectedListener{
    /**
     * Rebuilt from scratch by each setData call. The child's measures are added first and so sit
     * at data set index 0; the five reference curves follow at indices 1 to 5.
     */
    LineData data;
    /**
     * Bound in onCreateView; setData, the gesture listener and onValueSelected all act on this one
     * instance.
     */
    CostumLineChart chart;
    /**
     * Left, middle and right backgrounds, each taken from one of two drawable sets according to
     * genre in onCreateView.
     */
    Drawable bgGauche, bgMilieu, bgDroite;
    /**
     * Root of the inflated layout. onResume finds the last-measure views through it, so
     * onCreateView must have run first.
     */
    View view;
    /**
     * Genre palette color that setData uses for the dashed highlight line drawn through a selected
     * point.
     */
    int textTabColor;
    /**
     * Color of the child's own weight line and of the circles on its points, chosen by genre.
     */
    int lineSetColor;
    /**
     * Color state list from the same genre palette as textTabColor.
     */
    ColorStateList backroundTab;
    /**
     * Created again on every setData call, so it always holds the current position-to-measure map.
     */
    CustomMarkerView markerView;
    /**
     * Five reference series that setDefaultVal refills on each resume; setDefailtData plots the
     * value at list index i at x = i.
     */
    ArrayList<Float> defaultVals1 = new ArrayList<Float>();
    ArrayList<Float> defaultVals2 = new ArrayList<Float>();
    ArrayList<Float> defaultVals3 = new ArrayList<Float>();
    ArrayList<Float> defaultVals4 = new ArrayList<Float>();
    ArrayList<Float> defaultVals5 = new ArrayList<Float>();

    public PoidsEvolutionFragment() {
        // Required empty public constructor
    }


    /**
     * Only inflates the layout and picks colors; no data is loaded here, because onResume loads
     * everything and runs after this each time the fragment is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_poids_evolution, container, false);
        // The chart is kept in a field because setData, the gesture listener and the selection
        // callback all reach it later.
        chart = (CostumLineChart) view.findViewById(R.id.line_poids);

        // The fragment itself is passed as the click listener, which compiles only because
        // BaseFragment implements View.OnClickListener; the handling is in onClick below.
        view.findViewById(R.id.fab_add_taille).setOnClickListener(this);
        // Genre 1 gets the first palette and any other value gets the second. setDefaultVal splits
        // on genre 0 instead, so genre 1 pairs with the second reference table there.
        if (AccueilFragment.bebe.getGenre() == 1){
            backroundTab = getContext().getResources().getColorStateList(R.color.colorBleu7);

            // The tab text color and the chart highlight line share this one color resource with
            // backroundTab.
            textTabColor = getResources().getColor(R.color.colorBleu7);
            bgGauche = getResources().getDrawable(R.drawable.shape_taille_evol_dgauche_gar);
            bgDroite = getResources().getDrawable(R.drawable.shape_taille_evol_droit_gar);
            bgMilieu = getResources().getDrawable(R.drawable.shape_taille_evol_gar);
            // The weight line takes a different color from the tab color, so the line and the
            // highlight line drawn in textTabColor have separate colors.
            lineSetColor = getResources().getColor(R.color.colorRose2);
        }else {
            backroundTab = getContext().getResources().getColorStateList(R.color.colorRose5);

            textTabColor = getResources().getColor(R.color.colorRose5);
            bgGauche = getResources().getDrawable(R.drawable.shape_taille_evol_dgauche);
            bgMilieu = getResources().getDrawable(R.drawable.shape_taille_evol);
            bgDroite = getResources().getDrawable(R.drawable.shape_taille_evol_droit);
            // Same four kinds of values as the first branch, taken from the second set of
            // resources, so every field read later is filled whichever branch runs.
            lineSetColor = getResources().getColor(R.color.colorViolet);
        }
        return view;
    }

    @Override
    public void onResume() {
        // Runs on every return to the fragment, for example after the EvolutionFragment pushed by
        // onClick is closed, so the card and the chart show any measure added there.
        super.onResume();
        // Asks the database for the latest weight measure of the current child. The child id is
        // turned into a string, and the weight type string from resources picks the kind of curve.
        Courbe derniereMesure = bdd.getLastMesure(AccueilFragment.bebe.getIdBebe()+"", getString(R.string.type_bdd_courbe_poids));
        // With no measure stored, the whole card is hidden instead of showing empty text.
        if(derniereMesure != null){
            // Makes the card visible, then writes the stored measure string followed by kg exactly
            // as stored, so a stored 4.2 reads 4.2kg.
            view.findViewById(R.id.content_last_mesure).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.txt_taille)).setText(derniereMesure.getMesure()+"kg");
            try {
                // The stored date is read as year-month-day and written back out as
                // day-month-year, reversing the order of the three fields for display.
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(derniereMesure.getDate());
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                ((TextView)view.findViewById(R.id.txt_dernier_mesure)).setText("Dernière mesure : "+ formatter.format(date));
            } catch (Exception e) {
                // A date that fails to parse is only logged. The date text keeps whatever it held
                // before, while the weight text above has already been updated.
                e.printStackTrace();
            }
        }else{
            // Hiding the card with GONE also frees its space in the layout.
            view.findViewById(R.id.content_last_mesure).setVisibility(View.GONE);
        }
        // The order is required: the reference lists must be filled before setData, because
        // setData calls setDefailtData, which reads them.
        setDefaultVal();
        setData();
    }

    /**
     * Clears and refills the five reference lists from fixed tables. Clearing first matters
     * because this runs on every onResume and the lists are fields; without it each resume would
     * append another copy, and the copies would be plotted at x positions after the first one.
     */
    private void setDefaultVal() {
        defaultVals1.clear();
        defaultVals2.clear();
        defaultVals3.clear();
        defaultVals4.clear();
        defaultVals5.clear();
        // Genre 0 takes the first table and every other value takes the second. In both tables the
        // list holds, at index i, the value plotted at month position i, starting at position 0,
        // whose axis label is N.
        if (AccueilFragment.bebe.getGenre() == 0){
            // First reference series for genre 0, drawn by setDefailtData in colorOrange.
            defaultVals1.add(2.4f);
            defaultVals1.add(3.2f);
            defaultVals1.add(4.0f);
            defaultVals1.add(4.6f);
            defaultVals1.add(5.1f);
            defaultVals1.add(5.5f);
            defaultVals1.add(5.8f);
            defaultVals1.add(6.1f);
            defaultVals1.add(6.3f);
            defaultVals1.add(6.6f);
            defaultVals1.add(6.8f);
            defaultVals1.add(7.0f);
            defaultVals1.add(7.1f);
            defaultVals1.add(7.3f);
            defaultVals1.add(7.5f);
            defaultVals1.add(7.7f);
            defaultVals1.add(7.8f);
            defaultVals1.add(8.0f);
            defaultVals1.add(8.2f);
            defaultVals1.add(8.3f);
            defaultVals1.add(8.5f);
            defaultVals1.add(8.7f);
            defaultVals1.add(8.8f);
            defaultVals1.add(9.0f);
            defaultVals1.add(9.2f);
            defaultVals1.add(9.3f);
            defaultVals1.add(9.5f);
            defaultVals1.add(9.6f);
            defaultVals1.add(9.8f);
            defaultVals1.add(10.0f);
            defaultVals1.add(10.1f);
            defaultVals1.add(10.3f);
            defaultVals1.add(10.4f);
            defaultVals1.add(10.5f);
            defaultVals1.add(10.7f);
            defaultVals1.add(10.8f);
            defaultVals1.add(11.0f);
            defaultVals1.add(11.1f);
            defaultVals1.add(11.2f);
            defaultVals1.add(11.4f);
            defaultVals1.add(11.5f);
            defaultVals1.add(11.6f);
            defaultVals1.add(11.8f);
            defaultVals1.add(11.9f);
            defaultVals1.add(12f);
            defaultVals1.add(12.1f);
            defaultVals1.add(12.3f);
            defaultVals1.add(12.4f);
            defaultVals1.add(12.5f);
            defaultVals1.add(12.6f);
            defaultVals1.add(12.8f);
            defaultVals1.add(12.9f);
            defaultVals1.add(13f);
            defaultVals1.add(13.1f);
            defaultVals1.add(13.2f);
            defaultVals1.add(13.4f);
            defaultVals1.add(13.5f);
            defaultVals1.add(13.6f);
            defaultVals1.add(13.7f);
            defaultVals1.add(13.8f);
            defaultVals1.add(14f);

            // Second series for genre 0, drawn in colorOrange2.
            defaultVals2.add(2.8f);
            defaultVals2.add(3.6f);
            defaultVals2.add(4.5f);
            defaultVals2.add(5.1f);
            defaultVals2.add(5.6f);
            defaultVals2.add(6.1f);
            defaultVals2.add(6.5f);
            defaultVals2.add(6.7f);
            defaultVals2.add(7f);
            defaultVals2.add(7.3f);
            defaultVals2.add(7.5f);
            defaultVals2.add(7.7f);
            defaultVals2.add(7.9f);
            defaultVals2.add(8.1f);
            defaultVals2.add(8.3f);
            defaultVals2.add(8.5f);
            defaultVals2.add(8.7f);
            defaultVals2.add(8.8f);
            defaultVals2.add(9f);
            defaultVals2.add(9.2f);
            defaultVals2.add(9.4f);
            defaultVals2.add(9.6f);
            defaultVals2.add(9.8f);
            defaultVals2.add(9.9f);
            defaultVals2.add(10.1f);
            defaultVals2.add(10.3f);
            defaultVals2.add(10.5f);
            defaultVals2.add(10.7f);
            defaultVals2.add(10.8f);
            defaultVals2.add(11f);
            defaultVals2.add(11.2f);
            defaultVals2.add(11.3f);
            defaultVals2.add(11.5f);
            defaultVals2.add(11.7f);
            defaultVals2.add(11.8f);
            defaultVals2.add(12f);
            defaultVals2.add(12.1f);
            defaultVals2.add(12.3f);
            defaultVals2.add(12.5f);
            defaultVals2.add(12.6f);
            defaultVals2.add(12.8f);
            defaultVals2.add(12.9f);
            defaultVals2.add(13.1f);
            defaultVals2.add(13.2f);
            defaultVals2.add(13.4f);
            defaultVals2.add(13.5f);
            defaultVals2.add(13.7f);
            defaultVals2.add(13.8f);
            defaultVals2.add(14.0f);
            defaultVals2.add(14.1f);
            defaultVals2.add(14.3f);
            defaultVals2.add(14.4f);
            defaultVals2.add(14.5f);
            defaultVals2.add(14.7f);
            defaultVals2.add(14.8f);
            defaultVals2.add(15f);
            defaultVals2.add(15.1f);
            defaultVals2.add(15.3f);
            defaultVals2.add(15.4f);
            defaultVals2.add(15.5f);
            defaultVals2.add(15.7f);

            // Third series for genre 0, drawn in colorVert.
            defaultVals3.add(3.2f);
            defaultVals3.add(4.2f);
            defaultVals3.add(5.1f);
            defaultVals3.add(5.8f);
            defaultVals3.add(6.4f);
            defaultVals3.add(6.9f);
            defaultVals3.add(7.3f);
            defaultVals3.add(7.6f);
            defaultVals3.add(7.9f);
            defaultVals3.add(8.2f);
            defaultVals3.add(8.5f);
            defaultVals3.add(8.7f);
            defaultVals3.add(8.9f);
            defaultVals3.add(9.2f);
            defaultVals3.add(9.4f);
            defaultVals3.add(9.6f);
            defaultVals3.add(9.8f);
            defaultVals3.add(10f);
            defaultVals3.add(10.2f);
            defaultVals3.add(10.4f);
            defaultVals3.add(10.6f);
            defaultVals3.add(10.9f);
            defaultVals3.add(11.1f);
            defaultVals3.add(11.3f);
            defaultVals3.add(11.5f);
            defaultVals3.add(11.7f);
            defaultVals3.add(11.9f);
            defaultVals3.add(12.1f);
            defaultVals3.add(12.3f);
            defaultVals3.add(12.5f);
            defaultVals3.add(12.7f);
            defaultVals3.add(12.9f);
            defaultVals3.add(13.1f);
            defaultVals3.add(13.3f);
            defaultVals3.add(13.5f);
            defaultVals3.add(13.7f);
            defaultVals3.add(13.9f);
            defaultVals3.add(14f);
            defaultVals3.add(14.2f);
            defaultVals3.add(14.4f);
            defaultVals3.add(14.6f);
            defaultVals3.add(14.8f);
            defaultVals3.add(15f);
            defaultVals3.add(15.2f);
            defaultVals3.add(15.3f);
            defaultVals3.add(15.5f);
            defaultVals3.add(15.7f);
            defaultVals3.add(15.9f);
            defaultVals3.add(16.1f);
            defaultVals3.add(16.3f);
            defaultVals3.add(16.4f);
            defaultVals3.add(16.6f);
            defaultVals3.add(16.8f);
            defaultVals3.add(17f);
            defaultVals3.add(17.2f);
            defaultVals3.add(17.3f);
            defaultVals3.add(17.5f);
            defaultVals3.add(17.7f);
            defaultVals3.add(17.9f);
            defaultVals3.add(18f);
            defaultVals3.add(18.2f);

            // Fourth series for genre 0, drawn in colorOrange2 like the second.
            defaultVals4.add(3.7f);
            defaultVals4.add(4.8f);
            defaultVals4.add(5.9f);
            defaultVals4.add(6.7f);
            defaultVals4.add(7.3f);
            defaultVals4.add(7.8f);
            defaultVals4.add(8.3f);
            defaultVals4.add(8.7f);
            defaultVals4.add(9f);
            defaultVals4.add(9.3f);
            defaultVals4.add(9.6f);
            defaultVals4.add(9.9f);
            defaultVals4.add(10.2f);
            defaultVals4.add(10.4f);
            defaultVals4.add(10.7f);
            defaultVals4.add(10.9f);
            defaultVals4.add(11.2f);
            defaultVals4.add(11.4f);
            defaultVals4.add(11.6f);
            defaultVals4.add(11.9f);
            defaultVals4.add(12.1f);
            defaultVals4.add(12.4f);
            defaultVals4.add(12.6f);
            defaultVals4.add(12.8f);
            defaultVals4.add(13.1f);
            defaultVals4.add(13.3f);
            defaultVals4.add(13.6f);
            defaultVals4.add(13.8f);
            defaultVals4.add(14f);
            defaultVals4.add(14.3f);
            defaultVals4.add(14.5f);
            defaultVals4.add(14.7f);
            defaultVals4.add(15f);
            defaultVals4.add(15.2f);
            defaultVals4.add(15.4f);
            defaultVals4.add(15.5f);
            defaultVals4.add(15.7f);
            defaultVals4.add(15.9f);
            defaultVals4.add(16.1f);
            defaultVals4.add(16.3f);
            defaultVals4.add(16.6f);
            defaultVals4.add(16.8f);
            defaultVals4.add(17f);
            defaultVals4.add(17.3f);
            defaultVals4.add(17.5f);
            defaultVals4.add(17.7f);
            defaultVals4.add(17.9f);
            defaultVals4.add(18.2f);
            defaultVals4.add(18.4f);
            defaultVals4.add(18.6f);
            defaultVals4.add(18.9f);
            defaultVals4.add(19.1f);
            defaultVals4.add(19.3f);
            defaultVals4.add(19.5f);
            defaultVals4.add(19.8f);
            defaultVals4.add(20f);
            defaultVals4.add(20.2f);
            defaultVals4.add(20.4f);
            defaultVals4.add(20.7f);
            defaultVals4.add(20.9f);
            defaultVals4.add(21.1f);
            defaultVals4.add(21.3f);

            // Fifth series for genre 0, drawn in colorOrange like the first.
            defaultVals5.add(4.2f);
            defaultVals5.add(5.4f);
            defaultVals5.add(6.5f);
            defaultVals5.add(7.4f);
            defaultVals5.add(8.1f);
            defaultVals5.add(8.7f);
            defaultVals5.add(9.2f);
            defaultVals5.add(9.6f);
            defaultVals5.add(10f);
            defaultVals5.add(10.4f);
            defaultVals5.add(10.7f);
            defaultVals5.add(11f);
            defaultVals5.add(11.3f);
            defaultVals5.add(11.6f);
            defaultVals5.add(11.9f);
            defaultVals5.add(12.2f);
            defaultVals5.add(12.5f);
            defaultVals5.add(12.7f);
            defaultVals5.add(13f);
            defaultVals5.add(13.3f);
            defaultVals5.add(13.5f);
            defaultVals5.add(13.8f);
            defaultVals5.add(14.1f);
            defaultVals5.add(14.3f);
            defaultVals5.add(14.6f);
            defaultVals5.add(14.9f);
            defaultVals5.add(15.2f);
            defaultVals5.add(15.4f);
            defaultVals5.add(15.7f);
            defaultVals5.add(16f);
            defaultVals5.add(16.2f);
            defaultVals5.add(16.5f);
            defaultVals5.add(16.8f);
            defaultVals5.add(17f);
            defaultVals5.add(17.3f);
            defaultVals5.add(17.6f);
            defaultVals5.add(17.8f);
            defaultVals5.add(18.1f);
            defaultVals5.add(18.4f);
            defaultVals5.add(18.6f);
            defaultVals5.add(18.9f);
            defaultVals5.add(19.2f);
            defaultVals5.add(19.5f);
            defaultVals5.add(19.7f);
            defaultVals5.add(20f);
            defaultVals5.add(20.3f);
            defaultVals5.add(20.6f);
            defaultVals5.add(20.8f);
            defaultVals5.add(21.1f);
            defaultVals5.add(21.4f);
            defaultVals5.add(21.7f);
            defaultVals5.add(22f);
            defaultVals5.add(22.2f);
            defaultVals5.add(22.6f);
            defaultVals5.add(22.8f);
            defaultVals5.add(23.1f);
            defaultVals5.add(23.3f);
            defaultVals5.add(23.6f);
            defaultVals5.add(23.9f);
            defaultVals5.add(24.2f);
            defaultVals5.add(24.4f);
        }else {
            // Table for every genre other than 0, with the same five-list layout; this first
            // series is drawn in colorOrange.
            defaultVals1.add(2.5f);
            defaultVals1.add(3.4f);
            defaultVals1.add(4.4f);
            defaultVals1.add(5.1f);
            defaultVals1.add(5.6f);
            defaultVals1.add(6.1f);
            defaultVals1.add(6.4f);
            defaultVals1.add(6.7f);
            defaultVals1.add(7.0f);
            defaultVals1.add(7.2f);
            defaultVals1.add(7.5f);
            defaultVals1.add(7.7f);
            defaultVals1.add(7.8f);
            defaultVals1.add(8.0f);
            defaultVals1.add(8.2f);
            defaultVals1.add(8.4f);
            defaultVals1.add(8.5f);
            defaultVals1.add(8.7f);
            defaultVals1.add(8.9f);
            defaultVals1.add(9.0f);
            defaultVals1.add(9.2f);
            defaultVals1.add(9.3f);
            defaultVals1.add(9.5f);
            defaultVals1.add(9.7f);
            defaultVals1.add(9.8f);
            defaultVals1.add(10.0f);
            defaultVals1.add(10.1f);
            defaultVals1.add(10.2f);
            defaultVals1.add(10.4f);
            defaultVals1.add(10.5f);
            defaultVals1.add(10.7f);
            defaultVals1.add(10.8f);
            defaultVals1.add(10.9f);
            defaultVals1.add(11.1f);
            defaultVals1.add(11.2f);
            defaultVals1.add(11.3f);
            defaultVals1.add(11.4f);
            defaultVals1.add(11.6f);
            defaultVals1.add(11.7f);
            defaultVals1.add(11.8f);
            defaultVals1.add(11.9f);
            defaultVals1.add(12.1f);
            defaultVals1.add(12.2f);
            defaultVals1.add(12.3f);
            defaultVals1.add(12.4f);
            defaultVals1.add(12.5f);
            defaultVals1.add(12.7f);
            defaultVals1.add(12.8f);
            defaultVals1.add(12.9f);
            defaultVals1.add(13.0f);
            defaultVals1.add(13.1f);
            defaultVals1.add(13.3f);
            defaultVals1.add(13.4f);
            defaultVals1.add(13.5f);
            defaultVals1.add(13.6f);
            defaultVals1.add(13.7f);
            defaultVals1.add(13.8f);
            defaultVals1.add(13.9f);
            defaultVals1.add(14.1f);
            defaultVals1.add(14.2f);
            defaultVals1.add(14.3f);

            // Second series of this table, drawn in colorOrange2.
            defaultVals2.add(2.9f);
            defaultVals2.add(3.9f);
            defaultVals2.add(4.9f);
            defaultVals2.add(5.6f);
            defaultVals2.add(6.2f);
            defaultVals2.add(6.7f);
            defaultVals2.add(7.1f);
            defaultVals2.add(7.4f);
            defaultVals2.add(7.7f);
            defaultVals2.add(7.9f);
            defaultVals2.add(8.2f);
            defaultVals2.add(8.4f);
            defaultVals2.add(8.6f);
            defaultVals2.add(8.8f);
            defaultVals2.add(9.0f);
            defaultVals2.add(9.2f);
            defaultVals2.add(9.4f);
            defaultVals2.add(9.6f);
            defaultVals2.add(9.7f);
            defaultVals2.add(9.9f);
            defaultVals2.add(10.1f);
            defaultVals2.add(10.3f);
            defaultVals2.add(10.5f);
            defaultVals2.add(10.6f);
            defaultVals2.add(10.8f);
            defaultVals2.add(11.0f);
            defaultVals2.add(11.1f);
            defaultVals2.add(11.3f);
            defaultVals2.add(11.5f);
            defaultVals2.add(11.6f);
            defaultVals2.add(11.8f);
            defaultVals2.add(11.9f);
            defaultVals2.add(12.1f);
            defaultVals2.add(12.2f);
            defaultVals2.add(12.4f);
            defaultVals2.add(12.5f);
            defaultVals2.add(12.7f);
            defaultVals2.add(12.8f);
            defaultVals2.add(12.9f);
            defaultVals2.add(13.1f);
            defaultVals2.add(13.2f);
            defaultVals2.add(13.4f);
            defaultVals2.add(13.5f);
            defaultVals2.add(13.6f);
            defaultVals2.add(13.8f);
            defaultVals2.add(13.9f);
            defaultVals2.add(14.1f);
            defaultVals2.add(14.2f);
            defaultVals2.add(14.3f);
            defaultVals2.add(14.5f);
            defaultVals2.add(14.6f);
            defaultVals2.add(14.7f);
            defaultVals2.add(14.9f);
            defaultVals2.add(15f);
            defaultVals2.add(15.2f);
            defaultVals2.add(15.3f);
            defaultVals2.add(15.4f);
            defaultVals2.add(15.6f);
            defaultVals2.add(15.7f);
            defaultVals2.add(15.8f);
            defaultVals2.add(16f);

            // Third series of this table, drawn in colorVert.
            defaultVals3.add(3.3f);
            defaultVals3.add(4.5f);
            defaultVals3.add(5.6f);
            defaultVals3.add(6.4f);
            defaultVals3.add(7.0f);
            defaultVals3.add(7.5f);
            defaultVals3.add(7.9f);
            defaultVals3.add(8.3f);
            defaultVals3.add(8.6f);
            defaultVals3.add(8.9f);
            defaultVals3.add(9.2f);
            defaultVals3.add(9.4f);
            defaultVals3.add(9.6f);
            defaultVals3.add(9.9f);
            defaultVals3.add(10.1f);
            defaultVals3.add(10.3f);
            defaultVals3.add(10.5f);
            defaultVals3.add(10.7f);
            defaultVals3.add(10.9f);
            defaultVals3.add(11.1f);
            defaultVals3.add(11.3f);
            defaultVals3.add(11.5f);
            defaultVals3.add(11.8f);
            defaultVals3.add(12.0f);
            defaultVals3.add(12.2f);
            defaultVals3.add(12.4f);
            defaultVals3.add(12.5f);
            defaultVals3.add(12.7f);
            defaultVals3.add(12.9f);
            defaultVals3.add(13.1f);
            defaultVals3.add(13.3f);
            defaultVals3.add(13.5f);
            defaultVals3.add(13.7f);
            defaultVals3.add(13.8f);
            defaultVals3.add(14.0f);
            defaultVals3.add(14.2f);
            defaultVals3.add(14.3f);
            defaultVals3.add(14.5f);
            defaultVals3.add(14.7f);
            defaultVals3.add(14.8f);
            defaultVals3.add(15.0f);
            defaultVals3.add(15.2f);
            defaultVals3.add(15.3f);
            defaultVals3.add(15.5f);
            defaultVals3.add(15.7f);
            defaultVals3.add(15.8f);
            defaultVals3.add(16.0f);
            defaultVals3.add(16.2f);
            defaultVals3.add(16.3f);
            defaultVals3.add(16.5f);
            defaultVals3.add(16.7f);
            defaultVals3.add(16.8f);
            defaultVals3.add(17f);
            defaultVals3.add(17.2f);
            defaultVals3.add(17.3f);
            defaultVals3.add(17.5f);
            defaultVals3.add(17.7f);
            defaultVals3.add(17.8f);
            defaultVals3.add(18f);
            defaultVals3.add(18.2f);
            defaultVals3.add(18.3f);

            // Fourth series of this table, drawn in colorOrange2.
            defaultVals4.add(3.9f);
            defaultVals4.add(5.1f);
            defaultVals4.add(6.3f);
            defaultVals4.add(7.2f);
            defaultVals4.add(7.9f);
            defaultVals4.add(8.4f);
            defaultVals4.add(8.9f);
            defaultVals4.add(9.3f);
            defaultVals4.add(9.6f);
            defaultVals4.add(10.0f);
            defaultVals4.add(10.3f);
            defaultVals4.add(10.5f);
            defaultVals4.add(10.8f);
            defaultVals4.add(11.1f);
            defaultVals4.add(11.3f);
            defaultVals4.add(11.6f);
            defaultVals4.add(11.8f);
            defaultVals4.add(12f);
            defaultVals4.add(12.3f);
            defaultVals4.add(12.5f);
            defaultVals4.add(12.7f);
            defaultVals4.add(13f);
            defaultVals4.add(13.2f);
            defaultVals4.add(13.4f);
            defaultVals4.add(13.7f);
            defaultVals4.add(13.9f);
            defaultVals4.add(14.1f);
            defaultVals4.add(14.4f);
            defaultVals4.add(14.6f);
            defaultVals4.add(14.8f);
            defaultVals4.add(15f);
            defaultVals4.add(15.2f);
            defaultVals4.add(15.5f);
            defaultVals4.add(15.7f);
            defaultVals4.add(15.9f);
            defaultVals4.add(16.1f);
            defaultVals4.add(16.3f);
            defaultVals4.add(16.5f);
            defaultVals4.add(16.7f);
            defaultVals4.add(16.9f);
            defaultVals4.add(17.1f);
            defaultVals4.add(17.3f);
            defaultVals4.add(17.5f);
            defaultVals4.add(17.7f);
            defaultVals4.add(17.9f);
            defaultVals4.add(18.1f);
            defaultVals4.add(18.3f);
            defaultVals4.add(18.5f);
            defaultVals4.add(18.7f);
            defaultVals4.add(18.9f);
            defaultVals4.add(19.1f);
            defaultVals4.add(19.3f);
            defaultVals4.add(19.5f);
            defaultVals4.add(19.7f);
            defaultVals4.add(19.9f);
            defaultVals4.add(20f);
            defaultVals4.add(20.1f);
            defaultVals4.add(20.3f);
            defaultVals4.add(20.5f);
            defaultVals4.add(20.7f);
            defaultVals4.add(20.9f);
            defaultVals4.add(21.1f);

            // Fifth series of this table, drawn in colorOrange.
            defaultVals5.add(4.3f);
            defaultVals5.add(5.7f);
            defaultVals5.add(7.0f);
            defaultVals5.add(7.9f);
            defaultVals5.add(8.6f);
            defaultVals5.add(9.2f);
            defaultVals5.add(9.7f);
            defaultVals5.add(10.2f);
            defaultVals5.add(10.5f);
            defaultVals5.add(10.9f);
            defaultVals5.add(11.2f);
            defaultVals5.add(11.5f);
            defaultVals5.add(11.8f);
            defaultVals5.add(12.1f);
            defaultVals5.add(12.4f);
            defaultVals5.add(12.7f);
            defaultVals5.add(12.9f);
            defaultVals5.add(13.2f);
            defaultVals5.add(13.5f);
            defaultVals5.add(13.7f);
            defaultVals5.add(14f);
            defaultVals5.add(14.3f);
            defaultVals5.add(14.5f);
            defaultVals5.add(14.8f);
            defaultVals5.add(15.1f);
            defaultVals5.add(15.3f);
            defaultVals5.add(15.6f);
            defaultVals5.add(15.9f);
            defaultVals5.add(16.1f);
            defaultVals5.add(16.4f);
            defaultVals5.add(16.6f);
            defaultVals5.add(16.9f);
            defaultVals5.add(17.1f);
            defaultVals5.add(17.3f);
            defaultVals5.add(17.6f);
            defaultVals5.add(17.8f);
            defaultVals5.add(18f);
            defaultVals5.add(18.3f);
            defaultVals5.add(18.5f);
            defaultVals5.add(18.7f);
            defaultVals5.add(19f);
            defaultVals5.add(19.2f);
            defaultVals5.add(19.4f);
            defaultVals5.add(19.7f);
            defaultVals5.add(19.9f);
            defaultVals5.add(20.1f);
            defaultVals5.add(20.4f);
            defaultVals5.add(20.6f);
            defaultVals5.add(20.9f);
            defaultVals5.add(21.1f);
            defaultVals5.add(21.3f);
            defaultVals5.add(21.6f);
            defaultVals5.add(21.8f);
            defaultVals5.add(22.1f);
            defaultVals5.add(22.3f);
            defaultVals5.add(22.5f);
            defaultVals5.add(22.8f);
            defaultVals5.add(23f);
            defaultVals5.add(23.3f);
            defaultVals5.add(23.5f);
            defaultVals5.add(23.8f);

        }
    }

    /**
     * Builds a new LineData that holds the child's measures and the reference curves, then sets up
     * the axis, the marker, gestures and selection on the chart. It needs setDefaultVal to have
     * run, and onCreateView to have bound chart and chosen lineSetColor.
     */
    private void setData() {

        // A fresh object on each call, so the sets from the previous resume are not carried over.
        data = new LineData();
        ArrayList<Entry> values = new ArrayList<>();
        // Fetches every stored weight measure of the current child, in whatever order the database
        // returns them.
        final ArrayList<Courbe> list = bdd.getAllCourbesByType(getString(R.string.type_bdd_courbe_poids), AccueilFragment.bebe.getIdBebe()+"");
        // Orders the measures with the inherited orderByDate on their year-month-day date strings.
        // The position loop below assigns x positions in iteration order, so this order decides
        // which of two same-month measures keeps the month's own position.
        Collections.sort(list, new Comparator<Courbe>() {
            @Override
            public int compare(Courbe o1, Courbe o2) {
                // The date pattern passed here must match how dates are stored, the same pattern
                // onResume parses.
                return orderByDate(o1.getDate(), o2.getDate(), "yyyy-MM-dd");
            }
        });
        // Several measures of the same month are shifted to the following x positions
        final ArrayMap<Integer, Courbe> courbesIndx = new ArrayMap<>();
        // The map links each x position to the measure drawn there, and the axis formatter and
        // marker view read it to recover the real month. cpt carries the last position used, so a
        // repeated month can step one past it.
        int cpt = 0;
        for (Courbe courbe : list){
            // The test looks up the measure's month, not cpt, so a month whose own slot is taken
            // goes to cpt plus one. Trace for sorted months 0, 1, 1, 2: month 0 goes to 0 and
            // month 1 to 1; the second month 1 finds key 1 and goes to 2; month 2 then finds key 2
            // held by the shifted measure and goes to 3.
            if(courbesIndx.containsKey(Integer.parseInt(courbe.getMois()))){
                cpt++;
            }else{
                // A month not seen yet jumps straight to its own number, so gaps between months
                // leave empty positions; months 0 and then 3 plot at 0 and 3.
                cpt = Integer.parseInt(courbe.getMois());
            }
            // The map key and the entry x use the same cpt, which keeps the labels and the marker
            // lined up with the plotted point.
            courbesIndx.put(cpt, courbe);
            // Month and weight are stored as strings and parsed here, so both must be numeric: the
            // month as an integer and the weight as a float.
            values.add(new Entry(cpt, Float.parseFloat(courbe.getMesure())));
        }

        // The legend is turned off, so the data set labels given below never appear on screen.
        chart.getLegend().setEnabled(false);
        XAxis xAxis = this.chart.getXAxis();

        // Granularity 1 keeps axis labels on whole positions, matching the integer keys that the
        // formatter looks up after truncating the value.
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Labels a position with the stored month of the measure placed there, so a shifted
        // duplicate repeats its real month: in the trace above, position 2 shows 1 and position 3
        // shows 2.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String valToRetun = "";
                // The cast truncates, so a value of 2.0 looks up key 2.
                int val = (int)value;
                if(courbesIndx.containsKey(val)){
                    valToRetun = courbesIndx.get(val).getMois();
                }else{
                    // A position with no measure, such as an empty gap or a stretch covered only
                    // by reference curves, shows its own number.
                    valToRetun = String.valueOf(val);
                }
                // Checked after both branches, so a stored month of 0 and an empty position 0 both
                // read N.
                if(valToRetun.equals("0")){
                    return "N";
                }else{
                    return valToRetun;
                }
            }
        });

        // The label reuses the weight type string; with the legend off it is not displayed.
        LineDataSet lineDataSet = new LineDataSet(values, getString(R.string.type_bdd_courbe_poids));
        lineDataSet.setColor(lineSetColor);
        // Cubic bezier with intensity 0.2 smooths the line between points, and the reference
        // curves use the same mode and intensity.
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setLineWidth(3);
        lineDataSet.setCircleColor(lineSetColor);
        // A white hole inside each circle set in lineSetColor.
        lineDataSet.setCircleHoleColor(Color.WHITE);
        lineDataSet.setHighlightLineWidth(2);
        lineDataSet.setCubicIntensity(0.2f);
        lineDataSet.setHighLightColor(textTabColor);
        // The highlight line is drawn dashed, with dash length 10, gap 5 and phase 0.
        lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);

        // Added before setDefailtData, so this set is index 0. It is also the only set that can be
        // highlighted, because every reference set turns highlighting off.
        data.addDataSet(lineDataSet);

        // Appends the five reference curves to the data field, so data must be created above
        // before this call.
        setDefailtData();
        // Turns off value text for every set in data, including the reference curves, because it
        // runs after they have been added.
        data.setDrawValues(false);
        // The marker receives the same position map and the unit suffix kg. A new marker is built
        // on each rebuild, so it never holds a previous map.
        this.markerView = new CustomMarkerView(getContext(), R.layout.marker_view_chart, courbesIndx, "kg");
        this.markerView.setChartView(chart);
        chart.setMarker(this.markerView);

        // Clears any highlight left from the previous build without calling the selection
        // listener, so no old highlight carries over onto the rebuilt data.
        chart.highlightValue(null, false);
        // Data is attached only after every set has been added and styled.
        this.chart.setData(data);
        this.chart.setPinchZoom(true);
        // Double-tap zoom is off while pinch zoom stays on.
        this.chart.setDoubleTapToZoomEnabled(false);
        this.chart.getDescription().setEnabled(false);
        // Selections are sent to onValueSelected below.
        chart.setOnChartValueSelectedListener(this);
        // Dragging a finger across the chart does not move the highlight from point to point.
        chart.setHighlightPerDragEnabled(false);
        // Only onChartGestureEnd does anything here; the other callbacks are empty because the
        // interface requires them.
        chart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                // Any gesture other than a single tap, such as a drag, pinch or long press, clears
                // the highlight when it ends, so the marker is removed after the chart is moved or
                // zoomed.
                if(lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP){//Si ce n'est pas un affichage de tooltip
                    chart.highlightValues(null); //On enlève le tooltip
                }
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // BaseFragment handles the click first, then the add button opens the weight entry screen.
        super.onClick(view);
        if(view.getId() == R.id.fab_add_taille){
            // The new fragment is given the weight type before it is pushed through the activity's
            // static navigation controller, so it opens already set to weight.
            EvolutionFragment fragment = new EvolutionFragment();
            fragment.setType(getString(R.string.type_bdd_courbe_poids));
            HomeActivity.mNavController.pushFragment(fragment);
        }
    }

    /**
     * Turns each of the five reference lists into a line set with x equal to the list index, so
     * value i lands at month position i, on the same x scale as the measures. All five are thin,
     * have no circles, cannot be highlighted and are smoothed like the measure line; the first and
     * fifth use colorOrange, the second and fourth colorOrange2, the third colorVert.
     */
    private void setDefailtData(){
        ArrayList<Entry> values = new ArrayList<>();
        int cpt = 0;
        // cpt counts from 0, so the first value of each list is plotted at position 0, labelled N.
        for(Float f : defaultVals1){
            values.add(new Entry(cpt, f));
            cpt++;
        }
        LineDataSet lineDataSet = new LineDataSet(values, "default 1");
        // Colors are drawn with alpha 200 out of 255, making the reference lines partly
        // transparent.
        lineDataSet.setColor(getResources().getColor(R.color.colorOrange), 200);
        lineDataSet.setLineWidth(1);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setCubicIntensity(0.2f);
        // With highlighting off, a tap cannot select a reference curve, so onValueSelected only
        // ever receives measures.
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setDrawCircles(false);
        data.addDataSet(lineDataSet);

        ArrayList<Entry> values2 = new ArrayList<>();
        int cpt2 = 0;
        for(Float f : defaultVals2){
            values2.add(new Entry(cpt2, f));
            cpt2++;
        }

        LineDataSet lineDataSet2 = new LineDataSet(values2, "default 2");
        lineDataSet2.setColor(getResources().getColor(R.color.colorOrange2), 200);
        lineDataSet2.setLineWidth(1);
        lineDataSet2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet2.setHighlightEnabled(false);
        lineDataSet2.setCubicIntensity(0.2f);
        lineDataSet2.setDrawCircles(false);
        data.addDataSet(lineDataSet2);

        ArrayList<Entry> values3 = new ArrayList<>();
        int cpt3 = 0;
        for(Float f : defaultVals3){
            values3.add(new Entry(cpt3, f));
            cpt3++;
        }
        LineDataSet lineDataSet3 = new LineDataSet(values3, "default 3");
        lineDataSet3.setColor(getResources().getColor(R.color.colorVert), 200);
        lineDataSet3.setLineWidth(1);
        lineDataSet3.setHighlightEnabled(false);
        lineDataSet3.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet3.setCubicIntensity(0.2f);
        lineDataSet3.setDrawCircles(false);
        data.addDataSet(lineDataSet3);


        ArrayList<Entry> values4 = new ArrayList<>();
        int cpt4 = 0;
        for(Float f : defaultVals4){
            values4.add(new Entry(cpt4, f));
            cpt4++;
        }

        LineDataSet lineDataSet4 = new LineDataSet(values4, "default 4");
        lineDataSet4.setColor(getResources().getColor(R.color.colorOrange2), 200);
        lineDataSet4.setLineWidth(1);
        lineDataSet4.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet4.setHighlightEnabled(false);
        lineDataSet4.setCubicIntensity(0.2f);
        lineDataSet4.setDrawCircles(false);
        data.addDataSet(lineDataSet4);

        ArrayList<Entry> values5 = new ArrayList<>();
        int cpt5 = 0;
        for(Float f : defaultVals5){
            values5.add(new Entry(cpt5, f));
            cpt5++;
        }
        // The fifth set shares its label and color with the first; with the legend disabled the
        // label is not shown.
        LineDataSet lineDataSet5 = new LineDataSet(values5, "default 1");
        lineDataSet5.setColor(getResources().getColor(R.color.colorOrange), 200);
        lineDataSet5.setHighlightEnabled(false);
        lineDataSet5.setLineWidth(1);
        lineDataSet5.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet5.setCubicIntensity(0.2f);
        lineDataSet5.setDrawCircles(false);
        data.addDataSet(lineDataSet5);

    }

    //##############ON SELECT ACTION

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Scrolls the view over 500 milliseconds so the chosen point is centered, using the y axis
        // side of the data set that holds it. Only the measure set can be the source here, since
        // the reference sets turn highlighting off.
        chart.centerViewToAnimated(e.getX(), e.getY(), chart.getData().getDataSetByIndex(h.getDataSetIndex())
                .getAxisDependency(), 500);
    }

    /**
     * Nothing needs to happen when the selection is cleared, as the marker goes away with the
     * highlight.
     */
    @Override
    public void onNothingSelected() {

    }
}
