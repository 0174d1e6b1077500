/*
 * Shows the PRO purchase screen. It hides the lightning option when the warnings preference is
 * "off", labels the buy button with the monthly price from a shared billing inventory if one is
 * set, and shows the active layout only when the stored pro status is 3. Buy clicks are passed to
 * the listener as onSubscriptionUpdated.
 */
package au.com.garvilor.android.weatherzonefreeapp.subscriptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.IabInventory;

import za.co.weathersa.R;

/**
 * Allows users to buy PRO.
 *
 */
public class ProFragment extends Fragment {

    private SubscriptionEventListener listener;

    private RelativeLayout defaultLayout;
    private RelativeLayout activeLayout;
    private RelativeLayout inactiveLayout;
    private LinearLayout lightningLayout;
    /**
     * Static and shared by all instances. It must be set through setBilling before onCreateView,
     * or the button keeps its layout text.
     */
    private static IabInventory billing;

    private Button buyButton;

    // Empty constructor
    public ProFragment(){}

    public static ProFragment newInstance() {
        return new ProFragment();
    }

    public static void setBilling(IabInventory newBilling) {
        billing = newBilling;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_pro_garvilor_app, container, false);

        defaultLayout = contentView.findViewById(R.id.default_layout);
        activeLayout = contentView.findViewById(R.id.active_layout);
        inactiveLayout = contentView.findViewById(R.id.inactive_layout);
        lightningLayout = contentView.findViewById(R.id.option_lightning_proximity_02);

        String warningsStatus = MiscPrefs.getShowWarnings(getActivity());
        // The preference value must not be null. Any value other than "off" shows the lightning
        // option.
        if (warningsStatus.equals("off")){
            lightningLayout.setVisibility(View.GONE);
        } else {
            lightningLayout.setVisibility(View.VISIBLE);
        }

        buyButton = contentView.findViewById(R.id.button_buy_pro);
        if (billing != null) {
            String price = String.format(getResources().getString(R.string.subscription_pro_price), billing.getSkuDetails("africaweatherpromonthly").getPrice());
            buyButton.setText(price);
        }
        buyButton.setOnClickListener( view -> onBuyClicked(view));

        int proStatus = UserPreferences.getProStatus(getActivity());
        // Every status other than 3 shows the default layout; the inactive layout is always hidden
        // here.
        if (proStatus == 3) {
            defaultLayout.setVisibility(View.GONE);
            activeLayout.setVisibility(View.VISIBLE);
            inactiveLayout.setVisibility(View.GONE);
        } else {
            defaultLayout.setVisibility(View.VISIBLE);
            activeLayout.setVisibility(View.GONE);
            inactiveLayout.setVisibility(View.GONE);
        }

        return contentView;
    }

    /**
     * listener is read on click, so setListener must have been called before the button is
     * pressed.
     */
    private void onBuyClicked(View v) {
        listener.onSubscriptionUpdated();
    }

    public void setListener(SubscriptionEventListener listener) {
        this.listener = listener;
    }

}
