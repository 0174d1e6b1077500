/*
 * An expandable news row showing the headline, issue time, the byline in two places, and a body
 * that is either plain text or, when the item carries markup, HTML in a newly created WebView.
 * Each setNewsItem call first removes and destroys any earlier WebView through clearWebLayout, so
 * a reused row never stacks them. getHeader and getFooter wrap the markup in a page that loads a
 * font from app assets, sets colours and limits image and iframe widths. The row also implements
 * ExpandableAdapter.ExpandableItem, exposing its expanding section and caret.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.adapters.ExpandableAdapter;
import au.com.garvilor.weatherzonewebservice.model.NewsItem;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import za.co.weathersa.R;

public class NewsView extends LinearLayout implements ExpandableAdapter.ExpandableItem {

    private final TextView titleView;
    private final TextView issuedTimeView;
    private final TextView bylineView;
    private final TextView fullTextView;
    private final TextView bylineMainView;
    private final LinearLayout expandedLayout;
    private final FlippingImageView caretView;
    private final DateTimeFormatter dateFormatter;
    private final LinearLayout fullWebLayout;

    public NewsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOrientation(VERTICAL);

        // The same cell_padding dimension is used on all four sides.
        int padding = getResources().getDimensionPixelSize(R.dimen.cell_padding);
        this.setPadding(padding, padding, padding, padding);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_news, this, true);

        titleView = (TextView) findViewById(R.id.news_title);
        issuedTimeView = (TextView) findViewById(R.id.news_issued_time);
        bylineView = (TextView) findViewById(R.id.news_byline);
        fullTextView = (TextView) findViewById(R.id.news_full_text);
        fullWebLayout = (LinearLayout) findViewById(R.id.news_full_web);
        bylineMainView = (TextView) findViewById(R.id.news_byline_main);
        expandedLayout = (LinearLayout) findViewById(R.id.news_expanded_layout);
        caretView = (FlippingImageView) findViewById(R.id.image_caret);

        boolean is24hr = DateFormat.is24HourFormat(getContext());
        // Prints, for example, "5 March, 14:30" or "5 March, 2:30PM", followed by the zone's short
        // name.
        String datePattern = is24hr ? "d MMMM, HH:mm z" : "d MMMM, h:mma z";
        dateFormatter = DateTimeFormat.forPattern(datePattern);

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

    public void setExpanded(boolean expanded) {
        if (expanded) {
            caretView.expand(false);
        } else {
            caretView.collapse(false);
        }
        expandedLayout.setVisibility(expanded ? VISIBLE : GONE);
        ViewGroup.LayoutParams params = expandedLayout.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        expandedLayout.setLayoutParams(params);
        // Unlike the plain text rows, this one also asks for a layout pass after changing the
        // params.
        expandedLayout.requestLayout();
    }

    public void setNewsItem(NewsItem newsItem) {
        // The null path also removes any web body and brings the text view back, so no stale
        // article remains visible.
        if (newsItem == null) {
            titleView.setText(R.string.data_blank);
            issuedTimeView.setText(R.string.data_blank);
            bylineView.setText(R.string.data_blank);
            bylineMainView.setText(R.string.data_blank);
            fullTextView.setText(R.string.data_blank);
            clearWebLayout();
            fullTextView.setVisibility(VISIBLE);
            return;
        }

        titleView.setText(newsItem.getHeadline());
        if (newsItem.getCreateTime() != null) {
            issuedTimeView.setText(dateFormatter.print(newsItem.getCreateTime()));
        } else {
            issuedTimeView.setText(R.string.data_blank);
        }

        bylineView.setText(newsItem.getByline());
        // The same byline is shown both in the collapsed header and in the main body area.
        bylineMainView.setText(newsItem.getByline());

        getContext();

        // Must run before a new WebView is added; otherwise a reused row would hold one WebView
        // per item it has shown.
        clearWebLayout();

        // Clears earlier plain text, which would otherwise stay hidden behind the markup path.
        fullTextView.setText("");

        String markup = newsItem.getMarkup();
        if (markup != null) {

            // A fresh WebView is made for each item and torn down on the next call.
            WebView webView = new WebView(fullWebLayout.getContext());

            final WebSettings settings = webView.getSettings();
            // JavaScript runs inside the markup and the file access settings are off. The wide
            // viewport and overview mode fit the page to the width, and pinch zoom works without
            // on-screen buttons.
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);

            // The asset base URL makes relative URLs in the page resolve against app assets, which
            // is how the header's fonts/proximanova-light.otf is found.
            webView.loadDataWithBaseURL("file:///android_asset/", getHeader() + markup + getFooter(), "text/html", "UTF-8", null);

            fullWebLayout.addView(webView);

            // the markup is shown in the WebView instead of the plain text
            fullTextView.setVisibility(GONE);

        } else {

            // Without markup, the plain text view is shown again, since an earlier item may have
            // hidden it.
            fullTextView.setVisibility(VISIBLE);

            fullTextView.setText(newsItem.getText());
        }
    }

    /**
     * Walks backwards so that removing index i never shifts children not yet visited, and detaches
     * each WebView before destroying it.
     */
    private void clearWebLayout() {
        for (int i = fullWebLayout.getChildCount() - 1; i >= 0; i--) {
            View child = fullWebLayout.getChildAt(i);
            fullWebLayout.removeViewAt(i);
            if (child instanceof WebView) {
                ((WebView) child).destroy();
            }
        }
    }

    /**
     * Closes the div and body that getHeader opens, so the two must stay paired.
     */
    private static String getFooter() {
        return "</div></body></html>";
    }

    /**
     * The viewport meta fixes the width to the device and disables user scaling. The font is
     * loaded relative to the asset base URL, iframes are capped at full width with a 600px height,
     * and images scale down to fit.
     */
    private static String getHeader() {
        return "<!DOCTYPE html>"
                + "<html><head><meta name='viewport' content='width=device-width, user-scalable=no'/><title>Viewport Test</title>"
                + "<style> @font-face {font-family: MyFont; src: url('fonts/proximanova-light.otf')}"
                + "body{font-family: MyFont;   background-color:#1d7ea9; color:#ffffff}"
                + "    iframe {max-width: 100% !important; \n" + "    height: 600px; }"
                + "    img {max-width: 100%;\n" + "    height: auto; }    p {font-family: MyFont;}</style>"
                + "</head><body><div>";
    }

}
