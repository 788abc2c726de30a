/*
 * Drives the baby dashboard's growth-curve pages under Robolectric and checks the chart data sets,
 * axis labels and the marker shown on a tapped point. Each test first stores measure rows through
 * the base-class helpers, then opens the dashboard and switches to the weight or height tab. A tap
 * is simulated in steps: the chart is drawn to an offscreen bitmap, an entry is converted to
 * pixels through the chart's pixelX and pixelY methods, a down/up pair is dispatched, and the
 * chart is drawn again. Tapping the marker's centre then opens the edit form, and the saved value
 * is read back from the database. baby must run before measure, which needs bebe and bdd, and open
 * must run after the measures so the list reads them.
 */
package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.lordeza.lilasbebe.fragment.bebe.accueil.AccueilFragment;
import com.lordeza.lilasbebe.fragment.bebe.accueil.EvolutionFragment;
import com.lordeza.lilasbebe.model.Courbe;
import com.lordeza.lilasbebe.views.CustomMarkerView;

import org.junit.Test;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The weight and height charts over the stored measures, their marker, adding and editing a measure. */
public class ChartsTest extends DashboardTest {

    /** A baby of 3 months and 5 days with weights at birth, 1 month and twice in month 2. */
    AccueilFragment weighedBaby() throws Exception {
        // baby already stores a birth weight of 3.2 and a lying height of 50.0 at month "0", so
        // the weight series starts at x 0.
        baby(3, 5);
        String poids = home.getString(R.string.type_bdd_courbe_poids);
        LocalDate birth = LocalDate.parse(bebe.getDateNaissance());
        measure(poids, "4.1", birth.plusMonths(1).toString(), "1");
        measure(poids, "5.0", birth.plusMonths(2).toString(), "2");
        // A second measure in month 2, ten days after the first; the chart puts it at its own x 3
        // rather than on x 2.
        measure(poids, "5.3", birth.plusMonths(2).plusDays(10).toString(), "2");
        // open runs last so the baby list reads the rows stored above.
        return open();
    }

    /** Points in date order, a second measure of month 2 on the next x, the girls' median over months 0 to 60; the marker shows it and edits it. */
    @Test
    public void weightChartMarkerEditsTheMeasure() throws Exception {
        // Tab 1 is the weight page; its headline shows the latest measure, 5.3.
        View page = tab(weighedBaby(), 1).getView();
        assertEquals("5.3kg", text(page, R.id.txt_taille));
        LineChart chart = page.findViewById(R.id.line_poids);
        // Data set 0 is the baby's own points in date order: birth 3.2 at x 0, then 4.1, 5.0 and
        // 5.3 at x 1 to 3.
        assertEquals("[0.0=3.2, 1.0=4.1, 2.0=5.0, 3.0=5.3]", points(chart.getData().getDataSetByIndex(0)).toString());
        assertEquals(6, chart.getData().getDataSetCount());
        LineDataSet median = chart.getData().getDataSetByIndex(3);
        assertEquals("0.0 60.0", median.getEntryForIndex(0).getX() + " " + median.getEntryForIndex(median.getEntryCount() - 1).getX());
        // Labels come from each point's stored month, not from x: x 3 is the second month-2
        // measure, so it reads "2", and x 0 reads "N" for birth.
        assertEquals("2", chart.getXAxis().getValueFormatter().getFormattedValue(3f));
        assertEquals("N", chart.getXAxis().getValueFormatter().getFormattedValue(0f));

        // Index 2 is the 5.0 measure at two months; the marker prints it as "5kg", while the edit
        // field below shows the stored "5.0".
        float[] point = tapPoint(chart, 2);
        View marker = (View) chart.getMarker();
        assertEquals("5kg", text(marker, R.id.txt_mesure));
        assertEquals(LocalDate.parse(bebe.getDateNaissance()).plusMonths(2).format(DISPLAY), text(marker, R.id.txt_date));
        tapMarker(chart, point);
        EvolutionFragment edit = (EvolutionFragment) top();
        EditText value = edit.getView().findViewById(R.id.txt_taille);
        assertEquals("5.0", value.getText().toString());
        value.setText("5.1");
        // Saving pops back to the dashboard and rewrites that row, so the date-sorted values have
        // 5.1 in place of 5.0.
        edit.getView().findViewById(R.id.img_done).performClick();
        assertTrue(top() instanceof AccueilFragment);
        assertEquals("[3.2, 4.1, 5.1, 5.3]", stored(R.string.type_bdd_courbe_poids).toString());
    }

    /** Lying heights on the lying chart and its marker edits one; under 2 years no standing height. */
    @Test
    public void heightChartsUnderTwoYears() throws Exception {
        baby(3, 5);
        String couche = home.getString(R.string.type_bdd_courbe_couche);
        LocalDate birth = LocalDate.parse(bebe.getDateNaissance());
        measure(couche, "54.0", birth.plusMonths(1).toString(), "1");
        measure(couche, "57.5", birth.plusMonths(2).toString(), "2");
        // Tab 2 is the height page, and the lying chart is the one shown first.
        View page = tab(open(), 2).getView();
        assertEquals("57.5cm", text(page, R.id.txt_taille));
        LineChart lying = page.findViewById(R.id.line_taille_couche);
        assertEquals(View.VISIBLE, lying.getVisibility());
        assertEquals("[0.0=50.0, 1.0=54.0, 2.0=57.5]", points(lying.getData().getDataSetByIndex(0)).toString());
        assertEquals(25, lying.getData().getDataSetByIndex(1).getEntryCount());

        float[] point = tapPoint(lying, 2);
        assertEquals("57.5cm", text((View) lying.getMarker(), R.id.txt_mesure));
        tapMarker(lying, point);
        // The edit form's title is the measure's type string, which shows that it opened a lying
        // height.
        assertEquals(couche, text(top().getView(), R.id.txt_title_head));
        assertEquals("57.5", text(top().getView(), R.id.txt_taille));
        home.onBackPressed();

        // Back shows a dashboard again, so the height tab is looked up on the current top fragment
        // rather than on the old page.
        page = tab((AccueilFragment) top(), 2).getView();
        page.findViewById(R.id.action_taille_debout).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.line_taille_debout).getVisibility());
        // The baby has no standing height yet, so the last-measure block is hidden on the standing
        // chart.
        assertEquals(View.GONE, page.findViewById(R.id.content_last_mesure).getVisibility());
        page.findViewById(R.id.fab_add_taille).performClick();
        // At 3 months, adding from the standing chart is refused with the under-two-years message.
        assertEquals(home.getString(R.string.msg_taille_inferieur_a_deux_ans), snackbar());
    }

    /** From 2 years the gate turns: no lying height, a standing one; the standing curves span months 24 to 60. */
    @Test
    public void ageGateFromTwoYears() throws Exception {
        // At 26 months, adding from the default lying chart is refused with the over-two-years
        // message.
        View page = tab(dashboard(26, 0), 2).getView();
        page.findViewById(R.id.fab_add_taille).performClick();
        assertEquals(home.getString(R.string.msg_taille_superieur_a_deux_ans), snackbar());
        page.findViewById(R.id.action_taille_debout).performClick();
        LineDataSet curve = ((LineChart) page.findViewById(R.id.line_taille_debout)).getData().getDataSetByIndex(1);
        // The curve's index 0 sits at x 24 and its index 36 at x 60.
        assertEquals("24.0 60.0", curve.getEntryForIndex(0).getX() + " " + curve.getEntryForIndex(36).getX());
        page.findViewById(R.id.fab_add_taille).performClick();
        assertEquals(home.getString(R.string.type_bdd_courbe_debout), text(top().getView(), R.id.txt_title_head));
    }

    /** A lying height added today with its age in months; an empty or negative one is refused. */
    @Test
    public void addMeasureRefusesEmptyAndNegative() throws Exception {
        tab(dashboard(3, 5), 2).getView().findViewById(R.id.fab_add_taille).performClick();
        View form = top().getView();
        // The form's date defaults to today, shown as dd-MM-yyyy.
        assertEquals(LocalDate.now().format(DISPLAY), text(form, R.id.txt_date));
        form.findViewById(R.id.img_done).performClick();
        assertEquals(home.getString(R.string.rempli_tt_champ), snackbar());
        // Runs the clock 4 s past the first snackbar before the second message is checked.
        idle(4000);
        EditText value = form.findViewById(R.id.txt_taille);
        value.setText("-2");
        form.findViewById(R.id.img_done).performClick();
        assertEquals(home.getString(R.string.msg_verifier_taille), snackbar());
        // A refused value leaves the form open for correction.
        assertTrue(top() instanceof EvolutionFragment);

        value.setText("61.5");
        form.findViewById(R.id.img_done).performClick();
        assertTrue(top() instanceof AccueilFragment);
        assertEquals("[50.0, 61.5]", stored(R.string.type_bdd_courbe_couche).toString());
        Courbe added = bdd.getLastMesure("" + bebe.getIdBebe(), home.getString(R.string.type_bdd_courbe_couche));
        // The date is stored as ISO yyyy-MM-dd, and mois is the age in whole months: 3 for a baby
        // 3 months and 5 days old.
        assertEquals(LocalDate.now() + " 3", added.getDate() + " " + added.getMois());
    }

    /**
     * Formats each entry as "x=y" with float toString, which gives strings such as "0.0=3.2".
     */
    static List<String> points(LineDataSet set) {
        List<String> points = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            points.add(set.getEntryForIndex(i).getX() + "=" + set.getEntryForIndex(i).getY());
        }
        return points;
    }

    /** The stored measures of a type, in date order. */
    List<String> stored(int type) {
        List<Courbe> rows = bdd.getAllCourbesByType(home.getString(type), "" + bebe.getIdBebe());
        // Sorting the ISO date strings as text gives chronological order, because yyyy-MM-dd sorts
        // the same way lexically.
        rows.sort(Comparator.comparing(Courbe::getDate));
        List<String> values = new ArrayList<>();
        for (Courbe c : rows) {
            values.add(c.getMesure());
        }
        return values;
    }

    /** Draws the chart as the screen would: its content area and, when a point is highlighted, the marker. */
    static void draw(LineChart chart) {
        // Needs a laid-out chart: Bitmap.createBitmap throws IllegalArgumentException when the
        // width or height is 0.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no meta keys, read as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Where the chart draws an entry (the stand-in's own mapping). */
    static float[] pixel(LineChart chart, Entry e) throws Exception {
        // getDeclaredMethod looks the methods up by name on LineChart itself and throws
        // NoSuchMethodException if they are absent; setAccessible allows the call whatever their
        // visibility.
        Method x = LineChart.class.getDeclaredMethod("pixelX", float.class);
        Method y = LineChart.class.getDeclaredMethod("pixelY", float.class);
        x.setAccessible(true);
        y.setAccessible(true);
        return new float[]{(float) x.invoke(chart, e.getX()), (float) y.invoke(chart, e.getY())};
    }

    /** Taps the measured point at index and draws the chart again, which shows the marker there. */
    static float[] tapPoint(LineChart chart, int index) throws Exception {
        // The chart is drawn before the entry is converted to pixels and drawn again after the
        // tap, so the marker for the highlighted point is drawn and sized.
        draw(chart);
        // Only data set 0, the baby's own measures, is tapped.
        float[] p = pixel(chart, chart.getData().getDataSetByIndex(0).getEntryForIndex(index));
        touch(chart, p[0], p[1]);
        draw(chart);
        return p;
    }

    /** Taps the middle of the marker drawn for the point at p. */
    static void tapMarker(LineChart chart, float[] p) {
        CustomMarkerView marker = (CustomMarkerView) chart.getMarker();
        // The offset places the marker's top-left corner relative to the point; adding half its
        // width and height aims at its centre.
        MPPointF offset = marker.getOffsetForDrawingAtPoint(p[0], p[1]);
        touch(chart, p[0] + offset.x + marker.getWidth() / 2f, p[1] + offset.y + marker.getHeight() / 2f);
    }
}
