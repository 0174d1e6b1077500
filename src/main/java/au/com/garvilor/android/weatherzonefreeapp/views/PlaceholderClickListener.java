package au.com.garvilor.android.weatherzonefreeapp.views;

import android.view.View;

/**
 * Click listener that ignores clicks.
 */
class PlaceholderClickListener implements View.OnClickListener {

    /**
     * Left empty on purpose, so a click handled here has no effect.
     */
    @Override
    public void onClick(View v) {
        // Do nothing.
    }
}
