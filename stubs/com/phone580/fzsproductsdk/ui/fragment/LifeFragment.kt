// Stand-in for a third-party SDK: its home page shows whether the app signed in to it and, when
// not, a button that asks the app for a login.
package com.phone580.fzsproductsdk.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

class LifeFragment : Fragment() {
    private lateinit var status: TextView
    private lateinit var login: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        status = TextView(requireContext())
        login = Button(requireContext()).apply {
            text = "登录"
            setOnClickListener { LoginManager.getInstance().requestLogin() }
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(status)
            addView(login)
        }
    }

    override fun onResume() {
        super.onResume()
        val loggedIn = LoginManager.getInstance().isLoggedIn()
        status.text = if (loggedIn) "首页：已自动登录" else "首页：未登录"
        login.visibility = if (loggedIn) View.GONE else View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun newInstance() = LifeFragment()
    }
}
