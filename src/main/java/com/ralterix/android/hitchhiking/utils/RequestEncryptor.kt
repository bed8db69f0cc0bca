package com.ralterix.android.hitchhiking.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.koin.core.component.KoinComponent

/**
 * Encrypts the customer number handed to the SDK with AES; the key is the custNoKey setting.
 */
object RequestEncryptor : KoinComponent {

    fun encryptCustNo(phone: String): String {
        val key = getKoin().getProperty("custNoKey", "")
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        return Base64.encodeToString(cipher.doFinal(phone.toByteArray()), Base64.NO_WRAP)
    }
}
