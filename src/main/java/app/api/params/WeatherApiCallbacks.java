/*
 * Declares account, subscription and notification calls to a web API. Each call reports its
 * outcome through a callback argument instead of a return value. Most calls take the same leading
 * credentials, externalDeviceId, deviceAuthToken and publicAuthToken, followed by requestTime,
 * before their own arguments. SubscriptionCallback answers mergeAccount, registerUser,
 * forgotPassword and updateSettings; the other twelve calls answer with UserCallback.
 */
package app.api.params;

import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.SubscriptionApiResult;
import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.User;

import java.util.Map;

public interface WeatherApiCallbacks {

	/**
	 * A three-way outcome with no payload: success, error or cancel.
	 */
	interface ActionCallback {
		void onSuccess();

		void onError();

		void onCancel();
	}

	/**
	 * On success it delivers the user together with the subscription result; on failure it
	 * delivers only a message.
	 */
	interface SubscriptionCallback {
		void onSubscribed(User user, SubscriptionApiResult subscriptionApiResult);

		void onError(String errorMessage);
	}

	/**
	 * Delivers the user on success or an error message on failure.
	 */
	interface UserCallback {
		void onUser(User user);

		void onError(String errorMessage);
	}

	/**
	 * Parameter order differs between methods: registerDevice takes the notification token before
	 * requestTime, and forgotPassword takes no device token, so check each signature before passing
	 * arguments by position.
	 */
	void mergeAccount(SubscriptionCallback callback, String externalDeviceId, String deviceAuthToken,
	                  String publicAuthToken, long requestTime, String username, String password,
	                  String storeNotificationId
	);

	/**
	 * Takes userAuthToken before requestTime, as getSubscriptions does, with receipt and userId
	 * after it.
	 */
	void sendSubscriptionReceipt(UserCallback callback, String externalDeviceId, String deviceAuthToken,
	                             String publicAuthToken, String userAuthToken, long requestTime,
	                             String receipt, String userId
	);

	/**
	 * Differs from the other alert calls: alertType stands where locationType stands elsewhere,
	 * and an int threshold comes last.
	 */
	void sendThresholdAlertNotification(UserCallback callback, String externalDeviceId,
	                                    String deviceAuthToken, String publicAuthToken, long requestTime,
	                                    String locationCode, String alertType, boolean status,
	                                    String issueTimeUTC, int threshold
	);

	/**
	 * Takes a whole User object instead of a separate username and password, plus a
	 * storeNotificationId as mergeAccount does.
	 */
	void registerUser(SubscriptionCallback callback, String externalDeviceId, String deviceAuthToken,
	                  String publicAuthToken, long requestTime, User user,
	                  String storeNotificationId
	);

	/**
	 * Needs only the shared credentials and requestTime.
	 */
	void logout(UserCallback callback, String externalDeviceId, String deviceAuthToken,
	            String publicAuthToken, long requestTime
	);

	/**
	 * Has the same argument list as sendAlertsNotification, sendFixedThresholdAlertNotification
	 * and sendCurrentWeatherFrequencyNotification, so calling the wrong one still compiles.
	 */
	void sendTemperatureAlertNotification(UserCallback callback, String externalDeviceId,
	                                      String deviceAuthToken, String publicAuthToken, long requestTime,
	                                      String locationCode, String locationType, boolean status,
	                                      String issueTimeUTC
	);

	void sendAlertsNotification(UserCallback callback, String externalDeviceId, String deviceAuthToken,
	                            String publicAuthToken, long requestTime, String locationCode,
	                            String locationType, boolean status, String issueTimeUTC
	);

	/**
	 * Takes no device id or device token, unlike most other calls here.
	 */
	void forgotPassword(SubscriptionCallback callback, String externalDeviceId, long requestTime,
	                    String email
	);

	/**
	 * Ends with warningAreaCode where the other alert calls take issueTimeUTC.
	 */
	void sendWarningAreaNotification(UserCallback callback, String externalDeviceId,
	                                 String deviceAuthToken, String publicAuthToken, long requestTime,
	                                 String locationCode, String locationType, boolean status,
	                                 String warningAreaCode
	);

	/**
	 * Takes userAuthToken before requestTime, with vendorUuid last.
	 */
	void getSubscriptions(UserCallback callback, String externalDeviceId, String deviceAuthToken,
	                      String publicAuthToken, String userAuthToken, long requestTime,
	                      String vendorUuid
	);

	void registerDevice(UserCallback callback, String externalDeviceId, String deviceAuthToken,
	                    String publicAuthToken, String notificationToken, long requestTime,
	                    String storeNotificationId
	);

	/**
	 * Three unit strings come before a free-form map of further settings.
	 */
	void updateSettings(SubscriptionCallback callback, String externalDeviceId, String deviceAuthToken,
	                    String publicAuthToken, long requestTime, String unitTemperature,
	                    String unitRainfall, String unitWind, Map<String, String> settings
	);

	void sendFixedThresholdAlertNotification(UserCallback callback, String externalDeviceId,
	                                         String deviceAuthToken, String publicAuthToken,
	                                         long requestTime, String locationCode, String locationType,
	                                         boolean status, String issueTimeUTC
	);

	/**
	 * Takes no issue time, unlike the other location-based alert calls.
	 */
	void sendLocationAlertNotification(UserCallback callback, String externalDeviceId,
	                                   String deviceAuthToken, String publicAuthToken, long requestTime,
	                                   String locationCode, String locationType, boolean status
	);

	/**
	 * Sends only storeNotificationId after the shared credentials and requestTime.
	 */
	void updateStoreNotification(UserCallback callback, String externalDeviceId, String deviceAuthToken,
	                             String publicAuthToken, long requestTime, String storeNotificationId
	);

	/**
	 * Has the same argument list as sendTemperatureAlertNotification.
	 */
	void sendCurrentWeatherFrequencyNotification(UserCallback callback, String externalDeviceId,
	                                             String deviceAuthToken, String publicAuthToken,
	                                             long requestTime, String locationCode,
	                                             String locationType, boolean status,
	                                             String issueTimeUTC
	);
}
