/*
 * Tests the app's extension helpers and BaseFragment under Robolectric, using a LoginActivity as
 * host. The toast, permission and view helpers are called on that activity, and the tests check
 * the dialogs, intents and view state they leave behind. Permission prompts are answered by
 * answerPermissions, which plays the system's part. Timed behaviour, such as toast delays and
 * click debouncing, is driven by advancing the main looper's clock with idle.
 */
package com.ralterix.android.hitchhiking

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ralterix.android.hitchhiking.extensions.DefaultDecoration
import com.ralterix.android.hitchhiking.extensions.addDefaultDecoration
import com.ralterix.android.hitchhiking.extensions.hasLocationPermission
import com.ralterix.android.hitchhiking.extensions.hide
import com.ralterix.android.hitchhiking.extensions.invisible
import com.ralterix.android.hitchhiking.extensions.locationPermissionList
import com.ralterix.android.hitchhiking.extensions.openAppSettings
import com.ralterix.android.hitchhiking.extensions.permissionNormal
import com.ralterix.android.hitchhiking.extensions.requestImageMediaPermission
import com.ralterix.android.hitchhiking.extensions.requestLocationPermission
import com.ralterix.android.hitchhiking.extensions.setDebouncedClickListener
import com.ralterix.android.hitchhiking.extensions.show
import com.ralterix.android.hitchhiking.extensions.showFragmentToast
import com.ralterix.android.hitchhiking.extensions.showToast
import com.ralterix.android.hitchhiking.ui.BaseFragment
import com.ralterix.android.hitchhiking.ui.activity.LoginActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/**
 * JUnit makes a new instance for each test method, so every test gets a freshly set-up activity.
 * Koin's global context is stopped after each test so that the next one starts from none.
 */
@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    /**
     * setup() takes the activity through create, start and resume, so dialogs and fragment
     * transactions work at once.
     */
    private val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
    private val activity: FragmentActivity = controller.get()

    @After fun tearDown() { stopKoin() }

    /**
     * Counts loadLazyData calls. needsEventBus returning true is what lets the last test expect
     * EventBus registration.
     */
    class CountingFragment : BaseFragment() {
        var lazyLoads = 0
        override fun needsEventBus() = true
        override fun createContentView() = View(requireContext())
        override fun initViewModels() = Unit
        override fun initListeners() = Unit
        override fun loadLazyData() { lazyLoads++ }
        override fun initDataObservers() = Unit
    }

    /** Answers the permission request that PermissionX made, as the system would. */
    private fun answerPermissions(granted: Boolean) {
        // The latest requestPermissions call made on the activity, with its code and permissions.
        // It is null if none was made, which the image test relies on.
        val request = shadowOf(activity).lastRequestedPermission
        // Grants are recorded on the shadow application before the result is delivered, so later
        // hasLocationPermission checks see them. A denial leaves them ungranted.
        if (granted) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Gives every requested permission the same answer. For example, two permissions denied
        // give an array of two PERMISSION_DENIED values.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        idle()
    }

    private fun latestAlert() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /**
     * With dismissDelay 1000 the toast is still showing at 999 ms and closes at exactly 1000 ms,
     * calling back once.
     */
    @Test fun aToastShowsItsTextThenClosesAndCallsBack() {
        var dismissed = 0
        activity.showToast("已保存", dismissDelay = 1000) { dismissed++ }
        val toast = ShadowDialog.getLatestDialog()
        assertEquals(listOf("已保存"), toast.texts())
        idle(999)
        assertTrue(toast.isShowing)
        idle(1)
        assertFalse(toast.isShowing)
        assertEquals(1, dismissed)

        // A null text opens no new dialog and never runs the callback, even after 2000 ms.
        activity.showToast(null) { dismissed++ }
        idle(2000)
        assertSame(toast, ShadowDialog.getLatestDialog())
        assertEquals(1, dismissed)

        val fragment = CountingFragment()
        // commitNow attaches the headless fragment at once, so showFragmentToast has an attached
        // host.
        activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        fragment.showFragmentToast("片段提示")
        assertEquals(listOf("片段提示"), ShadowDialog.getLatestDialog().texts())
    }

    /**
     * Granting every permission closes the explanation alert and reports all true with the full
     * list granted. assertSame shows that no further dialog followed.
     */
    @Test fun locationPermissionGrantedReachesTheCallback() {
        assertFalse(activity.hasLocationPermission())
        var result: Triple<Boolean, List<String>, List<String>>? = null
        activity.requestLocationPermission(locationPermissionList, onResult = { all, granted, denied -> result = Triple(all, granted, denied) })
        val tip = latestAlert()
        assertEquals(listOf("定位权限使用说明：", "用于获取用户所在位置"), tip.texts())
        answerPermissions(granted = true)
        assertFalse(tip.isShowing)
        assertEquals(true, result!!.first)
        assertEquals(locationPermissionList.toSet(), result!!.second.toSet())
        assertTrue(activity.hasLocationPermission())
        assertSame(tip, latestAlert())
    }

    @Test fun locationPermissionDeniedOffersTheAppSettings() {
        // Holding only fine location still counts as lacking location permission. A denial then
        // gives all false and a settings offer, whose positive button runs the second argument.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertFalse(activity.hasLocationPermission())
        var result: Boolean? = null
        var settingsAsked = false
        activity.requestLocationPermission(locationPermissionList, { settingsAsked = true }) { all, _, denied ->
            result = all && denied.isEmpty()
        }
        answerPermissions(granted = false)
        assertEquals(false, result)
        val denied = latestAlert()
        assertTrue(denied.texts().any { it.contains("定位权限") })
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(settingsAsked)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.ralterix.android.hitchhiking", settings.dataString)
        // Started from an activity, the settings intent has no FLAG_ACTIVITY_NEW_TASK.
        assertEquals(0, settings.flags and Intent.FLAG_ACTIVITY_NEW_TASK)

        // From the application context the intent carries FLAG_ACTIVITY_NEW_TASK, since a
        // non-activity context cannot start an activity in an existing task.
        activity.application.openAppSettings()
        val fromApp = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, fromApp.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * At the runner's SDK level the callback runs at once and nothing is requested. At SDK 28 an
     * explanation alert comes first: a denial leaves the count at 1 and shows a storage notice,
     * and a grant raises it to 2.
     */
    @Test fun imageMediaPermissionIsAskedOnlyBelowApi29() {
        var granted = 0
        activity.requestImageMediaPermission(permissionNormal) { granted++ }
        assertEquals(1, granted)
        assertNull(shadowOf(activity).lastRequestedPermission)

        // SDK_INT is overwritten by reflection. The finally block resets it so later tests do not
        // run at 28.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        try {
            activity.requestImageMediaPermission(permissionNormal) { granted++ }
            assertEquals(listOf("存储权限使用说明：", "为您提供客服功能服务"), latestAlert().texts())
            answerPermissions(granted = false)
            assertEquals(1, granted)
            assertTrue(latestAlert().texts().any { it.contains("存储权限") })

            activity.requestImageMediaPermission(permissionNormal) { granted++ }
            answerPermissions(granted = true)
            assertEquals(2, granted)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    @Test fun viewHelpersSetVisibilityDebounceClicksAndAddADivider() {
        val view = View(activity)
        view.hide()
        assertEquals(View.GONE, view.visibility)
        view.invisible()
        assertEquals(View.INVISIBLE, view.visibility)
        view.show()
        assertEquals(View.VISIBLE, view.visibility)

        var clicks = 0
        // Trace: the click at 0 ms counts (1), the second click at 0 ms and the one at 199 ms are
        // dropped, and the click at 200 ms counts (2).
        view.setDebouncedClickListener(debounceTime = 200) { clicks++ }
        view.performClick()
        view.performClick()
        idle(199)
        view.performClick()
        assertEquals(1, clicks)
        idle(1)
        view.performClick()
        assertEquals(2, clicks)

        val list = RecyclerView(activity)
        // addDefaultDecoration returns the same RecyclerView for chaining. The block configures
        // the DefaultDecoration it adds.
        assertSame(list, list.addDefaultDecoration { dividerHeight = 7 })
        assertEquals(1, list.itemDecorationCount)
        assertEquals(7, (list.getItemDecorationAt(0) as DefaultDecoration).dividerHeight)
    }

    /**
     * Lazy loading runs once on the first resume and not again after pause/resume. A fragment
     * added hidden gets no lazy load, and removing a fragment unregisters it from EventBus.
     */
    @Test fun baseFragmentLoadsLazilyOnceRegistersForEventsAndSetsTheBars() {
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val fragment = CountingFragment()
        activity.supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()
        assertEquals(1, fragment.lazyLoads)
        assertTrue(EventBus.getDefault().isRegistered(fragment))
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
        controller.pause().resume()
        assertEquals(1, fragment.lazyLoads)

        val hidden = CountingFragment()
        activity.supportFragmentManager.beginTransaction().add(container.id, hidden).hide(hidden).commitNow()
        assertEquals(0, hidden.lazyLoads)

        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertFalse(EventBus.getDefault().isRegistered(fragment))
    }
}
