/*
 * Indexes image assets by their numeric type so UGCImage can look one up by a UGCAsset TYPE_
 * constant. The map is parcelled by writing its entries one by one.
 */
package au.com.garvilor.weatherzonewebservice.model.ugc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a wrapper around a Map<Integer, UGCAsset> to manage its parcelling lifecycle.
 */
public class UGCAssetMap implements Parcelable {

    Map<Integer, UGCAsset> assets = new HashMap<>();

    public UGCAssetMap() {
    }

    public UGCAsset get(Integer key) {
        return assets.get(key);
    }

    /**
     * Keys each asset by getType, so a later asset of the same type replaces an earlier one, and
     * all unrecognised labels share the TYPE_UNDEFINED key of 0. Entries already in the map under
     * other types are kept.
     */
    public void setAssets(List<UGCAsset> assets) {
        for (UGCAsset asset : assets) {
            this.assets.put(asset.getType(), asset);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int size = assets.size();
        dest.writeInt(size);
        if (size > 0) {
            for (Map.Entry<Integer, UGCAsset> entry : assets.entrySet()) {
                dest.writeInt(entry.getKey());
                dest.writeParcelable(entry.getValue(), 0);
            }
        }
    }

    protected UGCAssetMap(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            Integer key = in.readInt();
            UGCAsset value = in.readParcelable(UGCAsset.class.getClassLoader());
            assets.put(key, value);
        }
    }

    public static final Parcelable.Creator<UGCAssetMap> CREATOR = new Parcelable.Creator<UGCAssetMap>() {
        @Override
        public UGCAssetMap createFromParcel(Parcel source) {
            return new UGCAssetMap(source);
        }

        @Override
        public UGCAssetMap[] newArray(int size) {
            return new UGCAssetMap[size];
        }
    };
}
