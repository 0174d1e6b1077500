/*
 * Builds the side navigation menu and forwards taps on its items to the host activity through
 * NavigationListener. refreshMenu builds a new adapter each time: header first, then sections and
 * items, then a footer. It then restores the selected position. It runs when the view is created
 * and again on every resume, so changed preferences or subscription state appear the next time the
 * fragment resumes. The selected position comes from the arguments at creation and can be changed
 * later by the host.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.adapters.NavMenuAdapter;
import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.MenuItemViewHolder;

import za.co.weathersa.R;

public class NavigationDrawerFragment extends Fragment implements MenuItemViewHolder.OnMenuItemClickListener {
    private NavigationListener listener;
    private NavMenuAdapter menuAdapter;
    private RecyclerView recyclerView;
    /**
     * Kept outside the adapter so it survives each rebuild; refreshMenu reapplies it to every new
     * adapter.
     */
    private int selectedPosition;

    private void populateMenu() {
        menuAdapter.addSection("WEATHER");
        menuAdapter.addItem(0, "Local Weather", R.drawable.ic_menu_localweather, "");
        // Warnings, Maps and Observation History are shown only when their preference equals
        // exactly "on". Any other value, including "On", hides the item.
        if (MiscPrefs.getShowWarnings(getContext()).equals("on")) {
            menuAdapter.addItem(25, "Warnings", R.drawable.ic_menu_warnings, "");
        }
        if (MiscPrefs.getShowMaps(getContext()).equals("on")) {
            menuAdapter.addItem(26, "Maps", R.drawable.ic_menu_maps, "");
        }
        if (MiscPrefs.getShowObs(getContext()).equals("on")) {
            menuAdapter.addItem(3, "Observation History", R.drawable.ic_menu_history, "");
        }
        // Each item gets an int id, a label and an icon. The last argument is an empty string for
        // every item here.
        menuAdapter.addItem(21, "Stormtracker", R.drawable.ic_menu_stormtracker, "");

        menuAdapter.addSection("ALERTS & SUBSCRIPTIONS");
        menuAdapter.addItem(16, "Subscriptions", R.drawable.ic_menu_subscription, "");
        menuAdapter.addItem(13, "Notifications", R.drawable.ic_menu_notifications, "");

        menuAdapter.addSection("SETTINGS");
        menuAdapter.addItem(12, "Settings", R.drawable.ic_menu_prefs, "");
        menuAdapter.addItem(14, "About Us", R.drawable.ic_menu_about, "");
        menuAdapter.addItem(18, "FAQ", R.drawable.ic_menu_faq, "");
        menuAdapter.addItem(32, "Support", R.drawable.ic_menu_support, "");
        menuAdapter.addItem(30, "Tell a friend", R.drawable.ic_menu_friend, "");
        menuAdapter.addItem(31, "Rate our App", R.drawable.ic_menu_rate, "");

        // Debug Settings comes last, and only when the subscription manager reports a guru
        // subscription.
        if (SubscriptionManager.getInstance(getActivity()).hasGuruSubscription()) {
            menuAdapter.addItem(15, "Debug Settings", R.drawable.ic_menu_debug, "");
        }
    }

    protected void refreshMenu() {
        // The adapter is replaced rather than updated. Any item state set on the old adapter, such
        // as badges from setItemBadge, is lost on each rebuild.
        menuAdapter = new NavMenuAdapter();
        menuAdapter.addHeader();
        populateMenu();
        menuAdapter.addFooter();
        menuAdapter.setSelectedPosition(selectedPosition);
        menuAdapter.notifyDataSetChanged();
        menuAdapter.setNavListener(this);
        recyclerView.setAdapter(menuAdapter);
        // A new LinearLayoutManager is also set on every rebuild.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void setItemBadge(int item, boolean b) {
        // Goes to the current adapter only. menuAdapter stays null until refreshMenu has run after
        // view creation.
        menuAdapter.setItemExpanded(item,b);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Before the view exists there is no adapter, so only the field is stored and refreshMenu
        // applies it later.
        if(menuAdapter != null) {
            menuAdapter.setSelectedPosition(selectedPosition);
        }
    }

    /**
     * Communication channel for interacting with parent Activity
     */
    public interface NavigationListener {
        void onNavigationMenuItemSelected(int menuItemType, int section);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time if the host does not implement NavigationListener. It
            // is rethrown with a message naming the activity.
            this.listener = (NavigationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to 0 when the argument is absent.
            selectedPosition = getArguments().getInt("initial_selected_position",0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        recyclerView = rootView.findViewById(R.id.drawer_navigation_recycler);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, onMenuItemClick drops taps that arrive after detach instead
        // of calling a detached activity.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with onViewCreated, the menu is built twice when the fragment first appears:
        // once on view creation and again on resume.
        refreshMenu();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshMenu();
    }

    @Override
    public void onMenuItemClick(int menuItemType, int section) {
        if (this.listener != null) {
            this.listener.onNavigationMenuItemSelected(menuItemType,section);
        }
    }
}
