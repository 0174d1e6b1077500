/*
 * Binds the intro subscription fragment's four buttons from its layout, and later releases them.
 * The constructor looks up each button by id and casts it to AppCompatButton. unbind() nulls the
 * fields once and throws if called again.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class IntroSubscriptionFragment_ViewBinding implements Unbinder {
  private IntroSubscriptionFragment target;

  public IntroSubscriptionFragment_ViewBinding(IntroSubscriptionFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception quoting the field description if the id is missing from
    // source or the view is not an AppCompatButton.
    target.login = Utils.findRequiredViewAsType(source, R.id.button_login, "field 'login'", AppCompatButton.class);
    target.subscribe = Utils.findRequiredViewAsType(source, R.id.button_upgrade, "field 'subscribe'", AppCompatButton.class);
    target.reviewNotifications = Utils.findRequiredViewAsType(source, R.id.button_review_notifications, "field 'reviewNotifications'", AppCompatButton.class);
    target.launchLocalWeatherActivity = Utils.findRequiredViewAsType(source, R.id.lets_go, "field 'launchLocalWeatherActivity'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    IntroSubscriptionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.login = null;
    target.subscribe = null;
    target.reviewNotifications = null;
    target.launchLocalWeatherActivity = null;
  }
}
