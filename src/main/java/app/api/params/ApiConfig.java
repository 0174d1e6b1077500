/*
 * Holds process-wide API settings in one lazily created instance that other code reads through
 * getters. Every field stays null until its setter runs, so the app's start must fill the instance
 * before any reader needs a value. Setters other than setDeviceId return the same instance so
 * calls can be chained.
 */
package app.api.params;

/**
 * One shared holder of API key, base URLs, location types, device id and credentials, filled by
 * setters that return this for chaining (the app's start fills it from its settings).
 */
public class ApiConfig {
	private static ApiConfig instance;
	private String apiKey;
	private String baseUrl;
	private String deviceId;
	private String email;
	private String password;
	private String locationType;
	private String extraLocationType;
	private String ugcBaseUrl;

	/**
	 * Synchronized so that two threads racing on first use cannot each create an instance and lose
	 * the values set on the other one.
	 */
	public synchronized static ApiConfig getInstance() {
		if (instance == null) {
			instance = new ApiConfig();
		}

		return instance;
	}

	public String getEmail() {
		return this.email;
	}

	public String getBaseUrl() {
		return this.baseUrl;
	}

	public String getPassword() {
		return this.password;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public String getApiKey() {
		return this.apiKey;
	}

	public ApiConfig setEmail(String email) {
		this.email = email;
		return this;
	}

	public ApiConfig setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
		return this;
	}

	public ApiConfig setPassword(String password) {
		this.password = password;
		return this;
	}

	/**
	 * Returns void, unlike the other setters, so it cannot sit inside a setter chain and must be
	 * called as a separate statement.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getLocationType() {
		return this.locationType;
	}

	public String getExtraLocationType() {
		return this.extraLocationType;
	}

	public String getUgcBaseUrl() {
		return this.ugcBaseUrl;
	}

	public ApiConfig setLocationType(String locationType) {
		this.locationType = locationType;
		return this;
	}

	public ApiConfig setExtraLocationType(String extraLocationType) {
		this.extraLocationType = extraLocationType;
		return this;
	}

	public ApiConfig setUgcBaseUrl(String ugcBaseUrl) {
		this.ugcBaseUrl = ugcBaseUrl;
		return this;
	}

	public ApiConfig setApiKey(String apiKey) {
		this.apiKey = apiKey;
		return this;
	}
}
