// Stand-in for the maker's data module: the user's saved data, in SharedPreferences.
package com.ralterix.android.repository.datastore

import android.content.Context

class UserDataStore(context: Context) {
    private val prefs = context.getSharedPreferences("user_data_store", Context.MODE_PRIVATE)

    suspend fun saveMobile(mobile: String) {
        prefs.edit().putString("mobile", mobile).apply()
    }
}
