/*
 * Binds one navigation-menu entry to a row with a title and an icon. A tap on the title goes to
 * OnMenuItemClickListener with the entry's id and the adapter position. bind stores the entry and
 * sets the plain title, then replaces it with a styled title when a subtitle is present.
 * applyStyle applies the light typeface and picks the row background from the selection state.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.adapters.NavMenuAdapter;

import za.co.weathersa.R;

public class MenuItemViewHolder extends RecyclerView.ViewHolder {

    private OnMenuItemClickListener itemClickListener;
    /**
     * Set by bind and read by the title click handler, so bind must run before clicks are handled.
     */
    private NavMenuAdapter.NavMenuItem menuItem;
    private TextView titleView;
    private ImageView iconView;
    private FrameLayout container;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int menuItemId, int position);
    }

    public MenuItemViewHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.text_title);
        iconView = itemView.findViewById(R.id.icon);
        container = (FrameLayout) itemView;

        // The listener is looked up when the title is clicked, so setItemClickListener can run
        // after construction or swap listeners later.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onMenuItemClick(menuItem.getId(), getAdapterPosition());
                }
            }
        });
    }

    /**
     * Builds "title subtitle" and shrinks everything after the title to half size. With title
     * "Home" (4 chars) and subtitle "abc" (3 chars), the text is "Home abc" and the span covers
     * indices 4 to 8, which are the space and the subtitle. A null or empty subtitle changes
     * nothing, leaving the text that setTitle set.
     */
    private void setTitleWithSubtitle(String title, String subtitle){
        if (subtitle != null && ! TextUtils.isEmpty(subtitle)) {
            SpannableString spanString = new SpannableString(title + " " +subtitle);
            spanString.setSpan(new RelativeSizeSpan(0.50f),
                    title.length(), (title.length() + subtitle.length()+1),
                    0);
            titleView.setText(spanString);
        }
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    private void setIconResource(int iconResource) {
        if (iconView != null) {
            iconView.setImageResource(iconResource);
        }
    }

    public void setItemClickListener(OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void applyStyle(boolean isSelected) {
        titleView.setTypeface(GarvilorApplication.lightTypeface);
        if (isSelected) {
            // Selected rows take the page-content color, and unselected rows are transparent so
            // the parent background shows through.
            container.setBackgroundColor(container.getResources().getColor(R.color.garvilor_color_page_content));
        } else {
            container.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void bind(NavMenuAdapter.NavMenuItem navMenuItem) {
        menuItem = navMenuItem;
        setTitle(navMenuItem.getTitle());
        // Runs after setTitle and replaces the plain title only when the entry's getUrl value is
        // non-empty, using that value as the subtitle.
        setTitleWithSubtitle(navMenuItem.getTitle() , navMenuItem.getUrl());
        setIconResource(navMenuItem.getCount());
    }
}
