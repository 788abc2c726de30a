/*
 * Draws centimetre measurements of AccueilFragment.bebe as a line over months, with five reference
 * curves behind it, and switches between the couche and debout measure types through two tab
 * buttons. Each tab method sets typeChart and the tab styling, then passes the latest stored
 * measure to setLastMesureForCourbe, which shows that measure, refills the reference lists with
 * setDefaultVal and rebuilds the chart with setData and setDefailtData. onResume replays the tab
 * saved in tabulation, so onCreateView must already have bound the three charts and picked the
 * colours from the genre. Fields carry state between these steps: typeChart, initMonth, the five
 * reference lists and courbesIndx, which maps chart x positions to measures for the axis labels
 * and the marker. The add button opens EvolutionFragment only when the age in whole months from
 * differenceBetweenDates fits the selected type.
 */
package com.lordeza.lilasbebe.fragment.bebe.accueil;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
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
import com.lordeza.lilasbebe.views.CustomMarkerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Registers itself as the value-selected listener on whichever chart setData fills; bdd,
 * showSnackBar, orderByDate and the base onClick are inherited rather than declared here.
 */
public class TailleEvaluationFragment
    extends BaseFragment
    implements OnChartValueSelectedListener
{

  /**
   * All three charts live in one layout; the tab methods leave exactly one visible, and setData
   * draws into the one matching typeChart.
   */
  LineChart          lineCharTailleDebout;
  LineChart          lineCharTailleCranien;
  LineChart          lineCharTailleCouche;

  /**
   * Current measure type, taken from string resources; setDefaultVal, setData and onClick compare
   * it against those same resources, so a tab method has to set it before any of them runs.
   */
  String       typeChart;
  /**
   * Maps each x position used by a measure to that measure; replaced on every setData call and
   * read by the axis formatter and the marker view.
   */
  ArrayMap<Integer, Courbe> courbesIndx;
  /**
   * The chart that setData last filled; onValueSelected centres this one.
   */
  LineChart          chart = null;
  /**
   * Holds the measured set at index 0 followed by the five reference sets, in that order.
   */
  LineData           data;
  /**
   * Root view kept for later lookups; onClick must write this.view because its parameter has the
   * same name.
   */
  View               view;
  /**
   * Reference series filled by setDefaultVal; value k of each list is plotted at x = initMonth +
   * k.
   */
  ArrayList<Float>   defaultVals1 = new ArrayList<>();
  ArrayList<Float>   defaultVals2 = new ArrayList<>();
  ArrayList<Float>   defaultVals3 = new ArrayList<>();
  ArrayList<Float>   defaultVals4 = new ArrayList<>();
  ArrayList<Float>   defaultVals5 = new ArrayList<>();

  /**
   * Tab that onResume replays: 0 shows couche, 1 or 2 show debout; onClick only ever writes 0 or
   * 2, and the default 0 makes the first resume show couche.
   */
  int      tabulation;
  /**
   * Line and circle colour of the measured set, chosen from the genre in onCreateView.
   */
  int lineSetColor;
  /**
   * Text colour of an unselected tab, also used for the dashed highlight line.
   */
  int       textTabColor;
  /**
   * First x position of the reference curves: 0 for couche, 24 for debout; a type matching neither
   * keeps the value the previous call left.
   */
  int       initMonth = 0;
  /**
   * Tint given to the selected tab's background on API 21 and above.
   */
  ColorStateList backroundTab;
  /**
   * Tab backgrounds chosen from the genre; the tab methods apply bgGauche to the couche tab.
   */
  Drawable bgGauche, bgDroite;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The charts and colours set here are what the tab methods, run from onResume, depend on.
    view = inflater.inflate(R.layout.fragment_taille_evaluation, container, false);
    lineCharTailleDebout = (LineChart) view.findViewById(R.id.line_taille_debout);
    lineCharTailleCranien = (LineChart) view.findViewById(R.id.line_taille_cranien);
    lineCharTailleCouche = (LineChart) view.findViewById(R.id.line_taille_couche);
    // This fragment receives clicks for the add button and both tabs, and onClick dispatches on
    // the view id.
    view.findViewById(R.id.fab_add_taille).setOnClickListener(this);
    view.findViewById(R.id.action_taille_couche).setOnClickListener(this);
    view.findViewById(R.id.action_taille_debout).setOnClickListener(this);
    // Genre 1 selects the first palette and any other value the second; the measured line colour,
    // the tab tint, the tab text colour and both tab backgrounds all follow this single test.
    if(AccueilFragment.bebe.getGenre() == 1){
      backroundTab = getContext().getResources().getColorStateList(R.color.colorBleu7);
      textTabColor = getResources().getColor(R.color.colorBleu7);
      bgGauche = getResources().getDrawable(R.drawable.shape_taille_evol_dgauche_gar);
      bgDroite = getResources().getDrawable(R.drawable.shape_taille_evol_droit_gar);
      lineSetColor =  getResources().getColor(R.color.colorRose2);
    }else {
      backroundTab = getContext().getResources().getColorStateList(R.color.colorRose5);
      textTabColor = getResources().getColor(R.color.colorRose5);
      bgGauche = getResources().getDrawable(R.drawable.shape_taille_evol_dgauche);
      bgDroite = getResources().getDrawable(R.drawable.shape_taille_evol_droit);
      lineSetColor =  getResources().getColor(R.color.colorViolet);
    }
    return view;
  }

  /**
   * Loads the five reference series and initMonth for the current typeChart and genre.
   * setLastMesureForCourbe calls it just before setData, whose setDefailtData reads these lists. A
   * type matching neither branch, such as the cranien type, leaves all five lists empty and
   * initMonth unchanged, so only the measured line is drawn.
   */
  private void setDefaultVal() {
    // Clearing first stops a repeated tab switch from appending a second copy of each series.
    defaultVals1.clear();
    defaultVals2.clear();
    defaultVals3.clear();
    defaultVals4.clear();
    defaultVals5.clear();
    // couche branch: 25 values per series, placed at x 0 to 24. Genre 0 takes the first table and
    // every other value takes the second.
    if(typeChart.equals(getString(R.string.type_bdd_courbe_couche))){
      initMonth = 0;
      if(AccueilFragment.bebe.getGenre() == 0){
        // At index 0 the five series of this table rise from 45.6 to 52.7, so defaultVals1 is the
        // lowest and defaultVals5 the highest line at that x.
        defaultVals1.add(45.6f);
        defaultVals1.add(50.0f);
        defaultVals1.add(53.2f);
        defaultVals1.add(55.8f);
        defaultVals1.add(58f);
        defaultVals1.add(59.9f);
        defaultVals1.add(61.5f);
        defaultVals1.add(62.9f);
        defaultVals1.add(64.3f);
        defaultVals1.add(65.6f);
        defaultVals1.add(66.8f);
        defaultVals1.add(68f);
        defaultVals1.add(69.2f);
        defaultVals1.add(70.3f);
        defaultVals1.add(71.3f);
        defaultVals1.add(72.4f);
        defaultVals1.add(73.3f);
        defaultVals1.add(74.3f);
        defaultVals1.add(75.2f);
        defaultVals1.add(76.2f);
        defaultVals1.add(77.0f);
        defaultVals1.add(77.9f);
        defaultVals1.add(78.7f);
        defaultVals1.add(79.6f);
        defaultVals1.add(80.3f);

        defaultVals2.add(47.2f);
        defaultVals2.add(51.7f);
        defaultVals2.add(55.0f);
        defaultVals2.add(57.6f);
        defaultVals2.add(59.8f);
        defaultVals2.add(61.7f);
        defaultVals2.add(63.4f);
        defaultVals2.add(64.9f);
        defaultVals2.add(66.3f);
        defaultVals2.add(67.6f);
        defaultVals2.add(68.9f);
        defaultVals2.add(70.2f);
        defaultVals2.add(71.3f);
        defaultVals2.add(72.5f);
        defaultVals2.add(73.6f);
        defaultVals2.add(74.7f);
        defaultVals2.add(75.7f);
        defaultVals2.add(76.7f);
        defaultVals2.add(77.7f);
        defaultVals2.add(78.7f);
        defaultVals2.add(79.6f);
        defaultVals2.add(80.5f);
        defaultVals2.add(81.4f);
        defaultVals2.add(82.2f);
        defaultVals2.add(83.1f);

        defaultVals3.add(49.1f);
        defaultVals3.add(53.7f);
        defaultVals3.add(57.1f);
        defaultVals3.add(59.8f);
        defaultVals3.add(62.1f);
        defaultVals3.add(64f);
        defaultVals3.add(65.7f);
        defaultVals3.add(67.3f);
        defaultVals3.add(68.7f);
        defaultVals3.add(70.1f);
        defaultVals3.add(71.5f);
        defaultVals3.add(72.8f);
        defaultVals3.add(74.0f);
        defaultVals3.add(75.2f);
        defaultVals3.add(76.4f);
        defaultVals3.add(77.5f);
        defaultVals3.add(78.6f);
        defaultVals3.add(79.7f);
        defaultVals3.add(80.7f);
        defaultVals3.add(81.7f);
        defaultVals3.add(82.7f);
        defaultVals3.add(83.7f);
        defaultVals3.add(84.6f);
        defaultVals3.add(85.5f);
        defaultVals3.add(86.4f);

        defaultVals4.add(51.1f);
        defaultVals4.add(55.7f);
        defaultVals4.add(59.2f);
        defaultVals4.add(62.0f);
        defaultVals4.add(64.3f);
        defaultVals4.add(66.3f);
        defaultVals4.add(68.1f);
        defaultVals4.add(69.7f);
        defaultVals4.add(71.2f);
        defaultVals4.add(72.6f);
        defaultVals4.add(74.0f);
        defaultVals4.add(75.4f);
        defaultVals4.add(76.7f);
        defaultVals4.add(77.9f);
        defaultVals4.add(79.2f);
        defaultVals4.add(80.3f);
        defaultVals4.add(81.5f);
        defaultVals4.add(82.6f);
        defaultVals4.add(83.7f);
        defaultVals4.add(84.8f);
        defaultVals4.add(85.8f);
        defaultVals4.add(86.8f);
        defaultVals4.add(87.8f);
        defaultVals4.add(88.8f);
        defaultVals4.add(89.8f);

        defaultVals5.add(52.7f);
        defaultVals5.add(57.4f);
        defaultVals5.add(60.9f);
        defaultVals5.add(63.8f);
        defaultVals5.add(66.2f);
        defaultVals5.add(68.2f);
        defaultVals5.add(70.0f);
        defaultVals5.add(71.6f);
        defaultVals5.add(73.2f);
        defaultVals5.add(74.7f);
        defaultVals5.add(76.1f);
        defaultVals5.add(77.5f);
        defaultVals5.add(78.9f);
        defaultVals5.add(80.2f);
        defaultVals5.add(81.4f);
        defaultVals5.add(82.7f);
        defaultVals5.add(83.9f);
        defaultVals5.add(85.0f);
        defaultVals5.add(86.2f);
        defaultVals5.add(87.3f);
        defaultVals5.add(88.4f);
        defaultVals5.add(89.4f);
        defaultVals5.add(90.5f);
        defaultVals5.add(91.5f);
        defaultVals5.add(92.5f);
      }else{
        // Second couche table, used for any genre other than 0.
        defaultVals1.add(46.3f);
        defaultVals1.add(51.1f);
        defaultVals1.add(54.7f);
        defaultVals1.add(57.6f);
        defaultVals1.add(60f);
        defaultVals1.add(61.9f);
        defaultVals1.add(63.6f);
        defaultVals1.add(65.1f);
        defaultVals1.add(66.5f);
        defaultVals1.add(67.7f);
        defaultVals1.add(69.0f);
        defaultVals1.add(70.2f);
        defaultVals1.add(71.3f);
        defaultVals1.add(72.4f);
        defaultVals1.add(73.4f);
        defaultVals1.add(74.4f);
        defaultVals1.add(75.4f);
        defaultVals1.add(76.3f);
        defaultVals1.add(77.2f);
        defaultVals1.add(78.1f);
        defaultVals1.add(78.9f);
        defaultVals1.add(79.7f);
        defaultVals1.add(80.5f);
        defaultVals1.add(81.3f);
        defaultVals1.add(82.1f);

        defaultVals2.add(47.9f);
        defaultVals2.add(52.7f);
        defaultVals2.add(56.4f);
        defaultVals2.add(59.3f);
        defaultVals2.add(61.7f);
        defaultVals2.add(63.7f);
        defaultVals2.add(65.3f);
        defaultVals2.add(66.9f);
        defaultVals2.add(68.3f);
        defaultVals2.add(69.6f);
        defaultVals2.add(70.9f);
        defaultVals2.add(72.1f);
        defaultVals2.add(73.3f);
        defaultVals2.add(74.4f);
        defaultVals2.add(75.5f);
        defaultVals2.add(76.5f);
        defaultVals2.add(77.5f);
        defaultVals2.add(78.5f);
        defaultVals2.add(79.5f);
        defaultVals2.add(80.4f);
        defaultVals2.add(81.3f);
        defaultVals2.add(82.2f);
        defaultVals2.add(83.0f);
        defaultVals2.add(83.8f);
        defaultVals2.add(84.6f);

        defaultVals3.add(49.9f);
        defaultVals3.add(54.9f);
        defaultVals3.add(58.4f);
        defaultVals3.add(61.4f);
        defaultVals3.add(63.9f);
        defaultVals3.add(65.9f);
        defaultVals3.add(67.6f);
        defaultVals3.add(69.1f);
        defaultVals3.add(70.6f);
        defaultVals3.add(72.0f);
        defaultVals3.add(73.3f);
        defaultVals3.add(74.5f);
        defaultVals3.add(75.7f);
        defaultVals3.add(76.9f);
        defaultVals3.add(78.0f);
        defaultVals3.add(79.1f);
        defaultVals3.add(80.2f);
        defaultVals3.add(81.2f);
        defaultVals3.add(82.3f);
        defaultVals3.add(83.2f);
        defaultVals3.add(84.2f);
        defaultVals3.add(85.1f);
        defaultVals3.add(86.0f);
        defaultVals3.add(86.9f);
        defaultVals3.add(87.7f);

        defaultVals4.add(51.8f);
        defaultVals4.add(56.7f);
        defaultVals4.add(60.5f);
        defaultVals4.add(63.5f);
        defaultVals4.add(66.0f);
        defaultVals4.add(68.1f);
        defaultVals4.add(69.8f);
        defaultVals4.add(71.4f);
        defaultVals4.add(72.9f);
        defaultVals4.add(74.3f);
        defaultVals4.add(75.6f);
        defaultVals4.add(77.0f);
        defaultVals4.add(78.2f);
        defaultVals4.add(79.4f);
        defaultVals4.add(80.6f);
        defaultVals4.add(81.8f);
        defaultVals4.add(82.9f);
        defaultVals4.add(84.0f);
        defaultVals4.add(85.1f);
        defaultVals4.add(86.1f);
        defaultVals4.add(87.1f);
        defaultVals4.add(88.1f);
        defaultVals4.add(89.0f);
        defaultVals4.add(90.0f);
        defaultVals4.add(91.0f);

        defaultVals5.add(53.4f);
        defaultVals5.add(58.4f);
        defaultVals5.add(62.2f);
        defaultVals5.add(65.3f);
        defaultVals5.add(67.8f);
        defaultVals5.add(69.9f);
        defaultVals5.add(71.6f);
        defaultVals5.add(73.2f);
        defaultVals5.add(74.7f);
        defaultVals5.add(76.2f);
        defaultVals5.add(77.6f);
        defaultVals5.add(78.9f);
        defaultVals5.add(80.2f);
        defaultVals5.add(81.5f);
        defaultVals5.add(82.7f);
        defaultVals5.add(83.9f);
        defaultVals5.add(85.1f);
        defaultVals5.add(86.2f);
        defaultVals5.add(87.3f);
        defaultVals5.add(88.4f);
        defaultVals5.add(89.5f);
        defaultVals5.add(90.5f);
        defaultVals5.add(91.6f);
        defaultVals5.add(92.6f);
        defaultVals5.add(93.6f);
      }
    }else if(typeChart.equals(getString(R.string.type_bdd_courbe_debout))){
      initMonth = 24;
      if(AccueilFragment.bebe.getGenre() == 1){
        defaultVals1.add(81.4f);
        defaultVals1.add(82.1f);
        defaultVals1.add(82.8f);
        defaultVals1.add(83.5f);
        defaultVals1.add(84.2f);
        defaultVals1.add(84.9f);
        defaultVals1.add(85.5f);
        defaultVals1.add(86.2f);
        defaultVals1.add(86.8f);
        defaultVals1.add(87.4f);
        defaultVals1.add(88.0f);
        defaultVals1.add(88.5f);
        defaultVals1.add(89.1f);
        defaultVals1.add(89.7f);
        defaultVals1.add(90.2f);
        defaultVals1.add(90.8f);
        defaultVals1.add(91.3f);
        defaultVals1.add(91.9f);
        defaultVals1.add(92.4f);
        defaultVals1.add(92.9f);
        defaultVals1.add(93.4f);
        defaultVals1.add(93.9f);
        defaultVals1.add(94.4f);
        defaultVals1.add(94.9f);
        defaultVals1.add(95.4f);
        defaultVals1.add(95.9f);
        defaultVals1.add(96.4f);
        defaultVals1.add(96.9f);
        defaultVals1.add(97.4f);
        defaultVals1.add(97.9f);
        defaultVals1.add(98.4f);
        defaultVals1.add(98.8f);
        defaultVals1.add(99.3f);
        defaultVals1.add(99.8f);
        defaultVals1.add(100.3f);
        defaultVals1.add(100.8f);
        defaultVals1.add(101.2f);

        defaultVals2.add(83.9f);
        defaultVals2.add(84.7f);
        defaultVals2.add(85.5f);
        defaultVals2.add(86.3f);
        defaultVals2.add(87.0f);
        defaultVals2.add(87.7f);
        defaultVals2.add(88.4f);
        defaultVals2.add(89.1f);
        defaultVals2.add(89.7f);
        defaultVals2.add(90.4f);
        defaultVals2.add(91.0f);
        defaultVals2.add(91.6f);
        defaultVals2.add(92.2f);
        defaultVals2.add(92.8f);
        defaultVals2.add(93.4f);
        defaultVals2.add(94.0f);
        defaultVals2.add(94.6f);
        defaultVals2.add(95.2f);
        defaultVals2.add(95.7f);
        defaultVals2.add(96.3f);
        defaultVals2.add(96.8f);
        defaultVals2.add(97.4f);
        defaultVals2.add(97.9f);
        defaultVals2.add(98.5f);
        defaultVals2.add(99.0f);
        defaultVals2.add(99.5f);
        defaultVals2.add(100.0f);
        defaultVals2.add(100.5f);
        defaultVals2.add(101.1f);
        defaultVals2.add(101.6f);
        defaultVals2.add(102.1f);
        defaultVals2.add(102.6f);
        defaultVals2.add(103.1f);
        defaultVals2.add(103.6f);
        defaultVals2.add(104.1f);
        defaultVals2.add(104.7f);
        defaultVals2.add(105.2f);

        defaultVals3.add(87.1f);
        defaultVals3.add(88.0f);
        defaultVals3.add(88.8f);
        defaultVals3.add(89.6f);
        defaultVals3.add(90.4f);
        defaultVals3.add(91.2f);
        defaultVals3.add(91.9f);
        defaultVals3.add(92.7f);
        defaultVals3.add(93.4f);
        defaultVals3.add(94.1f);
        defaultVals3.add(94.8f);
        defaultVals3.add(95.4f);
        defaultVals3.add(96.1f);
        defaultVals3.add(96.7f);
        defaultVals3.add(97.4f);
        defaultVals3.add(98.0f);
        defaultVals3.add(98.6f);
        defaultVals3.add(99.2f);
        defaultVals3.add(99.9f);
        defaultVals3.add(100.4f);
        defaultVals3.add(101.0f);
        defaultVals3.add(101.6f);
        defaultVals3.add(102.2f);
        defaultVals3.add(102.8f);
        defaultVals3.add(103.3f);
        defaultVals3.add(103.9f);
        defaultVals3.add(104.4f);
        defaultVals3.add(105.0f);
        defaultVals3.add(105.6f);
        defaultVals3.add(106.1f);
        defaultVals3.add(106.7f);
        defaultVals3.add(107.2f);
        defaultVals3.add(107.8f);
        defaultVals3.add(108.3f);
        defaultVals3.add(108.9f);
        defaultVals3.add(109.4f);
        defaultVals3.add(110.0f);

        defaultVals4.add(90.3f);
        defaultVals4.add(91.2f);
        defaultVals4.add(92.1f);
        defaultVals4.add(93.0f);
        defaultVals4.add(93.8f);
        defaultVals4.add(94.7f);
        defaultVals4.add(95.5f);
        defaultVals4.add(96.2f);
        defaultVals4.add(97.0f);
        defaultVals4.add(97.8f);
        defaultVals4.add(98.5f);
        defaultVals4.add(99.2f);
        defaultVals4.add(99.9f);
        defaultVals4.add(100.6f);
        defaultVals4.add(101.3f);
        defaultVals4.add(102.0f);
        defaultVals4.add(102.7f);
        defaultVals4.add(103.3f);
        defaultVals4.add(104.0f);
        defaultVals4.add(104.6f);
        defaultVals4.add(105.2f);
        defaultVals4.add(105.8f);
        defaultVals4.add(106.5f);
        defaultVals4.add(107.1f);
        defaultVals4.add(107.7f);
        defaultVals4.add(108.3f);
        defaultVals4.add(108.9f);
        defaultVals4.add(109.5f);
        defaultVals4.add(110.1f);
        defaultVals4.add(110.7f);
        defaultVals4.add(111.2f);
        defaultVals4.add(111.8f);
        defaultVals4.add(112.4f);
        defaultVals4.add(113.0f);
        defaultVals4.add(113.6f);
        defaultVals4.add(114.2f);
        defaultVals4.add(114.8f);

        defaultVals5.add(92.9f);
        defaultVals5.add(93.8f);
        defaultVals5.add(94.8f);
        defaultVals5.add(95.7f);
        defaultVals5.add(96.6f);
        defaultVals5.add(97.5f);
        defaultVals5.add(98.3f);
        defaultVals5.add(99.2f);
        defaultVals5.add(100.0f);
        defaultVals5.add(100.8f);
        defaultVals5.add(101.5f);
        defaultVals5.add(102.3f);
        defaultVals5.add(103.1f);
        defaultVals5.add(103.8f);
        defaultVals5.add(104.5f);
        defaultVals5.add(105.2f);
        defaultVals5.add(105.9f);
        defaultVals5.add(106.6f);
        defaultVals5.add(107.3f);
        defaultVals5.add(108.0f);
        defaultVals5.add(108.6f);
        defaultVals5.add(109.3f);
        defaultVals5.add(109.9f);
        defaultVals5.add(110.6f);
        defaultVals5.add(111.2f);
        defaultVals5.add(111.8f);
        defaultVals5.add(112.5f);
        defaultVals5.add(113.1f);
        defaultVals5.add(113.7f);
        defaultVals5.add(114.3f);
        defaultVals5.add(115.0f);
        defaultVals5.add(115.6f);
        defaultVals5.add(116.2f);
        defaultVals5.add(116.8f);
        defaultVals5.add(117.4f);
        defaultVals5.add(118.1f);
        defaultVals5.add(118.7f);
      }else {
        // Second debout table, used for any genre other than 1.
        defaultVals1.add(79.6f);
        defaultVals1.add(80.4f);
        defaultVals1.add(81.2f);
        defaultVals1.add(81.9f);
        defaultVals1.add(82.6f);
        defaultVals1.add(83.4f);
        defaultVals1.add(84.0f);
        defaultVals1.add(84.7f);
        defaultVals1.add(85.4f);
        defaultVals1.add(86.0f);
        defaultVals1.add(86.7f);
        defaultVals1.add(87.3f);
        defaultVals1.add(87.9f);
        defaultVals1.add(88.5f);
        defaultVals1.add(89.1f);
        defaultVals1.add(89.7f);
        defaultVals1.add(90.3f);
        defaultVals1.add(90.8f);
        defaultVals1.add(91.4f);
        defaultVals1.add(92.0f);
        defaultVals1.add(92.5f);
        defaultVals1.add(93.0f);
        defaultVals1.add(93.6f);
        defaultVals1.add(94.1f);
        defaultVals1.add(94.6f);
        defaultVals1.add(95.1f);
        defaultVals1.add(95.7f);
        defaultVals1.add(96.2f);
        defaultVals1.add(96.7f);
        defaultVals1.add(97.2f);
        defaultVals1.add(97.6f);
        defaultVals1.add(98.1f);
        defaultVals1.add(98.6f);
        defaultVals1.add(99.1f);
        defaultVals1.add(99.6f);
        defaultVals1.add(100.0f);
        defaultVals1.add(100.5f);

        defaultVals2.add(82.4f);
        defaultVals2.add(83.2f);
        defaultVals2.add(84.0f);
        defaultVals2.add(84.8f);
        defaultVals2.add(85.5f);
        defaultVals2.add(86.3f);
        defaultVals2.add(87.0f);
        defaultVals2.add(87.7f);
        defaultVals2.add(88.4f);
        defaultVals2.add(89.1f);
        defaultVals2.add(89.8f);
        defaultVals2.add(90.5f);
        defaultVals2.add(91.1f);
        defaultVals2.add(91.7f);
        defaultVals2.add(92.4f);
        defaultVals2.add(93.0f);
        defaultVals2.add(93.6f);
        defaultVals2.add(94.2f);
        defaultVals2.add(94.8f);
        defaultVals2.add(95.4f);
        defaultVals2.add(96.0f);
        defaultVals2.add(96.6f);
        defaultVals2.add(97.2f);
        defaultVals2.add(97.7f);
        defaultVals2.add(98.3f);
        defaultVals2.add(98.8f);
        defaultVals2.add(99.4f);
        defaultVals2.add(99.9f);
        defaultVals2.add(100.4f);
        defaultVals2.add(101.0f);
        defaultVals2.add(101.5f);
        defaultVals2.add(102.0f);
        defaultVals2.add(102.5f);
        defaultVals2.add(103.0f);
        defaultVals2.add(103.5f);
        defaultVals2.add(104.0f);
        defaultVals2.add(104.5f);

        defaultVals3.add(85.7f);
        defaultVals3.add(86.6f);
        defaultVals3.add(87.4f);
        defaultVals3.add(88.3f);
        defaultVals3.add(89.1f);
        defaultVals3.add(89.9f);
        defaultVals3.add(90.7f);
        defaultVals3.add(91.4f);
        defaultVals3.add(92.2f);
        defaultVals3.add(92.9f);
        defaultVals3.add(93.6f);
        defaultVals3.add(94.4f);
        defaultVals3.add(95.1f);
        defaultVals3.add(95.7f);
        defaultVals3.add(96.4f);
        defaultVals3.add(97.1f);
        defaultVals3.add(97.7f);
        defaultVals3.add(98.4f);
        defaultVals3.add(99.0f);
        defaultVals3.add(99.7f);
        defaultVals3.add(100.3f);
        defaultVals3.add(100.9f);
        defaultVals3.add(101.5f);
        defaultVals3.add(102.1f);
        defaultVals3.add(102.7f);
        defaultVals3.add(103.3f);
        defaultVals3.add(103.9f);
        defaultVals3.add(104.5f);
        defaultVals3.add(105.0f);
        defaultVals3.add(105.6f);
        defaultVals3.add(106.2f);
        defaultVals3.add(106.7f);
        defaultVals3.add(107.3f);
        defaultVals3.add(107.8f);
        defaultVals3.add(108.4f);
        defaultVals3.add(108.9f);
        defaultVals3.add(109.4f);

        defaultVals4.add(89.1f);
        defaultVals4.add(90.0f);
        defaultVals4.add(90.9f);
        defaultVals4.add(91.8f);
        defaultVals4.add(92.7f);
        defaultVals4.add(93.5f);
        defaultVals4.add(94.3f);
        defaultVals4.add(95.2f);
        defaultVals4.add(95.9f);
        defaultVals4.add(96.7f);
        defaultVals4.add(97.5f);
        defaultVals4.add(98.3f);
        defaultVals4.add(99.0f);
        defaultVals4.add(99.7f);
        defaultVals4.add(100.5f);
        defaultVals4.add(101.2f);
        defaultVals4.add(101.9f);
        defaultVals4.add(102.6f);
        defaultVals4.add(103.3f);
        defaultVals4.add(103.9f);
        defaultVals4.add(104.6f);
        defaultVals4.add(105.3f);
        defaultVals4.add(105.9f);
        defaultVals4.add(106.6f);
        defaultVals4.add(107.2f);
        defaultVals4.add(107.8f);
        defaultVals4.add(108.4f);
        defaultVals4.add(109.1f);
        defaultVals4.add(109.7f);
        defaultVals4.add(110.3f);
        defaultVals4.add(110.9f);
        defaultVals4.add(111.5f);
        defaultVals4.add(112.1f);
        defaultVals4.add(112.6f);
        defaultVals4.add(113.2f);
        defaultVals4.add(113.8f);
        defaultVals4.add(114.4f);

        defaultVals5.add(91.8f);
        defaultVals5.add(92.8f);
        defaultVals5.add(93.7f);
        defaultVals5.add(94.6f);
        defaultVals5.add(95.6f);
        defaultVals5.add(96.4f);
        defaultVals5.add(97.3f);
        defaultVals5.add(98.2f);
        defaultVals5.add(99.0f);
        defaultVals5.add(99.8f);
        defaultVals5.add(100.6f);
        defaultVals5.add(101.4f);
        defaultVals5.add(102.2f);
        defaultVals5.add(103.0f);
        defaultVals5.add(103.7f);
        defaultVals5.add(104.5f);
        defaultVals5.add(105.2f);
        defaultVals5.add(106.0f);
        defaultVals5.add(106.7f);
        defaultVals5.add(107.4f);
        defaultVals5.add(108.1f);
        defaultVals5.add(108.8f);
        defaultVals5.add(109.5f);
        defaultVals5.add(110.2f);
        defaultVals5.add(110.8f);
        defaultVals5.add(111.5f);
        defaultVals5.add(112.1f);
        defaultVals5.add(112.8f);
        defaultVals5.add(113.4f);
        defaultVals5.add(114.1f);
        defaultVals5.add(114.7f);
        defaultVals5.add(115.3f);
        defaultVals5.add(116.0f);
        defaultVals5.add(116.6f);
        defaultVals5.add(117.2f);
        defaultVals5.add(117.8f);
        defaultVals5.add(118.4f);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so coming back to this screen reloads the latest measure and the full
    // chart from bdd; tabulation 1 and 2 both lead to the debout tab.
    if(tabulation == 0){
      tabCourbeTailleCouche();
    }else if(tabulation == 1){
      tabCourbeTailleDebout();
    }else if(tabulation == 2){
      tabCourbeTailleDebout();
    }
  }

  private void setLastMesureForCourbe(Courbe courbe) {
    // A null courbe hides the last-measure block, otherwise the block is shown with the measure
    // followed by cm.
    if(courbe != null) {
      view.findViewById(R.id.content_last_mesure).setVisibility(View.VISIBLE);
      ((TextView) view.findViewById(R.id.txt_taille)).setText(courbe.getMesure() + "cm");
      try {
        // The stored date is parsed as yyyy-MM-dd and rewritten day first as dd-MM-yyyy. On a
        // parse failure the exception is printed and the date text keeps its previous value, while
        // the size text is already updated.
        Date dt = new SimpleDateFormat("yyyy-MM-dd").parse(courbe.getDate());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        ((TextView) view.findViewById(R.id.txt_dernier_mesure)).setText("Dernière mesure : " + sdf.format(dt));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else{
      view.findViewById(R.id.content_last_mesure).setVisibility(View.GONE);
    }
    // Runs for both null and non-null input; the reference lists and initMonth must be set before
    // setData, because its call to setDefailtData reads them.
    setDefaultVal();
    setData();
  }


  /**
   * Rebuilds the measured set and the reference sets for typeChart and binds them to the matching
   * chart. courbesIndx and data are new objects on each call; the axis formatter reads the field
   * at draw time, and the marker gets this call's map.
   */
  private void setData() {
    courbesIndx = new ArrayMap<>();
    data = new LineData();
    ArrayList<Entry> values = new ArrayList<>();
    // Fetches every measure of the current type for the current id, then sorts them with
    // orderByDate on their yyyy-MM-dd dates, so the x placement below follows that order.
    ArrayList<Courbe> tabCourbes = bdd.getAllCourbesByType(typeChart, "" + AccueilFragment.bebe.getIdBebe());
    Collections.sort(tabCourbes, new Comparator<Courbe>() {
      @Override
      public int compare(Courbe t0, Courbe t1) {
        return TailleEvaluationFragment.this.orderByDate(t0.getDate(), t1.getDate(), "yyyy-MM-dd");
      }
    });

    int i = 0;
    // Several measures in the same month are placed on the following x positions
    for (Courbe courbe : tabCourbes) {
      // i keeps the last x used. A month not yet used as a key starts at its own number; a month
      // already used goes one past the last x. Months 3, 3, 4 give x 3, 4, 5: the second 3 finds
      // key 3 and moves to 4, then 4 finds key 4 taken and moves to 5.
      if(courbesIndx.containsKey(Integer.parseInt(courbe.getMois()))){
        i = i + 1;
      }else{
        // getMois and getMesure must parse as int and float; a bad value throws
        // NumberFormatException out of setData, since nothing here catches it.
        i = Integer.parseInt(courbe.getMois());
      }
      // The map entry at x is the measure whose point is drawn there, which is what the formatter
      // and the marker look up.
      courbesIndx.put(i, courbe);
      values.add(new Entry(i, Float.parseFloat(courbe.getMesure())));
    }

    // Any type other than couche or cranien falls through to the debout chart.
    if(typeChart.equals(getString(R.string.type_bdd_courbe_couche))){
      chart = lineCharTailleCouche;
    }else if(typeChart.equals(getString(R.string.type_bdd_courbe_cranien))){
      chart = lineCharTailleCranien;
    }else{
      chart = lineCharTailleDebout;
    }

    chart.getLegend().setEnabled(false);

    XAxis xAxis = chart.getXAxis();
    // A granularity of 1 gives one label per whole x, matching the integer positions assigned
    // above.
    xAxis.setGranularity(1f);
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setCenterAxisLabels(false);
    xAxis.setValueFormatter(new ValueFormatter() {
      @Override
      public String getFormattedValue(float value) {
        String mois;
        int i = (int) value;
        if(TailleEvaluationFragment.this.courbesIndx.containsKey(i)){
          mois = TailleEvaluationFragment.this.courbesIndx.get(i).getMois();
        }else{
          mois = String.valueOf(i);
        }
        if(mois.equals("0"))
          mois = "N";
        return mois;
      }
    });


    // The measured set is added first, so it is dataset index 0 and the only set with highlighting
    // enabled; the reference sets turn it off.
    LineDataSet set1 = new LineDataSet(values, typeChart);
    set1.setColor(lineSetColor);
    set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    set1.setLineWidth(3f);
    set1.setCircleColor(lineSetColor);
    set1.setCircleHoleColor(Color.WHITE);
    set1.setHighlightLineWidth(2f);
    set1.setCubicIntensity(0.2f);
    set1.setHighLightColor(textTabColor);
    // Dashed highlight line with 10-pixel dashes, 5-pixel gaps and no phase offset.
    set1.enableDashedHighlightLine(10f, 5f, 0f);

    data.addDataSet(set1);

    // Appends the five reference sets after the measured one.
    setDefailtData();

    // Applies to every set already added, so no point shows its value as text.
    data.setDrawValues(false);
    // The marker gets this call's courbesIndx and cm as its unit.
    CustomMarkerView mv = new CustomMarkerView (getContext(),  R.layout.marker_view_chart, courbesIndx, "cm");
    mv.setChartView(chart); // For bounds control
    chart.setMarker(mv); // Set the marker to the chart
    // Clears any highlight left from the previous data before replacing it, without calling the
    // selection listener.
    chart.highlightValue(null, false);
    chart.setData(data);
    chart.getDescription().setEnabled(false);
    chart.setPinchZoom(true);
    // Tapping a measured point calls onValueSelected; highlight-on-drag is off, so panning does
    // not select points.
    chart.setOnChartValueSelectedListener(this);
    chart.setHighlightPerDragEnabled(false);
    // Every callback of this gesture listener is empty, so gestures have no extra effect.
    chart.setOnChartGestureListener(new OnChartGestureListener() {
      @Override
      public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

      }

      @Override
      public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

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

  /**
   * Turns each reference list into a thin curved line with no circles, one x per value starting at
   * initMonth. For debout, index 0 lands at x 24 and index 36 at x 60; an empty list gives an
   * empty set.
   */
  private void setDefailtData() {
    ArrayList<Entry> values1 = new ArrayList<>();
    int j = initMonth;
    for (Float f : defaultVals1) {
      values1.add(new Entry(j, f));
      j++;
    }
    LineDataSet ds1 = new LineDataSet(values1, "default 1");
    // Alpha 200 out of 255 makes the reference lines slightly see-through; sets 1 and 5 share one
    // colour, sets 2 and 4 another, and set 3 has its own.
    ds1.setColor(getResources().getColor(R.color.colorOrange), 200);
    ds1.setLineWidth(1f);
    ds1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    ds1.setCubicIntensity(0.2f);
    // With highlighting off, a tap on a reference line never selects it or moves the chart.
    ds1.setHighlightEnabled(false);
    ds1.setDrawCircles(false);
    data.addDataSet(ds1);

    ArrayList<Entry> values2 = new ArrayList<>();
    j = initMonth;
    for (Float f : defaultVals2) {
      values2.add(new Entry(j, f));
      j++;
    }
    LineDataSet ds2 = new LineDataSet(values2, "default 2");
    ds2.setColor(getResources().getColor(R.color.colorOrange2), 200);
    ds2.setLineWidth(1f);
    ds2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    ds2.setHighlightEnabled(false);
    ds2.setCubicIntensity(0.2f);
    ds2.setDrawCircles(false);
    data.addDataSet(ds2);

    ArrayList<Entry> values3 = new ArrayList<>();
    j = initMonth;
    for (Float f : defaultVals3) {
      values3.add(new Entry(j, f));
      j++;
    }
    LineDataSet ds3 = new LineDataSet(values3, "default 3");
    ds3.setColor(getResources().getColor(R.color.colorVert), 200);
    ds3.setLineWidth(1f);
    ds3.setHighlightEnabled(false);
    ds3.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    ds3.setCubicIntensity(0.2f);
    ds3.setDrawCircles(false);
    data.addDataSet(ds3);

    ArrayList<Entry> values4 = new ArrayList<>();
    j = initMonth;
    for (Float f : defaultVals4) {
      values4.add(new Entry(j, f));
      j++;
    }
    LineDataSet ds4 = new LineDataSet(values4, "default 4");
    ds4.setColor(getResources().getColor(R.color.colorOrange2), 200);
    ds4.setLineWidth(1f);
    ds4.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    ds4.setHighlightEnabled(false);
    ds4.setCubicIntensity(0.2f);
    ds4.setDrawCircles(false);
    data.addDataSet(ds4);

    ArrayList<Entry> values5 = new ArrayList<>();
    j = initMonth;
    for (Float f : defaultVals5) {
      values5.add(new Entry(j, f));
      j++;
    }
    // This label matches set 1's; no label is visible because setData turns the legend off.
    LineDataSet ds5 = new LineDataSet(values5, "default 1");
    ds5.setColor(getResources().getColor(R.color.colorOrange), 200);
    ds5.setHighlightEnabled(false);
    ds5.setLineWidth(1f);
    ds5.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    ds5.setCubicIntensity(0.2f);
    ds5.setDrawCircles(false);
    data.addDataSet(ds5);
  }

  /**
   * Returns {whole months, remaining days} from dateDebut to dateFin by stepping a calendar
   * forward. When dateFin is before dateDebut, or less than a day after it, neither loop runs and
   * the result is {0, 0}.
   */
  public static long[] differenceBetweenDates(Date dateDebut, Date dateFin) {
    Calendar c1 = Calendar.getInstance();
    c1.setTime(dateDebut);
    Calendar c2 = Calendar.getInstance();
    c2.setTime(dateFin);
// Valeur de sortie
    long months = 0;
    long days = 0;
// On commence par le mois le plus proche
    Calendar tmp = Calendar.getInstance();
    tmp.setTime(c1.getTime());
// On compte les mois entre les 2 dates
    tmp.add(Calendar.MONTH, 1);
    // tmp stays one month ahead of c1, so c1 advances only while a further full month still fits
    // before c2. Starting on day 15 of a month and ending on day 20 two months later, the probes
    // at +1 and +2 months fit and +3 does not, giving 2 months with c1 on day 15 of the end month.
    while (tmp.compareTo(c2) <= 0) {
      c1.add(Calendar.MONTH, 1);
      tmp.add(Calendar.MONTH, 1);
      months++;
    }
// Les jours restant
    tmp.setTime(c1.getTime());
    // Days are counted the same way from where the month loop stopped: in the example, probes at
    // days 16 to 20 fit, giving 5 days and a result of {2, 5}.
    tmp.add(Calendar.DAY_OF_MONTH, 1);
    while (tmp.compareTo(c2) <= 0) {
      c1.add(Calendar.DAY_OF_MONTH, 1);
      tmp.add(Calendar.DAY_OF_MONTH, 1);
      days++;
    }
    return new long[]{months, days};
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    // The parameter view shadows the field, which is why the snackbars below pass this.view.
    switch (view.getId()) {
      case R.id.action_taille_couche:
        // Recording the tab lets onResume restore it the next time the fragment resumes.
        tabulation = 0;
        tabCourbeTailleCouche();
        break;
      case R.id.action_taille_debout:
        tabulation = 2;
        tabCourbeTailleDebout();
        break;
      case R.id.fab_add_taille:
        try {
          // The birth date must be yyyy-MM-dd; the age is measured up to the current time in whole
          // months.
          String dateNais = AccueilFragment.bebe.getDateNaissance();
          SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
          Date dateInitiale = formater.parse(dateNais);
          Date dateFinale = Calendar.getInstance().getTime();
          long[] difference = differenceBetweenDates(dateInitiale, dateFinale);
          // couche accepts a new measure only under 24 months and debout only from 24 months, the
          // same split as their reference curve ranges; any other type does nothing on click.
          if(typeChart.equals(getString(R.string.type_bdd_courbe_couche))){
            if(difference[0] < 24){
              EvolutionFragment evol = new EvolutionFragment();
              evol.setType(typeChart);
              // Opens the entry screen for the current type through the navigation controller held
              // statically by HomeActivity.
              HomeActivity.mNavController.pushFragment(evol);
            }else{
              showSnackBar(getString(R.string.msg_taille_superieur_a_deux_ans), this.view);
            }
          }else if(typeChart.equals(getString(R.string.type_bdd_courbe_debout))){
            if(difference[0] >= 24){
              EvolutionFragment evol = new EvolutionFragment();
              evol.setType(typeChart);
              HomeActivity.mNavController.pushFragment(evol);
            }else{
              showSnackBar(getString(R.string.msg_taille_inferieur_a_deux_ans), this.view);
            }
          }
        } catch (Exception e) {
          // A date parse failure, or any other exception in this block, is only printed, and no
          // screen opens.
          e.printStackTrace();
        }
        break;
    }
  }


  /**
   * Shows the cranien chart with both tab buttons styled as unselected, then loads data the same
   * way as the other tab methods.
   */
  private void tabCourbeTailleCranien() {
    // Background tint lists need API 21, so older devices keep the layout's tab styling and only
    // the data and chart change.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      view.findViewById(R.id.action_taille_couche).setBackground(bgGauche);
      ((TextView) view.findViewById(R.id.action_taille_couche)).setBackgroundTintList(null);
      ((TextView) view.findViewById(R.id.action_taille_couche)).setTextColor(textTabColor);
      ((TextView) view.findViewById(R.id.action_taille_debout)).setBackgroundTintList(null);
      ((TextView) view.findViewById(R.id.action_taille_debout)).setTextColor(textTabColor);
    }
    // Set before the lookup because setLastMesureForCourbe, setDefaultVal and setData all read
    // typeChart.
    typeChart = getString(R.string.type_bdd_courbe_cranien);
    setLastMesureForCourbe(bdd.getLastMesure("" + AccueilFragment.bebe.getIdBebe(), typeChart));
    lineCharTailleCouche.setVisibility(View.GONE);
    lineCharTailleCranien.setVisibility(View.VISIBLE);
    lineCharTailleDebout.setVisibility(View.GONE);
  }

  private void tabCourbeTailleDebout() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      view.findViewById(R.id.action_taille_couche).setBackground(bgGauche);
      ((TextView) view.findViewById(R.id.action_taille_couche)).setBackgroundTintList(null);
      ((TextView) view.findViewById(R.id.action_taille_couche)).setTextColor(textTabColor);
      // The selected tab gets the tint and white text, while the other keeps bgGauche or no tint
      // with textTabColor text.
      view.findViewById(R.id.action_taille_debout).setBackgroundTintList(backroundTab);
      ((TextView) view.findViewById(R.id.action_taille_debout)).setTextColor(getResources().getColor(R.color.colorWhite));
    }
    typeChart = getString(R.string.type_bdd_courbe_debout);
    // Loads the latest debout measure and rebuilds the chart; the debout reference curves span x
    // 24 to 60.
    setLastMesureForCourbe(bdd.getLastMesure("" + AccueilFragment.bebe.getIdBebe(), typeChart));

    // Only the debout chart stays visible, and setData has just filled it.
    lineCharTailleCouche.setVisibility(View.GONE);
    lineCharTailleCranien.setVisibility(View.GONE);
    lineCharTailleDebout.setVisibility(View.VISIBLE);
  }

  private void tabCourbeTailleCouche() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Here couche is the selected tab, so it gets the tint and white text and debout loses its
      // tint.
      view.findViewById(R.id.action_taille_couche).setBackgroundTintList(backroundTab);
      ((TextView) view.findViewById(R.id.action_taille_couche)).setTextColor(getResources().getColor(R.color.colorWhite));
      view.findViewById(R.id.action_taille_debout).setBackgroundTintList(null);
      ((TextView) view.findViewById(R.id.action_taille_debout)).setTextColor(textTabColor);
    }
    typeChart = getString(R.string.type_bdd_courbe_couche);
    // Each tab press reloads the last measure and rebuilds the whole chart from bdd.
    setLastMesureForCourbe(bdd.getLastMesure("" + AccueilFragment.bebe.getIdBebe(), typeChart));

    lineCharTailleCouche.setVisibility(View.VISIBLE);
    lineCharTailleCranien.setVisibility(View.GONE);
    lineCharTailleDebout.setVisibility(View.GONE);
  }

  @Override
  public void onValueSelected(final Entry e, Highlight h) {
    // Pans the chart so the tapped point sits in the centre, over 500 ms, using the axis that
    // point's dataset depends on. Only measured points reach here, because the reference sets have
    // highlighting off.
    chart.centerViewToAnimated(
        e.getX(),
        e.getY(),
        chart.getData().getDataSetByIndex(h.getDataSetIndex())
            .getAxisDependency(),
        500
    );
  }

  /**
   * Deselecting leaves the view where it is.
   */
  @Override
  public void onNothingSelected() {
  }
}
