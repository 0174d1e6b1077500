package app.api.params;

/**
 * One shared holder of API key, base URL, device id and credentials, filled by setters that return
 * this for chaining.
 */
public class ApiConfig {
	private static ApiConfig instance;
	private String apiKey;
	private String baseUrl;
	private String deviceId;
	private String email;
	private String password;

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
	 * Returns void, so it ends a setter chain.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public ApiConfig setApiKey(String apiKey) {
		this.apiKey = apiKey;
		return this;
	}
}
