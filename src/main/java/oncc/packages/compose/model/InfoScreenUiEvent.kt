/*
 * Events the info screen can send: a gender change, opening the drop-down menu, saving user data,
 * or one of two navigations.
 */
package oncc.packages.compose.model

import oncc.packages.compose.model.membership.UserGender

sealed class InfoScreenUiEvent {
    data class GenderChange(val gender: UserGender) : InfoScreenUiEvent()
    data object OpenDropDownMenu : InfoScreenUiEvent()
    data object SaveUserData : InfoScreenUiEvent()
    sealed class Navigate : InfoScreenUiEvent() {
        data object RenewUpgrade : Navigate()
        data object PaymentRecord : Navigate()
    }
}
