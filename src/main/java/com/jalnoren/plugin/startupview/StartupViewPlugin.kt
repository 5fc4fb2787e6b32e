package com.jalnoren.plugin.startupview

import android.view.ViewGroup
import com.jalnoren.app.App
import com.jalnoren.base.BasePlugin
import com.jalnoren.plugin.startupview.view.StartupView

/**
 * The "StartupView" plugin: its start builds the startup view, which loads and shows the startup
 * ad, and puts it over the current activity when there is one.
 */
class StartupViewPlugin : BasePlugin() {

    var startupView: StartupView? = null
        private set

    override fun start() {
        showStartupView()
    }

    fun showStartupView(): StartupView {
        val activity = App.get().curActivity
        val view = StartupView(activity ?: App.get())
        view.load()
        activity?.addContentView(view, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        startupView = view
        return view
    }
}
