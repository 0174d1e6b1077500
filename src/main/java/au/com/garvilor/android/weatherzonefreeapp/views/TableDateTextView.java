/*
 * Sets a TextView's text to a title in the semibold font, optionally followed by a newline and a
 * subtitle in the regular font. Both fonts are applied as spans over their own character ranges.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

public class TableDateTextView extends TextView {

    public TableDateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleAndSubtitle(CharSequence title, CharSequence subtitle) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title);
        // EXCLUSIVE_EXCLUSIVE keeps this span from growing over text appended after the title.
        stringBuilder.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getContext().getAssets(), "fonts/worksans-semibold.otf")),
                0,
                stringBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int endOfTitle = stringBuilder.length();

        if (subtitle != null) {
            stringBuilder.append("\n").append(subtitle);
        }

        // Only true when a non-empty subtitle was appended. For a title "Mon" and subtitle "12
        // Jun", the regular span covers 3..10, newline included.
        if (stringBuilder.length() > endOfTitle) {
            stringBuilder.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getContext().getAssets(), "fonts/worksans-regular.otf")),
                    endOfTitle,
                    stringBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(stringBuilder);
    }
}
