/*
 * Maps one WMS Layer XML element to its optional Name text through Simple XML.
 */
package au.com.garvilor.gisservice.network.geoserver

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "Layer")
class Layer {
    @field:Element(name = "Name", required = false)
    var name: String? = null

}
