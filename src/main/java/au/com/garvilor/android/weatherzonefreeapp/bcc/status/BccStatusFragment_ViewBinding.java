/*
 * ButterKnife binding for BccStatusFragment. The constructor finds each annotated view in the
 * inflated layout, assigns it to the fragment, and wires the three click targets to the fragment's
 * handler methods through debouncing listeners. unbind reverses this: it clears the target, nulls
 * every field and removes the click listeners. The fragment creates it through ButterKnife.bind in
 * onCreateView and calls unbind in onDestroyView.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.status;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.views.SafeSwitch;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class BccStatusFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private BccStatusFragment target;

    /**
     * The clickable views are kept separately so that unbind can remove their listeners after the
     * fragment fields are nulled.
     */
    private View logoutButtonView;
    private View manageAccountButtonView;
    private View myLocationDescriptionView;

    /**
     * findRequiredViewAsType fails with the quoted description if an id is missing or has the
     * wrong type, so a layout lacking any of these views cannot be bound.
     */
    public BccStatusFragment_ViewBinding(final BccStatusFragment target, View source) {
        this.target = target;

        View view;
        target.textHello = Utils.findRequiredViewAsType(source, R.id.text_hello, "field 'textHello'", TextView.class);
        target.switchMyAddresses = Utils.findRequiredViewAsType(source, R.id.switch_my_addresses, "field 'switchMyAddresses'", SafeSwitch.class);
        target.switchMyLocation = Utils.findRequiredViewAsType(source, R.id.switch_my_location, "field 'switchMyLocation'", SafeSwitch.class);
        // Views with click handlers are found untyped first, kept as a View for the listener, and
        // then cast for the field.
        view = Utils.findRequiredView(source, R.id.btn_manage_account, "field 'buttonManageAccount' and method 'onManageAccountButtonClicked'");
        target.buttonManageAccount = Utils.castView(view, R.id.btn_manage_account, "field 'buttonManageAccount'", Button.class);
        manageAccountButtonView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap calls onManageAccountButtonClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onManageAccountButtonClicked(v);
            }
        });
        // Logout follows the same pattern and is routed to onLogoutButtonClicked.
        view = Utils.findRequiredView(source, R.id.btn_logout, "field 'buttonLogout' and method 'onLogoutButtonClicked'");
        target.buttonLogout = Utils.castView(view, R.id.btn_logout, "field 'buttonLogout'", Button.class);
        logoutButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogoutButtonClicked(v);
            }
        });
        target.statusContainerTop = Utils.findRequiredViewAsType(source, R.id.status_container_top, "field 'statusContainerTop'", LinearLayout.class);
        target.confirmationContainerTop = Utils.findRequiredViewAsType(source, R.id.confirmation_container_top, "field 'confirmationContainerTop'", LinearLayout.class);
        target.statusImportantNotice = Utils.findRequiredViewAsType(source, R.id.text_important_notice, "field 'statusImportantNotice'", TextView.class);
        target.confirmationHomeAddress = Utils.findRequiredViewAsType(source, R.id.text_confirmation_home_address, "field 'confirmationHomeAddress'", TextView.class);
        target.myAddressesContainer = Utils.findRequiredViewAsType(source, R.id.bcc_my_addresses_container, "field 'myAddressesContainer'", RelativeLayout.class);
        target.myLocationContainer = Utils.findRequiredViewAsType(source, R.id.bcc_my_location_container, "field 'myLocationContainer'", RelativeLayout.class);
        target.textWarningDisablePush = Utils.findRequiredViewAsType(source, R.id.text_warning_disable_push, "field 'textWarningDisablePush'", TextView.class);
        // The description text is clickable too and is routed to onMyLocationDescriptionClicked.
        view = Utils.findRequiredView(source, R.id.text_description_my_location, "field 'textDescriptionMyLocation' and method 'onMyLocationDescriptionClicked'");
        target.textDescriptionMyLocation = Utils.castView(view, R.id.text_description_my_location, "field 'textDescriptionMyLocation'", TextView.class);
        myLocationDescriptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMyLocationDescriptionClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        BccStatusFragment target = this.target;
        // Unbinding twice fails, because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments, the fragment's null checks on its views see null.
        target.textHello = null;
        target.switchMyAddresses = null;
        target.switchMyLocation = null;
        target.buttonManageAccount = null;
        target.buttonLogout = null;
        target.statusContainerTop = null;
        target.confirmationContainerTop = null;
        target.statusImportantNotice = null;
        target.confirmationHomeAddress = null;
        target.myAddressesContainer = null;
        target.myLocationContainer = null;
        target.textWarningDisablePush = null;
        target.textDescriptionMyLocation = null;

        // Removing the listeners stops the old views from holding the fragment through the
        // anonymous listener classes.
        manageAccountButtonView.setOnClickListener(null);
        manageAccountButtonView = null;
        logoutButtonView.setOnClickListener(null);
        logoutButtonView = null;
        myLocationDescriptionView.setOnClickListener(null);
        myLocationDescriptionView = null;
    }
}
