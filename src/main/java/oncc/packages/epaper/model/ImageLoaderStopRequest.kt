/*
 * Wraps one mutable Boolean flag, false by default, that callers set to request a stop.
 */
package oncc.packages.epaper.model

data class ImageLoaderStopRequest(var isStopRequest: Boolean = false)
