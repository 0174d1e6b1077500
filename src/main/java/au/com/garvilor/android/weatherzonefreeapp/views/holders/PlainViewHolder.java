/*
 * Wraps a view in a RecyclerView holder with no lookups or binding of its own.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlainViewHolder extends RecyclerView.ViewHolder {
    public PlainViewHolder(View itemView) {
        super(itemView);
    }
}
