/*
 * Fetches a URL's body as text on a new background thread and reports it through a FetchCallback.
 * fetch and fetchWithAuth both go through startFetch, which starts one FetchThread per call. That
 * thread opens the connection, adds a Basic Authorization header when credentials are given, and
 * reads the whole stream. It then calls onSuccess, or calls onError after any exception. Both
 * callbacks run on that worker thread, not on the caller's thread, so code that touches views must
 * switch threads itself.
 */
package au.com.garvilor.gisservice.utils

import android.util.Base64
import java.io.InputStream
import java.net.URL
import java.util.Scanner
import java.net.HttpURLConnection

object HttpFetcher {
    // The "\A" delimiter makes the scanner return the whole stream as a single token
    private fun readAll(stream: InputStream): String {
        val scanner = Scanner(stream).useDelimiter("\\A")
        return if (scanner.hasNext()) scanner.next() else ""
    }

    private fun startFetch(
            urlString: String,
            callback: FetchCallback,
            withAuth: Boolean,
            username: String?,
            password: String?) {

        val thread = FetchThread(urlString, withAuth, username, password, callback)
        thread.start()
    }

    /**
     * Passes withAuth true with no credentials, so the URL must still be HTTP or HTTPS, but no
     * Authorization header is added.
     */
    fun fetch(urlString: String, callback: FetchCallback) {
        startFetch(urlString, callback, true, null, null)
    }

    fun fetchWithAuth(urlString: String, callback: FetchCallback, username: String, password: String) {
        startFetch(urlString, callback, true, username, password)
    }

    /**
     * FetchError carries no detail; the exception is only printed to the stack trace.
     */
    class FetchError
    class FetchResponse(val stringResponse: String)
    interface FetchCallback {
        fun onSuccess(response: FetchResponse)
        fun onError(error: FetchError)
    }

    private class FetchThread(
            private val urlString: String,
            private val withAuth: Boolean,
            private val username: String?,
            private val password: String?,
            private val callback: FetchCallback
    ) : Thread() {

        override fun run() {
            super.run()

            try {
                val urlObj = URL(urlString)
                val urlConn = urlObj.openConnection()

                // Asks for JSON, but the body is returned as raw text whatever its type.
                urlConn.setRequestProperty("Accept", "application/json")

                if (withAuth) {
                    // With withAuth, the URL must be HTTP or HTTPS. Any other connection type fails
                    // this cast and ends in onError.
                    val httpsConn = urlConn as HttpURLConnection
                    // The header is added only when both values are non-null; for example, "u" and
                    // "p" become "u:p", which is Base64-encoded without line breaks.
                    if (username != null && password != null) {
                        val authString = "$username:$password"
                        val credentials = Base64.encode(authString.toByteArray(), Base64.NO_WRAP)
                        httpsConn.setRequestProperty("Authorization", "Basic " + String(credentials))
                    }
                }
                // An I/O failure here, including an HTTP error status, throws and ends in onError.
                val input = urlConn.getInputStream()
                // use closes the stream, and finally disconnects HTTP connections even if reading
                // fails.
                val body = try {
                    input.use { readAll(it) }
                } finally {
                    (urlConn as? HttpURLConnection)?.disconnect()
                }
                // If onSuccess itself throws, the catch below also calls onError for the same
                // request.
                callback.onSuccess(FetchResponse(body))
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onError(FetchError())
            }
        }
    }
}
