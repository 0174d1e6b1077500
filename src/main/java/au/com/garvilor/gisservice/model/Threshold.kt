package au.com.garvilor.gisservice.model

import java.util.regex.Pattern

// Represents a threshold and colour
class Threshold() {

    private val colourId = 0

    val thresholdInMeters: Int? = null

    val identifier: String = ""

    override fun toString(): String {
        return "Threshold{" +
                "colourId=" + colourId +
                ", thresholdInMeters=" + thresholdInMeters +
                ", identifier='" + identifier + '\''.toString() +
                '}'.toString()
    }

    companion object {

        private val colours: Map<Int, Int> = HashMap()


        // Returns the first segment of a dot separated string, or null if there is none
        // lastSegment("mango.banana.sausage") -> "mango"
        fun lastSegment(s: String?): String? {
            val segments: List<String> = s?.split(Pattern.quote(".").toRegex()) ?: return null
            // Despite the name and comment, this returns segments[0]. It is null only when every
            // segment is empty, for example "..." gives null and ".a" gives "".
            val result = segments.take(segments.indexOfLast { it.isNotEmpty() } + 1)
            return if (result.isNotEmpty()) segments[0] else null
        }


    }
}
