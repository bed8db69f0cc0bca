// Stand-in for the maker's data module, whose sign-in backend can't be had: sign-in is done on the
// device. A guest token is made when asked; each phone gets a 6-digit code, logged under the tag
// "SmsCode" where the SMS would be sent; login succeeds only with the last code sent to that phone.
// Tokens are kept in SharedPreferences.
package com.ralterix.android.repository.repo.login

import android.content.Context
import android.util.Log
import com.ralterix.android.repository.network.ApiError
import com.ralterix.android.repository.network.NetworkResult
import java.security.SecureRandom
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class LoginResponse(val token: String, val mobile: String?, val guest: Boolean)

class LoginRepository(context: Context) {
    private val prefs = context.getSharedPreferences("login_repository", Context.MODE_PRIVATE)
    private val token = MutableStateFlow(prefs.getString(KEY_TOKEN, null))
    private val codes = mutableMapOf<String, String>()
    private val random = SecureRandom()

    fun tokenFlow(): Flow<String?> = token

    suspend fun guestLogin(): NetworkResult<LoginResponse> = signIn(null)

    suspend fun sendVerifyCode(phone: String): NetworkResult<Unit> {
        val code = String.format("%06d", random.nextInt(1_000_000))
        synchronized(codes) { codes[phone] = code }
        Log.i("SmsCode", "SMS to $phone: $code")
        return NetworkResult.Success(Unit)
    }

    suspend fun login(mobile: String, code: String): NetworkResult<LoginResponse> {
        // Checked and used up under one lock, so a code signs in once.
        val matched = synchronized(codes) { codes[mobile] == code && codes.remove(mobile) != null }
        if (!matched) {
            return NetworkResult.Error(ApiError("验证码错误"))
        }
        return signIn(mobile)
    }

    private fun signIn(mobile: String?): NetworkResult<LoginResponse> {
        val newToken = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_TOKEN, newToken).apply()
        token.value = newToken
        return NetworkResult.Success(LoginResponse(newToken, mobile, guest = mobile == null))
    }

    private companion object {
        const val KEY_TOKEN = "token"
    }
}
