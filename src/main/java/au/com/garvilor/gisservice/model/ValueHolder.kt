package au.com.garvilor.gisservice.model

/**
 * Mutable holder for a single value
 */
class ValueHolder<E>(var value: E?)
