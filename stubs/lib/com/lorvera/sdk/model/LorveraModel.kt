// Stand-in for the Lorvera ad SDK (not served): the SDK's settings and ad size models that its
// settings manager and utils in the tree read.
package com.lorvera.sdk.model

class LorveraSettings(
    val remoteDebug: Boolean = false,
    val interPageFrequency: Int = 0,
    val locationTrackingEnabled: Boolean = false,
    val geoTimeout: Int = 0
)

// Ad size in dip and its scale mode (sc).
class LorveraAd(val width: Int, val height: Int, val sc: Int)
