/*
 * Builds and shows a non-cancelable privacy consent dialog: a fixed title, a welcome line that
 * fills in the cached business id once it is available, a permission summary with two clickable
 * agreement links, and one of two agree/disagree action layouts. The object resolves AppConfig
 * through Koin and builds both agreement URLs once, from Koin properties plus the channel, and the
 * link spans read them back through the getters when tapped. showPrivacyDialog is the entry point:
 * it runs the bind helpers, then picks the strict or default action layout, and onAgree or
 * onDisAgree runs after the dialog is dismissed.
 */
package com.ralterix.android.hitchhiking.dialog

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.ralterix.android.ad.repository.localcache.AdConfigCache
import com.ralterix.android.hitchhiking.R
import com.ralterix.android.hitchhiking.databinding.DialogPrivacyBinding
import com.ralterix.android.hitchhiking.databinding.LayoutPrivacyActionDefaultBinding
import com.ralterix.android.hitchhiking.databinding.LayoutPrivacyActionStrictBinding
import com.ralterix.android.hitchhiking.extensions.setDebouncedClickListener
import com.ralterix.android.hitchhiking.extensions.showToast
import com.ralterix.android.hitchhiking.ui.SimpleBrowserActivity
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import widget.AppDialog

object PrivacyDialog : KoinComponent {
    val config: AppConfig by inject()

    /**
     * Computed once, when the object is first initialized; a missing property falls back to empty,
     * so the URL is then just the channel, e.g. property "base" with channel "A" gives "baseA".
     */
    private val serviceUrl: String = getKoin().getProperty("serviceUrl", "") + config.channel

    /**
     * Built the same way as serviceUrl, from the policyUrl property.
     */
    private val policyUrl: String = getKoin().getProperty("policyUrl", "") + config.channel

    fun getServiceUrl(): String = serviceUrl
    fun getPolicyUrl(): String = policyUrl

    /**
     * Shows the welcome line at once with the %s placeholder still in it, then formats in
     * AdConfigCache.businessId when it is non-empty; if it is empty now, polls it once a second on
     * the activity's lifecycle scope for at most 10 reads, so the placeholder remains if no id
     * arrives within about 10 seconds, and polling ends if the activity is destroyed.
     */
    fun setBusinessId(activity: FragmentActivity, view: TextView) {
        val appName = activity.resources.getString(R.string.app_name)
        val haveBusinessIdText = "欢迎来到$appName(%s):"
        view.text = haveBusinessIdText

        var businessId = AdConfigCache.businessId
        if(businessId.isNotEmpty()){
            view.text = String.format(haveBusinessIdText,businessId)
        }else{
            activity.lifecycleScope.launch {
                var count = 0
                while(businessId.isEmpty() && count < 10) {
                    businessId = AdConfigCache.businessId
                    // 当获取到值时，退出循环
                    if (businessId.isNotEmpty()) {
                        // Updates the view on the main thread; the loop then stops at the first
                        // non-empty value.
                        withContext(Dispatchers.Main) {
                            view.text = String.format(haveBusinessIdText,businessId)
                        }
                        break
                    }
                    count++
                    // 延迟1秒再尝试
                    delay(1000)
                }

            }
        }
    }

    fun bindContent(activity: FragmentActivity, view: TextView) {
        val text = "为向您提供服务，我们会收集和使用以下信息及权限：\n" +
            "1. 手机号及短信验证码：用于登录；\n" +
            "2. 定位权限：用于获取用户所在位置；\n" +
            "3. 存储权限：为您提供客服功能服务。\n" +
            "详情请阅读《用户协议》和《隐私协议》。"
        applyLinkSpans(view, activity.getColor(R.color.link_color), text, "《用户协议》", "《隐私协议》")
    }

    /**
     * Finds the first occurrence of each link text and marks it with a clickable span in the given
     * color. Both texts must occur in text, since a missing one gives a start of -1, which setSpan
     * rejects. For example, in "《用户协议》和《隐私协议》" the first link covers 0 until 6 and the second
     * covers 7 until 13.
     */
    fun applyLinkSpans(
        view: TextView,
        color: Int,
        text: String,
        serviceText: String,
        policyText: String
    ) {
        val serviceStart = text.indexOf(serviceText)
        val serviceEnd = serviceStart + serviceText.length
        val policyStart = text.indexOf(policyText)
        val policyEnd = policyStart + policyText.length
        val spannable = SpannableStringBuilder(text)
        spannable.setSpan(
            ServiceLinkSpan(view, serviceText,color),
            serviceStart,
            serviceEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            PolicyLinkSpan(view, policyText,color),
            policyStart,
            policyEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod is what lets the spans receive taps; the transparent highlight hides
        // the press color.
        view.movementMethod = LinkMovementMethod.getInstance()
        view.highlightColor = Color.TRANSPARENT
        view.text = spannable
    }

    fun bindTitle(activity: FragmentActivity, view: TextView) {
        view.text = "用户协议及隐私政策概要"
    }

    /**
     * Opens serviceUrl in SimpleBrowserActivity, passing the link text stripped of its 《》
     * brackets; drawing uses the given color with no underline.
     */
    class ServiceLinkSpan(private val view: TextView, private val serviceText: String ,private val color:Int) : ClickableSpan() {
        override fun onClick(widget: View) {
            val context = view.context
            SimpleBrowserActivity.start(
                context,
                getServiceUrl(),
                serviceText.replace("《", "").replace("》", "")
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.color = color
        }
    }

    /**
     * Same as ServiceLinkSpan, but opens policyUrl.
     */
    class PolicyLinkSpan(private val view: TextView, private val policyText: String,private val color:Int) : ClickableSpan() {
        override fun onClick(widget: View) {
            val context = view.context
            SimpleBrowserActivity.start(
                context,
                getPolicyUrl(),
                policyText.replace("《", "").replace("》", "")
            )
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.color = color
        }
    }

    fun showPrivacyDialog(
        activity: FragmentActivity,
        isStrictMode: Boolean,
        onAgree: () -> Unit,
        onDisAgree: () -> Unit
    ) {
        val dialog = AppDialog(activity)
        val binding = DialogPrivacyBinding.inflate(LayoutInflater.from(activity))
        dialog.setContentView(binding.root)
        val color = activity.getColor(R.color.link_color)
        bindTitle(activity, binding.tvTitle)
        //欢迎来到
        setBusinessId(activity, binding.tvBusiness)
        //协议内容
        bindContent(activity,binding.tvContent)
        // The strict layout is used only when isStrictMode is set and the channel equals "003";
        // every other case gets the default layout.
        if (isStrictMode && config.channel == "003") { //严格模式
            val strictBinding = LayoutPrivacyActionStrictBinding.inflate(LayoutInflater.from(activity))
            binding.container.addView(strictBinding.root)
            applyLinkSpans(strictBinding.tvPrivacyLink,color, "《用户协议》和《隐私协议》", "《用户协议》", "《隐私协议》")
            strictBinding.sllAgree.setDebouncedClickListener {
                // In strict mode, agreeing requires the checkbox to be ticked; otherwise a toast
                // is shown and the dialog stays open.
                if (!strictBinding.cbCheck.isChecked) {
                    activity.showToast("请阅读并同意《用户协议》及《隐私政策》")
                    return@setDebouncedClickListener
                }
                dialog.dismiss()
                onAgree()
            }
            strictBinding.stvDisagree.setDebouncedClickListener {
                dialog.dismiss()
                onDisAgree()
            }
        } else {
            val defaultBinding = LayoutPrivacyActionDefaultBinding.inflate(LayoutInflater.from(activity))
            binding.container.addView(defaultBinding.root)
            applyLinkSpans(defaultBinding.tvPrivacyLink,color, "《用户协议》和《隐私协议》", "《用户协议》", "《隐私协议》")
            defaultBinding.sllAgree.setDebouncedClickListener {
                // Marks the check as selected, then waits 500 ms before dismissing and calling
                // onAgree, so the tick shows first.
                defaultBinding.ivCheck.isSelected = true
                // 延迟执行
                defaultBinding.ivCheck.postDelayed({
                    dialog.dismiss()
                    onAgree()
                }, 500)
            }
            // 添加复选框点击事件
            defaultBinding.ivCheck.setDebouncedClickListener {
                // Tapping the check icon goes through the agree button's listener, so both paths
                // share the same delayed agree.
                defaultBinding.sllAgree.performClick()
            }
            defaultBinding.stvDisagree.setDebouncedClickListener {
                dialog.dismiss()
                onDisAgree()
            }
        }
        // With both calls, the dialog closes only through the agree or disagree actions.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // When the activity is finishing, the dialog is not shown, and neither callback runs.
        if (!activity.isFinishing) {
            dialog.show()
        }
    }

}
