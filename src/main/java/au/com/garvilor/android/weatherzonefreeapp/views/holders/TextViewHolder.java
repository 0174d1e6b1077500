/*
 * Treats the whole item view as a TextView and, on each bind, sets its text and the application's
 * semibold typeface.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;

public class TextViewHolder extends RecyclerView.ViewHolder {

    TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
        // The cast throws ClassCastException if the item view is not a TextView.
        textView = (TextView) itemView;
    }

    public void bindText(String text) {
        textView.setText(text);
        textView.setTypeface(GarvilorApplication.semiboldTypeface);
    }
}
