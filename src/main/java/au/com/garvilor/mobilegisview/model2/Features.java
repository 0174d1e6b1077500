package au.com.garvilor.mobilegisview.model2;

/**
 * One granule of a feature collection: its properties hold the granule's time (Gson).
 */
public class Features {
    private Properties properties;

    public Properties getProperties() {
        return properties;
    }

    public static class Properties {
        private String time;

        public String getTime() {
            return time;
        }
    }
}
