/*
 * Names the states a cached popup ad can be in: loading, ready or expired.
 */
package app.ad.core.popup

enum class Status { LOADING, READY, EXPIRED }
