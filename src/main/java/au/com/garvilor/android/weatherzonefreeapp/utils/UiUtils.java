package au.com.garvilor.android.weatherzonefreeapp.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionsActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View helpers shared by the screens.
 */
public class UiUtils {

    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /** Sets the typeface of every TextView at or under the view. */
    public static void setTypefaceRecursive(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTypefaceRecursive(group.getChildAt(i), typeface);
            }
        }
    }

    /** The toolbar's title and any text views it holds. */
    public static void setToolbarTypeface(Toolbar toolbar, Typeface typeface) {
        setTypefaceRecursive(toolbar, typeface);
    }

    public static void setTextColorRecursive(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTextColorRecursive(group.getChildAt(i), color);
            }
        }
    }

    public static void setEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }

    /** Whether the point, in the parent's coordinates, lies on the view as it is translated. */
    public static boolean hitTest(View view, int x, int y) {
        int tx = (int) (view.getTranslationX() + 0.5f);
        int ty = (int) (view.getTranslationY() + 0.5f);
        return x >= view.getLeft() + tx && x <= view.getRight() + tx
                && y >= view.getTop() + ty && y <= view.getBottom() + ty;
    }

    /** Opens the subscriptions screen when a feature needs a subscription; the feature names what was asked for. */
    public static void showSubscriptionPaywall(Context context, String feature) {
        context.startActivity(new Intent(context, SubscriptionsActivity.class));
    }

    /**
     * The rain forecast as text: with prefix, the probability first ("60% "), then the range in
     * the user's unit, e.g. "1-5 mm" gives "60% 1-5mm", or "60% 0.04-0.20in". The range comes in mm
     * with its unit, which is dropped as RainfallCalendarView drops it.
     */
    public static StringBuilder formatMeasurement(Integer probability, String range, Context context,
                                                  WeatherUnits.PrecipitationUnit unit, boolean prefix) {
        StringBuilder text = new StringBuilder();
        if (prefix && probability != null) {
            text.append(probability).append("% ");
        }
        if (range != null && !range.isEmpty()) {
            Matcher matcher = NUMBER.matcher(range.replaceAll("mm", "").trim());
            StringBuffer converted = new StringBuffer();
            while (matcher.find()) {
                String number = unit == WeatherUnits.PrecipitationUnit.INCHES
                        ? WeatherUnits.formatRainfall(Double.valueOf(matcher.group()), unit) : matcher.group();
                matcher.appendReplacement(converted, number);
            }
            matcher.appendTail(converted);
            text.append(converted).append(unit.getLabel());
        }
        return text;
    }

    /**
     * Makes a pager loop: a drag past the last page goes to the first, and past the first to the
     * last.
     */
    public static class LoopingPageListener implements ViewPager.OnPageChangeListener {
        private final ViewPager pager;
        private boolean moved;

        public LoopingPageListener(ViewPager pager) {
            this.pager = pager;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (positionOffset != 0) {
                moved = true;
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                moved = false;
            } else if (state == ViewPager.SCROLL_STATE_IDLE && !moved && pager.getAdapter() != null) {
                int last = pager.getAdapter().getCount() - 1;
                int current = pager.getCurrentItem();
                if (last > 0 && current == last) {
                    pager.setCurrentItem(0, false);
                } else if (last > 0 && current == 0) {
                    pager.setCurrentItem(last, false);
                }
            }
        }
    }
}
