/*
 * Bundles four optional AnimatorExtra frame sets, named lig, obf, obw and sat, and parcels them
 * one after another. Any of the four may be null, since Android's writeParcelable records a null
 * marker and readParcelable gives null back.
 */
package au.com.garvilor.weatherzonewebservice.model.animator;

import android.os.Parcel;
import android.os.Parcelable;

public class AnimatorExtras implements Parcelable {
    AnimatorExtra lig;
    AnimatorExtra obf;

    AnimatorExtra obw;

    AnimatorExtra sat;

    /**
     * Reads the sets in the same lig, obf, obw, sat order writeToParcel uses; reordering either
     * side would load each set into the wrong field.
     */
    protected AnimatorExtras(Parcel in) {
        lig = in.readParcelable(AnimatorExtra.class.getClassLoader());
        obf = in.readParcelable(AnimatorExtra.class.getClassLoader());
        obw = in.readParcelable(AnimatorExtra.class.getClassLoader());
        sat = in.readParcelable(AnimatorExtra.class.getClassLoader());
    }

    public AnimatorExtras() {
    }

    public AnimatorExtra getLig() {
        return lig;
    }

    public AnimatorExtra getObf() {
        return obf;
    }

    public AnimatorExtra getObw() {
        return obw;
    }

    public AnimatorExtra getSat() {
        return sat;
    }

    public void setLig(AnimatorExtra lig) {
        this.lig = lig;
    }

    public void setObf(AnimatorExtra obf) {
        this.obf = obf;
    }

    public void setObw(AnimatorExtra obw) {
        this.obw = obw;
    }

    public void setSat(AnimatorExtra sat) {
        this.sat = sat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags 0 asks for no special write options on each nested set.
        dest.writeParcelable(lig, 0);
        dest.writeParcelable(obf, 0);
        dest.writeParcelable(obw, 0);
        dest.writeParcelable(sat, 0);
    }

    public static final Creator<AnimatorExtras> CREATOR = new Creator<AnimatorExtras>() {
        @Override
        public AnimatorExtras createFromParcel(Parcel in) {
            return new AnimatorExtras(in);
        }

        @Override
        public AnimatorExtras[] newArray(int size) {
            return new AnimatorExtras[size];
        }
    };
}
