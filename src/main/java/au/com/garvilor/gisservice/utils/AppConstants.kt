/*
 * Holds shared app-wide values: fragment tag, key prefixes, layer names, type codes and minimum
 * zoom, plus mutable package, locale and language values that other code may reassign at runtime.
 */
package au.com.garvilor.gisservice.utils

import android.util.SparseIntArray

object AppConstants {

    val fragmentTag = "MapsFragment"
    val settingsPackage = "au.com.garvilor.weatherguard.map.settings"
    val layersPackage = "au.com.garvilor.weatherguard.map.layers"
    val mapStatePackage = "au.com.garvilor.weatherguard.map.mapState"

    var appPackage = "au.com.garvilor.weatherguard"
    var appPackageZa = "za.co.weathersa"
    val buildVariant = "arelease"
    val typeFirst = 1
    val typeSecond = 2
    val typeNone = 0
    val minZoom = 8F
    var localeVariant = "enza"
    var languageCode = "en"

    val floodLayer = "FLOOD"
    var dtaZaLayer = "DTA-ZA"
    var dtaAuLayer = "DTA-AU"
    val radarLayer = "BOM_RADAR"
    val sentinelLayer = "SENTINEL"

    val indexMap = SparseIntArray(4)

    /**
     * Fills indexMap so each of 1 to 4 maps to itself; this runs once, when the object is first
     * accessed.
     */
    init {
        indexMap.put(1, 1)
        indexMap.put(2, 2)
        indexMap.put(3, 3)
        indexMap.put(4, 4)
    }
}
