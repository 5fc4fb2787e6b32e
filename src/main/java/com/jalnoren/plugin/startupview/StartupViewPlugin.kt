package com.jalnoren.plugin.startupview

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import com.jalnoren.app.App
import com.jalnoren.base.BasePlugin
import com.jalnoren.plugin.startupview.view.StartupView

/**
 * The "StartupView" plugin: its start builds the startup view, which loads and shows the startup
 * ad, over the current activity, or over the first activity that comes up when there is none yet.
 */
class StartupViewPlugin : BasePlugin() {

    override fun start() {
        if (App.get().curActivity != null) {
            showStartupView()
            return
        }
        App.get().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                App.get().unregisterActivityLifecycleCallbacks(this)
                showStartupView()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun showStartupView(): StartupView {
        val activity = App.get().curActivity
        val view = StartupView(activity ?: App.get())
        view.load()
        activity?.addContentView(view, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return view
    }
}
