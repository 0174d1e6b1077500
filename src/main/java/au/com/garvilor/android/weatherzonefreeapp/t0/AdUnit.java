/*
 * Gson-mapped ad entry that pairs the JSON "type" and "adUnitId" strings; a field stays null when
 * its key is missing from the JSON.
 */
package au.com.garvilor.android.weatherzonefreeapp.t0;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdUnit implements Serializable {

    @SerializedName("type")
    private String type;

    @SerializedName("adUnitId")
    private String adUnitId;

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getType() {
        return type;
    }

}
