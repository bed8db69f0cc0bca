/*
 * Runs start-up in a fixed order: crash reporting, the ad SDK, a default uncaught-exception
 * handler, then guest login. The handler passes each exception on to whichever handler was
 * installed before it. Guest login runs on the injected app scope, so init returns without waiting
 * for the network.
 */
package com.ralterix.android.hitchhiking

import android.app.Application
import com.ralterix.android.repository.network.NetworkResult
import com.ralterix.android.repository.repo.login.LoginRepository
import crash.CrashReporting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import log.LogUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import common.GsonHolder
import common.UserSession

class AppInitial: KoinComponent, Thread.UncaughtExceptionHandler {

    val adInitial by inject<AdInitial>()
    val appScope by inject<CoroutineScope>()
    val loginRepository by inject<LoginRepository>()
    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Logs in as a guest only when the first stored token is null or blank, and saves the result
     * to UserSession. A non-success result is dropped without a retry.
     */
    fun guestLogin() {
        appScope.launch {
            // Suspends until the flow emits once, then uses only that value.
            val token = loginRepository.tokenFlow().take(1).first()
            if(token.isNullOrBlank()) {
                val result = loginRepository.guestLogin()
                if(result is NetworkResult.Success) {
                    LogUtil.log("guestLogin==${GsonHolder.gson.toJson(result.data)}")
                    UserSession.save(result.data)
                }
            }
        }
    }

    /**
     * Call only after Koin has started, because adInitial and loginRepository resolve lazily from
     * it.
     */
    fun init(app: Application) {
        initCrashReporting(app)
        adInitial.initSdk(app)
        // Keeps the default handler set before (crash reporting's) and hands each uncaught
        // exception on to it.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
        guestLogin()
    }

    override fun uncaughtException(
        t: Thread,
        e: Throwable
    ) {
        // If no handler existed before, nothing more is done with the exception.
        previousHandler?.uncaughtException(t, e)
    }

    fun initCrashReporting(application: Application) {
        CrashReporting.init(application)
    }
}
