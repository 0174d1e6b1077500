package au.com.garvilor.gisservice.model

/**
 * A filter used when filtering through data
 */
interface Filter<E> {
    /**
     * @return true if the object matches this filter
     */
    fun matches(host: E): Boolean
}
