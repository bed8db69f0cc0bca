/*
 * Runs the application start under Robolectric and checks it end to end: SDK setup, crash
 * reporting, the guest sign-in, activity tracking, and the launcher's consent dialog with its
 * agree, disagree and link paths. Each test gets a fresh application start, and tearDown stops
 * Koin so the next start can register its modules again. Session state is read straight from the
 * preferences that UserSession writes.
 */
package com.ralterix.android.hitchhiking

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.amap.api.maps.MapsInitializer
import com.phone580.fzsproductsdk.ui.fragment.LoginManager
import com.phone580.fzsproductsdk.util.AppManager
import com.ralterix.android.ad.core.AdSdk
import com.ralterix.android.ad.repository.localcache.AdConfigCache
import com.ralterix.android.ad.repository.localcache.AdLocalCache
import com.ralterix.android.hitchhiking.dialog.PrivacyDialog
import com.ralterix.android.hitchhiking.ui.LauncherActivity
import com.ralterix.android.hitchhiking.ui.MainActivity
import com.ralterix.android.hitchhiking.ui.SimpleBrowserActivity
import com.ralterix.android.repository.repo.login.LoginRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * The application Robolectric created for this test, cast to the app's own class so the test
     * can read its foreground and background flags.
     */
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val koin get() = GlobalContext.get()

    @After fun tearDown() { stopKoin() }

    /**
     * Uses the same file and key as UserSession, so a non-null result means a session was saved.
     */
    private fun sessionJson() = app.getSharedPreferences("user_session", Context.MODE_PRIVATE).getString("session", null)

    @Test fun startUpInitialisesSdksSignsInAsGuestAndTracksActivities() {
        idle()
        assertEquals("6579a1c0a7208a5af1882c3d", AdSdk.config.umengKey)
        assertEquals("com.whszmjy.hitchhiking.cert.pem", AdSdk.config.certName)
        // The AppInitial held by Koin is installed as the default handler. The next lines feed it
        // an exception and expect it to be logged under CrashReporting with that same throwable.
        assertSame(koin.get<AppInitial>(), Thread.getDefaultUncaughtExceptionHandler())
        val crash = IllegalStateException("crash")
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        assertTrue(ShadowLog.getLogsForTag("CrashReporting").any { it.throwable === crash })
        val token = runBlocking { koin.get<LoginRepository>().tokenFlow().first() }
        // The guest token must both reach LoginRepository and appear inside the saved session
        // JSON.
        assertTrue(!token.isNullOrBlank() && sessionJson()!!.contains(token))

        val controller = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        // After setup the launcher is the last entry in the tracked activity stack, and the
        // re-login listener wraps that same callback.
        val callback = AppManager.getAppManager().callback!!
        assertSame(controller.get(), callback.activityStack.last())
        assertSame(callback, (LoginManager.getInstance().needLoginListener as ReloginRedirector).callback)
        assertTrue(app.foreground)
        controller.stop()
        // Stopping the only started activity switches the app to background.
        assertTrue(app.background)
    }

    @Test fun startWithAStoredTokenMakesNoGuestSignIn() {
        idle()
        val token = runBlocking { koin.get<LoginRepository>().tokenFlow().first() }
        app.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit().clear().commit()
        // The preferences are cleared while the repository still holds a token. A second
        // guestLogin must then write no session and leave the token unchanged.
        koin.get<AppInitial>().guestLogin()
        idle()
        assertNull(sessionJson())
        assertEquals(token, runBlocking { koin.get<LoginRepository>().tokenFlow().first() })
    }

    @Test fun firstStartAsksStrictConsentAndAgreeingOpensMain() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        val summary = "为向您提供服务，我们会收集和使用以下信息及权限：\n1. 手机号及短信验证码：用于登录；\n" +
            "2. 定位权限：用于获取用户所在位置；\n3. 存储权限：为您提供客服功能服务。\n详情请阅读《用户协议》和《隐私协议》。"
        // Right after setup, the "%s" in the business line is still unfilled.
        assertEquals(listOf("用户协议及隐私政策概要", "欢迎来到顺风车(%s):", summary, "", "《用户协议》和《隐私协议》", "同意", "不同意"), dialog.texts())
        idle(1000)
        assertTrue(AdConfigCache.businessId.isNotEmpty())
        // After idle(1000), the placeholder holds AdConfigCache.businessId.
        assertEquals("欢迎来到顺风车(${AdConfigCache.businessId}):", dialog.findViewById<TextView>(R.id.tv_business).text)
        dialog.onBackPressed()
        // Pressing back does not dismiss the consent dialog.
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.sll_agree).performClick()
        idle()
        assertTrue(dialog.isShowing)
        assertTrue("请阅读并同意《用户协议》及《隐私政策》" in shownTexts())
        // Agreeing with the box unticked keeps the dialog open, shows a prompt and stores no
        // consent.
        assertFalse(AdLocalCache.isPrivacyAgree())

        dialog.findViewById<CheckBox>(R.id.cb_check).isChecked = true
        idle(1000)
        dialog.findViewById<View>(R.id.sll_agree).performClick()
        assertFalse(dialog.isShowing)
        // Agreeing with the box ticked closes the dialog, sets all three map privacy flags, stores
        // consent and hands off to MainActivity.
        assertTrue(MapsInitializer.privacyShow && MapsInitializer.privacyContains && MapsInitializer.privacyAgree)
        assertTrue(AdLocalCache.isPrivacyAgree())
        assertTrue(launcher.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
    }

    @Test fun privacyLinksOpenTheBrowserWithChannelUrlAndTitle() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val link = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_privacy_link)
        val spans = (link.text as android.text.Spanned).let { it.getSpans(0, it.length, android.text.style.ClickableSpan::class.java) }
        val opened = spans.map { span ->
            span.onClick(link)
            shadowOf(launcher).nextStartedActivity
        }
        // The spans are clicked in text order, service link first and policy link second, and each
        // starts SimpleBrowserActivity with url and title extras.
        assertEquals(listOf(PrivacyDialog.getServiceUrl(), PrivacyDialog.getPolicyUrl()), opened.map { it.getStringExtra("url") })
        // The service URL uses HTTPS and ends with the channel query.
        assertTrue(PrivacyDialog.getServiceUrl().startsWith("https://") && PrivacyDialog.getServiceUrl().endsWith("channel=003"))
        assertEquals(listOf("用户协议", "隐私协议"), opened.map { it.getStringExtra("title") })

        val browser = Robolectric.buildActivity(SimpleBrowserActivity::class.java, opened[1]).setup().get()
        // SimpleBrowserActivity's content is a LinearLayout with the title at index 0 and the
        // WebView at index 1.
        val root = browser.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        assertEquals("隐私协议", (root.getChildAt(0) as TextView).text)
        assertEquals(PrivacyDialog.getPolicyUrl(), shadowOf(root.getChildAt(1) as android.webkit.WebView).lastLoadedUrl)
    }

    @Test fun disagreeingClosesTheLauncherAndOpensNothing() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.stv_disagree).performClick()
        assertTrue(launcher.isFinishing)
        assertNull(shadowOf(launcher).nextStartedActivity)
        assertFalse(AdLocalCache.isPrivacyAgree())
    }

    @Test fun storedConsentGoesStraightToMain() {
        AdLocalCache.setPrivacyAgree(true)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // getLatestDialog is null because no dialog was created during this launch.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
    }
}
