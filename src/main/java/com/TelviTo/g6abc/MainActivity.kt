/*
 * Hosts a JavaScript-enabled WebView with a NativeUtil bridge. Before loading mainUrl it fills the
 * advertising id, Firebase id and DXRisk token fields and stores the Firebase token, then starts
 * the app's AppsFlyerLib wrapper and SoftInputTool. Bridge calls from the page run off the UI
 * thread, so the public methods below post their view work to it.
 */
package com.TelviTo.g6abc

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.dx.mobile.risk.DXRisk
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.iid.FirebaseInstanceId

class MainActivity : FragmentActivity() {
    val logTag = "MainActivity"
    val logLevel = Log.DEBUG
    lateinit var webView: WebView
    lateinit var backButton: Button
    var backUrl = ""
    lateinit var mAppsFlyerLib: AppsFlyerLib
    var dXRiskToken = ""
    var firebaseInstanceId = ""
    var advertisingId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        webView = findViewById(R.id.webView)
        backButton = findViewById(R.id.backButton)
        // Without JavaScript the page could not call the NativeUtil bridge at all.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        val nativeUtil = NativeUtil(this)
        // The page reaches this object as window.NativeUtil, and only its methods marked
        // @JavascriptInterface are visible there.
        webView.addJavascriptInterface(nativeUtil, "NativeUtil")
        backButton.setOnClickListener { nativeUtil.loadUrl() }

        advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(this).id
        val firebase = FirebaseInstanceId.getInstance()
        firebaseInstanceId = firebase.id
        getSharedPreferences("fireBaseToken", MODE_PRIVATE).edit().putString("token", firebase.token).apply()
        dXRiskToken = DXRisk.getToken(this)

        webView.loadUrl(getString(R.string.mainUrl))
        mAppsFlyerLib = AppsFlyerLib(this)
        mAppsFlyerLib.startAppsFlyerLib(this)
        SoftInputTool.assistActivity(this)
    }

    /** Calls the page's nativeCallback(data), data being a JSON string, on the UI thread. */
    fun sendEventToJavaScript(webView: WebView, data: String) {
        // data goes into the script as it is, so it must already be a valid JavaScript expression
        // such as a JSON object; called from another thread, the script waits until the main
        // looper runs it.
        runOnUiThread { webView.evaluateJavascript("nativeCallback($data)", null) }
    }

    /** Asks for POST_NOTIFICATIONS (Android 13 and later) when it isn't granted. */
    fun applyForPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
    }

    fun closeMainSplash() {
        runOnUiThread { findViewById<View>(R.id.splash).visibility = View.GONE }
    }
}
