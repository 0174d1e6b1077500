package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.decoration.BottomSpaceDecoration;
import au.com.garvilor.android.weatherzonefreeapp.listeners.IntListener;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import org.joda.time.DateTime;

import za.co.weathersa.R;

/**
 * Bottom of the panel attribution (Copyright and BoM).
 */

public class AttributionHolder extends BaseWeatherViewHolder {

    private TextView copyrightText;
    private TextView sourceText;
    private IntListener listener;
    private LinearLayout attributionContainer;

    public AttributionHolder(View itemView) {
        super(itemView);

        copyrightText = (TextView) itemView.findViewById(R.id.text_copyright);
        sourceText = (TextView) itemView.findViewById(R.id.text_data_sourced);
        attributionContainer = (LinearLayout) itemView.findViewById(R.id.attribution_container);

        attributionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onValueChanged(11);
                }
            }
        });

        // tag the view for the bottom space decoration
        itemView.setTag(R.id.id_garvilor_panel_bottom_space, BottomSpaceDecoration.BOTTOM_SPACE_TAG);
    }

    @Override
    public void bind(LocalWeather data, int pos) {
        // Without a context no string or font can be loaded, so bind leaves both texts as they
        // were.
        Context ctx = attributionContainer.getContext();
        if (ctx == null) {
            return;
        }

        // setup data source string with BoM in semibold
        String bom = ctx.getString(R.string.bom);
        SpannableStringBuilder dataSource = new SpannableStringBuilder(ctx.getString(R.string.data_sourced_by_bom, bom));
        // The span assumes the inserted bom text ends one character before the end of the
        // formatted string. For a 30-character result and a 3-character bom it covers indexes 26
        // to 28, and the final character, at index 29, stays in the regular font.
        dataSource.setSpan(
                new CalligraphyTypefaceSpan(TypefaceUtils.load(ctx.getAssets(), "fonts/worksans-semibold.otf")),
                dataSource.length() - bom.length() - 1,
                dataSource.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        sourceText.setText(dataSource);

        // get the year and add to the copyright notice
        DateTime now = new DateTime();
        // The year comes from the device clock in the default time zone and is recomputed on every
        // bind.
        copyrightText.setText(ctx.getString(R.string.copyright_nobuild, String.valueOf(now.getYear())));
    }

    public void setListener(IntListener listener) {
        this.listener = listener;
    }

    @Override
    public int getViewType() {
        return 11;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
