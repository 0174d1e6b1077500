/*
 * Shows one daily extreme as an icon, title, value and time stacked vertically, inflated from a
 * layout into this LinearLayout. The icon and title come from XML attributes at construction,
 * while the value and time are filled in later through the setters, as ExtremesView does.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.StyleableResourceIds;

import za.co.weathersa.R;

public class ExtremeView extends LinearLayout {

    ImageView icon;
    TextView title;
    TextView value;
    TextView time;

    public ExtremeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation must come first, because the attribute block below writes into icon and title,
        // which stay null until initViews looks them up.
        initViews(context);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                StyleableResourceIds.extremeView,
                0, 0);

        try {
            // Indices 0 and 1 are positions in StyleableResourceIds.extremeView, so they must match that
            // array's order.
            icon.setImageResource(a.getResourceId(0, 0));
            title.setText(a.getText(1));
        } finally {
            a.recycle();
        }
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this with attachToRoot true makes the inflated children content of this view, so
        // the findViewById calls below can reach them.
        inflater.inflate(R.layout.view_extreme, this, true);

        icon = (ImageView) findViewById(R.id.img_icon);
        title = (TextView) findViewById(R.id.text_title);
        value = (TextView) findViewById(R.id.text_value);
        time = (TextView) findViewById(R.id.text_time);
    }

    public void setIconResource(int drawableResource) {
        icon.setImageResource(drawableResource);
    }

    public void setTime(CharSequence text) {
        time.setText(text);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setValue(CharSequence text) {
        value.setText(text);
    }
}
