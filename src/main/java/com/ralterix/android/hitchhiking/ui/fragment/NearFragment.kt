package com.ralterix.android.hitchhiking.ui.fragment

/**
 * The 附近影院 tab's page.
 */
class NearFragment : PlainPageFragment("附近影院") {

    companion object {
        fun newInstance() = NearFragment()
    }
}
