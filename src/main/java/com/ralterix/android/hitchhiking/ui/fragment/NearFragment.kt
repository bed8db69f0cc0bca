package com.ralterix.android.hitchhiking.ui.fragment

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.ralterix.android.hitchhiking.ui.BaseFragment

/**
 * The 附近影院 tab's page.
 */
class NearFragment : BaseFragment() {

    companion object {
        fun newInstance() = NearFragment()
    }

    override fun createContentView(): View = TextView(requireContext()).apply {
        text = "附近影院"
        gravity = Gravity.CENTER
    }

    override fun initViewModels() = Unit

    override fun initListeners() = Unit

    override fun loadLazyData() = Unit

    override fun initDataObservers() = Unit
}
