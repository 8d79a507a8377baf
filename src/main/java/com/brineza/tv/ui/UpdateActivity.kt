package com.brineza.tv.ui

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.download.ConstantFileFunction
import app.download.ProgressReporter
import app.download.ResultHandler
import app.download.StorageConfig
import app.ui.callbacks.InstallApkAction
import app.ui.callbacks.UpdateProgressCallback
import app.ui.callbacks.UpdateTextSetter
import com.brineza.tv.R
import com.github.kittinunf.fuel.Fuel
import java.io.File

/**
 * Shows the new version and its changelog, downloads the apk at "path" into Downloads and then
 * hands it to the installer.
 */
class UpdateActivity : AppCompatActivity(R.layout.update_activity) {
    lateinit var mTxtText: TextView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTxtText = findViewById(R.id.txt_text)
        progressBar = findViewById(R.id.progress_bar)
        findViewById<TextView>(R.id.txt_version).text = intent.getStringExtra("version")
        mTxtText.text = intent.getStringExtra("changelog")

        val path = intent.getStringExtra("path") ?: return
        val progress = ProgressReporter(UpdateProgressCallback(this))
        Fuel.download(path)
            .fileDestination(ConstantFileFunction(File(StorageConfig.downloadDir, "vPlayTV_Update.apk")))
            // Fuel reports progress on its download thread; the bar moves on the main thread
            .progress { done, total -> runOnUiThread { progress.invoke(done, total) } }
            .response(ResultHandler(InstallApkAction(this), UpdateTextSetter(this)))
    }

    companion object {
        @JvmStatic
        fun getProgressBar(activity: UpdateActivity): ProgressBar = activity.progressBar
    }
}
