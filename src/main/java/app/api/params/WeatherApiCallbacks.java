package app.api.params;

import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.SubscriptionApiResult;
import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.User;

import java.util.Map;

/**
 * Account and subscription operations. None returns a value; each reports through the callback
 * passed first.
 */
public interface WeatherApiCallbacks {

	interface ActionCallback {
		void onSuccess();

		void onError();

		void onCancel();
	}

	/**
	 * Success carries both the user and the subscription result; failure only a message.
	 */
	interface SubscriptionCallback {
		void onSubscribed(User user, SubscriptionApiResult subscriptionApiResult);

		void onError(String errorMessage);
	}

	/**
	 * Success carries the user; failure only a message.
	 */
	interface UserCallback {
		void onUser(User user);

		void onError(String errorMessage);
	}

	/**
	 * Parameter order differs between methods. registerUser and loginUser take a string before
	 * version, and deleteAccount uses other names, so check each signature before passing
	 * arguments by position.
	 */
	void addSubscription(SubscriptionCallback callback, String email,
	                     String password, String deviceId, long version, String accessToken,
	                     String appId, String platform
	);

	void registerUser(UserCallback callback, String email,
	                  String password, String deviceId, String style, long version,
	                  String name, String avatar
	);

	void updateUserSettings(UserCallback callback, String email,
	                        String password, String deviceId, long version, String dateTimeStyle,
	                        String timeStyle, boolean fahrenheit, String page,
	                        int updateInterval
	);

	void changeSubscription(SubscriptionCallback callback, String email,
	                        String password, String deviceId, long version, User user,
	                        String createdAt
	);

	void confirmUser(UserCallback callback, String email,
	                 String password, String deviceId, long version
	);

	void requestPasswordReset(UserCallback callback, String email,
	                          String password, String deviceId, long version, String accessToken,
	                          String page, boolean linkAccount, String createdAt
	);

	void updateProfile(UserCallback callback, String email,
	                   String password, String deviceId, long version, String name,
	                   String avatar, boolean sendMail, String newEmail
	);

	/**
	 * Takes no password or device id, unlike most other calls here.
	 */
	void cancelSubscription(SubscriptionCallback callback, String email,
	                        long version, String accessToken
	);

	void uploadAvatar(UserCallback callback, String email,
	                  String password, String deviceId, long version, String name,
	                  String avatar, boolean sendMail, String newEmail
	);

	void loginUser(UserCallback callback, String email,
	               String password, String deviceId, String page, long version,
	               String platform
	);

	void logoutUser(UserCallback callback, String email,
	                String password, String deviceId, String forename, long version,
	                String surname
	);

	/**
	 * Reports through SubscriptionCallback even though it creates no subscription.
	 */
	void sendFeedback(SubscriptionCallback callback, String email,
	                  String password, String deviceId, long version, String name,
	                  String message, String token, Map<String, String> options
	);

	void verifyCode(UserCallback callback, String email,
	                String password, String deviceId, long version, String name,
	                String message, boolean sendMail, String newEmail
	);

	void deleteAccount(UserCallback callback, String record,
	                   String recordName, String siteDownId, long accessed, String created,
	                   String category, boolean enabled
	);

	void fetchUserDetails(UserCallback callback, String email,
	                      String password, String deviceId, long version, String dateTimeStyle
	);

	void linkAccount(UserCallback callback, String email,
	                 String password, String deviceId, long version, String accessToken,
	                 String createdAt, boolean fahrenheit, String page
	);
}
