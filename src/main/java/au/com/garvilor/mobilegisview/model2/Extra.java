package au.com.garvilor.mobilegisview.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One extra layer of an animator response (lightning "lig", observations "obf"/"obr"/"obw"): its frames.
 */
class Extra implements Parcelable {

    List<Frame> frames = new ArrayList<>();

    Extra() {
    }

    protected Extra(Parcel in) {
        frames = in.createTypedArrayList(Frame.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(frames);
    }

    public static final Creator<Extra> CREATOR = new Creator<Extra>() {
        @Override
        public Extra createFromParcel(Parcel source) {
            return new Extra(source);
        }

        @Override
        public Extra[] newArray(int size) {
            return new Extra[size];
        }
    };
}
