/*
 * Sends notification choices to SubscriptionManager and keeps AppPrefs in line with each result.
 * The set* and sync paths write the new value to AppPrefs first, because the subscribe helpers
 * read it from there. If a callback reports failure, the old value is written back and the
 * Listener is told. Most bind* methods work the other way round: they send the switch's state,
 * store it in AppPrefs only on success, and otherwise reset the switch from AppPrefs.
 */
package au.com.garvilor.android.weatherzonefreeapp.prefs;

import android.content.Context;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import au.com.garvilor.android.weatherzonefreeapp.async.Action;
import au.com.garvilor.android.weatherzonefreeapp.async.Receiver;
import au.com.garvilor.android.weatherzonefreeapp.fragments.NotificationsFragment;
import au.com.garvilor.android.weatherzonefreeapp.services.CurrentWeatherNotificationService;
import au.com.garvilor.android.weatherzonefreeapp.services.EwaAlertManager;
import au.com.garvilor.android.weatherzonefreeapp.services.EwaAlertManager.AlertStatus;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;
import au.com.garvilor.android.weatherzonefreeapp.utils.ToastUtils;

import za.co.weathersa.R;

/**
 * Writes notification preferences and keeps them in sync
 * with the subscription manager.
 */
public class WeatherNotificationPrefs {

	/**
	 * Called only from the failure branches of the apply* callbacks, after the old value has been
	 * restored.
	 */
	public interface Listener {
		void onDone();
	}

	private Context context;
	/**
	 * Passed with every subscription update; syncSubscriptions does nothing while it is null.
	 */
	private String subscriptionToken;
	/**
	 * Set by the four-argument constructor, or replaced in each bind* method by
	 * SubscriptionManager.getInstance. The set*, sync and apply paths call it directly, so they
	 * need it to be set.
	 */
	private SubscriptionManager subscriptions;
	private Listener listener;

	/**
	 * Leaves the token, manager and listener null. The bind* methods still work because they fetch
	 * their managers themselves.
	 */
	public WeatherNotificationPrefs(Context context) {
		this.context = context;
	}

	public WeatherNotificationPrefs(Context context, String authToken, SubscriptionManager subscriptions, Listener listener) {
		this.context = context;
		this.subscriptionToken = authToken;
		this.subscriptions = subscriptions;
		this.listener = listener;
	}

	/**
	 * Leaves construction to the shared SubscriptionManager's createPrefsSync, passing l along.
	 */
	public static WeatherNotificationPrefs create(Context context, Listener l) {
		final SubscriptionManager sm = SubscriptionManager.getInstance(context);
		return sm.createPrefsSync(l);
	}

	private void notifyDone() {
		if (listener != null) {
			listener.onDone();
		}
	}

	/**
	 * Sends the lightning flag as stored in AppPrefs, so the new value must be written before this
	 * runs.
	 */
	private void subscribeLightning(SubscriptionManager.ResultCallback callback) {
		subscriptions.updateNotificationToggle(subscriptionToken,
				"LIGHTNING",
				AppPrefs.isLightningEnabled(context),
				callback);
	}

	private void subscribeWarnings(SubscriptionManager.ResultCallback callback) {
		String warningArea = AppPrefs.getWarningArea(context);
		// District matches either of two resource strings, dist or district, and is checked before
		// state. The area sent is always the uppercased dist or state string.
		boolean urlState = warningArea.equals(context.getString(R.string.pref_value_warning_area_state));

		boolean urlDistrict = warningArea.equals(context.getString(R.string.pref_value_warning_area_dist));
		urlDistrict = urlDistrict || warningArea.equals(
				context.getString(R.string.pref_value_warning_area_district));

		if (urlDistrict) {
			subscriptions.updateWarningNotification(subscriptionToken,
					"WARNING",
					urlDistrict,
					context.getString(R.string.pref_value_warning_area_dist).toUpperCase(),
					callback);
		} else if (urlState) {
			subscriptions.updateWarningNotification(subscriptionToken,
					"WARNING",
					urlState,
					context.getString(R.string.pref_value_warning_area_state).toUpperCase(),
					callback);
		} else {
			// No warning area selected: turn off both area subscriptions
			subscriptions.updateWarningNotification(subscriptionToken,
					"WARNING",
					false,
					context.getString(R.string.pref_value_warning_area_dist).toUpperCase(),
					callback);
			// Both calls share one callback, so it can run twice, and a failure from either one
			// restores the old area.
			subscriptions.updateWarningNotification(subscriptionToken,
					"WARNING",
					false,
					context.getString(R.string.pref_value_warning_area_state).toUpperCase(),
					callback);
		}
	}

	private void subscribeDailyForecasts(SubscriptionManager.ResultCallback callback) {
		int frequency = AppPrefs.getCurrentWeatherFrequency(context);

		// BOTH sets today and tomorrow to true, 6AM sets only today, and 6PM only tomorrow. OFF
		// and PERSISTENT turn both off.
		boolean today = (frequency == AppPrefs.CURRENT_WEATHER_FREQUENCY_BOTH) || (frequency == AppPrefs.CURRENT_WEATHER_FREQUENCY_6AM);
		boolean tomorrow = (frequency == AppPrefs.CURRENT_WEATHER_FREQUENCY_BOTH) || (frequency == AppPrefs.CURRENT_WEATHER_FREQUENCY_6PM);

		// The two requests share one callback, so applyFrequency's rollback can run once for each
		// failed request. Hours 6 and 18 are formatted by NotificationsFragment.formatHour.
		subscriptions.updateNotificationFrequency(subscriptionToken,
				"DAILY_FORECAST_TODAY",
				today,
				NotificationsFragment.formatHour(6),
				callback);

		subscriptions.updateNotificationFrequency(subscriptionToken,
				"DAILY_FORECAST_TOMORROW",
				tomorrow,
				NotificationsFragment.formatHour(18),
				callback);

	}

	private void applyFrequency(final int newValue, final int oldValue) {
		// Written before subscribing so that subscribeDailyForecasts, which reads AppPrefs, sends
		// the new value.
		AppPrefs.setCurrentWeatherFrequency(context,newValue);

		subscribeDailyForecasts(new SubscriptionManager.ResultCallback() {
			@Override
			public void onResult(boolean result) {
				// Restore the previous value when the subscription fails
				if (!result) {
					AppPrefs.setCurrentWeatherFrequency(context,oldValue);
					notifyDone();

					// Only the failure path cancels the alarm, and only when the restored value is off.
					if (oldValue == AppPrefs.CURRENT_WEATHER_FREQUENCY_OFF) {
						CurrentWeatherNotificationService.cancelAlarm(context);
					}
				}
			}
		});
	}

	private void applyLightning(final boolean newValue, final boolean oldValue) {
		// Uses the same order as applyFrequency: subscribeLightning reads the value written here.
		AppPrefs.setLightningEnabled(context,newValue);
		subscribeLightning(new SubscriptionManager.ResultCallback() {
			@Override
			public void onResult(boolean result) {
				if (!result) {
					AppPrefs.setLightningEnabled(context,oldValue);
					notifyDone();
				}
			}
		});
	}

	private void applyWarningArea(final String newValue, final String oldValue) {
		// The area is written first because subscribeWarnings reads it from AppPrefs.
		AppPrefs.setWarningArea(context,newValue);
		subscribeWarnings(new SubscriptionManager.ResultCallback() {
			@Override
			public void onResult(boolean result) {
				if (!result) {
					AppPrefs.setWarningArea(context,oldValue);
					notifyDone();
				}
			}
		});
	}

	/**
	 * Re-sends all three stored settings with off or false as the old value, so a failed sync
	 * turns that setting off instead of leaving it unchanged. For example, a failed lightning
	 * update stores false. A failed frequency update also cancels the alarm, because the old value
	 * is OFF.
	 */
	public void syncSubscriptions() {
		if (subscriptionToken != null) {
			applyFrequency(AppPrefs.getCurrentWeatherFrequency(context), AppPrefs.CURRENT_WEATHER_FREQUENCY_OFF);
			applyWarningArea(AppPrefs.getWarningArea(context), context.getString(R.string.pref_value_warning_area_off));
			applyLightning(AppPrefs.isLightningEnabled(context), false);
		}
	}

	public void bindGeometryAlertSwitch(final SwitchCompat switchCompat) {
		final EwaAlertManager alertManager = EwaAlertManager.getInstance(context);
		// Requests the status that matches the switch's current state.
		AlertStatus option = switchCompat.isChecked() ? EwaAlertManager.AlertStatus.BOM_GEOMETRY_ALERT_ON : EwaAlertManager.AlertStatus.BOM_GEOMETRY_ALERT_OFF;
		alertManager.setNotificationStatus(
				EwaAlertManager.AlertType.BOM_GEOMETRY_SEVERE_WEATHER_ALERTS,
				option,
				new Action() {
					// Stores the switch's state, read again at this point, as the severe-weather
					// status.
					@Override
					public void run() {
						AlertStatus status = switchCompat.isChecked() ? EwaAlertManager.AlertStatus.BOM_GEOMETRY_ALERT_ON : EwaAlertManager.AlertStatus.BOM_GEOMETRY_ALERT_OFF;
						alertManager.setSevereWeatherAlertStatus(status);
					}
				},
				new Receiver<String>() {
					// Resets the switch from the stored status and shows the received text after
					// the severe weather alerts category name.
					@Override
					public void receive(String param) {
						AlertStatus status = alertManager.getSevereWeatherAlertStatus(EwaAlertManager.AlertType.BOM_GEOMETRY_SEVERE_WEATHER_ALERTS);
						switchCompat.setChecked(EwaAlertManager.AlertStatus.BOM_GEOMETRY_ALERT_ON == status);
						ToastUtils.showToastText(context, context.getString(R.string
								.pref_category_severe_weather_alerts) + ": " + param, true);
					}
				});
	}

	public void bindThunderSwitch(
			final SwitchCompat switchCompat,
			final CompoundButton.OnCheckedChangeListener listener) {

		// Replaces any manager set by the constructor with the shared instance.
		subscriptions = SubscriptionManager.getInstance(context);

		subscriptions.syncLocationSetting("DAILY_PRECIS_FORECAST_THUNDER",
				switchCompat.isChecked(),
				NotificationsFragment.formatHour(15),
				new SubscriptionManager.ResultCallback() {
					@Override
					public void onResult(boolean result) {
						// On success the switch's state is stored; on failure the switch goes back
						// to the stored flag.
						if (result) {
							AppPrefs.setStormsEnabled(context, switchCompat.isChecked());
						} else {
							// The listener is detached during the reset because setChecked fires
							// OnCheckedChangeListener, which would otherwise react to the reverted
							// state.
							switchCompat.setOnCheckedChangeListener(null);
							switchCompat.setChecked(AppPrefs.isStormsEnabled(context));
							switchCompat.setOnCheckedChangeListener(listener);
						}
					}
				});
	}

	public void bindSunriseSwitch(final SwitchCompat switchCompat) {
		subscriptions = SubscriptionManager.getInstance(context);
		subscriptions.syncLocationSetting("DAILY_FORECAST_SUNRISE_SUNSET",
				switchCompat.isChecked(),
				NotificationsFragment.formatHour(14),
				new SubscriptionManager.ResultCallback() {
					@Override
					public void onResult(boolean result) {
						if (result) {
							AppPrefs.setSunriseSunsetEnabled(
									context, switchCompat.isChecked());
						} else {
							switchCompat.setChecked(AppPrefs.isSunriseSunsetEnabled(context));
						}
					}
				});
	}

	public void bindWindSwitch(final SwitchCompat switchCompat) {
		subscriptions = SubscriptionManager.getInstance(context);
		subscriptions.updateLocationAlert("WIND_GT_FORECAST",
				switchCompat.isChecked(),
				NotificationsFragment.formatHour(18),
				new SubscriptionManager.ResultCallback() {
					@Override
					public void onResult(boolean result) {
						if (result) {
							AppPrefs.setUnusualWindEnabled(context, switchCompat.isChecked());
						} else {
							switchCompat.setChecked(AppPrefs.isUnusualWindEnabled(context));
						}
					}
				});
	}

	public void bindMaxTemperatureSwitch(final SwitchCompat switchCompat) {
		subscriptions = SubscriptionManager.getInstance(context);
		// The bind* methods below follow the same pattern: send the switch's state with a
		// formatted hour, store it on success, and restore the switch from AppPrefs on failure.
		subscriptions.pushLocationSetting("UNUSUAL_TEMPERATURE_FORECAST",
				switchCompat.isChecked(),
				NotificationsFragment.formatHour(18),
				new SubscriptionManager.ResultCallback() {
					@Override
					public void onResult(boolean result) {
						if (result) {
							AppPrefs.setMaxTemperatureEnabled(context, switchCompat.isChecked());
						} else {
							switchCompat.setChecked(AppPrefs.isMaxTemperatureEnabled(context));
						}
					}
				});
	}

	public void bindMinTemperatureSwitch(final SwitchCompat switchCompat) {
		subscriptions = SubscriptionManager.getInstance(context);
		// Uses the NIGHT variant of the type sent by bindMaxTemperatureSwitch, with its own
		// AppPrefs flag.
		subscriptions.pushLocationSetting("UNUSUAL_TEMPERATURE_FORECAST_NIGHT",
				switchCompat.isChecked(),
				NotificationsFragment.formatHour(18),
				new SubscriptionManager.ResultCallback() {
					@Override
					public void onResult(boolean result) {
						if (result) {
							AppPrefs.setMinTemperatureEnabled(context, switchCompat.isChecked());
						} else {
							switchCompat.setChecked(AppPrefs.isMinTemperatureEnabled(context));
						}
					}
				});
	}

	public void bindRainfallSwitch(final SwitchCompat switchCompat) {
		subscriptions = SubscriptionManager.getInstance(context);
		subscriptions.updateLocationSettingWithMode("RAINFALL_GT_FORECAST",
				switchCompat.isChecked(),
				NotificationsFragment.formatHour(18),
				new SubscriptionManager.ResultCallback() {
					@Override
					public void onResult(boolean result) {
						if (result) {
							AppPrefs.setUnusualRainEnabled(context, switchCompat.isChecked());
						} else {
							switchCompat.setChecked(AppPrefs.isUnusualRainEnabled(context));
						}
					}
				});
	}

	public void bindUnusualTemperatureSwitch(final SwitchCompat switchCompat) {
		subscriptions = SubscriptionManager.getInstance(context);
		// Sends the same UNUSUAL_TEMPERATURE_FORECAST type as bindMaxTemperatureSwitch, but stores
		// the result under the unusual-temperature flag.
		subscriptions.pushLocationSetting("UNUSUAL_TEMPERATURE_FORECAST",
				switchCompat.isChecked(),
				NotificationsFragment.formatHour(18),
				new SubscriptionManager.ResultCallback() {
					@Override
					public void onResult(boolean result) {
						if (result) {
							AppPrefs.setUnusualTemperatureEnabled(context, switchCompat.isChecked());
						} else {
							switchCompat.setChecked(AppPrefs.isUnusualTemperatureEnabled(context));
						}
					}
				});
	}

	public void bindWeeklySwitch(final SwitchCompat switchCompat) {
		subscriptions = SubscriptionManager.getInstance(context);
		subscriptions.syncLocationSetting("DAILY_FORECAST_WEEKLY",
				switchCompat.isChecked(),
				NotificationsFragment.formatHour(18),
				new SubscriptionManager.ResultCallback() {
					@Override
					public void onResult(boolean result) {
						if (result) {
							AppPrefs.setWeeklyForecastEnabled(context, switchCompat.isChecked());
						} else {
							switchCompat.setChecked(AppPrefs.isWeeklyForecastEnabled(context));
						}

					}
				});
	}

	public void setFrequency(final int newValue) {
		// The current value is read before applyFrequency overwrites it, so that a failed
		// subscription can restore it.
		int currentValue = AppPrefs.getCurrentWeatherFrequency(context);
		applyFrequency(newValue, currentValue);
	}

	public void setLightning(final boolean newValue) {
		// Captured before the write so it can be restored if the lightning update fails.
		boolean oldValue = AppPrefs.isLightningEnabled(context);
		applyLightning(newValue,oldValue);
	}

	public void setWarningArea(final String newValue) {
		// Captured before the write so it can be restored if the warning update fails.
		String oldValue = AppPrefs.getWarningArea(context);
		applyWarningArea(newValue,oldValue);
	}
}
