/*
 * Shows the measure and date of a highlighted chart entry in a marker, and opens an
 * EvolutionFragment for that entry's Courbe when the marker is tapped. refreshContent fills the
 * texts and stores the Courbe found under the entry's x value. draw records the marker's on-screen
 * top-left corner, which CostumLineChart uses to send touches inside the marker to onTouchEvent.
 * onTouchEvent turns a short press into a click on the content view, so a Courbe is only available
 * to the click once refreshContent has run for it.
 */
package com.lordeza.lilasbebe.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.fragment.bebe.accueil.EvolutionFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Courbe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("ViewConstructor")
public class CustomMarkerView extends MarkerView {
    private final TextView tvContent;
    private final TextView txtDate;
    Courbe courbe;
    ArrayMap<Integer, Courbe> courbes;
    String type;

    /**
     * courbes maps an entry's x value, cast to int, to its Courbe; type is appended to the displayed value.
     */
    public CustomMarkerView(Context context, int layoutResource, ArrayMap<Integer, Courbe> courbes, String type) {
        super(context, layoutResource);
        this.courbes = courbes;
        this.type = type;
        tvContent = findViewById(R.id.txt_mesure);
        txtDate = findViewById(R.id.txt_date);

        // The handler reads the courbe field as it stands when the click fires, so it opens the
        // curve of the entry most recently passed to refreshContent.
        findViewById(R.id.content).setOnClickListener(view -> {
            EvolutionFragment evolutionFragment = new EvolutionFragment();
            evolutionFragment.setType(courbe.getType());
            evolutionFragment.setCourbe(courbe);
            HomeActivity.mNavController.pushFragment(evolutionFragment);
        });
    }

    /**
     * Time in milliseconds of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a
     * long press.
     */
    private long startClickTime;
    /**
     * Presses shorter than this many milliseconds count as clicks; for example, down at 1000 and
     * up at 1400 gives 400, which is below 500, so a click is fired.
     */
    private static final int MAX_CLICK_DURATION = 500;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and up are handled here; the click is triggered by hand with performClick, and
        // every event still reaches super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();

                break;
            case MotionEvent.ACTION_UP: {
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                if (clickDuration < MAX_CLICK_DURATION) {
                    findViewById(R.id.content).performClick();
                }
            }
        }

        // CostumLineChart ignores this result and returns true itself for touches inside the
        // marker.
        return super.onTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        super.draw(canvas, posX, posY);

        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);

        // Top-left corner of the marker as drawn, made of the touch point plus the same offset
        // super used to draw it.
        drawingPosX = posX + offset.x;
        drawingPosY = posY + offset.y;
    }

    /**
     * Set only by draw, so these stay 0 until the marker has been drawn once.
     */
    protected float drawingPosX;
    protected float drawingPosY;

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Candle entries show their high value and their x value with no decimals, and no Courbe
        // is looked up, so courbe keeps its earlier value.
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            tvContent.setText(ce.getHigh() + type);
            txtDate.setText(Utils.formatNumber(ce.getX(), 0, true));
        } else {
            // For example, 3.0 gives "3.0", splits into "3" and "0", the part parses to 0, and "3"
            // is shown; 3.5 stays "3.5".
            String measure = "" + e.getY();
            //drop the decimal part when it is zero (or unreadable)
            String[] measurments = measure.split("\\.");
            if (measurments.length > 1) {

                int i = 0;
                try {
                    i = Integer.parseInt(measurments[1]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (i == 0)
                    measure = measurments[0];
            }

            tvContent.setText(measure + type);
            try {
                // The x value is truncated to an int key, so 2.7 looks up key 2; if no Courbe is
                // found, the next line throws, the exception is caught and the date text keeps its
                // earlier value.
                courbe = courbes.get((int) e.getX());

                String dateM = courbes.get((int) e.getX()).getDate();
                // Stored dates are read as year-month-day and shown as day-month-year.
                String inputPattern = "yyyy-MM-dd";
                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

                Date m = inputFormat.parse(dateM);
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                txtDate.setText(formatter.format(m));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The texts are set first so that super measures and lays out the marker with its new
        // content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Puts the marker 250 pixels left of centred on the point, with its bottom 20 pixels below
        // it; a 300 by 100 marker gets an offset of -400, -80.
        return new MPPointF(-(getWidth() / 2) - 250, -getHeight() + 20);
    }
}
