/*
 * Base class for fragments that supply their own content view and run a fixed setup sequence.
 * onCreateView returns createContentView, then onViewCreated calls the hooks in this order:
 * immersion bar, widgets, listeners, data observers, view models, data, and finally optional
 * EventBus registration. Because initDataObservers runs before initViewModels, observers cannot
 * depend on anything that initViewModels creates. onResume and onPause share two flags to give a
 * one-time lazy load and a hook for later resumes. onDestroy removes any EventBus registration.
 */
package com.ralterix.android.hitchhiking.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import event.VipChangeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment() {
    protected val logTag: String = javaClass.simpleName
    private var lazyLoaded = false
    private var pendingResume = false

    open fun useImmersionBar(): Boolean = true

    open fun initWidgets() = Unit

    protected open fun initData() = Unit

    open fun needsEventBus(): Boolean = false

    open fun initImmersionBar() {
        // The result of useImmersionBar only chooses dark or light status-bar text; the status bar
        // is made transparent in either case.
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(useImmersionBar())
            .init()
    }

    override fun onDestroy() {
        // This check is needed because registration only happens when needsEventBus returns true.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    abstract fun createContentView(): View

    abstract fun initViewModels()

    abstract fun initListeners()

    abstract fun loadLazyData()

    abstract fun initDataObservers()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipChangeEvent(event: VipChangeEvent) {
        throw NullPointerException()
    }

    open fun onResumeAgain() = Unit

    override fun onResume() {
        super.onResume()
        // loadLazyData runs once, on the first resume while the fragment is not hidden. Later
        // resumes call onResumeAgain only when onPause has set pendingResume, and then clear it.
        if (!lazyLoaded && !isHidden) {
            loadLazyData()
            lazyLoaded = true
        } else if (pendingResume) {
            onResumeAgain()
            pendingResume = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Every pause sets this flag, so after the lazy load has run, the next resume calls
        // onResumeAgain. If the first resume happened while hidden, lazyLoaded stays false and a
        // later visible resume performs the load instead.
        pendingResume = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initImmersionBar()
        initWidgets()
        initListeners()
        initDataObservers()
        initViewModels()
        initData()
        // EventBus rejects a second register call for the same subscriber. The isRegistered guard
        // keeps a recreated view on the same fragment instance from registering twice.
        if (needsEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = createContentView()
}
