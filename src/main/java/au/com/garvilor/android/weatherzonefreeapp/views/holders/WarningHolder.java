/*
 * Recycler view holder for one warning card. It hands data and expansion state to a WarningView
 * and forwards two events: clicks on that view, with the holder's adapter position, and bitmaps
 * passed to notifyBitmap. Both listeners are optional, and an event is dropped while its listener
 * is unset.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.graphics.Bitmap;
import android.view.View;
import androidx.core.content.ContextCompat;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.views.WarningView;
import au.com.garvilor.weatherzonewebservice.model.CurrentWarning;

import za.co.weathersa.R;

public class WarningHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private WarningView warningView;

    private WarningClickListener clickListener;

    private WarningBitmapListener bitmapListener;

    private View rootView;

    public WarningHolder(View itemView) {
        super(itemView);
        warningView = (WarningView) itemView.findViewById(R.id.warning_view);
        // Gives the WarningView a reference back to this holder.
        warningView.setWarningViewHolder(this);
        this.rootView = itemView;

        warningView.setOnClickListener(this);
    }

    public WarningHolder(View itemView, WarningClickListener clickListener,
                         WarningBitmapListener bitmapListener) {
        // Delegates to the one-argument constructor, so the view lookup and click wiring happen
        // before the listeners are stored.
        this(itemView);
        setClickListener(clickListener);
        setBitmapListener(bitmapListener);
    }

    public void setClickListener(WarningClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public void notifyBitmap(Bitmap bitmap) {
        if (bitmapListener != null) {
            bitmapListener.onBitmapReady(bitmap);
        }
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it against the item view's
     * context.
     */
    public void setBackgroundColor(int colorRes) {
        rootView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), colorRes));
    }

    public void bindWarning(CurrentWarning currentWarning) {
        warningView.setWarningData(currentWarning);
    }

    public void setExpanded(boolean expanded) {
        warningView.setExpanded(expanded);
    }

    public void setBitmapListener(WarningBitmapListener bitmapListener) {
        this.bitmapListener = bitmapListener;
    }

    public interface WarningClickListener {
        void onItemClick(View v, int position);
    }

    public interface WarningBitmapListener {
        void onBitmapReady(Bitmap bitmap);
    }
}
