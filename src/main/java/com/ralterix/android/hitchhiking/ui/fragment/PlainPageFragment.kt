/*
 * A tab page whose whole content is a centred TextView showing the title passed in by the
 * subclass. The four other hooks overridden here do nothing.
 */
package com.ralterix.android.hitchhiking.ui.fragment

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.ralterix.android.hitchhiking.ui.BaseFragment

/**
 * A tab page that shows its title.
 */
abstract class PlainPageFragment(private val title: String) : BaseFragment() {

    override fun createContentView(): View = TextView(requireContext()).apply {
        text = title
        gravity = Gravity.CENTER
    }

    override fun initViewModels() = Unit

    override fun initListeners() = Unit

    override fun loadLazyData() = Unit

    override fun initDataObservers() = Unit
}
