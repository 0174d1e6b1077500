package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import za.co.weathersa.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private TextView versionView;

    public FooterViewHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.footer_title);
        versionView = itemView.findViewById(R.id.footer_title_version);
    }

    /**
     * Returns null when the layout has no footer_title view, so callers must check the result
     * before using it.
     */
    public Context getContext() {
        if (titleView != null) {
            return titleView.getContext();
        }
        return null;
    }

    public void bindFooter(String copyrightYear, String appVersion) {
        titleView.setText(titleView.getResources().getString(R.string.copyright_nobuild, copyrightYear));
        versionView.setText(versionView.getResources().getString(R.string.copyright_version, appVersion));
    }
}
