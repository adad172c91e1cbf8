/*
 * Lists user genders. toString gives lowercase "male" or "female", and an empty string for
 * NOT_DEFINED.
 */
package oncc.packages.compose.model.membership

enum class UserGender {
    NOT_DEFINED,
    MALE,
    FEMALE,
    ;

    override fun toString(): String {
        return when (this) {
            NOT_DEFINED -> {
                ""
            }

            MALE -> {
                "male"
            }

            FEMALE -> {
                "female"
            }
        }
    }
}
