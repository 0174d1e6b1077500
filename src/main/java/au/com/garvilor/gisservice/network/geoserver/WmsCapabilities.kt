/*
 * Simple XML model of a WMS_Capabilities document that keeps only the Layer elements found
 * directly inside Capability's top Layer.
 */
package au.com.garvilor.gisservice.network.geoserver

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "WMS_Capabilities")
class WmsCapabilities {

    /**
     * Required by default, so a document without Capability fails to deserialize.
     */
    @field:Element(name = "Capability")
    private var capability: Capability? = null

    /**
     * Null when the top Layer or its child list is absent.
     */
    val layers: List<Layer>?
        get() = capability?.layer?.layer

    class Capability {
        @field:Element(name = "Layer")
        var layer: CapabilityLayer? = null
    }

    class CapabilityLayer {
        @field:ElementList(inline = true, name = "Layer", required = false)
        var layer: List<Layer>? = null
    }
}
