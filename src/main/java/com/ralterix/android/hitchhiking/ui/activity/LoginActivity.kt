/*
 * Runs phone-number and SMS-code login. Text watchers on the two fields enable the login button
 * only when both fields have text. A send-code tap requests a code on the IO dispatcher; on
 * success a 60-second countdown relabels the send button. A login tap validates the fields and, if
 * the agreement box is unchecked, first shows an agreement dialog. It then calls the repository,
 * and on success stores the number, passes its encrypted form to `autoLogin`, saves the session
 * and finishes. `dataBinding`, set in `createContentView`, is read by every other method, and
 * `countDownTimer` is cancelled in `onDestroy`.
 */
package com.ralterix.android.hitchhiking.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.ralterix.android.hitchhiking.R
import com.ralterix.android.hitchhiking.dialog.PrivacyDialog
import com.ralterix.android.hitchhiking.databinding.ActivityLoginBinding
import com.ralterix.android.hitchhiking.extensions.setDebouncedClickListener
import com.ralterix.android.hitchhiking.extensions.showToast
import com.ralterix.android.hitchhiking.ui.BaseActivity
import com.ralterix.android.hitchhiking.utils.DialogHelper
import com.ralterix.android.hitchhiking.utils.RequestEncryptor
import com.ralterix.android.hitchhiking.utils.UrlClickableSpan
import com.ralterix.android.repository.datastore.UserDataStore
import com.ralterix.android.repository.network.NetworkResult
import com.ralterix.android.repository.repo.login.LoginRepository
import com.phone580.fzsproductsdk.ui.fragment.LoginManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import common.UserSession
import textspan.SpanFormatter

class LoginActivity : BaseActivity() {

    /**
     * Resolved from Koin when the activity instance is constructed.
     */
    private val loginRepository: LoginRepository = get()
    /**
     * Both URLs are read once per instance and shared by `buildAgreementText` and
     * `buildAgreementSpan`.
     */
    private val privacyPolicyUrl = PrivacyDialog.getPolicyUrl()
    private val userAgreementUrl = PrivacyDialog.getServiceUrl()

    companion object {
        // Starts the activity with no extras.
        fun start(context: Context) {
            val starter = Intent(context, LoginActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Reading this before `createContentView` assigns it throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var dataBinding: ActivityLoginBinding
    /**
     * Holds the running countdown so `onDestroy` can cancel it; each successful send replaces it.
     */
    private var countDownTimer: CountDownTimer? = null
    override fun createContentView(): View {
        dataBinding = ActivityLoginBinding.inflate(layoutInflater)
        return dataBinding.root
    }

    override fun setListener() {
        dataBinding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Text is not trimmed, so spaces count as input. For example, phone "138" with an
                // empty code gives alpha 0.3 and a disabled button.
                val isLogin = s.toString().isNotEmpty() && dataBinding.etVerifyCode.text?.isNotEmpty() == true
                dataBinding.btnLogin.apply {
                    alpha = if (isLogin) 1f else 0.3f
                    isEnabled = isLogin
                }
            }
        })
        dataBinding.etVerifyCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Mirrors the phone watcher, so the button state is correct whichever field was
                // edited last.
                val isLogin = s.toString().isNotEmpty() && dataBinding.etPhone.text?.isNotEmpty() == true
                dataBinding.btnLogin.apply {
                    alpha = if (isLogin) 1f else 0.3f
                    isEnabled = isLogin
                }
            }
        })
        dataBinding.tvSendCode.setOnClickListener {
            onSendCodeClick(it)
        }
        dataBinding.btnLogin.setOnClickListener {
            onLoginClick(it)
        }
    }

    private fun onSendCodeClick(view: View): Unit = with(dataBinding) {
        val mobile = etPhone.text.toString()
        // Only the trimmed length is checked, not whether the characters are digits. " 13800000000
        // " passes, yet the untrimmed string is what gets sent.
        if (mobile.trim().length != 11) {
            showToast(this@LoginActivity, "手机号无效！")
            return
        }
        // Unclickable while the request is pending, so one tap sends one code.
        tvSendCode.isClickable = false
        requestVerifyCode(mobile)
    }

    private fun startCountdown(limit: Int, countDown: (second: Int) -> Unit) {
        var second = limit
        // `second` is decremented before the callback runs, and `CountDownTimer` delivers its
        // first tick at start. With `limit` 60, the first label therefore shows 59.
        val timer = object : CountDownTimer(second * 1000L, 1000) {
            override fun onTick(mills: Long) {
                second--
                countDown.invoke(second)
            }

            // Restores the label, colour and clickability so another code can be requested.
            override fun onFinish() {
                dataBinding.tvSendCode.apply {
                    text = "发送验证码"
                    setTextColor(Color.RED)
                    isClickable = true
                }
            }
        }
        // Stored before `start` so `onDestroy` can always reach the active timer.
        countDownTimer = timer
        timer.start()
    }

    private fun requestVerifyCode(phone: String) {
        // The network call runs on IO, and every view change is switched to Main through
        // `withContext`.
        lifecycleScope.launch(Dispatchers.IO) {
            val result = loginRepository.sendVerifyCode(phone)
            when (result) {
                is NetworkResult.Success -> {
                    withContext(Dispatchers.Main) {
                        showToast(this@LoginActivity, "验证码短信已发送！")
                        // Each tick re-asserts the unclickable state while the label counts down.
                        startCountdown(60) {
                            dataBinding.tvSendCode.apply {
                                text = "${it}秒后获取"
                                setTextColor(Color.GRAY)
                                isClickable = false
                            }
                        }
                    }
                }

                is NetworkResult.Error -> {
                    withContext(Dispatchers.Main) {
                        // Re-enables the button so the user can retry. A null `errorMessage` falls
                        // back to a default text.
                        dataBinding.tvSendCode.isClickable = true
                        showToast(this@LoginActivity, result.error.errorMessage ?: "获取短信失败，稍后重试！")
                    }
                }
            }
        }
    }

    private fun onLoginClick(view: View): Unit = with(dataBinding) {
        val mobile = etPhone.text.toString()
        val verifyCode = etVerifyCode.text.toString()
        // Repeats the send-code length rule. The verification code only has to be non-empty after
        // trimming.
        if (mobile.trim().length != 11) {
            showToast(this@LoginActivity, "手机号无效！")
            return
        }
        if (verifyCode.trim().isEmpty()) {
            showToast(this@LoginActivity, "请输入验证码！")
            return
        }
        if (!cbAgreement.isChecked) {
            // The box is unchecked on this path, so toggling it in the dialog callback checks it
            // before login proceeds.
            DialogHelper.showAgreementDialog(
                this@LoginActivity,
                buildAgreementText(this@LoginActivity)
            ) {
                // The number and code are the values captured before the dialog opened, not the
                // fields' text when the dialog is confirmed.
                cbAgreement.isChecked = !cbAgreement.isChecked
                requestUserLogin(mobile, verifyCode)
            }
        } else {
            requestUserLogin(mobile, verifyCode)
        }
    }

    /**
     * Text for the dialog: a lead-in line followed by the two links. `SpannedString` returns an
     * immutable copy of the builder.
     */
    private fun buildAgreementText(context: Context): CharSequence {
        val s = SpannableStringBuilder()
        s.append("我已阅读并同意\n")
        s.append(
            SpanFormatter.clickable(
                "《用户协议》",
                UrlClickableSpan(
                    userAgreementUrl,
                    ContextCompat.getColor(context, R.color.link_text),
                    "用户协议"
                )
            )
        )
        s.append("和")
        s.append(
            SpanFormatter.clickable(
                "《隐私政策》",
                UrlClickableSpan(
                    privacyPolicyUrl,
                    ContextCompat.getColor(context, R.color.link_text),
                    "隐私政策"
                )
            )
        )
        return SpannedString(s)
    }

    /**
     * The same two links as the dialog text, without the lead-in, for the on-screen agreement
     * label.
     */
    private fun buildAgreementSpan(context: Context): CharSequence {
        val span = SpannableStringBuilder()
        span.append(
            SpanFormatter.clickable(
                "《用户协议》",
                UrlClickableSpan(
                    userAgreementUrl,
                    ContextCompat.getColor(context, R.color.link_text),
                    "用户协议"
                )
            )
        )
        span.append("和")
        span.append(
            SpanFormatter.clickable(
                "《隐私政策》",
                UrlClickableSpan(
                    privacyPolicyUrl,
                    ContextCompat.getColor(context, R.color.link_text),
                    "隐私政策"
                )
            )
        )
        return SpannedString(span)
    }

    override fun initView() {
        dataBinding.ivBack.setDebouncedClickListener {
            finish()
        }
        // Without `LinkMovementMethod`, the clickable spans set on the next line would not receive
        // taps.
        dataBinding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        dataBinding.tvAgreement.text = buildAgreementSpan(this)
    }

    override fun initData() {

    }

    override fun onDestroy() {
        // Cancelling stops `onTick` and `onFinish` from touching views after the activity is
        // destroyed.
        countDownTimer?.cancel()
        super.onDestroy()
    }
    /**
     * Sends the login request on IO and branches on `NetworkResult`.
     */
    private fun requestUserLogin(mobile:String,code:String){
        lifecycleScope.launch(Dispatchers.IO) {
            val result = loginRepository.login(mobile,code)
            when(result){
                is NetworkResult.Success -> {
                    // The saved and encrypted number is the one that logged in, not the phone
                    // field's current text.
                    // 保存手机号到 DataStore
                    runBlocking { get<UserDataStore>().saveMobile(mobile) }
                    // Runs only after `runBlocking` has returned, so the number is already in
                    // `UserDataStore` when the SDK receives its encrypted form.
                    LoginManager.getInstance().autoLogin(RequestEncryptor.encryptCustNo(mobile))
                    // Saving the session, showing the toast and finishing all happen on Main,
                    // after the storage and SDK calls above.
                    withContext(Dispatchers.Main){
                        // 保存登录信息
                        UserSession.save(result.data)
                        showToast(this@LoginActivity,"登录成功")
                        finish()
                    }
                }
                is NetworkResult.Error -> {
                    withContext(Dispatchers.Main){
                        // On failure the activity stays open with its fields intact. A null
                        // `errorMessage` falls back to a default text.
                        showToast(this@LoginActivity,result.error.errorMessage ?: "登录失败，稍后重试！")
                    }
                }
            }
        }
    }
}
