/*
 * Holds registration pop-up flags: only isShowRegPopUp must be given, the rest default to false,
 * and the last three can be changed after creation.
 */
package oncc.packages.epaper.model

data class EPaperRegMemberPopUpResult (
    val isShowRegPopUp: Boolean,
    val isServerMemberTokenError: Boolean = false,
    var isUserAlreadyLogout: Boolean = false,
    var isNonServerMemberTokenError: Boolean = false,
    var isGetProductSignature: Boolean = false
)
