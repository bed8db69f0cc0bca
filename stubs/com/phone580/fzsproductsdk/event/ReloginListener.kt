// Stand-in for a third-party SDK: called when the SDK needs the user to log in.
package com.phone580.fzsproductsdk.event

interface ReloginListener {
    fun reLogin()
}
