/*
 * Feeds a pager with a single ObservationView page built from a list of conditions and an optional
 * point forecast, and forwards taps on that page to a registered listener. Callers push data
 * through setConditions or setData, and each of them calls notifyDataSetChanged so the pager
 * rebuilds its page. The page object returned by instantiateItem is the view itself, which is what
 * isViewFromObject and destroyItem rely on.
 */
package au.com.garvilor.android.weatherzonefreeapp.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import au.com.garvilor.android.weatherzonefreeapp.views.ObservationView;
import au.com.garvilor.weatherzonewebservice.model.Condition;
import au.com.garvilor.weatherzonewebservice.model.PointForecast;

import java.util.List;

public class ConditionPagerAdapter extends PagerAdapter {

    public interface OnConditionClickListener {
        void onConditionClick(ObservationView view);
    }


    private List<Condition> conditions;
    private boolean showDetails;
    private PointForecast pointForecast;
    private OnConditionClickListener listener;

    /**
     * Leaves pointForecast as it was, so a forecast from an earlier setData call is still applied
     * to the next page built.
     */
    public void setConditions(List<Condition> data, boolean details) {
        conditions = data;
        showDetails = details;
        notifyDataSetChanged();
    }

    public void setData(List<Condition> conData, PointForecast pFData, boolean details) {
        conditions = conData;
        pointForecast = pFData;
        showDetails = details;
        notifyDataSetChanged();
    }


    public void setOnConditionClickListener(OnConditionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ObservationView) object);
    }

    @Override
    public int getCount() {
        // A non-null list, even an empty one, yields exactly one page, and null yields none.
        return conditions == null ? 0 : 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ObservationView view = new ObservationView(container.getContext());

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setPadding(0, 0, 0, 0);
        container.addView(view);

        if (conditions != null) {
            // Guards against an empty list: the page is still added to the container but left
            // unbound.
            if (position < conditions.size()) {
                view.bind(conditions.get(position), showDetails);
            }
            view.setPointForecastData(pointForecast);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after the page
                // exists still receives clicks.
                if (listener != null) {
                    listener.onConditionClick((ObservationView) v);
                }
            }
        });

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
