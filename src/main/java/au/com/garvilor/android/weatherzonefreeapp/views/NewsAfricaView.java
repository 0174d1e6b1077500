/*
 * An expandable list row for a news item, with the headline, issue time and byline always visible
 * and the full text in a section that setExpanded shows or hides. As an
 * ExpandableAdapter.ExpandableItem it exposes that section and the caret indicator to the adapter.
 * The constructor inflates the layout, picks a 12-hour or 24-hour time pattern and applies the
 * shared application typefaces. setData fills the texts and uses the blank placeholder for a null
 * item or a missing time.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.adapters.ExpandableAdapter;
import au.com.garvilor.weatherzonewebservice.model.NewsItem;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import za.co.weathersa.R;

public class NewsAfricaView extends LinearLayout implements ExpandableAdapter.ExpandableItem {
    private final FlippingImageView caretView;
    private final LinearLayout expandedLayout;
    /**
     * The pattern is chosen once from the device's clock setting at construction.
     */
    private final DateTimeFormatter dateFormatter;
    private TextView titleView, issuedTimeView, bylineView, fullTextView;

    public NewsAfricaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.news_item_layout, this, true);

        caretView = (FlippingImageView) findViewById(R.id.image_caret);

        boolean is24hr = DateFormat.is24HourFormat(getContext());
        // Prints, for example, "5 March | 14:30" or "5 March | 2:30PM", followed by the zone's
        // short name.
        String dateFormat = is24hr ? "d MMMM | HH:mm z" : "d MMMM | h:mma z";
        dateFormatter = DateTimeFormat.forPattern(dateFormat);

        expandedLayout = (LinearLayout) findViewById(R.id.news_expanded_layout);

        titleView = (TextView) findViewById(R.id.news_title);
        issuedTimeView = (TextView) findViewById(R.id.news_issued_time);
        bylineView = (TextView) findViewById(R.id.news_byline);
        fullTextView = (TextView) findViewById(R.id.news_full_text);

        // The typefaces come from static fields on GarvilorApplication and are shared by all rows.
        titleView.setTypeface(GarvilorApplication.semiboldTypeface);
        issuedTimeView.setTypeface(GarvilorApplication.lightTypeface);
        bylineView.setTypeface(GarvilorApplication.lightTypeface);

        fullTextView.setTypeface(GarvilorApplication.regularTypeface);
    }

    @Override
    public View getExpandingView() {
        return expandedLayout;
    }

    @Override
    public FlippingImageView getIndicatorView() {
        return caretView;
    }

    public void setData(NewsItem newsItem) {
        // A null item blanks all four texts rather than leaving values from an earlier item in a
        // reused row.
        if (newsItem == null) {
            titleView.setText(R.string.data_blank);
            issuedTimeView.setText(R.string.data_blank);
            bylineView.setText(R.string.data_blank);
            fullTextView.setText(R.string.data_blank);
            return;
        }

        titleView.setText(newsItem.getHeadline());
        // The time is formatted only when present; otherwise the placeholder is shown.
        if (newsItem.getCreateTime() != null) {
            issuedTimeView.setText(dateFormatter.print(newsItem.getCreateTime()));
        } else {
            issuedTimeView.setText(R.string.data_blank);
        }

        bylineView.setText(newsItem.getByline());

        fullTextView.setText(newsItem.getText());
    }

    /**
     * Sets the caret and the section visibility together so that they stay in step; false is
     * passed to the caret's expand and collapse calls.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            caretView.expand(false);
        } else {
            caretView.collapse(false);
        }
        // GONE removes the section from the layout entirely, so a collapsed row takes no space.
        expandedLayout.setVisibility(expanded ? VISIBLE : GONE);
        ViewGroup.LayoutParams params = expandedLayout.getLayoutParams();
        // Height is reset to WRAP_CONTENT so the section sizes to its content instead of any fixed
        // height left on its layout params.
        params.height = LayoutParams.WRAP_CONTENT;
        expandedLayout.setLayoutParams(params);
    }
}
