/*
 * Main screen with three tabs hosted in a ViewPager2 and a hand-built row of tab views.
 * initVariables fills the lateinit icon, title and fragment lists and starts WorkFlows, so it must
 * run before initView and initListeners, which read those lists. A tab click switches pages
 * without animation and may show an interstitial ad, depending on TabSwitchInsertAdViewModel.
 * Privacy consent, either from the dialog or from onPrivacyAgreed, updates AMap's privacy flags.
 * Only the dialog path also attempts auto-login.
 */
package com.ralterix.android.hitchhiking.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.amap.api.maps.MapsInitializer
import com.ralterix.android.ad.core.AdChain
import com.ralterix.android.ad.core.AdLoaders
import com.ralterix.android.ad.repository.localcache.AdLocalCache
import com.ralterix.android.ad.workflow.WorkFlows
import com.ralterix.android.hitchhiking.R
import com.ralterix.android.hitchhiking.databinding.ActivityMainBinding
import com.ralterix.android.hitchhiking.databinding.ItemMainTabBinding
import com.ralterix.android.hitchhiking.dialog.PrivacyDialog
import com.ralterix.android.hitchhiking.ui.fragment.MineFragment
import com.ralterix.android.hitchhiking.ui.fragment.NearFragment
import com.ralterix.android.hitchhiking.utils.RequestEncryptor
import com.ralterix.android.hitchhiking.viewmodel.TabSwitchInsertAdViewModel
import com.phone580.fzsproductsdk.ui.fragment.LifeFragment
import com.phone580.fzsproductsdk.ui.fragment.LoginManager
import org.koin.androidx.viewmodel.ext.android.viewModel
import common.UserSession

class MainActivity : BaseActivity(), WorkFlows.PrivacyCallback {
    val tabSwitchViewModel: TabSwitchInsertAdViewModel by viewModel()
    lateinit var mDataBinding: ActivityMainBinding

    // 图标资源ID列表
    lateinit var mTabIconResIds: ArrayList<Int>

    // 文本数据列表
    lateinit var mTabTitles: ArrayList<String>

    // 碎片
    lateinit var mTabFragments: ArrayList<Fragment>

    override fun initData() {
        super.initData()
        // Auto-login here only happens when privacy was already agreed; otherwise it happens when
        // the user accepts the privacy dialog.
        if (AdLocalCache.isPrivacyAgree()) {
            tryAutoLogin()
        }
    }

    override fun initView() {
        mTabFragments.indices.forEach { position ->
            mDataBinding.tabContainer.addView(getTabView(position))
        }
        if (mTabFragments.isNotEmpty()) {
            // Setting the limit to the page count (3) keeps every page alive. With swiping
            // disabled, pages change only through the tab views.
            mDataBinding.viewPager.offscreenPageLimit = mTabFragments.size
            mDataBinding.viewPager.isUserInputEnabled = false
        }
    }

    /**
     * 显示接口隐私协议 弹窗回调
     */
    override fun showPrivacyDialog(
        chain: AdChain,
        first: Boolean
    ) {
        PrivacyDialog.showPrivacyDialog(
            this,
            first,
            {
                // Accepting logs in first, then sets the map privacy flags, then continues the
                // chain. Declining aborts the chain without either step.
                tryAutoLogin()
                updatePrivacyConfig()
                chain.proceed {
                }
            }) {
            chain.abort()
        }
    }

    override fun onPrivacyAgreed() {
        updatePrivacyConfig()
    }

    fun updatePrivacyConfig() {
        MapsInitializer.updatePrivacyShow(this, true, true)
        MapsInitializer.updatePrivacyAgree(this, true)
    }

    override fun createContentView(): View {
        mDataBinding = ActivityMainBinding.inflate(layoutInflater)
        return mDataBinding.root
    }

    override fun initObservers() {

    }

    override fun initVariables() {
        super.initVariables()
        tabSwitchViewModel.setAdShown(0, false)
        WorkFlows.start(this, this)
        // 初始化数据
        mTabIconResIds = arrayListOf(
            R.drawable.ic_tab_home,
            R.drawable.ic_tab_near,
            R.drawable.ic_tab_mine
        )
        // The icon, title and fragment lists are indexed by the same position and must stay the
        // same length. getTabView looks up icons and titles for each fragment index, so an extra
        // fragment without a matching icon or title would go out of bounds.
        mTabTitles = arrayListOf("首页", "附近影院", "我的")
        mTabFragments = arrayListOf(
            LifeFragment.newInstance(),
            NearFragment.newInstance(),
            MineFragment.newInstance()
        )
    }

    override fun initListeners() {
        mDataBinding.viewPager.adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return mTabFragments.size
                }

                // This returns the instance that was built in initVariables rather than creating a
                // new one.
                override fun createFragment(position: Int): Fragment {
                    return mTabFragments[position]
                }
            }

        mDataBinding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // This keeps the tab highlight in sync with every page change, including the
                // programmatic setCurrentItem.
                updateTabStates(position)
            }
        })
    }

    private fun setCurrentTab(position: Int) {
        // Tapping the tab that is already shown does nothing, so no ad check runs. For example,
        // while on page 1, tapping tab 1 returns here.
        if (position == mDataBinding.viewPager.currentItem) return
        mDataBinding.viewPager.setCurrentItem(position, false)
        // onPageSelected also calls updateTabStates; the second call sets the same states, so the
        // result is unchanged.
        updateTabStates(position=position)

        tabSwitchViewModel.apply {
            // lastPosition is recorded before shouldShowAd is asked about the new position. After
            // a successful insert ad, that position's shown state is set to false.
            lastPosition = position
            if (shouldShowAd(position)) {
                AdLoaders.showInsertAd(this@MainActivity, onSuccess = {
                    tabSwitchViewModel.setAdShown(position,false)
                })
            }
        }
    }

    private fun getTabView(position: Int): View {
        val tabBinding = ItemMainTabBinding.inflate(
            LayoutInflater.from(this@MainActivity)
        )
        val view = tabBinding.root
        // A width of 0 with weight 1 splits the container evenly, so each of the three tabs takes
        // one third.
        view.layoutParams =
            LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f
            )
        // 设置图标
        tabBinding.tabIcon.setImageResource(mTabIconResIds[position])
        // 设置文本
        tabBinding.tabTitle.text = mTabTitles[position]
        // 选中第一个
        if (position == 0) {
            // Tab 0 starts selected to match ViewPager2's initial item 0.
            tabBinding.tabIcon.isSelected = true
            tabBinding.tabTitle.isSelected = true
        }
        view.setOnClickListener {
            setCurrentTab(position)
        }
        return view
    }

    private fun updateTabStates(position: Int) {
        (0 until mTabFragments.size).forEach { i ->
            val tab = mDataBinding.tabContainer.getChildAt(i)
            val icon = tab.findViewById<ImageView>(R.id.tab_icon)
            val name = tab.findViewById<TextView>(R.id.tab_title)
            icon?.isSelected = i == position
            name?.isSelected = i == position
        }
    }

    /**
     * 尝试自动登录
     */
    fun tryAutoLogin() {
        // 尝试自动登录
        val phone = UserSession.getPhone()
        // Auto-login needs a logged-in session and a stored phone of exactly 11 characters; a
        // 10-character phone, for example, skips it. The phone is passed through
        // RequestEncryptor.encryptCustNo before it reaches LoginManager.
        val targetLen = 11
        if (phone.isNotEmpty() && UserSession.isLoggedIn() && phone.length == targetLen) {
            LoginManager.getInstance().autoLogin(
                RequestEncryptor.encryptCustNo(phone)
            )
        }
    }
}
