/*
 * Holds a list of MoonPhase entries, offers the first as the next phase, and moves the list across
 * Android Parcels.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Moon implements Parcelable {

	List<MoonPhase> phases = new ArrayList<MoonPhase>();

	/**
	 * Takes the first phase as stored, with no sorting or date check. Returns null for a null or
	 * empty list.
	 */
	public MoonPhase getNextPhase() {
		if (phases != null && phases.size() > 0) {
			return phases.get(0);
		}
		return null;
	}
	
	public List<MoonPhase> getPhases() {
		return phases;
	}

	public void setPhases(List<MoonPhase> phases) {
		this.phases = phases;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.phases);
    }

    public Moon() {
    }

    protected Moon(Parcel in) {
        // readList appends into the list it is given, so a fresh one is made first.
        this.phases = new ArrayList<MoonPhase>();
        in.readList(this.phases, MoonPhase.class.getClassLoader());
    }

    public static final Parcelable.Creator<Moon> CREATOR = new Parcelable.Creator<Moon>() {
        @Override
        public Moon createFromParcel(Parcel source) {
            return new Moon(source);
        }

        @Override
        public Moon[] newArray(int size) {
            return new Moon[size];
        }
    };
}
