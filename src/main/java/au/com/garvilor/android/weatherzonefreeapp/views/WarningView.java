/*
 * Shows one weather warning as an expandable row: an icon picked by warning type, the summary, an
 * issued-at line, the full text and any attached images. setWarningData fills the views and starts
 * one background download per image. Each download records the row's imageGeneration and adds its
 * result to imageContainer only if the row has not been bound again since. Clicking a loaded image
 * passes its original bitmap to the WarningHolder set through setWarningViewHolder. The adapter
 * drives expansion through getExpandingView, getIndicatorView and setExpanded.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.adapters.ExpandableAdapter;
import au.com.garvilor.android.weatherzonefreeapp.utils.HtmlUtils;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.WarningHolder;
import au.com.garvilor.weatherzonewebservice.model.CurrentWarning;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import za.co.weathersa.R;

public class WarningView extends LinearLayout implements ExpandableAdapter.ExpandableItem {

    private final ImageView iconView;
    private final TextView typeView;
    private final TextView issuedTimeView;
    private final TextView fullTextView;
    private final LinearLayout expandedLayout;
    private final FlippingImageView caretView;

    private final DateTimeFormatter dateFormatter;
    private final DateTimeFormatter timeFormatter;

    /**
     * Shared by every downloaded image: full width, with the height wrapping the scaled bitmap.
     */
    LinearLayout.LayoutParams imageLayoutParams;
    private final LinearLayout imageContainer;

    // Changes each time the row is bound, so image tasks from an earlier binding are ignored
    private int imageGeneration;

    // Notified with the bitmap of a clicked warning image
    private WarningHolder holder;

    /**
     * A mapping of warning types to icons
     */
    public static final Map<String, Integer> warningIcons;

    static {
        // Keys are matched exactly against warning.getType(); types not in the map fall back to
        // the generic icon in setWarningData.
        Map<String, Integer> tempMap = new HashMap<>();
        tempMap.put("FIRE", R.drawable.ic_warning_fire);
        tempMap.put("FIREW", R.drawable.ic_warning_fire);
        tempMap.put("FIREB", R.drawable.ic_warning_fire);
        tempMap.put("TC", R.drawable.ic_warning_tc);
        tempMap.put("SEVTS", R.drawable.ic_warning_storm);
        tempMap.put("STORM", R.drawable.ic_warning_storm);
        tempMap.put("FROST", R.drawable.ic_warning_frost);
        tempMap.put("ROAD", R.drawable.ic_warning_road);
        tempMap.put("SHEEP", R.drawable.ic_warning_sheep);
        tempMap.put("HAZE", R.drawable.ic_warning_haze);
        tempMap.put("TSNMI", R.drawable.ic_warning_ocean);
        tempMap.put("OCEAN", R.drawable.ic_warning_ocean);
        tempMap.put("TSUNAMI", R.drawable.ic_warning_ocean);
        tempMap.put("SBALT", R.drawable.ic_warning_ocean);
        tempMap.put("FLOOD", R.drawable.ic_warning_flood);
        tempMap.put("WIND", R.drawable.ic_warning_wind);
        tempMap.put("CWIND", R.drawable.ic_warning_wind);
        tempMap.put("UNKNOWN", R.drawable.ic_warning_generic);
        tempMap.put("BROWN", R.drawable.ic_warning_generic);
        tempMap.put("BUSH", R.drawable.ic_warning_generic);
        warningIcons = Collections.unmodifiableMap(tempMap);
    }

    /**
     * Generates a date string including an ordinal suffix
     * @param i The date
     * @return The date string including the ordinal suffix
     */
    public static String ordinalSuffix(int i)
    {
        // Numbers below 20 use their own value, others their last digit
        int j = i < 20 ? i : i % 10;
        // For example, 3 gives 3rd, 12 stays below 20 and gives 12th, and 22 uses its last digit 2
        // and gives 22nd.
        if (j == 1) {
            return i + "st";
        } else if (j == 2) {
            return i + "nd";
        } else if (j == 3) {
            return i + "rd";
        } else {
            return i + "th";
        }
    }

    public WarningView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);

        // The same cell padding is applied on all four sides.
        int padding = getResources().getDimensionPixelSize(R.dimen.cell_padding);
        setPadding(padding, padding, padding, padding);

        // Inflating with attachToRoot true makes the layout's children part of this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_warning, this, true);

        iconView = findViewById(R.id.warning_icon);
        typeView = findViewById(R.id.warning_type);
        issuedTimeView = findViewById(R.id.warning_issued_time);
        fullTextView = findViewById(R.id.warning_full_text);
        expandedLayout = findViewById(R.id.warning_expanded_layout);
        imageContainer = findViewById(R.id.image_container_layout);

        caretView = findViewById(R.id.image_caret);

        // The leading space separates the month and year from the ordinal day that setWarningData
        // puts in front.
        dateFormatter = DateTimeFormat.forPattern(" MMMM yyyy");
        String timeLabelFormatString = DateFormat.is24HourFormat(getContext())?"HH:mm":"h:mma";
        timeFormatter = DateTimeFormat.forPattern(timeLabelFormatString);

        imageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View getExpandingView() {
        return expandedLayout;
    }

    @Override
    public FlippingImageView getIndicatorView() {
        return caretView;
    }

    /**
     * Sets the caret and the expanded section to match the given state directly. The layout params
     * are reset so the expanded section fills the width and wraps its content.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            caretView.expand(false);
        } else {
            caretView.collapse(false);
        }
        expandedLayout.setVisibility(expanded ? VISIBLE : GONE);
        ViewGroup.LayoutParams params = expandedLayout.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        expandedLayout.setLayoutParams(params);
    }

    /**
     * Passes the bitmap of a clicked warning image to the holder
     */
    public View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
                 // The tag is the unscaled downloaded bitmap that onPostExecute stored on the
                 // image view.
                 holder.notifyBitmap((Bitmap)view.getTag());
        }
    };

    /**
     * Sets the warning data to be displayed by the WarningView
     * @param warning The warning data to be displayed, or {@code null} if no warning data exists
     */
    public void setWarningData(CurrentWarning warning) {
        // A recycled row drops the images of the warning it showed before.
        imageContainer.removeAllViews();
        imageGeneration++;
        // With no warning, the text and icon are reset.
        if (warning == null) {
            iconView.setImageResource(R.drawable.ic_warning_generic);
            typeView.setText(R.string.data_blank);
            issuedTimeView.setText(R.string.data_blank);
            fullTextView.setText(R.string.data_blank);
            return;
        }

        // An unknown or null type finds no entry and falls back to the generic icon.
        Integer warningIconRes = warningIcons.get(warning.getType());
        if (warningIconRes == null) {
            warningIconRes = R.drawable.ic_warning_generic;
        }

        iconView.setImageResource(warningIconRes);

        typeView.setText(HtmlUtils.decodeHtmlEntities(warning.getSummary()));

        if (warning.getIssued() == null || warning.getIssued().getLocalTime() == null) {
            issuedTimeView.setText(R.string.data_blank);
        }
        else {
            // The issued line combines the ordinal day with month and year, and the time in the
            // device's 12/24-hour format, through the issued_at string.
            DateTime issuedDate = warning.getIssued().getLocalTime();
            issuedTimeView.setText(getResources().getString(R.string.issued_at,
                    ordinalSuffix(warning.getIssued().getLocalTime().getDayOfMonth()) +
                            dateFormatter.print(issuedDate),
                    timeFormatter.print(issuedDate)));
        }

        fullTextView.setText(HtmlUtils.decodeHtmlEntities(warning.getFullText()));

        //Display warning images
        if(warning.getImages() != null && !warning.getImages().isEmpty()) {
            // Views are not added here: each ImageLoadTask adds its view when it completes, and a
            // failed download adds nothing.
            for (CurrentWarning.WarningImage warningImage: warning.getImages()) {
                ImageView image = new ImageView(getContext());
                image.setLayoutParams(imageLayoutParams);
                new ImageLoadTask(image).execute(warningImage.getUrl());
            }
        }
    }

    public void setWarningViewHolder(WarningHolder holder) {
        this.holder = holder;
    }

    /**
     * Asynchronously load and store the warning images
     */
    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView;
        /**
         * Captured when setWarningData constructs the task, after the increment, so it identifies
         * the binding that started the download.
         */
        final int generation = imageGeneration;

        public ImageLoadTask(ImageView image) {
            // Store a reference that will be used later to add to the image container
            imageView = image;
        }

        /**
         * Runs off the main thread. Any failure, including a bad URL or undecodable data, is
         * printed and yields null, which onPostExecute skips.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bm = null;
            InputStream in = null;
            try {
                in = new URL(params[0]).openStream();
                bm = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not decoding succeeded.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bm;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            // Dispaly the images.
            if(result != null && generation == imageGeneration){
                // Runs on the main thread, so the container can be changed here.
                final int originalHeight = result.getHeight();
                final int originalWidth = result.getWidth();

                Resources res = getResources();
                int targetWidth = res.getDisplayMetrics().widthPixels;
                // Scales to the screen width while keeping the aspect ratio; a 540x300 image on a
                // 1080-pixel-wide screen gives a ratio of 2.0 and a size of 1080x600.
                float scaleRatio = targetWidth / (float)originalWidth;
                int targetHeight = (int)(originalHeight * scaleRatio);
                // The tag keeps the unscaled bitmap for the click listener, while the view shows
                // the resized copy.
                imageView.setTag(result);
                imageView.setOnClickListener(imageClickListener);
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                        result, targetWidth, targetHeight, true);

                imageView.setImageBitmap(resizedBitmap);
                imageView.setPadding(150, 0, 150, 0);

                imageView.requestLayout();
                imageContainer.addView(imageView);
                imageContainer.requestLayout();
            }
        }
    }
}
