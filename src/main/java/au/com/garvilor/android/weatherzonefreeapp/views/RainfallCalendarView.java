/*
 * Draws a week-by-week rainfall calendar. It has a header strip of seven day letters starting on
 * Sunday, then up to maxRows rows of rounded boxes, one per forecast day, each showing the date, a
 * rain amount or range in millimetres and a colour chosen by rain probability. Callers pass data
 * through setForecasts, which fixes rowCount and requests a layout. onMeasure then sizes the cells
 * from the width and the height from rowCount, onSizeChanged places the seven column centres, and
 * onDraw walks the grid. The constructor must run defaults, XML attributes, text measurements and
 * forecast paints in that order, because each step reads values set by the one before.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.StyleableResourceIds;
import au.com.garvilor.weatherzonewebservice.model.Forecast;
import au.com.garvilor.weatherzonewebservice.model.RainForecast;
import au.com.garvilor.weatherzonewebservice.model.RainfallForecast;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import za.co.weathersa.R;

public class RainfallCalendarView extends View {

    /**
     * Prints the day and the full month name; formatDate upper-cases the result and cuts it to six
     * characters, so the two-digit day has to come first.
     */
    private static DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("dd MMMM");
    /**
     * Sunday-first header letters; their positions are the column indices, so the draw loops map
     * Joda's Sunday value 7 to column 0 to match.
     */
    private static final String[] dayLabels = { "S", "M", "T", "W", "T", "F", "S" };

    /**
     * circleFillPaint and dayTextPaint are recoloured per circle in drawRainForecastCircle. The
     * others come in nil, low, moderate and high sets for boxes, large value text and small unit
     * text, plus the date paint; all of these are built once in initForecastPaints and picked per
     * day by the select methods.
     */
    private Paint circleFillPaint, dayTextPaint,
        dateTextPaint, nilTextPaint, lowTextPaint, modTextPaint, highTextPaint,
        smallNilTextPaint, smallLowTextPaint, smallModTextPaint, smallHighTextPaint,
        nilPaint, lowPaint, modPaint, highPaint;

    private Paint dayLabelsTextPaint, dayLabelsBackgroundPaint, gridLinesPaint;
    /**
     * Per-day category codes for the circle style; setForecasts clears it, and drawRainCalendar
     * draws only when it holds at least one entry.
     */
    private List<RainForecast> rainForecasts;
    /**
     * Main daily data; when null, onDraw shows the empty calendar, and its size bounds every cell
     * index even when forecasts supplies the drawn values.
     */
    private List<RainfallForecast> rainfallForecasts;
    /**
     * Optional; wherever it has an entry at a cell index, that entry's rain range is drawn in
     * place of the rainfallForecasts cell.
     */
    private List<Forecast> forecasts;

    private float gridLinesWidth;
    private float textLabelsTextSize;
    /**
     * Glyph height of one digit at textLabelsTextSize, used to centre day numbers vertically on
     * the circles.
     */
    private float textHeight;

    /**
     * Glyph height of the large value text; it sets the amount baseline below the top of each box.
     */
    private float valueTextHeight;
    private float dayLabelsTextHeight;
    /**
     * Content bounds inset by the view padding, recomputed in onSizeChanged.
     */
    private float contentWidth;
    private float contentTop;
    private float contentLeft;
    private float contentBottom;
    private float contentRight;

    /**
     * Set in onSizeChanged; every draw path indexes it with columns 0 to 6.
     */
    private float[] columnCenters;
    /**
     * Base cell radius computed in onMeasure; box sizes and row spacing all scale from it.
     */
    private float circleRadius;
    private float circlePaddingVertical;
    /**
     * Y where the first row's cell begins, just below the day-label strip.
     */
    private float gridTop;

    private float circlePaddingHorizontal;
    private float dayLabelsHeight;
    /**
     * Upper bound applied to rowCount when setForecasts computes it.
     */
    private int maxRows;
    /**
     * Number of rows drawn and measured; zero until setForecasts runs, and zero for a null or
     * empty list.
     */
    private int rowCount;

    private Typeface textTypeface;
    private Typeface valueTypeface;

    /**
     * Per-category colours for the circle style, indexed 0 to 3 after code collapsing; a null or
     * too-short array falls back to white fill and black text.
     */
    private int[] fillColors;

    private int[] textColors;

    public RainfallCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
        // apply styleables from the XML
        readAttributes(context, attrs);
        // Measured only after readAttributes, so the heights reflect the XML text sizes and
        // typefaces.
        initTextSizes();
        // Needs the typefaces loaded by readAttributes, because each text paint copies the
        // typeface it is given at creation.
        initForecastPaints(context);
    }

    private void initTextSizes() {
        updateDayLabelsTextHeight();
        updateTextHeight();
    }

    /**
     * Scales density-independent pixels by the display density; for example, 10dp at density 2.0
     * gives 20px.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Draws the header, then fills the grid row by row. On row 0, columns before the first day's
     * weekday are skipped, and each cell maps to list index row*7 + column - startColumn. Example:
     * a Wednesday start gives startColumn 3, so row 0 column 3 is index 0 and row 1 column 0 is
     * index 4.
     */
    private void drawRainfallData(Canvas canvas)
    {
        drawDayLabels(canvas);

        // The header is still drawn for an empty list; only the grid is skipped.
        if(rainfallForecasts == null || rainfallForecasts.size() < 1)
        {
            return;
        }

        // Takes the start weekday from the first entry of forecasts when it exists, otherwise from
        // rainfallForecasts.
        int firstDayOfWeek;
        if(forecasts != null && !forecasts.isEmpty() && forecasts.get(0) != null) {
            firstDayOfWeek = forecasts.get(0).getDate().getDayOfWeek();
        }
        else
        {
            firstDayOfWeek = rainfallForecasts.get(0).getDate().getDayOfWeek();
        }
        int dayOfWeekCounter = firstDayOfWeek;
        // Joda numbers Monday 1 to Sunday 7; Sunday becomes column 0 to match the header, while 1
        // to 6 already equal their columns.
        if(dayOfWeekCounter == 7)
        {
            dayOfWeekCounter = 0;
        }
        // Centre of the first row: one vertical padding plus one radius below the grid top.
        float verticalOffset = gridTop + circlePaddingVertical + circleRadius;

        for(int row = 0; row < rowCount; row++) {
            int firstDayIndex = 0;
            if(row == 0)
            {
                firstDayIndex = dayOfWeekCounter;
            }
            for (int i = firstDayIndex; i < 7; i++) {
                int index = row * 7 + (i - dayOfWeekCounter);
                // Cells past the end of rainfallForecasts stay blank, even when forecasts is
                // longer.
                if (index < rainfallForecasts.size()) {
                    // When forecasts covers this index, it takes over the cell. A temporary
                    // RainfallForecast carries that entry's date and rain probability, and the
                    // cell is drawn only if the entry and its rain range exist; otherwise the cell
                    // stays blank instead of using rainfallForecasts.
                    if(forecasts != null && index < forecasts.size()) {
                        RainfallForecast rainfallForecast =  new RainfallForecast();
                        if(forecasts.get(index) != null) {
                            rainfallForecast.setDate(forecasts.get(index).getDate());
                            rainfallForecast.setRainProb(forecasts.get(index).getRainProb());
                        }

                       if(forecasts.get(index) != null && forecasts.get(index).getRainRange() != null)
                       {
                           // The unit is stripped because drawForecastWithRange draws "mm" on its
                           // own line; for example, "5-10mm" becomes "5-10".
                           drawForecastWithRange(canvas, columnCenters[i], verticalOffset, rainfallForecast,
                                   forecasts.get(index).getRainRange().replaceAll("mm",""));

                       }
                    }
                    else {
                        drawRainfallForecast(canvas, columnCenters[i], verticalOffset, rainfallForecasts.get(index));
                    }
                }
            }
            // Dividers go between rows only, never below the last one.
            if (row < rowCount - 1) {
                drawRowDivider(canvas, verticalOffset);
            }
            // Each row is one full cell tall: two vertical paddings plus the diameter.
            verticalOffset += 2 * circlePaddingVertical + 2 * circleRadius;
        }
    }

    /**
     * Draws one day as a filled circle with its day-of-month number, coloured by the category of
     * rainForecasts at index; an index past the list end draws nothing.
     */
    private void drawRainForecastCircle(Canvas canvas, float x, float y, int index) {
        if(index < rainForecasts.size()) {
            RainForecast forecast = rainForecasts.get(index);
            int code = forecast.getCode();
            // collapse positive codes into the low, moderate and high categories
            if (code > 0) {
                // For example, 1 stays 1, 2 and 3 become 2, and 4 or more becomes 3, while 0 is
                // left as is and selects the first colour.
                if (code < 2) {
                    code = 1;
                } else if (code < 4) {
                    code = 2;
                } else {
                    code = 3;
                }
            }
            if(fillColors != null && fillColors.length > code)
            {
                circleFillPaint.setColor(fillColors[code]);
            }
            else
            {
                // No fill colours array available yet so just use white
                circleFillPaint.setColor(Color.WHITE);
            }
            if(textColors != null && textColors.length > code)
            {
                dayTextPaint.setColor(textColors[code]);
            }
            else
            {
                // No text colours array available yet so just use black
                dayTextPaint.setColor(Color.BLACK);
            }
            canvas.drawCircle(x, y, circleRadius, circleFillPaint);
            // Puts the baseline at the centre plus half the digit height, so the number sits
            // vertically centred on the circle.
            canvas.drawText(String.valueOf(forecast.getDate().getDayOfMonth()), x, y + textHeight / 2, dayTextPaint);
        }
    }

    private void drawEmptyCalendar(Canvas canvas)
    {
        drawDayLabels(canvas);
        drawRainCalendar(canvas);
    }

    /**
     * Uses the same grid walk as drawRainfallData, but takes its data from rainForecasts and draws
     * circles; the start column comes from the first rainForecasts date.
     */
    private void drawRainCalendar(Canvas canvas)
    {
        if (rainForecasts != null && rainForecasts.size() >= 1) {
            int firstDayOfWeek = rainForecasts.get(0).getDate().getDayOfWeek();
            if (firstDayOfWeek == 7) {
                firstDayOfWeek = 0;
            }

            int dayOfWeekCounter = firstDayOfWeek;
            float verticalOffset = gridTop + circlePaddingVertical + circleRadius;
            // Typeface and size are set here because drawRainForecastCircle only changes the
            // colour of dayTextPaint.
            if (textTypeface != null) dayTextPaint.setTypeface(textTypeface);
            dayTextPaint.setTextSize(textLabelsTextSize);

            for (int row = 0; row < rowCount; row++) {
                int firstDayIndex = 0;
                if (row == 0) {
                    firstDayIndex = dayOfWeekCounter;
                }
                for (int i = firstDayIndex; i < 7; i++) {
                    int index = row * 7 + (i - dayOfWeekCounter);
                    if (index < rainForecasts.size()) {
                        drawRainForecastCircle(canvas, columnCenters[i], verticalOffset, index);
                    }
                }
                if (row < rowCount - 1) {
                    drawRowDivider(canvas, verticalOffset);
                }
                verticalOffset += 2 * circlePaddingVertical + 2 * circleRadius;
            }
        }
    }

    /**
     * Draws one cell as a rounded box coloured by probability alone, with the date above it, the
     * given range inside it and "mm" under the range. The box is scaled from the base radius: with
     * circleRadius 20, the local radius is 50, the box is 32.5 tall and centred 8.75 below
     * yOffset, and with 16px horizontal padding it is 56 wide.
     */
    private void drawForecastWithRange(Canvas canvas, float x, float yOffset, RainfallForecast forecast, String range) {
        // Skips cells with no date or probability, which also stops the paint selectors from
        // unboxing a null probability.
        if(forecast.getDate() == null || forecast.getRainProbability() == null ) return;

        float xOffset = x;
        float circleRadius = RainfallCalendarView.this.circleRadius * 2.5f;
        float radius = 0.65f * circleRadius;
        float circleYOffset = yOffset + (circleRadius - radius) / 2;
        float halfWidth = (circlePaddingHorizontal + RainfallCalendarView.this.circleRadius * 2) / 2;
        RectF value = new RectF(xOffset - halfWidth, circleYOffset - radius / 2, xOffset + halfWidth, circleYOffset + radius / 2);
        // The corner radius is a fixed 18px and does not scale with the cell.
        canvas.drawRoundRect(value, 18, 18, selectCirclePaintForProbability(forecast));

        String day = formatDate(forecast);
        // Half a box height above the row centre, which lies above the box top by (local radius -
        // box height) / 2.
        float dayY = yOffset - radius / 2;
        // Amount baseline is 6dp plus one value-text height below the box top, so the top of the
        // text lands about 6dp inside the box.
        float rainY = circleYOffset - radius / 2 + dpToPx(6) + valueTextHeight;
        // Unit baseline is 6dp above the box bottom.
        float mmY = circleYOffset + radius / 2 - dpToPx(6);

        canvas.drawText(day, xOffset, dayY, dateTextPaint);

        canvas.drawText(range, xOffset, rainY, selectTextPaintForProbability(forecast));

        canvas.drawText("mm", xOffset, mmY, selectRainTextPaintForProbability(forecast));
    }

    /**
     * Uses the same layout as drawForecastWithRange with a 2.4 scale instead of 2.5. Here the text
     * is built from the forecast's confidence amounts, and a coloured category needs both enough
     * probability and a positive 50% amount.
     */
    private void drawRainfallForecast(Canvas canvas, float x, float yOffset, RainfallForecast forecast) {
        if(forecast.getDate() == null || forecast.getRainProbability() == null ) return;

        float xOffset = x;
        float circleRadius = RainfallCalendarView.this.circleRadius * 2.4f;
        float radius = 0.65f * circleRadius;
        float circleYOffset = yOffset + (circleRadius - radius) / 2;
        float halfWidth = (circlePaddingHorizontal + RainfallCalendarView.this.circleRadius * 2) / 2;
        RectF value = new RectF(xOffset - halfWidth, circleYOffset - radius / 2, xOffset + halfWidth, circleYOffset + radius / 2);
        canvas.drawRoundRect(value, 18, 18, selectCirclePaint(forecast));

        String day = formatDate(forecast);
        String rain = formatRainRange(forecast);
        float dayY = yOffset - radius / 2;
        float rainY = circleYOffset - radius / 2 + dpToPx(6) + valueTextHeight;
        float mmY = circleYOffset + radius / 2 - dpToPx(6);

        canvas.drawText(day, xOffset, dayY, dateTextPaint);

        // A range from 0 to 1 is shown as "< 1"; for example, a missing or zero 75% amount with a
        // 50% amount of 0.4 formats to "0-1".
        if(rain.equalsIgnoreCase("0-1")){
            canvas.drawText("< 1", xOffset, rainY, selectTextPaint(forecast));

        }
        else {
            canvas.drawText(rain, xOffset, rainY, selectTextPaint(forecast));
        }

        canvas.drawText("mm", xOffset, mmY, selectRainTextPaint(forecast));
    }

    /**
     * Fills the header strip across the content width and centres each letter on its column.
     */
    private void drawDayLabels(Canvas canvas) {
        // draw the header with days labels
        canvas.drawRect(contentLeft, contentTop, contentRight, contentTop
                + dayLabelsHeight, dayLabelsBackgroundPaint);
        // Baseline that centres the glyph height in the strip; for example, a 48px strip with 12px
        // glyphs puts it 30px below the top.
        float yOffset = contentTop + (dayLabelsHeight - dayLabelsTextHeight) / 2
                + dayLabelsTextHeight;
        for (int i = 0; i < dayLabels.length; i++) {
            canvas.drawText(dayLabels[i], columnCenters[i], yOffset, dayLabelsTextPaint);
        }
    }

    /**
     * The line runs along the cell's bottom edge: row centre plus radius plus vertical padding.
     */
    private void drawRowDivider(Canvas canvas, float verticalOffset) {
        canvas.drawLine(contentLeft, verticalOffset + circleRadius + circlePaddingVertical,
                contentRight, verticalOffset + circleRadius
                        + circlePaddingVertical, gridLinesPaint);
    }

    /**
     * Counts the weeks the list spans, with % 7 mapping Sunday to column 0 as in the draw loops.
     */
    private int calculateRowCount(List<RainfallForecast> rainfallForecasts) {
        if (rainfallForecasts == null || rainfallForecasts.size() < 1) {
            return 0;
        }

        LocalDate firstDay = rainfallForecasts.get(0).getDate();
        // Counts weeks with Sunday as column 0. Example: a Wednesday start (3) with 10 days gives
        // ceil((3 + 10) / 7) = 2 rows.
        int threeDayRow = (int) Math.ceil((firstDay.getDayOfWeek() % 7
                + rainfallForecasts.size()) / 7F);
        // The cap can cut off trailing days: a Saturday start (6) with 30 days spans 6 weeks, so
        // the default cap of 5 leaves out the sixth.
        return Math.min(maxRows, threeDayRow);

    }

    /**
     * Splits the width into eight cells, each with one horizontal padding, and halves the result;
     * for example, width 1080 with 18px padding gives (1080 - 144) / 8 / 2 = 58.5.
     */
    private float computeCircleRadius(float width) {
        return (width - 8 * circlePaddingHorizontal) / 8 / 2;
    }

    /**
     * Sets pixel defaults before readAttributes so they serve as its fallbacks, and creates the
     * header, grid, circle and day-number paints that readAttributes then configures.
     */
    private void initDefaults() {
        gridLinesWidth = dpToPx(1f);
        textLabelsTextSize = dpToPx(14f);
        circlePaddingVertical = dpToPx(10);
        circlePaddingHorizontal = dpToPx(6);
        dayLabelsHeight = dpToPx(48);
        maxRows = 5;
        initDayLabelsBackgroundPaint();
        initDayLabelsPaint();
        initGridLinesPaint();
        initCircleFillPaint();
        initDayNumberPaint();
    }

    /**
     * Each init helper creates its paint only when missing, so calling it again keeps settings
     * already applied.
     */
    private void initCircleFillPaint() {
        if (circleFillPaint == null) {
            circleFillPaint = new Paint();
            circleFillPaint.setStyle(Paint.Style.FILL);
            circleFillPaint.setAntiAlias(true);
        }
    }

    private void initDayLabelsPaint() {
        if (dayLabelsTextPaint == null) {
            dayLabelsTextPaint = new Paint();
            dayLabelsTextPaint.setColor(Color.WHITE);
            dayLabelsTextPaint.setTextSize(dpToPx(12f));
            dayLabelsTextPaint.setTextAlign(Align.CENTER);
            dayLabelsTextPaint.setAntiAlias(true);
        }
    }

    private void initGridLinesPaint() {
        if (gridLinesPaint == null) {
            gridLinesPaint = new Paint();
            gridLinesPaint.setColor(Color.LTGRAY);
            gridLinesPaint.setStyle(Paint.Style.STROKE);
            // Reads gridLinesWidth, which initDefaults sets before calling this.
            gridLinesPaint.setStrokeWidth(gridLinesWidth);
        }
    }

    /**
     * Has to be rerun whenever contentTop or dayLabelsHeight changes; onSizeChanged and
     * setDayLabelsHeight both do so.
     */
    private void updateGridTop() {
        gridTop = contentTop + dayLabelsHeight;
    }

    private void initDayLabelsBackgroundPaint() {
        if (dayLabelsBackgroundPaint == null) {
            dayLabelsBackgroundPaint = new Paint();
            dayLabelsBackgroundPaint.setColor(Color.DKGRAY);
            dayLabelsBackgroundPaint.setStyle(Paint.Style.FILL);
        }
    }

    private void initDayNumberPaint() {
        if (dayTextPaint == null) {
            dayTextPaint = new Paint();
            dayTextPaint.setTextAlign(Align.CENTER);
            dayTextPaint.setAntiAlias(true);
        }
    }

    /**
     * Measures the tight bounds of the drawn glyphs, not the font's ascent and descent, so the
     * height depends on which characters are sampled.
     */
    private float measureTextHeight(Paint p, String str) {
        Rect textBounds = new Rect();
        p.getTextBounds(str, 0, str.length(), textBounds);
        return textBounds.height();
    }

    /**
     * Reads values by position in StyleableResourceIds.attrsGroupJ, using current field values as
     * defaults so that missing attributes keep the dp defaults; those defaults are truncated to
     * whole pixels.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableResourceIds.attrsGroupJ,
                0, 0);
        try {
            dayLabelsBackgroundPaint.setColor(a.getColor(2, Color.DKGRAY));
            maxRows = a.getInt(9, 5);
            gridLinesWidth = a.getDimensionPixelSize(8, (int) gridLinesWidth);
            // The grid paint was built with the default width, so the new width is pushed to it
            // here.
            gridLinesPaint.setStrokeWidth(gridLinesWidth);
            gridLinesPaint.setColor(a.getColor(7, Color.LTGRAY));
            textLabelsTextSize = a.getDimensionPixelSize(11, (int) textLabelsTextSize);
            dayLabelsTextPaint.setTextSize(a.getDimensionPixelSize(5,
                    (int) dayLabelsTextPaint.getTextSize()));
            dayLabelsTextPaint.setColor(a.getColor(4, Color.WHITE));
            circlePaddingVertical = a.getDimensionPixelSize(1, (int) circlePaddingVertical);
            circlePaddingHorizontal = a.getDimensionPixelSize(0, (int) circlePaddingHorizontal);
            dayLabelsHeight = a.getDimensionPixelSize(3, (int) dayLabelsHeight);
            // Typefaces load from the app assets only when running on a device, not in the layout
            // editor preview.
            if (!isInEditMode()) {
                String dayLabelsTypefacePath = a.getString(6);
                if (!TextUtils.isEmpty(dayLabelsTypefacePath))
                    dayLabelsTextPaint.setTypeface(Typeface.createFromAsset(
                            getResources().getAssets(), dayLabelsTypefacePath));
                String textTypefacePath = a.getString(12);
                if (!TextUtils.isEmpty(textTypefacePath))
                    textTypeface = Typeface.createFromAsset(
                            getResources().getAssets(), textTypefacePath);

                String valueTypefacePath = a.getString(10);
                if (!TextUtils.isEmpty(valueTypefacePath)) {
                    valueTypeface = Typeface.createFromAsset(
                            getResources().getAssets(), valueTypefacePath);
                }
            }
        } finally {
            // A TypedArray has to be recycled after use, including when a read throws.
            a.recycle();
        }
    }

    /**
     * Builds the fixed category paints from colour resources; the nil box is only an outline,
     * while the other three are filled.
     */
    private void initForecastPaints(Context context) {
        Resources r = context.getResources();
        nilPaint = createPaint(Paint.Style.STROKE, r.getColor(R.color.garvilor_color_access_s_rainfall_border_nil));
        lowPaint = createPaint(Paint.Style.FILL_AND_STROKE, r.getColor(R.color.garvilor_color_access_s_rainfall_low));
        modPaint = createPaint(Paint.Style.FILL_AND_STROKE, r.getColor(R.color.garvilor_color_access_s_rainfall_mod));
        highPaint = createPaint(Paint.Style.FILL_AND_STROKE, r.getColor(R.color.garvilor_color_access_s_rainfall_high));

        dateTextPaint = createTextPaint(12, r.getColor(R.color.garvilor_color_access_s_rainfall_lightgrey), textTypeface);
        measureSampleTextHeight(dateTextPaint);

        nilTextPaint = createTextPaint(14, r.getColor(R.color.garvilor_color_access_s_rainfall_foreground_nil), valueTypeface);
        lowTextPaint = createTextPaint(14, r.getColor(R.color.garvilor_color_access_s_rainfall_foreground_low), valueTypeface);
        modTextPaint = createTextPaint(14, r.getColor(R.color.garvilor_color_access_s_rainfall_foreground_mod), valueTypeface);
        highTextPaint = createTextPaint(14, r.getColor(R.color.garvilor_color_access_s_rainfall_foreground_high), valueTypeface);
        // The four value paints share the same size and typeface, so the nil paint's height covers
        // all of them.
        valueTextHeight = measureSampleTextHeight(nilTextPaint);

        smallNilTextPaint = createTextPaint(9.5f, r.getColor(R.color.garvilor_color_access_s_rainfall_foreground_nil), textTypeface);
        smallLowTextPaint = createTextPaint(9.5f, r.getColor(R.color.garvilor_color_access_s_rainfall_foreground_low), textTypeface);
        smallModTextPaint = createTextPaint(9.5f, r.getColor(R.color.garvilor_color_access_s_rainfall_foreground_mod), textTypeface);
        smallHighTextPaint = createTextPaint(9.5f, r.getColor(R.color.garvilor_color_access_s_rainfall_foreground_high), textTypeface);
        measureSampleTextHeight(smallNilTextPaint);
    }

    /**
     * Shared box paint; the 4px stroke gives the nil outline its width and makes filled boxes
     * slightly larger.
     */
    private Paint createPaint(Paint.Style style, int color) {
        Paint out = new Paint();
        out.setStyle(style);
        out.setAntiAlias(true);
        out.setColor(color);
        out.setStrokeWidth(4);
        return out;
    }

    /**
     * Text is centre-aligned so each drawText x can be a column centre; the size is given in dp.
     */
    private Paint createTextPaint(float textSize, int color, Typeface typeface) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextAlign(Align.CENTER);
        paint.setTextSize(dpToPx(textSize));
        paint.setTypeface(typeface);
        return paint;
    }

    /**
     * Measures a fixed mix of a digit and capitals, giving one height for any value drawn with
     * that paint.
     */
    private float measureSampleTextHeight(Paint p) {
        return measureTextHeight(p, "0QGFT");
    }

    /**
     * Picks the box paint using probability thresholds of 75, 50 and 25, each also requiring a
     * positive 50% amount; for example, probability 60 with amount 2.0 gives modPaint, while 60
     * with amount 0 gives nilPaint.
     */
    private Paint selectCirclePaint(RainfallForecast forecast) {
        Integer code = forecast.getRainProbability();
        if (code >= 75 && forecast.getRainAmount50PercentConfidence() > 0) return highPaint;
        if (code >= 50 && forecast.getRainAmount50PercentConfidence() > 0) return modPaint;
        if (code >= 25 && forecast.getRainAmount50PercentConfidence() > 0) return lowPaint;
        return nilPaint;
    }

    /**
     * Probability-only version for cells from forecasts: below 25 is nil, 25 to 49 low, 50 to 74
     * moderate, and 75 or more high.
     */
    private Paint selectCirclePaintForProbability(RainfallForecast forecast) {
        Integer code = forecast.getRainProbability();
        if (code >= 75) return highPaint;
        if (code >= 50) return modPaint;
        if (code >= 25) return lowPaint;
        return nilPaint;
    }

    /**
     * Applies the rule of selectCirclePaint and returns the large value-text paint for that
     * category.
     */
    private Paint selectTextPaint(RainfallForecast forecast) {
        Integer code = forecast.getRainProbability();
        if (code >= 75 && forecast.getRainAmount50PercentConfidence() > 0) return highTextPaint;
        if (code >= 50 && forecast.getRainAmount50PercentConfidence() > 0) return modTextPaint;
        if (code >= 25 && forecast.getRainAmount50PercentConfidence() > 0) return lowTextPaint;
        return nilTextPaint;
    }

    /**
     * Uses the thresholds of selectCirclePaintForProbability for the value text.
     */
    private Paint selectTextPaintForProbability(RainfallForecast forecast) {
        Integer code = forecast.getRainProbability();
        if (code >= 75) return highTextPaint;
        if (code >= 50) return modTextPaint;
        if (code >= 25) return lowTextPaint;
        return nilTextPaint;
    }

    /**
     * Applies the rule of selectCirclePaint to the small unit text.
     */
    private Paint selectRainTextPaint(RainfallForecast forecast) {
        Integer code = forecast.getRainProbability();
        if (code >= 75 && forecast.getRainAmount50PercentConfidence() > 0) return smallHighTextPaint;
        if (code >= 50 && forecast.getRainAmount50PercentConfidence() > 0) return smallModTextPaint;
        if (code >= 25 && forecast.getRainAmount50PercentConfidence() > 0) return smallLowTextPaint;
        return smallNilTextPaint;
    }

    /**
     * Probability-only thresholds, applied to the small unit text.
     */
    private Paint selectRainTextPaintForProbability(RainfallForecast forecast) {
        Integer code = forecast.getRainProbability();
        if (code >= 75) return smallHighTextPaint;
        if (code >= 50) return smallModTextPaint;
        if (code >= 25) return smallLowTextPaint;
        return smallNilTextPaint;
    }

    /**
     * Upper-cases the day and month and keeps six characters, so 05 March becomes 05 MAR; month
     * names follow the default locale.
     */
    private String formatDate(RainfallForecast forecast) {
        String out = dateFormatter.print(forecast.getDate()).toUpperCase();
        if (out.length() > 6) out = out.substring(0, 6);
        return out;
    }


    /**
     * Rounds both confidence amounts up to whole numbers, treating a missing value as 0, and
     * prints a single number when they are equal; for example, 1.2 and 3.7 give "2-4", and 0.3 and
     * 0.8 give "1".
     */
    private String formatRainRange(RainfallForecast forecast) {
        Double x = forecast.getRainAmount75PercentConfidence();
        Double y = forecast.getRainAmount50PercentConfidence();

        int rain75 = (x != null) ? (int) Math.ceil(x) : 0;
        int rain50 = (y != null) ? (int) Math.ceil(y) : 0;
        if (rain75 == rain50) return String.format("%d", rain75);
        return String.format("%d-%d", rain75, rain50);
    }

    /**
     * Sets the colors of the fill and text for the various rainfall categories that can be
     * forecast. Note the colors need to be in order of the categories: NONE, LOW, MODERATE, HIGH
     *
     * @param fillColors: int array containing the fill colors
     * @param textColors: int array containing the text colors
     */
    public void setColors(int[] fillColors, int[] textColors) {
        // Keeps references to the caller's arrays; drawRainForecastCircle reads indices 0 to 3.
        this.fillColors = fillColors;
        this.textColors = textColors;
        // Colours do not affect layout, so a redraw is enough.
        invalidate();
    }

    /**
     * Sets the daily rainfall forecasts and, optionally, the forecasts whose rain ranges are drawn
     * in their place.
     *
     * @param rainfallForecasts the daily rainfall forecasts
     * @param forecasts the forecasts providing rain ranges, may be null
     */
    public void setForecasts(List<RainfallForecast> rainfallForecasts, List<Forecast> forecasts) {
        this.rainfallForecasts = rainfallForecasts;
        this.forecasts = forecasts;

        // Clears the circle data, so onDraw's empty branch no longer draws circles from an earlier
        // list.
        this.rainForecasts = null;
        // The row count comes from rainfallForecasts alone and is fixed here, before measuring.
        rowCount = calculateRowCount(this.rainfallForecasts);

        // Height depends on rowCount, so a new measure pass is requested.
        requestLayout();
    }

    /**
     * @return the maximum number of 7 day rows allowed to be drawn in the grid.
     */
    public int getMaxRows() {
        return maxRows;
    }

    /**
     *
     * @return the rain forecasts drawn as circles.
     */
    public List<RainForecast> getRainData() {
        return rainForecasts;
    }

    /**
     * @return the typeface used to render text displayed inside the grid.
     */
    public Typeface getTextTypeface() {
        return textTypeface;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A non-null rainfallForecasts, even an empty one, takes the data path; null shows the
        // header plus any circle data.
        if (this.rainfallForecasts != null) {
            drawRainfallData(canvas);
        }
        else
        {
            drawEmptyCalendar(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for only the padding plus the minimum width; the parent's spec decides the actual
        // width.
        int desiredWidth = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int measuredWidth = resolveSizeAndState(desiredWidth, widthMeasureSpec, 1);
        // The radius is computed from the whole measured width, padding included.
        circleRadius = computeCircleRadius(measuredWidth);

        // calculate the height given the circleRadius and number of rows in the calendar view
        int preferredHeight = (int) dayLabelsHeight + getPaddingBottom() + getPaddingTop();
        if (rowCount > 0) {
            // Each += truncates the float total to an int; for example, 2 rows with 10px padding
            // and radius 20 add 40 + 80 = 120.
            preferredHeight += circlePaddingVertical * 2 * rowCount;
            preferredHeight += circleRadius * 2 * rowCount;
        }
        // measuredHeight is now determined by the CircleRadius and borders of this view
        int measuredHeight = resolveSizeAndState(preferredHeight, heightMeasureSpec, 0);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // compute content area insets
        contentLeft = getPaddingLeft();
        contentRight = w - getPaddingRight();
        contentWidth = contentRight - contentLeft;
        contentTop = getPaddingTop();
        contentBottom = h - getPaddingBottom();

        // compute grid positions
        updateGridTop();
        columnCenters = new float[7];
        // Columns share the content width minus a fixed 20px inset on each side; for example,
        // width 740 gives 100px columns centred at 70, 170 and so on up to 670 from contentLeft.
        float columnWidth = (contentWidth - 40f) / 7;
        float halfColumnWidth = columnWidth / 2;
        for (int col = 0; col < 7; col++) {
            columnCenters[col] = contentLeft + 20f + (col * columnWidth)
                    + halfColumnWidth;
        }
    }

    /**
     * Sets the padding along the horizontal direction between each of the circles drawn for each
     * day.
     *
     * @param dpSize is the size in DPs to set the padding to.
     */
    public void setCirclePaddingHorizontal(float dpSize) {
        // This padding feeds the radius computed in onMeasure, so a layout is requested.
        circlePaddingHorizontal = dpToPx(dpSize);
        requestLayout();
    }

    /**
     * Sets the padding along the vertical direction between each of the circles drawn for each
     * day.
     *
     * @param dpSize is the size in DPs to set the padding to.
     */

    public void setCirclePaddingVertical(float dpSize) {
        this.circlePaddingVertical = dpToPx(dpSize);
        // layout change, request a layout update
        requestLayout();
    }

    /**
     * Sets the background color of the area where the day labels text is drawn.
     *
     * @param color is the color to set the day labels background to.
     */
    public void setDayLabelsBackgroundColor(int color) {
        // Takes effect on the next redraw; no invalidate is issued here.
        dayLabelsBackgroundPaint.setColor(color);
    }

    /**
     * Sets the size of the area where the day labels text is drawn.
     *
     * @param height is the size in DPs to set the height of day labels drawing area to.
     */
    public void setDayLabelsHeight(float height) {
        dayLabelsHeight = dpToPx(height);
        // Moves the grid top at once, then re-measures for the new height.
        updateGridTop();
        requestLayout();
    }

    /**
     * Sets the day labels text color.
     *
     * @param color is the color to set the day labels text to.
     */
    public void setDayLabelsTextColor(int color) {
        dayLabelsTextPaint.setColor(color);
    }

    /**
     * Sets the day labels text size.
     *
     * @param size is the size to set the day labels text to.
     */
    public void setDayLabelsTextSize(float size) {
        dayLabelsTextPaint.setTextSize(dpToPx(size));
        // Keeps the centring of the label baseline in step with the new size.
        updateDayLabelsTextHeight();
    }

    /**
     * Sets the day labels text font.
     *
     * @param typeface to set in the day labels.
     */
    public void setDayLabelsTypeface(Typeface typeface) {
        dayLabelsTextPaint.setTypeface(typeface);
    }

    /**
     * Sets the width of the dividing lines that are drawn in the grid.
     *
     * @param width is the width in DPs to set the dividing lines to.
     */
    public void setGridLinesWidth(float width) {
        // Converted to pixels and pushed to the grid paint.
        gridLinesWidth = dpToPx(width);
        gridLinesPaint.setStrokeWidth(gridLinesWidth);
    }

    /**
     * @param maxRows the maximum number of 7 day rows that can be drawn in the grid.
     */
    public void setMaxRows(int maxRows) {
        // Stored only; rowCount picks it up on the next setForecasts call.
        this.maxRows = maxRows;
    }

    /**
     * Sets the text size of the day numbers displayed in the middle of the fill colors.
     *
     * @param size is the text size to set.
     */
    public void setTextLabelsTextSize(float size) {
        textLabelsTextSize = dpToPx(size);
        // Refreshes the digit height used to centre day numbers; drawRainCalendar applies the size
        // to its paint on each draw.
        updateTextHeight();
    }

    /**
     * Sets the typeface of the day numbers displayed in the middle of the fill colors.
     *
     * @param typeface is the typeface to set.
     */
    public void setTextTypeface(Typeface typeface) {
        textTypeface = typeface;
    }

    private void updateDayLabelsTextHeight() {
        // Samples a single capital to get the label glyph height.
        dayLabelsTextHeight = measureTextHeight(dayLabelsTextPaint, "Q");
    }

    private void updateTextHeight() {
        // A throwaway paint set to the day-number size and typeface, used to measure one digit.
        Paint p = new Paint();
        if(textTypeface != null) {
            p.setTypeface(textTypeface);
            p.setAntiAlias(true);
        }
        p.setTextSize(textLabelsTextSize);

        textHeight = measureTextHeight(p, "0");
    }

}
