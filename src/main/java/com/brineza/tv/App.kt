package com.brineza.tv

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import app.prefs.AppPrefs
import app.tv.base.isFireTv
import app.tv.base.leanbackEnabled
import app.tv.base.uiModeManager

class App : Application() {

    /**
     * Runs before any activity, service or worker is created, so these globals are set before they
     * are first read.
     */
    override fun onCreate() {
        super.onCreate()

        with(applicationContext) {
            // Uses the same file name as the default shared preferences.
            AppPrefs = getSharedPreferences("${packageName}_preferences", Context.MODE_PRIVATE)
            isFireTv = packageManager.hasSystemFeature("amazon.hardware.fire_tv")
            leanbackEnabled = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
            uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        }
    }
}
