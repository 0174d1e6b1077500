/*
 * Describes one configurable setting, with its name, unit, enabled flag, display colours, audit
 * fields and list of SettingValue choices, and copies it to and from an Android Parcel. The
 * no-argument constructor supplies the defaults, and the Parcel constructor runs it first, then
 * overwrites each field in the order writeToParcel writes them. Dates are stored as epoch
 * milliseconds with -1 for null, and the nested values list goes through SettingValue.CREATOR.
 */
package au.com.garvilor.gisservice.model

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import java.util.Date

class SettingInfo() : Parcelable {
    var value: String? = null
    var name: String? = null
    var id: Int = 0
    var description: String? = null
    var unit: String? = null
    var enabled: Boolean = false
    var lastUpdateDate: Date? = null
    var createDate: Date? = null
    var createSystem: String? = null
    var createVersion: String? = null
    var createSource: String? = null
    var updateSystem: String? = null
    var updateVersion: String? = null
    var updateSource: String? = null
    var backgroundColour: String? = "#FFFFFF"
    var textColour: String? = "#000000"
    /**
     * Starts as an empty list, but the Parcel constructor can replace it with null when a null
     * list was written.
     */
    var values: MutableList<SettingValue>? = ArrayList<SettingValue>()

    protected constructor(`in`: Parcel) : this() {
        value = `in`.readString()
        name = `in`.readString()
        id = `in`.readInt()
        description = `in`.readString()
        unit = `in`.readString()
        // The flag travels as one byte: writeToParcel writes 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        enabled = `in`.readByte().toInt() != 0
        var tmpLastUpdateDate = `in`.readLong()
        lastUpdateDate = if (tmpLastUpdateDate == -1L) null else Date(tmpLastUpdateDate)
        tmpLastUpdateDate = `in`.readLong()
        createDate = if (tmpLastUpdateDate != -1L) Date(tmpLastUpdateDate) else null
        createSystem = `in`.readString()
        createVersion = `in`.readString()
        createSource = `in`.readString()
        updateSystem = `in`.readString()
        updateVersion = `in`.readString()
        updateSource = `in`.readString()
        backgroundColour = `in`.readString()
        textColour = `in`.readString()
        // Reads the list written by writeTypedList, building each element with
        // SettingValue.CREATOR.
        values = `in`.createTypedArrayList(SettingValue.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every write here must match a read in the same position in the Parcel constructor, because a
     * mismatch shifts all later fields.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(value)
        parcel.writeString(name)
        parcel.writeInt(id)
        parcel.writeString(description)
        parcel.writeString(unit)
        parcel.writeByte((if (enabled) 1 else 0).toByte())
        parcel.writeLong(if (lastUpdateDate == null) -1 else lastUpdateDate!!.time)
        parcel.writeLong(if (createDate == null) -1 else createDate!!.time)
        parcel.writeString(createSystem)
        parcel.writeString(createVersion)
        parcel.writeString(createSource)
        parcel.writeString(updateSystem)
        parcel.writeString(updateVersion)
        parcel.writeString(updateSource)
        parcel.writeString(backgroundColour)
        parcel.writeString(textColour)
        parcel.writeTypedList(values)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SettingInfo> = object : Parcelable.Creator<SettingInfo> {
            override fun createFromParcel(`in`: Parcel): SettingInfo {
                return SettingInfo(`in`)
            }

            override fun newArray(size: Int): Array<SettingInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
