/*
 * Builds a panel header holding a title, an optional subtitle and an action shown as text plus an
 * icon. The constructor inflates the child views, then copies XML attributes into them. The public
 * setters later change those same views, so a value set in code replaces the one from XML.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.StyleableResourceIds;

import za.co.weathersa.R;

public class PanelHeaderView extends RelativeLayout {
    private TextView titleView;
    private TextView subtitleView;
    private ImageView actionIconView;
    private TextView actionTextView;

    public PanelHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyAttributes(context, attrs);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this header, so the
     * findViewById calls below can find them; this must run before applyAttributes, which writes
     * into these fields.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.view_panel_header, this, true);
        titleView = findViewById(R.id.text_header_title);
        subtitleView = findViewById(R.id.text_header_subtitle);
        actionTextView = findViewById(R.id.text_header_action);
        actionIconView = findViewById(R.id.image_header_action_icon);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Passing 0 for both default-style arguments means values come only from the XML
        // attributes and the theme; the finally block recycles the array even if a setter throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableResourceIds.PanelHeaderView, 0, 0);
        try {
            String titleString = a.getString(6);
            // A missing title becomes an empty string; a present one is upper-cased, so "Today"
            // shows as "TODAY".
            titleView.setText(titleString != null ? titleString.toUpperCase() : "");
            titleView.setTypeface(GarvilorApplication.semiboldTypeface);
            actionTextView.setText(a.getString(1));
            String subtitleString = a.getString(5);


            if (!TextUtils.isEmpty(subtitleString)) {
                subtitleView.setText(subtitleString.toUpperCase());
                subtitleView.setVisibility(VISIBLE);
            } else {
                subtitleView.setText("");
                subtitleView.setVisibility(GONE);
            }
            // Without an icon attribute the action shows ic_action_enlarge; indexes 4 and 3
            // default to true, so text and icon stay visible unless turned off.
            actionIconView.setImageResource(a.getResourceId(0, R.drawable.ic_action_enlarge));
            actionTextView.setVisibility(a.getBoolean(4, true) ? VISIBLE : GONE);
            actionIconView.setVisibility(a.getBoolean(3, true) ? VISIBLE : GONE);
        } finally {
            a.recycle();
        }
    }

    public void setActionImageResource(int resId) {
        actionIconView.setImageResource(resId);
    }

    public void setActionText(CharSequence text) {
        actionTextView.setText(text);
    }

    public void setShowActionIcon(boolean show) {
        // INVISIBLE keeps the icon's space in the layout, unlike the GONE used for the XML
        // attribute and for the action text.
        actionIconView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setShowActionText(boolean show) {
        actionTextView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setSubtitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            subtitleView.setText(title.toString().toUpperCase());
            subtitleView.setVisibility(VISIBLE);
        } else {
            subtitleView.setText("");
            subtitleView.setVisibility(GONE);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
