/*
 * Horizontal row showing an almanac title, value and date, each in its own TextView. The
 * constructor inflates the layout, then fills the three texts from XML attributes; the setters and
 * clear change them afterwards.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.StyleableResourceIds;

import za.co.weathersa.R;

public class AlmanacEntryView extends LinearLayout {

    private TextView valueView;
    private TextView dateView;
    private TextView titleView;

    public AlmanacEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before the attributes are read, since it assigns the three TextViews they are
        // written into.
        initView(context);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                StyleableResourceIds.almanacEntryViewAttrs,
                0, 0);

        try {
            // Attribute positions within almanacEntryViewAttrs: 1 is the title, 2 the value, 0 the
            // date. An unset attribute yields null text.
            titleView.setText(a.getText(1));
            valueView.setText(a.getText(2));
            dateView.setText(a.getText(0));
        } finally {
            a.recycle();
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_almanac_entry, this, true);
        setOrientation(LinearLayout.HORIZONTAL);
        titleView = findViewById(R.id.text_almanac_title);
        valueView = findViewById(R.id.text_almanac_value);
        dateView = findViewById(R.id.text_almanac_date);
    }

    /**
     * Leaves the title in place, clearing only the value and the date.
     */
    public void clear() {
        valueView.setText("");
        dateView.setText("");
    }

    public void setDate(CharSequence date) {
        dateView.setText(date);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setValue(CharSequence value) {
        valueView.setText(value);
    }
}
