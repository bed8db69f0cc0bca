/*
 * Tests MainActivity's tab bar, insert ads, privacy consent and auto-login under Robolectric. Tabs
 * are read from the tab container by index. Ad loads are counted through the "AdLoaders" log tag,
 * and sign-in state is set directly through UserSession. Auto-login is observed through
 * LoginManager's custNo, which each test compares with RequestEncryptor's output for the phone.
 */
package com.ralterix.android.hitchhiking

import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.MapsInitializer
import com.phone580.fzsproductsdk.ui.fragment.LoginManager
import com.ralterix.android.ad.repository.localcache.AdLocalCache
import com.ralterix.android.hitchhiking.ui.MainActivity
import com.ralterix.android.hitchhiking.utils.RequestEncryptor
import com.ralterix.android.repository.repo.login.LoginResponse
import common.UserSession
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val phone = "13800138000"

    @After fun tearDown() { stopKoin() }

    private fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun MainActivity.tab(i: Int) = mDataBinding.tabContainer.getChildAt(i)

    /**
     * A tab counts as selected only when both its icon and its title are selected.
     */
    private fun MainActivity.selected() = (0 until 3).filter {
        tab(it).findViewById<ImageView>(R.id.tab_icon).isSelected && tab(it).findViewById<TextView>(R.id.tab_title).isSelected
    }

    private fun adCount() = ShadowLog.getLogsForTag("AdLoaders").size

    /** Signs in after the app's own guest sign-in has run. */
    private fun signIn(mobile: String?, guest: Boolean = false) {
        idle()
        UserSession.save(LoginResponse("token", mobile, guest))
    }

    /**
     * The pager ignores swipes. Clicking tab 2 switches the page, resumes its fragment and loads
     * one ad, and clicking the already-selected tab loads no second ad.
     */
    @Test fun opensThreeTabsAndAClickSwitchesPageAndSelection() {
        AdLocalCache.setPrivacyAgree(true)
        val main = open()
        assertEquals(listOf("首页", "附近影院", "我的"), (0 until 3).map { main.tab(it).findViewById<TextView>(R.id.tab_title).text })
        assertTrue((0 until 3).all { main.tab(it).findViewById<ImageView>(R.id.tab_icon).drawable != null })
        assertEquals(listOf(0), main.selected())
        assertFalse(main.mDataBinding.viewPager.isUserInputEnabled)
        assertEquals(listOf("首页：未登录", "登录", "附近影院", "我的"), texts(main.mDataBinding.viewPager))

        main.tab(2).performClick()
        idle()
        assertEquals(2, main.mDataBinding.viewPager.currentItem)
        assertEquals(listOf(2), main.selected())
        assertTrue(main.mTabFragments[2].isResumed)
        assertEquals(1, adCount())

        main.tab(2).performClick()
        assertEquals(listOf(2), main.selected())
        assertEquals(1, adCount())
    }

    /**
     * Tab 1 loads an ad only on its first visit and tab 2 loads one on its own first visit, while
     * tab 0 never loads one in these tests.
     */
    @Test fun anInsertAdShowsOnceForEachTabButTheFirst() {
        AdLocalCache.setPrivacyAgree(true)
        val main = open()
        main.tab(1).performClick()
        assertEquals(1, adCount())
        main.tab(0).performClick()
        main.tab(1).performClick()
        assertEquals(1, adCount())
        assertFalse(main.tabSwitchViewModel.shouldShowAd(1))
        main.tab(2).performClick()
        assertEquals(2, adCount())
    }

    /**
     * Without consent, auto-login waits: custNo stays "before". The consent dialog uses the
     * iv_check image, not a checkbox, and closes 500 ms after it is ticked. Then auto-login runs,
     * and the map privacy flags and ad consent are set.
     */
    @Test fun withoutConsentTheWorkflowAsksAndAgreeingAutoLogsIn() {
        signIn(phone)
        LoginManager.getInstance().autoLogin("before")
        val main = open()
        assertEquals("before", LoginManager.getInstance().custNo)
        val dialog = ShadowDialog.getLatestDialog()
        assertNull(dialog.findViewById<View>(R.id.cb_check))
        val check = dialog.findViewById<ImageView>(R.id.iv_check)
        check.performClick()
        assertTrue(check.isSelected)
        idle(499)
        assertTrue(dialog.isShowing)
        idle(1)
        assertFalse(dialog.isShowing)
        assertEquals(RequestEncryptor.encryptCustNo(phone), LoginManager.getInstance().custNo)
        assertTrue(MapsInitializer.privacyShow && MapsInitializer.privacyAgree)
        assertTrue(AdLocalCache.isPrivacyAgree())
        assertFalse(main.isFinishing)
    }

    @Test fun autoLoginOnlyForASignedInElevenDigitPhone() {
        AdLocalCache.setPrivacyAgree(true)
        signIn(phone)
        val main = open()
        assertEquals(RequestEncryptor.encryptCustNo(phone), LoginManager.getInstance().custNo)
        assertEquals(listOf("首页：已自动登录"), texts(main.mTabFragments[0].requireView()))

        // Each case must leave custNo at "before": a guest session, a null phone, and a ten-digit
        // phone.
        for ((mobile, guest) in listOf(phone to true, null to false, "1380013800" to false)) {
            LoginManager.getInstance().autoLogin("before")
            signIn(mobile, guest)
            main.tryAutoLogin()
            assertEquals("before", LoginManager.getInstance().custNo)
        }
    }

    @Test fun encryptCustNoHidesTheNumberAndDecryptsWithTheConfiguredKey() {
        val encrypted = RequestEncryptor.encryptCustNo(phone)
        assertNotEquals(phone, encrypted)
        assertFalse(encrypted.contains(phone))
        // The key is the Koin property "custNoKey", whose bytes serve as the AES key. The
        // ciphertext is Base64 without line wraps, and decrypting it gives back the phone.
        val key = GlobalContext.get().getProperty<String>("custNoKey")!!
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        assertEquals(phone, String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP))))
    }
}
