/*
 * Holds two nullable strings as read-only properties set once by the constructor.
 */
package app.alerts

class StringPair(first: String?, second: String?) {
    public val first: String?
    public val second: String?

    init {
        this.first = first
        this.second = second
    }
}
