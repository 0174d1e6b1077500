/*
 * Holds a labelled map point with a code, subtitle, description and latitude/longitude, and
 * flattens it to and from an Android Parcel. writeToParcel and the Parcel constructor walk the
 * fields in the same order, and CREATOR is the entry point Android uses to rebuild instances from
 * a Parcel.
 */
package au.com.garvilor.gisservice.data

import android.os.Parcel
import android.os.Parcelable

class Location : Parcelable {
    var label: String? = ""
    var code: Int = 0
    var subtitle: String? = ""
    var description: String? = ""
    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()

    constructor() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them; readString may yield null,
     * which the nullable string properties accept.
     */
    protected constructor(`in`: Parcel) {
        label = ""
        subtitle = ""
        description = ""
        label = `in`.readString()
        code = `in`.readInt()
        subtitle = `in`.readString()
        description = `in`.readString()
        latitude = `in`.readDouble()
        longitude = `in`.readDouble()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(label)
        dest.writeInt(code)
        dest.writeString(subtitle)
        dest.writeString(description)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Location> = object : Parcelable.Creator<Location> {
            override fun createFromParcel(`in`: Parcel): Location {
                return Location(`in`)
            }

            override fun newArray(size: Int): Array<Location?> {
                return arrayOfNulls(size)
            }
        }
    }
}
