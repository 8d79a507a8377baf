/*
 * Runs a full-screen WebView around a bundled page and connects it to Android through a bridge
 * object. The page calls androidApp for the player list, playback, HTTP fetches, speech input and
 * a token. The activity answers by running window callbacks through callJs, mostly from
 * onActivityResult under request codes 2 and 10. onCreate starts a background update check against
 * the built-in version 1.54, records a link from an incoming search or view intent, and serialises
 * the installed video players. onResume configures the WebView and loads the page. The two private
 * functions at the end rank version suffixes for that check.
 */
package com.brineza.tv.ui

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.speech.RecognizerIntent
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.download.StorageConfig
import app.prefs.AppPrefs
import app.ui.callbacks.JsChromeClient
import app.ui.callbacks.ResetFlagRunnable
import app.ui.callbacks.WebPageClient
import app.ui.callbacks.WebResultHandler
import app.ui.callbacks.WebTouchListener
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.brineza.tv.R
import com.brineza.tv.network.Update
import io.github.g00fy2.versioncompare.Version
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.StringWriter
import java.net.URL
import java.nio.charset.Charset
import java.util.Locale
import kotlin.concurrent.thread
import kotlin.math.max
import org.json.JSONObject

class WebActivity : AppCompatActivity(R.layout.web_activity) {
    @JvmField var backPressed = false
    /**
     * Charset name used to decode text responses in parseUrl; the page changes it through
     * charset(), and Charset.forName throws on a name the runtime does not know.
     */
    var callbackCharset = "utf8"
    lateinit var container: FrameLayout
    lateinit var context: Context
    /**
     * Link the page reads through getInterfaceUrl: a view address built from a search intent's
     * last path segment, or the whole data string of a view intent; null until one of those
     * intents arrives.
     */
    var interfaceUrl: String? = null
    @JvmField var loaded = false
    /**
     * JSON array built once in onCreate, each element a serialised Pair such as
     * {"first":"default","second":label}.
     */
    var playersList: String = ""
    /**
     * Result the page reads through getResultData: cleared at the start of each parseUrl, then
     * filled with a Base64 body for binary reads; for text requests it is left to
     * WebResultHandler, which receives this activity.
     */
    @JvmField var resultData: String = ""
    lateinit var webView: WebView

    /**
     * Request code for the microphone permission request in voiceStart, separate from 10, the code
     * of the speech recogniser activity.
     */
    val audioRequestCode = 1
    /**
     * Public Downloads folder; buildPlayerIntent writes playlist.m3u here and creates the folder
     * when it is missing.
     */
    var downloadDir: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString())

    /**
     * Receives results of the speech recogniser (code 10) and of external players (code 2), both
     * started from the bridge. voiceResult is first called with an empty string for every result,
     * so the page's speech state is reset even when no text comes back. Fragments get the same
     * result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callJs("voiceResult", "")
        Log.i("vPlay", requestCode.toString())
        Log.i("vPlay", resultCode.toString())

        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }

        when(requestCode) {
            10 ->  {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Recogniser alternatives are joined with spaces, so ["play","news"] reaches
                    // the page as "play news".
                    val res: ArrayList<String>? = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    if (res != null) {
                        callJs("voiceResult", res.joinToString(" "))
                    }
                }
            }
            2 -> {
                if (data != null) {
                    val extras = data.extras
                    if (extras != null) {
                        // Players report under either plain or extra_-prefixed keys; a data Uri
                        // returned with the result replaces the url extra.
                        var playerCurrentURL = extras["url"] ?: extras["extra_uri"]
                        val videoData = data.data
                        if (videoData != null) {
                            Log.i("vPlay", videoData.toString())
                            playerCurrentURL = videoData
                        }
                        val duration = extras["duration"] ?: extras["extra_duration"]
                        val position = extras["position"] ?: extras["extra_position"]

                        // A missing extra prints as null, so a player returning only position 1500
                        // yields duration "null" and position "1500"; callJs then escapes quotes
                        // and backslashes for the JS literal.
                        callJs("updateTime", "{\"duration\":\"${duration}\",\"position\":\"${position}\",\"url\":\"${playerCurrentURL}\"}")
                    }
                }
            }
        }
        // Logs every extra of any result, whatever its request code, as key=value lines between
        // separator rules.
        if (data != null) {
            val extras = data.extras
            if (extras != null) {
                val keys = extras.keySet()
                val iter = keys.iterator()
                val strB = StringBuilder()
                strB.append("-------------------------------------------------------------\n\r")
                while (iter.hasNext()) {
                    val key = iter.next()
                    strB.append(key).append("=").append(extras[key]).append("\n\r")
                }
                strB.append("-------------------------------------------------------------\n\r")
                Log.i("vPlay", strB.toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.i("vPlay", "A_CREATE")
        // Sticky immersive flags for the first frame; hideSystemUi applies a wider set whenever
        // the window regains focus.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        setContentView(R.layout.web_activity)
        setTheme(R.style.vPlay)
        container = findViewById(R.id.container)

        webView = findViewById(R.id.webview_activity)


        // check update
        thread {
            // Runs on a new thread because responseObject without a handler blocks until Fuel has
            // the answer; a failed fetch leaves update null, so no update screen opens.
            var update: Update? = null
            val fuelManager = FuelManager()
            fuelManager.basePath = "http://backend.example/"
            val getResult = fuelManager.get("https://content.example/android-update/update.php")
                .responseObject(Update.UpdateConverter())
            when(val result = getResult.third)
            {
                is Result.Success -> {
                    update = result.value
                }
                is Result.Failure -> {
                }
            }
            // StorageConfig.currentUpdate is written even with null, so a failed check clears an
            // earlier value.
            StorageConfig.currentUpdate = update
            var needUpdate = false
            if (update != null) {
                StorageConfig.currentUpdate = update
                // The fetched version is compared with the built-in 1.54 part by part: for 1.55
                // the parts [1,55] against [1,54] differ at index 1 and give result 1; 1.54.0 pads
                // 1.54 with a zero part and stays equal.
                val version1 = Version(update.version)
                val version2 = Version("1.54")
                val numbers1 = version1.subversionNumbers
                val numbers2 = version2.subversionNumbers
                // compare the numeric parts first, a missing part counts as zero
                var result = 0
                for (index in 0 until max(numbers1.size, numbers2.size)) {
                    val part1 = if (index < numbers1.size) numbers1[index] else 0L
                    val part2 = if (index < numbers2.size) numbers2[index] else 0L
                    if (part1 > part2) {
                        result = 1
                        break
                    }
                    if (part1 < part2) {
                        result = -1
                        break
                    }
                }
                // With equal numbers the suffixes decide: a plain release ranks 4, above rc 3,
                // beta 2, alpha 1 and pre 0, so a fetched rc suffix against the plain 1.54 gives
                // cmp -1 and no update.
                if (result == 0) {
                    // equal numbers: compare the suffixes
                    val suffix1 = version1.suffix
                    val suffix2 = version2.suffix
                    var cmp = 0
                    if (suffix1.isNotEmpty() || suffix2.isNotEmpty()) {
                        val qualifier1 = qualifierRank(suffix1)
                        val qualifier2 = qualifierRank(suffix2)
                        if (qualifier1 > qualifier2) {
                            cmp = 1
                        } else if (qualifier1 < qualifier2) {
                            cmp = -1
                        } else if (qualifier1 != 4 && qualifier2 != 4) {
                            val preRelease1 = preReleaseNumber(suffix1, qualifier1)
                            val preRelease2 = preReleaseNumber(suffix2, qualifier2)
                            if (preRelease1 > preRelease2) {
                                cmp = 1
                            } else if (preRelease1 < preRelease2) {
                                cmp = -1
                            }
                        }
                    }
                    if (cmp > 0) {
                        needUpdate = true
                    }
                } else if (result > 0) {
                    needUpdate = true
                }
            }
            if (needUpdate) {
                // Read again from StorageConfig rather than the local; if it is null by now the
                // thread just ends.
                val cu = StorageConfig.currentUpdate ?: return@thread
                // The extras version, path and changelog carry the update details to
                // UpdateActivity.
                val i = Intent(context, UpdateActivity::class.java)
                i.putExtra("version", cu.version)
                i.putExtra("path", cu.path)
                i.putExtra("changelog", cu.changelog)
                this@WebActivity.startActivity(i)
            }
        }

        context = this
        val intent = intent
        // A search intent yields a view address from the data's last path segment; with no data,
        // Uri.EMPTY has no segment and interfaceUrl stays null.
        if (intent.action == Intent.ACTION_SEARCH) {
            val data = intent.data ?: Uri.EMPTY
            val path = data.lastPathSegment
            if (path != null) {
                interfaceUrl = "http://backend.example/view?id=$path"
            }
        }
        val intent_extra = intent
        // A view intent's data string becomes interfaceUrl, replacing a search result if both
        // checks matched.
        if (intent_extra.action == Intent.ACTION_VIEW) {
            val data = intent_extra.data ?: Uri.EMPTY
            interfaceUrl = data.toString()
        }

        // Player choices start with two fixed entries, choice and default, whose keys
        // buildPlayerIntent treats specially.
        var playersData = mutableListOf<Pair<String, String>>()
        playersData.add(Pair<String, String>("choice", context.getString(R.string.choose_player)))
        playersData.add(Pair<String, String>("default", context.getString(R.string.default_player)))
        val packageManager = context.packageManager
        // Labels of all installed applications, used only to detect the known player packages
        // below when they did not answer the video query.
        val list: List<ApplicationInfo> = packageManager.getInstalledApplications(0)
        val applicationNames: MutableList<Pair<String, String>> = mutableListOf()
        for (pkgInfo in list) {
            val name = pkgInfo.loadLabel(context.packageManager)
            applicationNames.add(Pair(pkgInfo.packageName, name?.toString() ?: pkgInfo.packageName))
        }

        val intent_player = Intent(Intent.ACTION_VIEW)
        intent_player.setDataAndType(Uri.parse("http://content.example/file.mp4"), "video/*")
        val resolveInfoList: List<ResolveInfo> = context.packageManager.queryIntentActivities(intent_player, PackageManager.MATCH_DEFAULT_ONLY)
        val playerList: MutableList<Pair<String, String>> = mutableListOf()
        for (pInfo in resolveInfoList) {
            val name = pInfo.loadLabel(context.packageManager)
            playerList.add(Pair(pInfo.activityInfo.packageName, name?.toString() ?: pInfo.activityInfo.packageName))
        }
        for (el in playerList) {
            playersData.add(el)
        }

        // Each known player package is appended with a fixed label when installed but missing from
        // the query results, so it can still be chosen.
        if (applicationNames.any { name -> name.first == "net.gtvbox.videoplayer" }) {
            if (!playersData.any { name -> name.first == "net.gtvbox.videoplayer" }) {
                playersData.add(Pair<String, String>("net.gtvbox.videoplayer", "Vimu Media Player"))
            }
        }

        if (applicationNames.any { name -> name.first == "com.mxtech.videoplayer.ad" }) {
            if (!playersData.any { name -> name.first == "com.mxtech.videoplayer.ad" }) {
                playersData.add(Pair<String, String>("com.mxtech.videoplayer.ad", "MX Player"))
            }
        }
        if (applicationNames.any { name -> name.first == "com.mxtech.videoplayer.pro" }) {
            if (!playersData.any { name -> name.first == "com.mxtech.videoplayer.pro" }) {
                playersData.add(Pair<String, String>("com.mxtech.videoplayer.pro", "MX Player PRO"))
            }
        }

        if (applicationNames.any { name -> name.first == "org.videolan.vlc" }) {
            if (!playersData.any { name -> name.first == "org.videolan.vlc" }) {
                playersData.add(Pair<String, String>("org.videolan.vlc", "VLC"))
            }
        }
        // distinctBy keeps the first entry for each package key, so the two fixed entries and the
        // queried labels win over later duplicates.
        playersData = playersData.distinctBy { (first, second) -> first } as MutableList<Pair<String, String>>
        var gson = Gson()
        val stringBuilderWriter = StringWriter()
        try {
            // Gson writes each Kotlin Pair by its fields, giving [{"first":"choice","second":...},
            // ...]; a write failure is rethrown as JsonIOException.
            gson.toJson(playersData, playersData.javaClass, gson.newJsonWriter(stringBuilderWriter))
        } catch (e: IOException) {
            throw JsonIOException(e)
        }
        playersList = stringBuilderWriter.toString()

        Log.i("vPlay", playersList)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("vPlay", "A_DESTROY")
    }

    /**
     * Consuming back key down and calling startTracking is what lets the system deliver
     * onKeyLongPress for a held back key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event?.startTracking()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Holding back closes the activity at once, bypassing the page's twice-back setting.
            finishAfterTransition()
            return true
        }
        return super.onKeyLongPress(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // a back key whose long press was already handled is skipped
        if ((event!!.flags and KeyEvent.FLAG_CANCELED_LONG_PRESS) == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
            // The page picks the back behaviour through localStorage; evaluateJavascript returns
            // JSON text, so a stored true arrives as "true" and matches the t test while null or
            // "false" do not.
            webView.evaluateJavascript("localStorage.getItem('android_twice_back')", ValueCallback<String> {
                val out = it.toString()
                if (out.contains("t", ignoreCase = true)) {
                    Log.i("vPlay", "lauch back")
                    // Twice-back mode: the first press only sets backPressed and posts
                    // ResetFlagRunnable 2000 ms later; a press while it is still true goes to the
                    // back dispatcher.
                    if (backPressed) {
                        onBackPressedDispatcher.onBackPressed()
                    } else {
                        backPressed = true
                        Handler(Looper.getMainLooper()).postDelayed(ResetFlagRunnable(this), 2000)
                    }
                } else if (webView.canGoBack()) webView.goBack() else finishAfterTransition()
            })

            // The key is reported handled at once; the back action runs later in the callback,
            // where the other mode steps back through the WebView history or finishes when there
            // is none.
            return true
        }

        return super.onKeyUp(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true
        when (item.itemId) {
            R.id.clearcache -> {
                // Clears the WebView cache, disk files included, then reloads the current page.
                webView.clearCache(true)
                webView.reload()
            }
            R.id.exit -> {
                finishAfterTransition()
            }
            else -> {
                result = false
            }
        }
        return result
    }

    override fun onPause() {
        super.onPause()
        Log.i("vPlay", "A_PAUSE")
    }

    override fun onResume() {
        super.onResume()
        Log.i("vPlay", "A_RESUME")
        webView.onResume()
        webView.isFocusable = true
        webView.setInitialScale(0)
        // JavaScript and DOM storage are required by the page's script and the localStorage read
        // in onKeyUp; media may start without a user gesture, and mixed content lets the page load
        // http resources.
        webView.settings.also {
            it.javaScriptEnabled = true
            it.databaseEnabled = true
            it.domStorageEnabled = true
            it.allowFileAccess = true
            it.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            it.mediaPlaybackRequiresUserGesture = false
            it.loadWithOverviewMode = true
            it.useWideViewPort = true
            it.allowContentAccess = true
        }
        webView.settings.also {
            // File URLs may not read other files or other origins, even with general file access
            // enabled.
            it.allowFileAccessFromFileURLs = false
            it.allowUniversalAccessFromFileURLs = false
        }
        webView.setOnTouchListener(WebTouchListener(this))

        // The page reaches WebAppInterface as window.androidApp; an injected object becomes
        // visible to JavaScript only from the next page load, which the loadUrl below gives on the
        // first resume.
        webView.addJavascriptInterface(WebAppInterface(), "androidApp")
        webView.webViewClient = WebPageClient(this)
        webView.webChromeClient = JsChromeClient()
        webView.requestFocus()
        if (!loaded) {
            webView.loadUrl("file:///android_asset/index.html")
        }
    }

    override fun onStart() {
        super.onStart()
        Log.i("vPlay", "A_START")
    }

    override fun onStop() {
        super.onStop()
        Log.i("vPlay", "A_STOP")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the hide flags each time focus returns, for example after coming back from an
        // external player.
        if (hasFocus) {
            hideSystemUi()
        }
    }

    // accepts "mimeType:::::url" or a plain url
    fun playUrl(url: String): Boolean {
        var result = true
        // "video/mp4:::::<link>" gives type video/mp4 and that link; without the separator the
        // whole string is the link.
        val parts: List<String> = url.split(":::::")
        val intent: Intent = if (parts.size > 1) {
            val newIntent = Intent(Intent.ACTION_VIEW, Uri.parse(parts[1]))
            newIntent.putExtra("forceresume", true)
            newIntent.putExtra("forcename", parts[1])
            // setDataAndType replaces the data from the constructor and adds the caller's type.
            newIntent.setDataAndType(
                Uri.parse(parts[1]),
                parts[0]
            )
            newIntent
        } else {
            val newIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Magnet links get no type, so handlers that match on the scheme alone can take them;
            // other links are typed video/mkv.
            if (url.startsWith("magnet:")) {
                newIntent.putExtra("forceresume", true)
                newIntent.putExtra("forcename", url)
                newIntent.data = Uri.parse(url)
            } else {
                newIntent.putExtra("forceresume", true)
                newIntent.putExtra("forcename", url)
                newIntent.setDataAndType(
                    Uri.parse(url),
                    "video/mkv"
                )
            }
            newIntent
        }


        // Returns false instead of throwing when no installed app accepts the intent.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            result = false
        }

        return result
    }

    /**
     * Builds the intent for play(): player_data needs player, url, title and poster strings, may
     * carry position, and the package branches read a playlist array of objects with index, title
     * and stream_url. A missing key or a non-numeric position throws, which play() shows as a
     * toast. Each branch returns once its intent resolves and otherwise falls through; the last
     * resort is a chooser.
     */
    fun buildPlayerIntent(player_data: JSONObject, playIndex: Int): Intent {
        Log.i("vPlay", player_data.getString("player"))
        val intent = Intent("android.intent.action.VIEW")
        intent.setDataAndType(Uri.parse(player_data.getString("url")), "video/*")
        intent.putExtra("title", player_data.getString("title"))
        intent.putExtra("poster", player_data.getString("poster"))
        intent.putExtra("forcename", player_data.getString("title"))
        intent.putExtra("forceresume", true)
        intent.putExtra("return_result", true)
        // position arrives as a string; only values above 0 are copied, under four extra names.
        val position = if (player_data.has("position")) player_data.getString("position") else "0"
        val position_num = Integer.parseInt(position)
        if (position_num > 0) {
            intent.putExtra("current_position", position_num)
            intent.putExtra("position", position_num)
            intent.putExtra("from_start", position_num)
            intent.putExtra("startfrom", position_num)
        }

        // First package branch: with more than one entry, only entries whose index is at least
        // playIndex are passed, so indices 0 to 3 with playIndex 2 send entries 2 and 3 as name
        // and link lists with a file-list type.
        if (player_data.getString("player") == "net.gtvbox.videoplayer") {
            intent.setPackage(player_data.getString("player"))
            val playlist = player_data.getJSONArray("playlist")
            if (playlist.length() > 1) {
                val list_names: MutableList<String> = ArrayList()
                val list_urls: MutableList<String> = ArrayList()
                for (i in 0 until playlist.length()) {
                    val link = playlist.getJSONObject(i)
                    if (link.getInt("index") >= playIndex) {
                        list_names.add(link.getString("title"))
                        list_urls.add(link.getString("stream_url"))
                        Log.i("vPlay", link.getString("title"))
                    }
                }
                intent.putStringArrayListExtra("asusfilelist", list_urls as ArrayList<String>?)
                intent.putStringArrayListExtra("asusnamelist", list_names as ArrayList<String>?)
                intent.setDataAndType(
                    Uri.parse(player_data.getString("url")),
                    "application/vnd.gtvbox.filelist"
                )
            }
            if (intent.resolveActivity(context.packageManager) != null) {
                return intent
            }
        }

        // For packages matching the second prefix the whole playlist goes in order as a Uri array,
        // and the data switches to the entry whose index equals playIndex, so playback starts
        // there while the list stays complete.
        if (player_data.getString("player").contains("com.mxtech.videoplayer", ignoreCase = true)) {
            val playlist_1 = player_data.getJSONArray("playlist")
            if (playlist_1.length() > 1) {
                val arrayStrUrls = arrayOfNulls<Parcelable>(playlist_1.length())
                val strTitles = java.util.ArrayList<String>()
                for (m in 0 until playlist_1.length()) {
                    val videoURL = playlist_1.getJSONObject(m)
                    if (playIndex == videoURL.getInt("index")) {
                        intent.setDataAndType(Uri.parse(videoURL.getString("stream_url")), "video/*")
                    }
                    val url_2 = videoURL.getString("stream_url")
                    arrayStrUrls[m] = Uri.parse(url_2)
                    val title = videoURL.getString("title").trim()
                    strTitles.add(title)
                }
                intent.putExtra("video_list", arrayStrUrls)
                intent.putStringArrayListExtra("video_list.name", strTitles)
                intent.putExtra("suppress_error_message", true)
            }
            intent.setPackage(player_data.getString("player"))
            // The explicit activity is the player package plus .ActivityScreen; if it does not
            // resolve, the later branches are tried.
            intent.setClassName(
                player_data.getString("player"),
                player_data.getString("player") + ".ActivityScreen"
            )
            if (intent.resolveActivity(context.packageManager) != null) {
                return intent
            }
        }

        // Third branch: a fixed component, plus a playlist file in downloadDir when the list has
        // more than one entry.
        if (player_data.getString("player").contains("org.videolan.vlc", ignoreCase = true)) {
            intent.setComponent(
                ComponentName(
                    "org.videolan.vlc",
                    "org.videolan.vlc.gui.video.VideoPlayerActivity"
                )
            )
            if (!downloadDir.isDirectory) {
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs()
                }
            }
            val file = File(downloadDir, "playlist.m3u")
            // The old playlist is deleted first because appendText would otherwise add to it.
            if (file.exists()) {
                file.delete()
            }
            val playlist_1 = player_data.getJSONArray("playlist")
            if (playlist_1.length() > 1) {
                // Entries from playIndex on become #EXTINF lines with duration -1, separated by
                // \n\r pairs; trim removes the trailing separators before writing.
                val playlistData = StringBuilder("#EXTM3U\n\r\n\r")
                for (m in 0 until playlist_1.length()) {
                    val videoURL = playlist_1.getJSONObject(m)
                    if (videoURL.getInt("index") >= playIndex) {
                        playlistData.append("#EXTINF:-1, ")
                            .append(videoURL.getString("title"))
                            .append("\n\r")
                            .append(videoURL.getString("stream_url")).append("\n\r\n\r")
                    }
                }
                file.appendText(playlistData.toString().trim())
                Log.i("vPlay", playlistData.toString().trim())
                // The data is the file path without a scheme, typed as an HLS playlist.
                intent.setDataAndType(
                    Uri.parse("$downloadDir/playlist.m3u"),
                    "application/x-mpegURL"
                )
            }
            if (intent.resolveActivity(context.packageManager) != null) {
                return intent
            }
        }
        // default: the intent as built so far, left to the system's default handler.
        if (player_data.getString("player") == "default") {
            if (intent.resolveActivity(context.packageManager) != null) {
                return intent
            }
        }
        // Any other named package is tried directly; if it cannot take the intent the package is
        // cleared so the chooser lists every match.
        if (player_data.getString("player") != "choice") {
            intent.setPackage(player_data.getString("player"))
            if (intent.resolveActivity(context.packageManager) != null) {
                return intent
            }
            intent.setPackage(null)
        }
        // choice, or nothing resolved: the system chooser with an empty title.
        val chooser = Intent.createChooser(intent, "")
        return chooser
    }

    /**
     * Called from onWindowFocusChanged; the LAYOUT_ flags keep the content laid out as if the bars
     * were absent, so it does not jump when they show or hide.
     */
    fun hideSystemUi() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    /**
     * Runs window.<callback>(message) in the page through a javascript: URL, so like other WebView
     * calls it belongs on the UI thread; the bridge methods wrap it in runOnUiThread.
     */
    fun callJs(callback: String, message: String) {
        // keep the message inside the single-quoted JS string literal
        val escaped = message.replace("\\", "\\\\").replace("'", "\\'")
        // For callback voiceResult and message it's this yields
        // javascript:window.voiceResult('it\'s').
        val strJs = "javascript:window.$callback('$escaped')"
        webView.loadUrl(strJs)
    }

    internal inner class WebAppInterface() {
        @JavascriptInterface
        fun getInterfaceUrl(): String? {
            // Null becomes an empty string so the page gets a string in every case.
            return interfaceUrl ?: ""
        }

        @JavascriptInterface
        fun version(): Int {
            return 3
        }

        @JavascriptInterface
        fun getPlayersList(): String? {
            // Fixed after onCreate; later installs or removals show up only in a new activity
            // instance.
            return playersList
        }

        @JavascriptInterface
        fun play(playerData: String?, playIndex: Int): Boolean {
            val player_data = JSONObject(playerData)
            Log.i("vPlay", playerData.toString())
            var dataIntent: Intent?
            try {
                dataIntent = buildPlayerIntent(player_data, playIndex)
            } catch (e: Exception) {
                dataIntent = null
                if (e.message != null) {
                    runOnUiThread { Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show() }
                }
            }
            if (dataIntent != null) {
                // Request code 2 routes the player's answer to the updateTime branch of
                // onActivityResult.
                startActivityForResult(dataIntent, 2)
            }
            return true
        }

        @JavascriptInterface
        fun getResultData(): String? {
            return resultData
        }

        @JavascriptInterface
        fun charset(need: String) {
            // Applies to parseUrl text requests made after this call.
            callbackCharset = need
        }

        @JavascriptInterface
        fun voiceStart() {
            // Without the microphone permission only the request is made, so recognition starts on
            // a later call once it is granted.
            if (ContextCompat.checkSelfPermission(this@WebActivity, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                // When the system suggests a rationale, voiceResult is also reset and a toast
                // explains the request before asking again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    runOnUiThread {
                        callJs("voiceResult", "")
                        Toast.makeText(this@WebActivity, "Please grant permissions to record audio", Toast.LENGTH_LONG).show()
                    }
                    ActivityCompat.requestPermissions(
                        this@WebActivity,
                        arrayOf<String>(Manifest.permission.RECORD_AUDIO),
                        audioRequestCode
                    )
                } else {
                    ActivityCompat.requestPermissions(
                        this@WebActivity,
                        arrayOf<String>(Manifest.permission.RECORD_AUDIO),
                        audioRequestCode
                    )
                }
            } else if (ContextCompat.checkSelfPermission(this@WebActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                // Free-form recognition in the device's default locale tag; the result comes back
                // under code 10.
                val micIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                micIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                micIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
                // With no recogniser activity the page's voice state is reset and a toast is shown
                // instead.
                if (micIntent.resolveActivity(packageManager) != null) {
                    startActivityForResult(micIntent, 10)
                } else {
                    runOnUiThread {
                        callJs("voiceResult", "")
                        Toast.makeText(this@WebActivity, "Your Device Doesn't Support Speech Input", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        @JavascriptInterface
        fun parseUrl(type: String, url: String, header: String, data: String?, binary: Boolean) {
            // header must be a JSON object string such as {"Referer":"..."}, each key becoming a
            // request header; text that is not a JSON object throws before resultData is cleared.
            val jsonFromString = JSONObject(header)
            resultData = ""

            if (binary) {
                // only web addresses are read, never local files
                val source = URL(url)
                if (source.protocol != "http" && source.protocol != "https") {
                    resultData = "error"
                    return
                }
                // Binary reads block this bridge thread while the body is read in 1024-byte chunks
                // and stored as single-line Base64 for getResultData; type, header and data are
                // not used here.
                val inStream = source.openStream()
                inStream.use { input ->
                    ByteArrayOutputStream().use { output ->
                        var len = 0
                        val buf = ByteArray(1024)
                        while (input.read(buf).also { len = it } >= 0) {
                            output.write(buf, 0, len)
                        }
                        output.flush()
                        resultData = Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP)
                    }
                }
                return
            }

            // Text requests default to GET; only the exact type POST switches to a form-encoded
            // POST, with a body only when data is not null.
            var request: Request = url.httpGet()

            if (type == "POST") {
                request = url.httpPost()
                request.set("Content-Type", "application/x-www-form-urlencoded")
                if (data != null) {
                    request.body(data)
                }
            }

            for (key in jsonFromString.keys()) {
                val value = jsonFromString.optString(key)
                request.set(key, value)
            }

            // Fuel sends this asynchronously and decodes the body with callbackCharset; the
            // outcome goes to WebResultHandler with this activity, so resultData is not filled yet
            // when parseUrl returns.
            request.responseString(Charset.forName(callbackCharset), WebResultHandler(this@WebActivity))
        }

        @JavascriptInterface
        fun setToken(token: String?) {
            // A null or blank value never overwrites a stored token.
            if (token != null && !token.isBlank()) {
                AppPrefs.saveAuthToken(token)
            }
        }
    }
}

// rank of a version suffix's qualifier: pre-alpha 0, alpha 1, beta 2, rc 3, a plain release 4
private fun qualifierRank(suffix: String): Int {
    // Checks run in a fixed order and the first match wins: prealpha contains both pre and alpha
    // but gets 0 because pre is tested before alpha; the root-locale lowercase makes case
    // irrelevant.
    val text = suffix.lowercase(Locale.ROOT)
    return when {
        text.contains("rc") -> 3
        text.contains("beta") -> 2
        text.contains("pre") -> 0
        text.contains("alpha") -> 1
        else -> 4
    }
}

// the pre-release number that follows the qualifier, as 2 in "beta2" or "rc.2"; 0 when there is none
private fun preReleaseNumber(suffix: String, rank: Int): Long {
    // rank must be 0 to 3, since 4 falls outside the list, which is why the caller skips plain
    // releases. Example: Beta-10 with rank 2 lowers to beta-10, leaves -10 after beta, drops the
    // dash and parses 10; beta alone leaves nothing and gives 0.
    val qualifier = listOf("pre", "alpha", "beta", "rc")[rank]
    val rest = suffix.lowercase(Locale.ROOT).substringAfter(qualifier)
    return rest.dropWhile { !it.isDigit() }.takeWhile { it.isDigit() }.toLongOrNull() ?: 0L
}
