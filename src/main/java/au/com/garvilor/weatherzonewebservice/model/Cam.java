package au.com.garvilor.weatherzonewebservice.model;

import java.io.Serializable;

/**
 * A webcam of a snow report: the URL of its latest image.
 */
public class Cam implements Serializable {

    String url;

    public String getUrl() {
        return url;
    }
}
