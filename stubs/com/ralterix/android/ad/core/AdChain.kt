// Stand-in for the maker's ad SDK (not rebuilt): one step of a start-up flow, which the app lets go
// on or stops.
package com.ralterix.android.ad.core

class AdChain(private val onProceed: () -> Unit, private val onAbort: () -> Unit) {
    fun proceed(block: () -> Unit) {
        block()
        onProceed()
    }

    fun abort() {
        onAbort()
    }
}
