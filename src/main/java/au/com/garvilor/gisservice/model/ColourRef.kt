package au.com.garvilor.gisservice.model

// Pairs a threshold identifier with a colour id
class ColourRef {
    var identifier: String? = null

    /**
     * Stays 0, with identifier null, until assigned.
     */
    var colourId: Int = 0
}
