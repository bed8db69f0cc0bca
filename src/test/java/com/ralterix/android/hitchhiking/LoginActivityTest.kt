/*
 * Tests the phone-and-code sign-in screen end to end under Robolectric. open() builds the activity
 * and pulls its private dataBinding out by reflection, and the tests fill its fields and click its
 * controls. sendCode asks for a code and reads it back from the "SmsCode" log, because sign-in
 * results come back from another thread. waitUntil drives the looper until a toast or finish
 * appears. The tests then check the countdown, validation, the agreement dialog, error toasts, the
 * saved session and LoginManager's custNo.
 */
package com.ralterix.android.hitchhiking

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.phone580.fzsproductsdk.base.AppLifecycleCallback
import com.phone580.fzsproductsdk.ui.fragment.LoginManager
import com.ralterix.android.ad.repository.localcache.AdLocalCache
import com.ralterix.android.hitchhiking.databinding.ActivityLoginBinding
import com.ralterix.android.hitchhiking.dialog.PrivacyDialog
import com.ralterix.android.hitchhiking.ui.MainActivity
import com.ralterix.android.hitchhiking.ui.SimpleBrowserActivity
import com.ralterix.android.hitchhiking.ui.activity.LoginActivity
import com.ralterix.android.hitchhiking.utils.RequestEncryptor
import com.ralterix.android.hitchhiking.utils.UrlClickableSpan
import common.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val phone = "13800138000"

    @After fun tearDown() { stopKoin() }

    /**
     * The binding is read from the private field named "dataBinding", so renaming that field
     * breaks every test here.
     */
    private fun open(): Pair<LoginActivity, ActivityLoginBinding> {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()
        val field = LoginActivity::class.java.getDeclaredField("dataBinding").apply { isAccessible = true }
        return activity to field.get(activity) as ActivityLoginBinding
    }

    private fun smsCount() = ShadowLog.getLogsForTag("SmsCode").size

    /** Asks for a code and returns the one the sign-in stand-in logged as sent. */
    private fun ActivityLoginBinding.sendCode(): String {
        etPhone.setText(phone)
        tvSendCode.performClick()
        waitUntil { "验证码短信已发送！" in shownTexts() }
        // The code is whatever follows the last ": " in the newest SmsCode log entry. For example,
        // a message ending in ": 123456" gives "123456".
        return ShadowLog.getLogsForTag("SmsCode").last().msg.substringAfterLast(": ")
    }

    private fun spans(text: CharSequence) = (text as Spanned).getSpans(0, text.length, UrlClickableSpan::class.java)

    @Test fun loggingInWithTheSentCodeSavesTheSessionAndCloses() {
        val (activity, binding) = open()
        val code = binding.sendCode()
        // After sending, the button shows a countdown from 59 and is not clickable. After the
        // countdown ends it reads "发送验证码" again, turns red and is clickable.
        assertEquals("59秒后获取", binding.tvSendCode.text)
        assertFalse(binding.tvSendCode.isClickable)
        idle(1000)
        assertEquals("58秒后获取", binding.tvSendCode.text)
        idle(60_000)
        assertEquals("发送验证码", binding.tvSendCode.text)
        assertEquals(Color.RED, binding.tvSendCode.currentTextColor)
        assertTrue(binding.tvSendCode.isClickable)

        binding.etVerifyCode.setText(code)
        binding.cbAgreement.isChecked = true
        binding.btnLogin.performClick()
        waitUntil { activity.isFinishing }
        assertTrue("登录成功" in shownTexts())
        assertEquals(phone, UserSession.getPhone())
        assertTrue(UserSession.isLoggedIn())
        // A successful login saves the phone in the "user_data_store" preferences under "mobile"
        // and sets LoginManager's custNo to the encrypted phone.
        assertEquals(phone, activity.getSharedPreferences("user_data_store", Context.MODE_PRIVATE).getString("mobile", null))
        assertEquals(RequestEncryptor.encryptCustNo(phone), LoginManager.getInstance().custNo)
    }

    /**
     * The number is taken when login is clicked. Changing the field while the request runs does
     * not change what is saved.
     */
    @Test fun editingThePhoneWhileTheLoginIsInFlightKeepsTheNumberThatLoggedIn() {
        val (activity, binding) = open()
        binding.etVerifyCode.setText(binding.sendCode())
        binding.cbAgreement.isChecked = true
        binding.btnLogin.performClick()
        binding.etPhone.setText("13900139000")
        waitUntil { activity.isFinishing }
        assertEquals(phone, activity.getSharedPreferences("user_data_store", Context.MODE_PRIVATE).getString("mobile", null))
        assertEquals(RequestEncryptor.encryptCustNo(phone), LoginManager.getInstance().custNo)
    }

    @Test fun theButtonIsEnabledOnlyWithBothFieldsFilled() {
        val (_, binding) = open()
        fun state() = binding.btnLogin.isEnabled to binding.btnLogin.alpha
        // The button is enabled, at alpha 1, only when both fields are non-empty. Otherwise it is
        // disabled at alpha 0.3.
        assertEquals(false to 0.3f, state())
        binding.etPhone.setText(phone)
        assertEquals(false to 0.3f, state())
        binding.etVerifyCode.setText("1")
        assertEquals(true to 1f, state())
        binding.etPhone.setText("")
        assertEquals(false to 0.3f, state())
    }

    @Test fun invalidInputToastsAndSendsNothing() {
        val (_, binding) = open()
        // Ten digits with surrounding spaces count as invalid, both for sending and for logging
        // in. A blank code gets its own toast, and no code is ever sent.
        binding.etPhone.setText(" 1380013800 ")
        binding.tvSendCode.performClick()
        assertEquals(listOf("手机号无效！"), shownTexts())
        binding.etVerifyCode.setText("123456")
        binding.btnLogin.performClick()
        assertEquals(listOf("手机号无效！", "手机号无效！"), shownTexts())
        binding.etPhone.setText(phone)
        binding.etVerifyCode.setText("  ")
        binding.btnLogin.performClick()
        assertEquals("请输入验证码！", shownTexts().last())
        idle(100)
        assertEquals(0, smsCount())
    }

    /**
     * Without the box ticked, login first shows an alert whose message carries two link spans; the
     * second opens the policy page in SimpleBrowserActivity. Its positive button ticks the box and
     * carries on with the login.
     */
    @Test fun withoutTheAgreementTickedADialogWithTheLinksAsksFirst() {
        val (activity, binding) = open()
        val code = binding.sendCode()
        binding.etVerifyCode.setText(code)
        binding.btnLogin.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)
        assertEquals("我已阅读并同意\n《用户协议》和《隐私政策》", message.text.toString())
        spans(message.text)[1].onClick(message)
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(SimpleBrowserActivity::class.java.name, browser.component!!.className)
        assertEquals(PrivacyDialog.getPolicyUrl() to "隐私政策", browser.getStringExtra("url") to browser.getStringExtra("title"))
        assertFalse(activity.isFinishing)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(binding.cbAgreement.isChecked)
        waitUntil { activity.isFinishing }
        assertTrue(UserSession.isLoggedIn())
    }

    @Test fun aWrongCodeToastsTheServerMessageAndStays() {
        val (activity, binding) = open()
        val code = binding.sendCode()
        // Picks a code that is certain to differ from the sent one: 111111 if the sent code is
        // 000000, otherwise 000000.
        binding.etVerifyCode.setText(if (code == "000000") "111111" else "000000")
        binding.cbAgreement.isChecked = true
        binding.btnLogin.performClick()
        waitUntil { "验证码错误" in shownTexts() }
        assertFalse(activity.isFinishing)
        assertFalse(UserSession.isLoggedIn())
    }

    @Test fun theAgreementLineLinksBothPagesAndBackCloses() {
        val (activity, binding) = open()
        assertEquals("《用户协议》和《隐私政策》", binding.tvAgreement.text.toString())
        val span = spans(binding.tvAgreement.text)
        assertEquals(2, span.size)
        span[0].onClick(binding.tvAgreement)
        // The first link span opens the service agreement URL.
        assertEquals(PrivacyDialog.getServiceUrl(), shadowOf(activity).nextStartedActivity.getStringExtra("url"))
        binding.ivBack.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test fun theSdkAskingForALoginOpensLoginFromTheTopActivity() {
        AdLocalCache.setPrivacyAgree(true)
        // Privacy consent is set first so MainActivity opens straight into its tabs. The first
        // tab's second child is its login button.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val login = (main.mTabFragments[0].requireView() as ViewGroup).getChildAt(1) as Button
        assertEquals("登录", login.text)
        login.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // A fresh AppLifecycleCallback has tracked no activity. reLogin through it leaves main
        // with no started activity.
        ReloginRedirector(AppLifecycleCallback()).reLogin()
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }
}
