/*
 * Keeps the staff session and the client's phone in one private preferences file under separate
 * keys, so clearing one leaves the other in place. Every write goes through apply, which updates
 * memory at once and writes the file in the background.
 */
package ru.jallato.master.utils

import android.content.Context

/** The app's stored session: staff token, role and user, the client's phone and FCM token. */
class PrefsManager(context: Context) {

    private val prefs = context.getSharedPreferences("jallato_prefs", Context.MODE_PRIVATE)

    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

    fun getUserRole(): String? = prefs.getString(KEY_ROLE, null)

    fun getClientPhone(): String? = prefs.getString(KEY_CLIENT_PHONE, null)

    fun saveClientPhone(phone: String) = prefs.edit().putString(KEY_CLIENT_PHONE, phone).apply()

    fun clearClientPhone() = prefs.edit().remove(KEY_CLIENT_PHONE).apply()

    fun saveFcmToken(token: String) = prefs.edit().putString(KEY_FCM_TOKEN, token).apply()

    /**
     * A null userId is stored as 0. A null string value removes its key, so saving a null token
     * leaves getToken returning null.
     */
    fun saveSession(token: String?, role: String?, userId: Int?, username: String?, fullName: String?) =
        prefs.edit().putString(KEY_TOKEN, token).putString(KEY_ROLE, role).putInt(KEY_USER_ID, userId ?: 0)
            .putString(KEY_USERNAME, username).putString(KEY_FULL_NAME, fullName).apply()

    /** Staff logout: forgets the token, role and user, keeps the client's phone and FCM token. */
    fun clearSession() = prefs.edit().remove(KEY_TOKEN).remove(KEY_ROLE).remove(KEY_USER_ID)
        .remove(KEY_USERNAME).remove(KEY_FULL_NAME).apply()

    /**
     * Renaming a key leaves any value already saved under the old name unread.
     */
    companion object {
        private const val KEY_TOKEN = "token"
        private const val KEY_ROLE = "user_role"
        private const val KEY_CLIENT_PHONE = "client_phone"
        private const val KEY_FCM_TOKEN = "fcm_token"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USERNAME = "username"
        private const val KEY_FULL_NAME = "full_name"
    }
}
