/*
 * Value object for a spinner item: a display name, a code, a state, and an image given either as a
 * resource id or as a URI string. Each constructor fills only one image form, so the other keeps
 * its default.
 */
package au.com.garvilor.android.weatherzonefreeapp.t0;

//--------------------------------------------------------------------------------------------------
// Class SpinnerModel
//--------------------------------------------------------------------------------------------------

public class SpinnerModel {

    private String name;
    private String lcCode;
    private int imageResource;
    private String imageUri;
    private String state;

    /**
     * Resource-id form: imageUri stays null.
     */
    public SpinnerModel(String name, String lcCode, String state, int imgId) {
        this.name = name;
        this.lcCode = lcCode;
        this.state = state;
        imageResource = imgId;
    }

    /**
     * URI form: imageResource stays 0, so a reader can tell which form was set by checking for a
     * null URI or a zero id.
     */
    public SpinnerModel(String name, String lcCode, String state, String imgUri) {
        this.name = name;
        this.lcCode = lcCode;
        this.state = state;
        imageUri = imgUri;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getLcCode() {
        return lcCode;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        // Debug text showing all five fields, including the unset image form (0 or null).
        return "SpinnerModel{" +
                "name='" + name + '\'' +
                ", lcCode='" + lcCode + '\'' +
                ", state='" + state + '\'' +
                ", imageResource=" + imageResource +
                ", imageUri=" + imageUri +
                '}';
    }
}
