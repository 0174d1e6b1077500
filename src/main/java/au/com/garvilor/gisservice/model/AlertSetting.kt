/*
 * Carries one alert setting record, made of a value, its SettingInfo and audit fields, and moves
 * it across Parcels, while the companion maps threshold identifiers to display colours. Instances
 * come only from a Parcel through CREATOR, since the single constructor reads every field in the
 * order writeToParcel writes them. Dates travel as epoch milliseconds, with -1 marking null.
 */
package au.com.garvilor.gisservice.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class AlertSetting protected constructor(`in`: Parcel) : Parcelable {
    var value: String? = null
    var id: Int = 0
    var alertSetting: SettingInfo? = null
    var lastUpdateDate: Date? = null
    var createDate: Date? = null
    var createSystem: String? = null
    var createVersion: String? = null
    var createSource: String? = null
    var updateSystem: String? = null
    var updateVersion: String? = null
    var updateSource: String? = null
    var settingName: String? = null

    init {
        value = `in`.readString()
        id = `in`.readInt()
        // Passing the SettingInfo class loader lets the Parcel find SettingInfo.CREATOR when it
        // rebuilds the nested object.
        alertSetting = `in`.readParcelable(SettingInfo::class.java.getClassLoader())
        var tmpLastUpdateDate = `in`.readLong()
        // A date whose time was exactly -1 ms would also read back as null, because -1 is the null
        // marker.
        lastUpdateDate = if (tmpLastUpdateDate == -1L) null else Date(tmpLastUpdateDate)
        tmpLastUpdateDate = `in`.readLong()
        createDate = if (tmpLastUpdateDate != -1L) Date(tmpLastUpdateDate) else null
        createSystem = `in`.readString()
        createVersion = `in`.readString()
        createSource = `in`.readString()
        updateSystem = `in`.readString()
        updateVersion = `in`.readString()
        updateSource = `in`.readString()
        settingName = `in`.readString()
    }

    /**
     * The name entry reads the nested SettingInfo's name, not settingName.
     */
    override fun toString(): String {
        return "AlertSetting{" +
                "value='" + value + '\''.toString() +
                ", id=" + id +
                ", alertSetting=" + alertSetting +
                ", lastUpdateDate=" + lastUpdateDate +
                ", createDate=" + createDate +
                ", createSystem='" + createSystem + '\''.toString() +
                ", createVersion='" + createVersion + '\''.toString() +
                ", createSource='" + createSource + '\''.toString() +
                ", updateSystem='" + updateSystem + '\''.toString() +
                ", updateVersion='" + updateVersion + '\''.toString() +
                ", updateSource='" + updateSource + '\''.toString() +
                ", name='" + alertSetting!!.name + '\''.toString() +
                '}'.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must stay in step with init, because adding or reordering a field on
     * only one side would shift every later read.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(value)
        parcel.writeInt(id)
        parcel.writeParcelable(alertSetting, 0)
        // For example, a null lastUpdateDate writes -1, and init turns that back into null.
        parcel.writeLong(if (lastUpdateDate == null) -1 else lastUpdateDate!!.time)
        parcel.writeLong(if (createDate == null) -1 else createDate!!.time)
        parcel.writeString(createSystem)
        parcel.writeString(createVersion)
        parcel.writeString(createSource)
        parcel.writeString(updateSystem)
        parcel.writeString(updateVersion)
        parcel.writeString(updateSource)
        parcel.writeString(settingName)
    }

    companion object {
        
        @JvmField
        val CREATOR: Parcelable.Creator<AlertSetting> = object : Parcelable.Creator<AlertSetting> {
            override fun createFromParcel(`in`: Parcel): AlertSetting {
                return AlertSetting(`in`)
            }

            override fun newArray(size: Int): Array<AlertSetting?> {
                return arrayOfNulls(size)
            }
        }

        // Map threshold string values to colours
        val colourMap: Map<String, Int> = hashMapOf(
            "THRESHOLD_RED" to Color.RED,
            "THRESHOLD_ORANGE" to 0xffffa500.toInt(),
            "THRESHOLD_YELLOW" to Color.YELLOW,
            "THRESHOLD_AMBER" to Color.YELLOW,
            "THRESHOLD_BLUE" to Color.BLUE,
            "THRESHOLD_GREEN" to Color.GREEN,
            "THRESHOLD_IMMINENT" to Color.RED,
            "THRESHOLD_APPROACHING" to Color.YELLOW
        )

        /**
         * Looks up a threshold identifier in colourMap, and unknown identifiers return null.
         * Several identifiers share one colour: THRESHOLD_AMBER and THRESHOLD_APPROACHING both
         * give Color.YELLOW.
         */
        fun getColour(idString: String): Int? {
            return colourMap[idString]
        }

        // Names of all known thresholds
        val thresholdNames: Array<String>
            get() = colourMap.keys.toTypedArray<String>()
    }

}
