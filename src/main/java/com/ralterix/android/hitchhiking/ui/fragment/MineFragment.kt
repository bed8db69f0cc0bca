package com.ralterix.android.hitchhiking.ui.fragment

/**
 * The 我的 tab's page.
 */
class MineFragment : PlainPageFragment("我的") {

    companion object {
        fun newInstance() = MineFragment()
    }
}
