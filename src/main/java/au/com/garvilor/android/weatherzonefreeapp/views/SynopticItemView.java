/*
 * Renders one page of synoptic charts for a ViewPager: a weekday title, a date-and-time subtitle,
 * a text script and a chart image. The constructor builds the two Joda-Time formatters and keeps
 * the images and the pager. It then calls initViews, which inflates the layout, binds the page
 * indicator to the pager, and fills the text from the Images model, with "-" for missing values.
 * The chart image is loaded with Glide when the URL is valid. Its height is set from the screen
 * width, once immediately and once more after its first layout.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import au.com.garvilor.weatherzonewebservice.model.Images;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

import za.co.weathersa.R;

public class SynopticItemView extends FrameLayout {
    /**
     * Used to format the day of week of the synoptic chart valid time
     */
    private DateTimeFormatter validTimeFormatter;

    /**
     * Used to format the date and time of the synoptic chart valid time
     */
    private DateTimeFormatter timeFormatter;

    private TextView titleView;

    private TextView subtitleView;

    private TextView scriptView;

    private ImageView synopticImage;

    private Images images;

    private ViewPager viewPager;

    private GarvilorCircleIndicator pagerIndicator;

    public SynopticItemView(Context context, Images synopticImages, ViewPager viewPager) {
        super(context);
        images = synopticImages;
        // Prints only the weekday name; initViews upper-cases it for the title.
        validTimeFormatter = new DateTimeFormatterBuilder()
                .appendDayOfWeekText()
                .toFormatter();

        // Produces the 12-hour shape: day of month without padding, month name, hour 1 to 12,
        // two-digit minutes, then the AM/PM text with no space before it. initViews may replace
        // this with a 24-hour pattern.
        timeFormatter = new DateTimeFormatterBuilder()
                .appendDayOfMonth(1)
                .appendLiteral(' ')
                .appendMonthOfYearText()
                .appendLiteral(' ')
                .appendClockhourOfHalfday(1)
                .appendLiteral(':')
                .appendMinuteOfHour(2)
                .appendHalfdayOfDayText()
                .toFormatter();
        // Must be set before initViews, which binds the pager indicator to this pager.
        this.viewPager = viewPager;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_synoptic_item, this, true);
        synopticImage = findViewById(R.id.image_synoptic_chart);
        titleView = findViewById(R.id.text_title);
        subtitleView = findViewById(R.id.text_subtitle);
        scriptView = findViewById(R.id.text_script);
        pagerIndicator = findViewById(R.id.synoptic_pager_indicator);
        pagerIndicator.setViewPager(viewPager);

        // Sizes the image once now and once after the first layout change. The listener then
        // removes itself, so the requestLayout caused by setLayoutParams inside resizeImage does
        // not trigger it again.
        resizeImage();

        synopticImage.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                resizeImage();
                view.removeOnLayoutChangeListener(this);
            }
        });

        Images images = this.images;

        // Without a valid time, the title and subtitle both show "-".
        if (images.getValidTime() != null) {
            titleView.setText(validTimeFormatter.print(images.getValidTime()).toUpperCase());

            // On a 24-hour device the field is replaced with a pattern giving a two-digit day, the
            // month name and hours 0 to 23, so 9:05 in the evening prints as 21:05.
            if (DateFormat.is24HourFormat(getContext())) {
                timeFormatter = DateTimeFormat.forPattern("dd MMMM H:mm");
            }

            subtitleView.setText(timeFormatter.print(images.getValidTime()));
        } else {
            titleView.setText("-");
            subtitleView.setText("-");
        }

        // An empty or null script text shows "-".
        if (!TextUtils.isEmpty(images.getText())) {
            scriptView.setText(images.getText());
        } else {
            scriptView.setText("-");
        }

        // Only a non-empty URL that URLUtil accepts is loaded; otherwise the image view keeps what
        // the layout gives it.
        if (!TextUtils.isEmpty(images.getUrl()) && URLUtil.isValidUrl(images.getUrl()) && context != null) {
            // These options ask Glide to cache on disk and skip the memory cache. They become the
            // request manager's defaults before the load call.
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.skipMemoryCache(true);

            RequestManager requestManager = Glide.with(synopticImage);
            requestManager.applyDefaultRequestOptions(options);
            requestManager.load(images.getUrl()).into(synopticImage);


        }
    }

    // set height to 3/4 of width (width of screen in px)
    private void resizeImage() {
        View v = synopticImage;
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point outPoint = new Point();

        display.getSize(outPoint);

        int deviceWidth = outPoint.x;

        ViewGroup.LayoutParams params = v.getLayoutParams();

        // Divides before multiplying, so a width of 1080 px gives 270 * 3 = 810 px, and 1081 px
        // also gives 810 px. The width used is the display's, not the image view's.
        params.height = (deviceWidth / 4) * 3;
        v.setLayoutParams(params);
    }
}
