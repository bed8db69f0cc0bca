// Stand-in for a third-party SDK: keeps the customer number the app signed in with, and asks the
// app's listener for a login when the SDK needs one.
package com.phone580.fzsproductsdk.ui.fragment

import com.phone580.fzsproductsdk.event.ReloginListener

class LoginManager private constructor() {
    var needLoginListener: ReloginListener? = null
        private set

    @Volatile
    var custNo: String? = null
        private set

    fun setNeedLoginListener(listener: ReloginListener) {
        needLoginListener = listener
    }

    fun autoLogin(custNo: String) {
        this.custNo = custNo
    }

    fun isLoggedIn() = custNo != null

    fun requestLogin() {
        needLoginListener?.reLogin()
    }

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
