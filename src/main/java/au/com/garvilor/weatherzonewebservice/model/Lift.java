package au.com.garvilor.weatherzonewebservice.model;

import java.io.Serializable;

/**
 * A ski lift of a snow report, with its status text ("open", "closed", "standby", ...).
 */
public class Lift implements Serializable {

    String name;
    String status;

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
