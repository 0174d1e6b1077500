/*
 * Mutable wrapper around one public boolean that code can pass around and change in place.
 */
package au.com.garvilor.weatherzonewebservice.animator;

public class BooleanHolder {

    public boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
