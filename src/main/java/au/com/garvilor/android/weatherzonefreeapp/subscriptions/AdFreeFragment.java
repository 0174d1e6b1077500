/*
 * Shows the ad-free purchase screen in one of three layouts, chosen from the ad-free status stored
 * in UserPreferences. When a shared billing inventory has been set, the buy button is labelled
 * with its price. A buy-button click goes to the listener, and with autoPurchase set the button is
 * clicked automatically while the view is created.
 */
package au.com.garvilor.android.weatherzonefreeapp.subscriptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.IabInventory;

import za.co.weathersa.R;

/**
 * Allows the user to purchase ad free service.
 *
 */
public class AdFreeFragment extends Fragment {

    private SubscriptionEventListener listener;

    private RelativeLayout defaultLayout;
    private RelativeLayout activeLayout;
    private RelativeLayout inactiveLayout;
    private Button buyButton;
    /**
     * Static, so one inventory set through setBilling serves every instance. It must be set before
     * onCreateView for the price to appear.
     */
    private static IabInventory billing;
    private boolean autoPurchase;

    // Empty constructor
    public AdFreeFragment() { }

    public static AdFreeFragment newInstance() {
        return new AdFreeFragment();
    }

    public static void setBilling(IabInventory newBilling) {
        billing = newBilling;
    }

    public void setAutoPurchase(boolean autoPurchase) {
        this.autoPurchase = autoPurchase;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_ad_free_garvilor_app, container, false);


        defaultLayout = contentView.findViewById(R.id.default_layout);
        activeLayout = contentView.findViewById(R.id.active_layout);
        inactiveLayout = contentView.findViewById(R.id.inactive_layout);

        buyButton = contentView.findViewById(R.id.button_buy_ad_free);
        if (billing != null) {
            // The price of the "africaweatherappadfree" item is inserted into the
            // subscription_adfree_price format string.
            String price = String.format(getResources().getString(R.string.subscription_adfree_price), billing.getSkuDetails("africaweatherappadfree").getPrice());
            buyButton.setText(price);
        }
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSubscriptionFailed();
             }
            });
        // performClick runs the click handler synchronously inside onCreateView, so listener must
        // already be set. Without billing, autoPurchase has no effect.
        if (billing != null) {
            if (autoPurchase) {
                buyButton.performClick();
            }
        }


        int subStatus = UserPreferences.getAdFreeStatus(getActivity());
        // Status 1 shows the active layout, 2 shows the inactive one, and any other value shows
        // the default one. Exactly one of the three is visible.
        switch (subStatus) {
            case 1:
                defaultLayout.setVisibility(View.GONE);
                activeLayout.setVisibility(View.VISIBLE);
                inactiveLayout.setVisibility(View.GONE);
                break;
            case 2:
                defaultLayout.setVisibility(View.GONE);
                activeLayout.setVisibility(View.GONE);
                inactiveLayout.setVisibility(View.VISIBLE);
                break;
            default:
                defaultLayout.setVisibility(View.VISIBLE);
                activeLayout.setVisibility(View.GONE);
                inactiveLayout.setVisibility(View.GONE);
                break;
        }

        buyButton.setTypeface(GarvilorApplication.semiboldTypeface);

        return contentView;
    }

    public void setListener(SubscriptionEventListener listener) {
        this.listener = listener;
    }
}
