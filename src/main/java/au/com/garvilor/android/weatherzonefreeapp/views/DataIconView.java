/*
 * Horizontal view showing an icon beside up to two title and value pairs. The constructor inflates
 * the layout, then reads titles, values, icon, single mode and trend flags from XML attributes.
 * The value setters hide a value and clear its title when the value is empty. Otherwise
 * setValueText writes the value with its units in a separate typeface and, when trends are enabled
 * for that slot, puts an up, down or static arrow to the right of the text.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.StyleableResourceIds;
import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import za.co.weathersa.R;

/**
 * A view for display a value with an icon and up to 2 titles.
 */
public class DataIconView extends LinearLayout {

    private TextView title1View;
    private TextView title2View;
    private TextView value1View;
    private TextView value2View;
    private ImageView iconView;

    /**
     * Read from attributes 6 and 7 or set later; each decides whether setValueText adds a trend
     * arrow for its slot.
     */
    private boolean trendEnabled1 = false;
    private boolean trendEnabled2 = false;

    public DataIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);

        LayoutInflater.from(context).inflate(R.layout.view_data_icon, this, true);

        title1View = findViewById(R.id.data_icon_title_1);
        title2View = findViewById(R.id.data_icon_title_2);
        value1View = findViewById(R.id.data_icon_value_1);
        value2View = findViewById(R.id.data_icon_value_2);
        iconView = findViewById(R.id.data_icon_icon);

        // Attribute positions in dataIconViewAttrs: 2 and 3 are the titles, 8 and 9 the values, 0
        // the icon, 1 single mode, 6 and 7 the trend flags.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableResourceIds.dataIconViewAttrs, 0, 0);

        try {

            CharSequence title1 = a.getText(2);
            CharSequence title2 = a.getText(3);
            CharSequence value1 = a.getText(8);
            CharSequence value2 = a.getText(9);

            setTitle1(title1);
            setTitle2(title2);
            // Missing values fall back to the data_icon_default_value string. They are written
            // straight to the views, so no units span or trend arrow is added.
            if (value1 == null) {
                value1 = context.getString(R.string.data_icon_default_value);
            }
            if (value2 == null) {
                value2 = context.getString(R.string.data_icon_default_value);
            }
            value1View.setText(value1);
            value2View.setText(value2);

            // Titles are fixed at 10 sp with the light typeface, whatever the layout sets.
            title1View.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
            title2View.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
            title1View.setTypeface(GarvilorApplication.lightTypeface);
            title2View.setTypeface(GarvilorApplication.lightTypeface);

            // The icon attribute is optional; the tint is applied only when it sets a drawable.
            iconView.setImageResource(a.getResourceId(0, 0));
            Drawable iconDrawable = iconView.getDrawable();
            if (iconDrawable != null) {
                iconDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }

            // Runs after setTitle2, so single mode hides the second title even when an attribute
            // gave it text.
            setSingleMode(a.getBoolean(1, false));
            trendEnabled1 = a.getBoolean(6, false);
            trendEnabled2 = a.getBoolean(7, false);

        } finally {
            a.recycle();
        }
    }

    /**
     * An empty or null value shows the data_blank string and removes any arrow. Otherwise the span
     * covers only the suffix: value "12" with "km/h" builds "12km/h" with the span over 2 to 6,
     * and a null or empty suffix gets no span. A trend above 0 picks the up arrow, below 0 the
     * down arrow, and 0 or NaN the static one.
     */
    public void setValueText(TextView view, CharSequence value, CharSequence suffix, boolean useTrendArrow, double trend){

        if (TextUtils.isEmpty(value)) {
            view.setText(getContext().getString(R.string.data_blank));
            view.setCompoundDrawables(null, null, null, null);
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(value);
        int start = builder.length();

        if (suffix != null) {
            builder.append(suffix);
        }

        int end = builder.length();

        if (end > start) {
            CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getContext().getAssets(), "fonts/worksans-regular.otf"));
            builder.setSpan(typefaceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        view.setText(builder, TextView.BufferType.SPANNABLE);

        if (useTrendArrow) {

            int drawableId = R.drawable.ic_trend_static;
            if (trend > 0) drawableId = R.drawable.ic_trend_up;
            if (trend < 0) drawableId = R.drawable.ic_trend_down;
            Drawable icon = getResources().getDrawable(drawableId);
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        } else {

            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Sets the first value, with the units appended in the regular typeface.
     * An empty value hides the first value and clears the first title.
     *
     * @param epicenter The main part of the value to display.
     * @param units     The units part of the value
     */
    public void setValue1(CharSequence epicenter, CharSequence units) {

        // Passes a trend of 0, so an enabled arrow shows as static.
        setValue1WithTrend(epicenter, units, 0.0);
    }

    /**
     * Null or empty hides the value with INVISIBLE, keeping its space, and clears the first title.
     * A later non-empty value does not bring the title back, so callers must set it again.
     */
    public void setValue1WithTrend(CharSequence epicenter, CharSequence units, double trend) {
        if (epicenter == null || epicenter.toString().isEmpty()) {
            setTitle1("");    //If there's no value1 there's no title1!
            value1View.setVisibility(INVISIBLE);
            return;
        }

        value1View.setVisibility(VISIBLE);
        setValueText(value1View, epicenter, units, trendEnabled1, trend);
    }

    public void setValue2(CharSequence epicenter, CharSequence units) {

        setValue2WithTrend(epicenter, units, 0.0);
    }

    /**
     * Same rules as the first slot, applied to the second title and value.
     */
    public void setValue2WithTrend(CharSequence epicenter, CharSequence units, double trend){

        if (epicenter == null || epicenter.toString().isEmpty()) {
            setTitle2("");    //If there's no value2 there's no title2!
            value2View.setVisibility(INVISIBLE);
            return;
        }
        value2View.setVisibility(VISIBLE);
        setValueText(value2View, epicenter, units, trendEnabled2, trend);
    }

    /**
     * Sets the icon to be displayed
     *
     * @param icon
     */
    public void setIcon(Drawable icon) {

        // The white color filter from the constructor was set on the old drawable, so a new one is
        // shown without it.
        iconView.setImageDrawable(icon);
    }

    /**
     * Hides the second title and second value.
     * Defaults to false (double title mode).
     *
     * @param singleMode
     */
    public void setSingleMode(boolean singleMode) {

        // False makes the second title visible even if setTitle2 had hidden it, so an empty title
        // view then shows.
        title2View.setVisibility(singleMode ? GONE : VISIBLE);
        value2View.setVisibility(singleMode ? GONE : VISIBLE);
    }

    /**
     * Sets the first title; an empty title hides it.
     *
     * @param title1
     */
    public void setTitle1(CharSequence title1) {
        if (TextUtils.isEmpty(title1)) {
            title1View.setVisibility(GONE);
        } else {
            title1View.setVisibility(VISIBLE);
        }
        // Text is set even when hidden, so a null title leaves the view empty.
        title1View.setText(title1);
    }

    /**
     * Sets the second title; an empty title hides it.
     *
     * @param title2
     */
    public void setTitle2(CharSequence title2) {
        if (TextUtils.isEmpty(title2)) {
            title2View.setVisibility(GONE);
        } else {
            title2View.setVisibility(VISIBLE);
        }
        title2View.setText(title2);
    }

    /**
     * Affects only later value calls; the shown value keeps its current arrow.
     */
    public void setTrendEnabled1(boolean trendEnabled1) {
        this.trendEnabled1 = trendEnabled1;
    }

    public void setTrendEnabled2(boolean trendEnabled2) {
        this.trendEnabled2 = trendEnabled2;
    }

    public void setIcon(int resourceId){

        iconView.setImageResource(resourceId);
    }

    public void setIcon(Bitmap bitmap){

        iconView.setImageBitmap(bitmap);
    }
}
