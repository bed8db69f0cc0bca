/*
 * Registers the app's Koin definitions. Each single is built once, when it is first requested, and
 * then shared by every caller. viewModel gives each ViewModel owner its own
 * TabSwitchInsertAdViewModel, which survives configuration changes.
 */
package com.ralterix.android.hitchhiking

import adconfig.AdConfig
import adconfig.AdInfo
import adconfig.AdSettings
import adconfig.AdStrategy
import coil.ImageLoader
import com.ralterix.android.ad.core.splash.SplashAd
import com.ralterix.android.hitchhiking.viewmodel.TabSwitchInsertAdViewModel
import com.ralterix.android.repository.datastore.UserDataStore
import com.ralterix.android.repository.repo.login.LoginRepository
import config.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModule = module {
    single { AppInitial() }
    single { AdInitial() }
    // The application scope: lives as long as the process, on the main thread.
    single<CoroutineScope> { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    single { LoginRepository(androidContext()) }
    single { UserDataStore(androidContext()) }
    single { ImageLoader(androidContext()) }
    // The channel is read from the Koin properties, so they must be loaded before the first
    // AppConfig is requested.
    single { AppConfig(getProperty("channel")) }
    single { AdConfig() }
    single { AdSettings() }
    single { SplashAd() }
    single { AdStrategy() }
    single { AdInfo() }
    viewModel { TabSwitchInsertAdViewModel() }
}
