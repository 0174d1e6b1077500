/*
 * Holds one selectable value of an alert setting, tied to it by alertSettingId, and moves between
 * Parcels. The only constructor reads the four fields from a Parcel, so instances come through
 * CREATOR, which SettingInfo uses to read its values list.
 */
package au.com.garvilor.gisservice.model

import android.os.Parcel
import android.os.Parcelable

class SettingValue protected constructor(`in`: Parcel) : Parcelable {

    var alertSettingId: Int
    var description: String?
    var value: String?
    var id: Int

    init {
        alertSettingId = `in`.readInt()
        description = `in`.readString()
        value = `in`.readString()
        id = `in`.readInt()
    }

    /**
     * Wraps the string fields in single quotes, so a null description shows as 'null'.
     */
    override fun toString(): String {
        return "SettingValue{" +
                "alertSettingId=" + alertSettingId +
                ", description='" + description + '\''.toString() +
                ", value='" + value + '\''.toString() +
                ", id=" + id +
                '}'.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in the same order that init reads: alertSettingId, description, value, id.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(alertSettingId)
        parcel.writeString(description)
        parcel.writeString(value)
        parcel.writeInt(id)
    }

    companion object {

        val CREATOR: Parcelable.Creator<SettingValue> = object : Parcelable.Creator<SettingValue> {
            override fun createFromParcel(`in`: Parcel): SettingValue {
                return SettingValue(`in`)
            }

            override fun newArray(size: Int): Array<SettingValue?> {
                return arrayOfNulls(size)
            }
        }
    }
}
