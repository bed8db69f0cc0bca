package com.ralterix.android.hitchhiking.ui.fragment

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.ralterix.android.hitchhiking.ui.BaseFragment

/**
 * The 我的 tab's page.
 */
class MineFragment : BaseFragment() {

    companion object {
        fun newInstance() = MineFragment()
    }

    override fun createContentView(): View = TextView(requireContext()).apply {
        text = "我的"
        gravity = Gravity.CENTER
    }

    override fun initViewModels() = Unit

    override fun initListeners() = Unit

    override fun loadLazyData() = Unit

    override fun initDataObservers() = Unit
}
