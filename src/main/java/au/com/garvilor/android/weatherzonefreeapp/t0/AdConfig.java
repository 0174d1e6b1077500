/*
 * Gson-mapped holder whose JSON "phone" array becomes the AdUnit list returned by getPhones.
 */
package au.com.garvilor.android.weatherzonefreeapp.t0;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdConfig implements Serializable {

    @SerializedName("phone")
    private List<AdUnit> phones;

    public List<AdUnit> getPhones() {
        return phones;
    }
}
