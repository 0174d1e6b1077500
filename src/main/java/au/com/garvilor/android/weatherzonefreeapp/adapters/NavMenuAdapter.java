/*
 * Backs a navigation menu list of header, section title, menu item, sub-item and footer rows, each
 * a NavMenuItem whose type field doubles as its view type. Rows are appended through the add
 * methods in display order. selectedPosition marks the highlighted menu row, and checkedStates,
 * keyed by adapter position, swaps a row for an empty type 5 placeholder. Item holders report
 * clicks to this adapter, which relays them to navListener when one is set; the footer shows the
 * current year and the installed app version.
 */
package au.com.garvilor.android.weatherzonefreeapp.adapters;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.views.holders.FooterViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.PlainViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.MenuItemViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.TextViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import za.co.weathersa.R;

public class NavMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MenuItemViewHolder.OnMenuItemClickListener {


    /**
     * Inner rather than static class, so each instance holds a reference to the enclosing adapter.
     */
    public class NavMenuItem {
        private int id;

        public int getCount() {
            return count;
        }

        public int getId() {
            return id;
        }

        private int count;
        private String title;
        private int type;
        private String url;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }


        public NavMenuItem(int id, int type, String title, int count, String url) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.count = count;
            this.url = url;
        }

        /**
         * Same as the five-argument form but leaves url null.
         */
        public NavMenuItem(int id, int type, String title, int count) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.count = count;
        }

        /**
         * Headers, sections and footers all get id -1, so indexOfId(-1) returns the first of them.
         */
        public NavMenuItem(int type) {
            this(-1, type, null, 0);
        }

        public NavMenuItem(int type, String title) {
            this(-1, type, title, 0);
        }
    }


    private List<NavMenuItem> items = new ArrayList<>();
    /**
     * Keyed by adapter position, not item id; positions without an entry read as false.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * Defaults to 0; only rows of type 2 and 3 compare against it, so any other row at position 0
     * is never highlighted.
     */
    private int selectedPosition;
    private MenuItemViewHolder.OnMenuItemClickListener navListener;

    public void setNavListener(MenuItemViewHolder.OnMenuItemClickListener listener) {
        navListener = listener;
    }


    /**
     * Falls back to "Unknown" when context is null or the package lookup fails; otherwise it
     * returns the installed versionName.
     */
    private String getAppVersionName(Context context) {
        String res = "Unknown";

        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                res = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                //do nothing
            }
        }

        return res;
    }

    private String getCurrentYear() {
        // Joda's no-argument DateTime uses the default time zone, so the year follows the device's
        // zone.
        return String.valueOf(new DateTime().getYear());
    }

    // view type 0: header
    public void addHeader() {
        items.add(new NavMenuItem(0));
    }

    // view type 4: footer
    public void addFooter() {
        items.add(new NavMenuItem(4));
    }

    // view type 1: section title
    public void addSection(String title) {
        items.add(new NavMenuItem(1, title));
    }

    // view type 2: menu item
    public void addItem(int id, String title, int count, String url) {
        items.add(new NavMenuItem(id, 2, title, count, url));
    }

    /**
     * Linear scan that returns the first position holding the id, or -1 if none matches.
     */
    public int indexOfId(int id) {
        int index = -1;

        for (int i = 0; i < items.size(); i++) {
            if (id == items.get(i).getId()) {
                index = i;
                break;
            }
        }

        return index;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Translates the id to its current position before storing, so the flag stays with that
     * position even if rows are later inserted before it. When the id is absent the value is
     * stored under -1, which no position reads.
     */
    public void setItemExpanded(int id, boolean value) {
        int index = indexOfId(id);

        checkedStates.put(index, value);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (int) items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        // flagged positions are shown as an invisible placeholder (type 5)
        if (checkedStates.get(position)) {
            type = 5;
        } else {
            NavMenuItem item = items.get(position);
            type = item.getType();
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == 0) {
            int layoutResId = R.layout.nav_menu_header;

            View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);

            holder = new PlainViewHolder(view);
        } else if (1 == viewType) {
            int layoutResId = R.layout.nav_menu_section;

            View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);

            holder = new TextViewHolder(view);
        } else if (2 == viewType) {
            int layoutResId = R.layout.nav_menu_item;

            View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);

            MenuItemViewHolder itemHolder = new MenuItemViewHolder(view);

            itemHolder.setItemClickListener(this);

            holder = itemHolder;
        } else if (3 == viewType) {
            int layoutResId = R.layout.nav_menu_subitem;

            View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);

            MenuItemViewHolder itemHolder = new MenuItemViewHolder(view);

            itemHolder.setItemClickListener(this);

            holder = itemHolder;
        } else if (4 == viewType) {
            int layoutResId = R.layout.nav_menu_footer;

            View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);

            holder = new FooterViewHolder(view);
        } else if (5 == viewType) {
            // Type 5 uses a bare View with no content, and onBindViewHolder binds nothing to it.
            View view = new View(parent.getContext());

            holder = new EmptyViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type instead of reading the item's own, so a flagged row shown as type 5
        // gets no data bound.
        int viewType = getItemViewType(position);

        if (1 == viewType) {
            TextViewHolder textHolder = (TextViewHolder) holder;
            NavMenuItem item = items.get(position);

            textHolder.bindText(item.getTitle());
        } else if (2 == viewType) {
            MenuItemViewHolder itemHolder = (MenuItemViewHolder) holder;
            NavMenuItem item = items.get(position);

            itemHolder.bind(item);
            // applyStyle gets true only for the row at selectedPosition; it is re-evaluated on
            // each bind, which is why setSelectedPosition refreshes the whole list.
            itemHolder.applyStyle(selectedPosition == position);
        } else if (3 == viewType) {
            MenuItemViewHolder itemHolder = (MenuItemViewHolder) holder;
            NavMenuItem item = items.get(position);

            itemHolder.bind(item);
            itemHolder.applyStyle(selectedPosition == position);
        } else if (4 == viewType) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;

            // Year and version are recomputed each time the footer is bound.
            footerHolder.bindFooter(getCurrentYear(), getAppVersionName(footerHolder.getContext()));
        }
    }

    @Override
    public void onMenuItemClick(int id, int position) {
        // Clicks are dropped when no listener has been set.
        if (navListener != null) {
            navListener.onMenuItemClick(id, position);
        }
    }

    /**
     * Holder for the type 5 placeholder; it carries no data.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
