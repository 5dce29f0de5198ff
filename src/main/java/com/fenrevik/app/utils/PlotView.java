/*
 * Custom view that draws a filled price chart with a value axis on the right, month or year ticks
 * along the bottom, and optional dividend markers. setData computes a padded value range and
 * builds the chart as a path in a fixed 1000×500 space. onDraw scales that path onto the area left
 * of and above a dp32-wide axis strip. setYearSpacing chooses the bottom labels: negative gives
 * month ticks, positive gives a tick every that many years, and zero gives none. Date strings are
 * read with the year in their first four characters and the month in characters six and seven.
 */
package com.fenrevik.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenrevik.app.R;
import com.fenrevik.app.models.FondPerformance;

import java.text.ParseException;
import java.util.Date;

import timber.log.Timber;

@SuppressWarnings({"unchecked", "unused"})
public class PlotView extends View {
    private double[] prices = null;
    private String[] dates = null;

    // Pixel sizes read once from resources in init and reused for every draw.
    private float dp32;
    private float sp12;
    private float dp25;
    private float dp30;
    public float getHorizontalPadding() {
        return hPadding;
    }

    // Stays 0 until the first onDraw; after that it equals the axis strip width.
    private float hPadding = 0;

    // Value range of the path, set in setData and reused in onDraw so the value tick labels match
    // the drawn line.
    private double plotMin;
    private double plotMax;

    // Null whenever there is no chart. onDraw then skips the value ticks, the plot, the dividend
    // markers and the axis lines.
    private volatile Path plot = null;
    private final Paint plotStrokePaint = new Paint();
    private final Paint plotFillPaint = new Paint();
    private final Paint axisPaint = new Paint();
    private final TextPaint labelPaint = new TextPaint();

    // Indexed 0 to 11 for January to December and matched against the month digits of each date.
    private static String[] MONTHS = new String[]{"JÄN.", "FEB.", "MÄR.", "APR.", "MAI", "JUN.", "JUL.", "AUG.", "SEP.", "OKT.", "NOV.", "DEZ."};

    public PlotView(Context context) {
        super(context);
        init();
    }

    public PlotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dp32 = getResources().getDimension(R.dimen.dp32);
        sp12 = getResources().getDimension(R.dimen.sp12);
        dp25 = getResources().getDimension(R.dimen.dp25);
        dp30 = getResources().getDimension(R.dimen.dp30);

        plotStrokePaint.setColor(Color.parseColor("#153A62"));
        plotStrokePaint.setStrokeWidth(getResources().getDimension(R.dimen.dp1));
        plotStrokePaint.setAntiAlias(true);
        plotStrokePaint.setStyle(Paint.Style.STROKE);

        plotFillPaint.setColor(Color.parseColor("#6D94A9"));
        plotFillPaint.setAntiAlias(true);
        plotFillPaint.setStyle(Paint.Style.FILL);

        axisPaint.setColor(Color.parseColor("#153A62"));
        axisPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp2));
        axisPaint.setStrokeCap(Paint.Cap.ROUND);
        axisPaint.setStyle(Paint.Style.STROKE);

        labelPaint.setColor(Color.parseColor("#153A62"));
        labelPaint.setTextSize(sp12);
        labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        dividendIndicator = ContextCompat.getDrawable(getContext(), R.drawable.dividend);
    }

    // Maps a 0..1 fraction to a sample by truncating where × length and clamping it to the array.
    // For example, 0.5 with 10 prices gives index 5, and 1.0 clamps to 9. Returns 0 when there is
    // no data.
    public double getDataValue(double where) {
        if(prices == null) return 0;

        int index = (int) (where * prices.length);
        if(index < 0) index = 0;
        if(index >= prices.length) index = prices.length - 1;

        return prices[index];
    }

    public Date getDataDate(double where) {
        // Uses the same fraction-to-index mapping. With no dates, or a string
        // FondPerformance.API_DATE_FORMAT cannot parse, the epoch date is returned.
        if(dates == null) return new Date(0);
        int index = (int) (where * dates.length);
        if(index > dates.length - 1) index = dates.length - 1;
        if(index < 0) index = 0;

        try {
            return FondPerformance.API_DATE_FORMAT.parse(dates[index]);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    public void setData(double[] prices, String[] dates) {
        this.prices = prices;
        this.dates = dates;

        // The old path is cleared first, so a null array leaves no chart. A path is built only
        // when both arrays are present.
        plot = null;

        if(prices != null && dates != null) {
            final Path path = new Path();

            double min = Double.POSITIVE_INFINITY;
            double max = Double.NEGATIVE_INFINITY;

            for(double price : prices) {
                if(price > max) max = price;
                if(price < min) min = price;
            }

            // Adds 10% headroom above and below (10% of the value when all prices are equal), with
            // the bottom floored at 0. For example, min 80 and max 120 give a range of 76 to 124.
            double padding = (max - min) * 0.1;
            // When every price is 0, padding stays 0, vRange becomes 0 and the guard below puts
            // the whole line on the bottom edge.
            if(padding == 0) padding = Math.abs(max) * 0.1;
            plotMin = min - padding;
            // The floor changes only the lower bound. For example, min 5 and max 100 give padding
            // 9.5, so plotMin becomes 0 instead of −4.5.
            if(plotMin < 0)
                plotMin = 0;
            plotMax = max + padding;

            final double vRange = plotMax - plotMin;

            for(int i = 0; i < prices.length; i++) {
                // Samples spread across 0..1000: the first sits at 0, the last is forced to 1000,
                // and the rest sit at 1000·i/n. Five prices give 0, 200, 400, 600, 1000.
                final float x = (i == 0 ? 0 : (i == prices.length - 1 ? 1000 : (1000 * ((float)i / (float)prices.length))));
                // y is the height above the bottom on a 0..500 scale and is subtracted from 500
                // below because canvas y grows downward. For example, price 100 in a 76..124 range
                // gives y = 250.
                final float y = vRange == 0 ? 0 : (float)(500 * (((double) prices[i] - plotMin) / vRange));

                if(i == 0) path.moveTo(x, 500 - y);
                else path.lineTo(x, 500 - y);
            }

            // The line is closed down to the bottom corners so the same path can be filled as an
            // area and also stroked.
            path.lineTo(1000, 500);
            path.lineTo(0, 500);
            path.close();

            this.plot = path;
        }

        // A redraw is scheduled here; the other setters do not schedule one, so their values show
        // at the next draw.
        invalidate();
    }

    private int yearSpacing;
    public void setYearSpacing(int yearSpacing) {
        this.yearSpacing = yearSpacing;
    }

    private FondPerformance.Dividend[] dividends;
    public void setDividends(FondPerformance.Dividend[] dividends) {
        this.dividends = dividends;
    }

    private Drawable dividendIndicator;

    @Override
    protected void onDraw(Canvas canvas) {
        final float w = canvas.getWidth();
        final float h = canvas.getHeight();

        final float axisCrossWidth = dp32;

        if (plot != null) {
            // Half of dp32 is the minimum vertical spacing between value ticks.
            final float tickWidth = dp32 / 2;
            final double vRange = plotMax - plotMin;

            // ---------

            final int vTicks = (int) Math.floor((h - axisCrossWidth) / tickWidth);
            // The tick count is how many minimum steps fit in the plot height, and the steps are
            // then stretched to fill it. For example, 300 px with 32 px steps gives 9 ticks of
            // about 33.3 px. Labels start at plotMin at the bottom, so the top label is one step
            // below plotMax.
            final float vTickHeight = (h - axisCrossWidth) / vTicks;
            final double vTickValue = vRange / vTicks;

            for(int i = 0; i < vTicks; i++) {
                // Tick labels are whole numbers with grouping separators.
                String value = Currency.formatJustValue(plotMin + i * vTickValue, 0);
                float y = h - axisCrossWidth - i * vTickHeight;

                // The tick mark reaches 0.2·dp32 right of the axis line, and its label starts at
                // 0.35·dp32, lowered by a third of the text size so it sits roughly level with the
                // tick.
                canvas.drawLine(
                        w - axisCrossWidth, y,
                        w - axisCrossWidth + dp32 * 0.2f, y,
                        axisPaint);
                canvas.drawText(
                        value,
                        w - axisCrossWidth + dp32 * 0.35f,
                        y + sp12 / 3,
                        labelPaint
                );
            }
        }

        // Month mode places each calendar month's tick at the first date with matching month
        // digits and skips months that never occur. The x position j/length of the plot width uses
        // the same spacing as setData.
        if(dates != null && yearSpacing < 0) {
            for (int i = 0; i < 12; i++) {
                int j = 0;
                while (j < dates.length && Integer.valueOf(dates[j].substring(5, 7)) != i + 1) j++;
                if (j == dates.length) continue;

                float tickX = (w - axisCrossWidth) * ((float) j / (float) dates.length);
                String text = MONTHS[i];
                float textX = tickX;
                // The January label starts at its tick; every other month label is centred on its
                // tick.
                if (i != 0) {
                    textX -= labelPaint.measureText(text) / 2;
                }

                canvas.drawLine(
                        tickX, h - axisCrossWidth,
                        tickX, h - axisCrossWidth + dp32 * 0.2f,
                        axisPaint);
                canvas.drawText(text, textX, h - dp32 * 0.35f, labelPaint);
            }
        }

        // Year mode steps from the first date's year to the last date's year in yearSpacing
        // increments. Each search resumes from the previous year's index, so the dates are read in
        // ascending order.
        if(dates != null && yearSpacing > 0) {
            final int firstYear = Integer.valueOf(dates[0].substring(0, 4));
            final int lastYear = Integer.valueOf(dates[dates.length - 1].substring(0, 4));

            int index = 0;
            for(int year = firstYear; year <= lastYear; year += yearSpacing) {
                final String year_str = String.valueOf(year);

                while(!dates[index].startsWith(year_str)) index++;

                float tickX = (w - axisCrossWidth) * ((float) index / (float) dates.length);
                String text = year_str;
                float textX = tickX;
                // The first year's label starts at its tick; later ones are centred on theirs.
                if(year != firstYear) {
                    textX -= labelPaint.measureText(text) / 2;
                }

                canvas.drawLine(
                        tickX, h - axisCrossWidth,
                        tickX, h - axisCrossWidth + dp32 * 0.2f,
                        axisPaint);
                canvas.drawText(text, textX, h - dp32 * 0.35f, labelPaint);
            }
        }

        if(plot != null) {
            canvas.save();
            // Maps the 1000×500 path space onto the plot area, stroke width included. For example,
            // 1064 px wide with a 64 px strip gives an x scale of 1.0. save and restore keep the
            // scale away from the markers and axes drawn afterwards.
            canvas.scale((w - axisCrossWidth) / 1000, (h - axisCrossWidth) / 500);
            // The fill goes first so the stroked line stays on top of it.
            canvas.drawPath(plot, plotFillPaint);
            canvas.drawPath(plot, plotStrokePaint);
            canvas.restore();

            // Each dividend is matched by exact date string, and one whose date is not in dates is
            // skipped. Its marker is a vertical line from the axis plus an icon dp25 wide and dp30
            // tall resting on top.
            if(dividends != null && dates != null)
                for(FondPerformance.Dividend dividend : dividends) {
                    int index = 0;
                    while (index < dates.length && !dates[index].equals(dividend.getDateString())) {
                        index++;
                    }
                    Timber.d("Dividend date %s, dividend index: %d", dividend.getDateString(), index);
                    if (index == dates.length) continue;

                    float x = (w - axisCrossWidth) * ((float) index / (float) dates.length);
                    // The line rises 30% of the full view height above the bottom axis.
                    float y = h - axisCrossWidth - h * 0.3f;

                    canvas.drawLine(
                            x, h - axisCrossWidth,
                            x, y,
                            axisPaint);

                    dividendIndicator.setBounds(
                            (int) (x - dp25 / 2),
                            (int) (y - dp30),
                            (int) (x + dp25 / 2),
                            (int) y
                    );
                    dividendIndicator.draw(canvas);
                }

            // The bottom and right axes are drawn last, so they sit over the filled area.
            canvas.drawLine(
                    0, h - axisCrossWidth,
                    w - axisCrossWidth, h - axisCrossWidth,
                    axisPaint);
            canvas.drawLine(
                    w - axisCrossWidth, 0,
                    w - axisCrossWidth, h - axisCrossWidth,
                    axisPaint);
        }

        // Published through getHorizontalPadding, and always the axis strip width once a draw has
        // happened.
        hPadding = axisCrossWidth;
    }
}
