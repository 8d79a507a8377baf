/*
 * Sets up the shared AppPrefs state once at process start, before other components read it. It
 * stores the private preference file, two device-feature flags and the UI mode service.
 */
package com.brineza.tv

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import app.prefs.AppPrefs

class App : Application() {

    override fun onCreate() {
        super.onCreate()

        with(applicationContext) {
            AppPrefs.prefs = getSharedPreferences("${packageName}_preferences", Context.MODE_PRIVATE)
            // tvModeEnabled is true only when the Fire TV hardware feature is reported.
            AppPrefs.tvModeEnabled = packageManager.hasSystemFeature("amazon.hardware.fire_tv")
            AppPrefs.leanbackEnabled = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
            AppPrefs.uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        }
    }
}
