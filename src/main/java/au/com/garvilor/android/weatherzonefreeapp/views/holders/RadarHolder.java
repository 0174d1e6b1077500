/*
 * Radar item that shows an image decoded from a file plus a timestamp, and sends 5, the value
 * getViewType also returns, to an optional IntListener when the item or the image is tapped. The
 * timestamp has two sources. setTimestamp formats a given date and sets timestampSet. bind uses
 * the latest animator frame's own string, but only while that flag is clear. clearRadar resets
 * both the flag and the image, so the next bind can write the timestamp again.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.listeners.IntListener;
import au.com.garvilor.android.weatherzonefreeapp.utils.BitmapOptions;
import au.com.garvilor.android.weatherzonefreeapp.utils.DateFormatter;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.animator.Animator;
import au.com.garvilor.weatherzonewebservice.model.animator.Frame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import za.co.weathersa.R;

public class RadarHolder extends BaseWeatherViewHolder {


    ImageView radarImage;
    TextView timestampText;
    private FrameLayout radarCell;
    private IntListener listener;
    /**
     * Set by setTimestamp and cleared only by clearRadar. While it is set, bind leaves the
     * timestamp text alone.
     */
    private boolean timestampSet = false;

    public RadarHolder(View itemView) {
        super(itemView);
        radarImage = (ImageView) itemView.findViewById(R.id.radar_image);
        timestampText = (TextView) itemView.findViewById(R.id.text_radar_timestamp);


        radarCell = (FrameLayout) itemView.findViewById(R.id.radar_cell);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onValueChanged(5);
                }
            }
        });


    }

    public void clearRadar() {
        timestampSet = false;
        radarImage.setImageBitmap(null);
    }

    public void setListener(IntListener listener) {
        this.listener = listener;
    }

    public void loadRadarImage(File file, Context context) {

        Bitmap decodedBmp = null;
        // BitmapOptions chooses between decodeScaled with 200 and 200 and a full decode using its
        // decode options.
        if (BitmapOptions.useScaledDecoding(context)) {
            decodedBmp = BitmapOptions.decodeScaled(file, 200, 200);
        } else {
            decodedBmp = BitmapFactory.decodeFile(file.getAbsolutePath(), BitmapOptions.getDecodeOptions());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (decodedBmp != null) {
            // The decoded bitmap is compressed as JPEG at quality 10 into memory and decoded
            // again, and only that re-decoded copy is shown. If either decode returns null, the
            // previous image stays.
            decodedBmp.compress(Bitmap.CompressFormat.JPEG, 10, out);
            Bitmap decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
            if (decoded != null) {
                showBitmap(decoded);
            }

        }


    }

    public void showBitmap(Bitmap bitmap) {
        radarImage.setImageBitmap(bitmap);
        // The image view takes its own clicks, so it passes them on to the item view, which
        // forwards them to the same listener.
        radarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemView.performClick();
            }
        });
    }

    public void show() {
        radarImage.setVisibility(View.VISIBLE);
        timestampText.setVisibility(View.VISIBLE);
        radarCell.setVisibility(View.VISIBLE);
    }

    public void setTimestamp(Date date, TimeZone timeZone) {

        timestampSet = true;

        // put together time
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        timeFormat.setTimeZone(timeZone);
        String localizedTime = timeFormat.format(date);

        // put together time zone
        SimpleDateFormat timeZoneFormat = new SimpleDateFormat("z");
        timeZoneFormat.setTimeZone(timeZone);
        // The zone abbreviation is taken for the current moment rather than for the passed date,
        // run through DateFormatter.formatTimeZone, and appended after a space.
        String tzString = DateFormatter.formatTimeZone(timeZoneFormat.format(new Date()));

        if (localizedTime != null) {
            localizedTime = localizedTime.toLowerCase();

        }
        timestampText.setText(localizedTime + " " + DateFormatter.formatTimeZone(timeZoneFormat.format(new Date())));
    }

    @Override
    public void bind(LocalWeather data, int pos) {
        if (timestampSet) {
            return;
        }
        if (data != null) {
            Animator animator = data.getAnimator();
            if (animator != null) {
                Frame latestFrame = animator.getLatestFrame();
                if (latestFrame != null) {
                    timestampText.setText(latestFrame.getTimestampString());
                }
            }
        } else {
            // Only null data shows the blank text. Data without an animator or a latest frame
            // leaves the timestamp unchanged.
            timestampText.setText(R.string.data_blank);
        }

    }

    @Override
    public int getViewType() {
        return 5;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
