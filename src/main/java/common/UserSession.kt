/*
 * Every read parses the stored JSON again, so a save takes effect at once and no copy of the
 * session is cached.
 */
package common

import android.content.Context
import com.ralterix.android.repository.repo.login.LoginResponse
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The signed-in user, guest or by phone, kept in SharedPreferences as JSON.
 */
object UserSession : KoinComponent {
    private const val KEY_SESSION = "session"

    /**
     * The Context is resolved through Koin on each use, so Koin must hold a Context before any
     * call.
     */
    private val prefs get() = get<Context>().getSharedPreferences("user_session", Context.MODE_PRIVATE)

    private fun current(): LoginResponse? =
        prefs.getString(KEY_SESSION, null)?.let { GsonHolder.gson.fromJson(it, LoginResponse::class.java) }

    fun save(response: LoginResponse) {
        prefs.edit().putString(KEY_SESSION, GsonHolder.gson.toJson(response)).apply()
    }

    fun getPhone(): String = current()?.mobile.orEmpty()

    /**
     * No stored session, a guest session or a blank token all count as not logged in.
     */
    fun isLoggedIn(): Boolean = current()?.let { !it.guest && it.token.isNotBlank() } ?: false
}
