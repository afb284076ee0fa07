/*
 * Enumerates login, logout, terminal-ID and password-change statuses, and maps a text value back
 * to one of them.
 */
package cn.dorvovan.smartconnect.model

enum class GPTomLoginStatus {
    USER_LOGGED_IN,
    USER_LOGGED_OUT,
    LOGIN_FAILED,
    LOGOUT_FAILED,
    INVALID_CREDENTIALS,
    INVALID_ARGUMENT,
    TID_NOT_ASSIGNED_TO_THIS_USER,
    ANOTHER_TID_USED_ON_THIS_DEVICE,
    TID_ASSIGNED_AND_LOGGED_IN,
    TID_NOT_FOUND,
    TID_NOT_ACTIVE,
    TID_NOT_SELECTED,
    TID_RELEASE_REQUEST,
    TID_RELEASE_INVALID_CODE,
    PASSWORD_CHANGE_REQUIRED,
    PASSWORD_PENDING_CONFIRMATION,
    PASSWORD_CHANGED,
    PASSWORD_CHANGE_FAILED;

    companion object {
        /**
         * Compares ignoring case, so "user_logged_in" gives USER_LOGGED_IN. Unmatched or empty
         * text returns null rather than throwing.
         */
        fun fromString(value: String): GPTomLoginStatus? {
            for (status in entries) {
                if (status.name.equals(value, ignoreCase = true)) {
                    return status
                }
            }
            return null
        }
    }
}
