/*
 * Bundles a cookie flag and an optional stop request for image loading.
 */
package oncc.packages.epaper.model

data class ImageLoaderBundle @JvmOverloads constructor(
    val needCookie: Boolean = false,
    val imageLoaderStopRequest: ImageLoaderStopRequest? = null
)
