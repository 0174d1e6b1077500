/*
 * Shows a ski lift report as an expandable panel: a summary of open lifts against the total, and a
 * table with one row per lift and a status icon. The constructor inflates view_lifts into this
 * layout and keeps references to the status text, caret, expanding section and table. An
 * expandable adapter reaches the section and the caret through getExpandingView and
 * getIndicatorView, and it calls setExpanded to show or hide the section. setLiftData writes the
 * summary, rebuilds the rows through setLiftRowsData and then applies the regular typeface to the
 * whole tree.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.adapters.ExpandableAdapter;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;
import au.com.garvilor.weatherzonewebservice.model.Lift;
import au.com.garvilor.weatherzonewebservice.model.Report;

import java.util.List;

import za.co.weathersa.R;

public class LiftsView extends LinearLayout implements ExpandableAdapter.ExpandableItem {

    private final FlippingImageView caretIndicator;
    private final LinearLayout expandingLayout;
    private final TextView openStatusText;
    private final TableLayout liftsTable;
    /**
     * This inflater comes from the system service and is used only to build the lift rows.
     */
    private LayoutInflater inflaterIN;

    public LiftsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_lifts, this, true);
        openStatusText = (TextView) findViewById(R.id.lift_open_status);
        caretIndicator = (FlippingImageView) findViewById(R.id.image_caret);
        expandingLayout = (LinearLayout) findViewById(R.id.forecast_extended);
        liftsTable = (TableLayout) findViewById(R.id.lifts);
        inflaterIN = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getExpandingView() {
        return expandingLayout;
    }

    @Override
    public FlippingImageView getIndicatorView() {
        return caretIndicator;
    }

    /**
     * Flips the caret to match the state, shows or hides the section, and forces its height back
     * to wrap content so that any fixed height set on it earlier is replaced.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            caretIndicator.expand(false);
        } else {
            caretIndicator.collapse(false);
        }
        expandingLayout.setVisibility(expanded ? VISIBLE : GONE);
        ViewGroup.LayoutParams params = expandingLayout.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        expandingLayout.setLayoutParams(params);
    }

    public void setLiftData(Report reportData) {
        // A null report leaves the panel showing whatever it showed before.
        if (reportData == null) return;
        // For example, 3 open lifts out of a list of 8 shows "3/8".
        openStatusText.setText(reportData.getLiftsOpen() + "/" + reportData.getLifts().size());
        setLiftRowsData(reportData.getLifts());
        // The typeface is applied after the rows are rebuilt, so the new rows get it too.
        UiUtils.setTypefaceRecursive(this, GarvilorApplication.regularTypeface);
    }

    public void setLiftRowsData(List<Lift> liftData) {
        // A null or empty list returns before the table is cleared, so the old rows stay visible.
        if (null == liftData || liftData.isEmpty()) {
            return;
        }

        liftsTable.removeAllViews();

        for (Lift lift : liftData) {
            // The row is inflated without a parent, so the layout attributes on the XML root are
            // not applied; the row gets its params when it is added to the table.
            TableRow tr = (TableRow) inflaterIN.inflate(R.layout.view_lifts_row, null);
            tr.setTag(lift.getName());
            TextView liftName = (TextView) tr.findViewById(R.id.text_lift_name);
            ImageView liftStatusImage = (ImageView) tr.findViewById(R.id.lift_status);
            liftName.setText(lift.getName());

            String liftStatus = lift.getStatus();
            // The blank drawable is kept for a null status and for any text that matches none of
            // the cases below.
            int liftStatusRes = R.drawable.blank;
            if (liftStatus != null) {
                // The comparisons ignore case, so "Open", "OPEN" and "open" all pick the open
                // icon, and "On Hold" picks the standby icon.
                if ("open".equalsIgnoreCase(liftStatus)) {
                    liftStatusRes = R.drawable.lift_open;
                } else if ("closed".equalsIgnoreCase(liftStatus)) {
                    liftStatusRes = R.drawable.lift_closed;
                } else if ("standby".equalsIgnoreCase(liftStatus) || "hold".equalsIgnoreCase(liftStatus) || "on hold".equalsIgnoreCase(liftStatus)) {
                    liftStatusRes = R.drawable.lift_standby;
                }

            }

            liftStatusImage.setImageResource(liftStatusRes);
            // The table gets the same match-parent params with weight 1 on every pass of the loop.
            liftsTable.setLayoutParams(new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            liftsTable.addView(tr);
        }
    }
}
