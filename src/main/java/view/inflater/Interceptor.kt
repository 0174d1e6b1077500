package view.inflater

/**
 * Intercepts the creation of a single view.
 */
interface Interceptor {
  /**
   * @param chain gives the [InflateRequest] and passes it on via [Chain.proceed].
   *
   * @return the result of the request.
   */
  fun intercept(chain: Chain): Response

  /**
   * Gives an [Interceptor] access to the request and the rest of the chain.
   */
  interface Chain {
    /**
     * @return the request being processed.
     */
    fun request(): InflateRequest

    /**
     * Hands the request, possibly replaced, to the rest of the chain.
     */
    fun proceed(request: InflateRequest): Response
  }

  /**
   * Empty, so extension members can be added on Interceptor.Companion.
   */
  companion object
}
