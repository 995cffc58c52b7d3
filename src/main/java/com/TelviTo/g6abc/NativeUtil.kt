/*
 * Exposes native device and activity operations to JavaScript running in the app's WebView. Each
 * @JavascriptInterface method does one of three things: reads state held on MainActivity, queries
 * a system service, or starts an intent. The constructor casts the given Context to MainActivity,
 * so the bridge must be built with that activity. It copies logTag and logLevel once, at
 * construction. Methods called from JavaScript run on a WebView background thread, so view changes
 * are posted through runOnUiThread. The back-button methods share backUrl on MainActivity:
 * openBackBtn stores it and shows the button, and closeBackBtn or loadUrl hide the button and load
 * that URL.
 */
package com.TelviTo.g6abc

import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.widget.Toast
import androidx.core.app.NotificationCompat
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class NativeUtil(private val mContext: Context) {
    /**
     * Throws ClassCastException at construction if the context is not a MainActivity; every later
     * method relies on this typed reference.
     */
    val mainActivity = mContext as MainActivity
    /**
     * Copied once here, so later reassignment of the activity's logTag or logLevel is not seen by
     * this bridge.
     */
    var logTag=this.mainActivity.logTag
    var logLevel=this.mainActivity.logLevel

    @JavascriptInterface
    fun changeOriention(key: String) {
        // Only an Activity can set requestedOrientation, and the check smart-casts mContext so the
        // property is reachable.
        if (mContext is Activity) {
            Log.println(logLevel, logTag, "changeOriention:" + key)
            // Matching is exact and case-sensitive, and any other key leaves the orientation
            // unchanged. LANDSCAPE uses the sensor variant, so either landscape direction is
            // allowed, while PORTRAIT is fixed upright.
            if (key == "LANDSCAPE") {
                mContext.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else if (key == "PORTRAIT") {
                mContext.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }
    @JavascriptInterface
    fun getdXRiskToken():String{
        // Any exception while reading the token is logged and turned into an empty string, so the
        // script always receives a String.
        return try{
            Log.println(logLevel,logTag,"getdXRiskToken1")
            Log.println(logLevel,logTag,"getdXRiskToken2"+mainActivity.dXRiskToken)
            mainActivity.dXRiskToken
        }catch (e:Exception){
            Log.println(logLevel,logTag,"getdXRiskToken err"+e)
            ""
        }
    }
    @JavascriptInterface
    fun getWebViewSize():String{
        // Returns the WebView's pixel size as JSON, for example {"width":1080,"height":1920}; both
        // values are 0 before the view has been laid out.
        var size= buildJsonObject {
            put ("width",mainActivity.webView.width)
            put("height",mainActivity.webView.height)
        }
        Log.println(logLevel,logTag,"getWebViewSize:"+size)
        return size.toString()
    }
    /**
     * Reads the system auto-rotate setting: 1 means auto-rotation is on, and a missing setting
     * falls back to 0, giving false.
     */
    fun rotationSetting():Boolean{
        var status = Settings.System.getInt(mContext.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        return status==1
    }
    @JavascriptInterface
    fun fullScreen(){
        Log.println(logLevel,logTag,"fullScreen")
        mainActivity.runOnUiThread{
            // Hides both the navigation bar and the status bar through the view flags, and also
            // sets FLAG_FULLSCREEN on the window.
            mainActivity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
            mainActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
    @JavascriptInterface
    fun closeBackBtn(){
        Log.println(logLevel,logTag,"closeBackBtn")
        mainActivity.runOnUiThread{
            mainActivity.backButton.visibility = View.INVISIBLE
            // Loads the URL stored earlier by openBackBtn; these steps are the same as in
            // loadUrl().
            mainActivity.webView.loadUrl(mainActivity.backUrl)
        }
    }
    @JavascriptInterface
    fun appStartActivity(url:String){
        Log.println(logLevel,logTag,"appStartActivity")
        // ACTION_VIEW lets the system pick a handler for the URI scheme; if none exists,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        var intent =  Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        mainActivity.startActivity(intent)
    }
    @JavascriptInterface
    fun getAfConversionData():String{
        Log.println(logLevel,logTag,"getAfConversionData："+mainActivity.mAppsFlyerLib.afConversionData)
        // A null conversion data value is returned as an empty string, so script never receives
        // null; getAppsFlyerUID below does the same.
        return mainActivity.mAppsFlyerLib.afConversionData ?: ""
    }
    @JavascriptInterface
    fun getAppsFlyerUID():String{
        return mainActivity.mAppsFlyerLib.getAppsFlyerUID() ?: ""
    }
    @JavascriptInterface
    fun getVersion():String{
        // These values come from string resources, so they are fixed when the app is built.
        return mContext.getString(R.string.nativeVersion)
    }
    @JavascriptInterface
    fun getBuildVersion():String{
        return mContext.getString(R.string.buildVersion)
    }
    
    @JavascriptInterface
    fun getApkCode():String{
        var apk  = mContext.getString(R.string.apkCode)
        Log.println(logLevel,logTag,"apkCode:"+apk)
        return apk
    }

    @JavascriptInterface
    fun closeMainSplash(){
        Log.println(logLevel,logTag,"closeMainSplash")
        // Asks for permissions first, then closes the splash; both calls are made directly, not
        // posted through runOnUiThread.
        mainActivity.applyForPermission()
        mainActivity.closeMainSplash()
    }
    @JavascriptInterface
    fun loadUrl(){
        mainActivity.runOnUiThread{
            mainActivity.backButton.visibility = View.INVISIBLE
            mainActivity.webView.loadUrl(mainActivity.backUrl)
        }
    }
    @JavascriptInterface
    fun hasSimCard(): Int {
        // Returns 1 only for SIM_STATE_READY. Absent, locked, PIN- or PUK-required, unknown and
        // any state not listed leave the default 0.
        var result = 0
        val telephonyManager = mContext
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simState = telephonyManager.simState
        when (simState) {
            TelephonyManager.SIM_STATE_ABSENT -> result = 0
            TelephonyManager.SIM_STATE_NETWORK_LOCKED -> result = 0
            TelephonyManager.SIM_STATE_PIN_REQUIRED -> result = 0
            TelephonyManager.SIM_STATE_PUK_REQUIRED -> result = 0
            TelephonyManager.SIM_STATE_READY -> result = 1
            TelephonyManager.SIM_STATE_UNKNOWN -> result = 0
        }
        return result
    }
    @JavascriptInterface
    fun hideKeyboard(){
        mainActivity.runOnUiThread{
            val imm = mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the WebView's window token, so this hides the keyboard attached to that window;
            // flags 0 sets no extra hide conditions.
            imm.hideSoftInputFromWindow(mainActivity.webView.windowToken, 0)
        }
    }

    @JavascriptInterface
    fun popKeyboard(){
        mainActivity.runOnUiThread{
            // The WebView takes focus first because showSoftInput only acts on the focused view;
            // SHOW_IMPLICIT marks the request as not made explicitly by the user.
            mainActivity.webView.requestFocus()
            val imm = mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(mainActivity.webView, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    @JavascriptInterface
    fun killAppProcess() {
        Log.i("js", "killAppProcess" + " path:")
        val am: ActivityManager = mainActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Kills every running app process other than the current one, then the current process;
        // System.exit(0) runs if the process survives killProcess.
        val service: List<ActivityManager.RunningAppProcessInfo> = am.runningAppProcesses
        for(info in service){
            if(info.pid != Process.myPid()){
                Process.killProcess(info.pid)
            }
        }
        Process.killProcess(Process.myPid())
        System.exit(0)
    }

    @JavascriptInterface
    fun shareUrlToAppByPackage(shareUrl: String?, appPackage: String): String {
        Log.i("js", "shareUrlToAppByPackage:$appPackage")
        try {
            // The intent is limited to appPackage and shown in a chooser with an empty title. The
            // method returns SUC once the chooser is started and FAIL if building or starting the
            // intent throws.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/*"
            intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
            intent.setPackage(appPackage)
            mainActivity.startActivity(Intent.createChooser(intent, ""))
            return "SUC"
        } catch (e: Exception) {
            Log.e("js", " error :$e")
            return "FAIL"
        }
    }

    @JavascriptInterface
    fun shareContent(shareUrl: String?): String {
        Log.i("js", "shareContent:")
        return try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/*"
            intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
            mainActivity.startActivity(Intent.createChooser(intent, ""))
            "SUC"
        } catch (e: Exception) {

            Log.e("js", " error :$e")
            "FAIL"
        }
    }
    @JavascriptInterface
    fun openBackBtn(url:String){
        Log.println(logLevel,logTag,"openBackBtn")
        // Stored on the calling thread before the button is shown; closeBackBtn and loadUrl later
        // load this URL.
        mainActivity.backUrl = url
        mainActivity.runOnUiThread{
            mainActivity.backButton.visibility = View.VISIBLE
        }
    }
    @JavascriptInterface
    fun createNotificationChannel(channel:String){
        // Channel ids are unique per app, so calling again with the same id does not create a
        // second channel. NotificationChannel requires API 26 or later.
        var notificationChannel =  NotificationChannel(channel, "", NotificationManager.IMPORTANCE_HIGH)
        (mainActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(notificationChannel)
    }
    @JavascriptInterface
    fun setNotificationGroup(group: String){
        var notification  =  NotificationCompat.Builder(mainActivity,"").setGroup(group).build()
    }
    @JavascriptInterface
    fun getFirebaseInstanceId():String{
        Log.println(logLevel,logTag,"getFirebaseInstanceId"+mainActivity.firebaseInstanceId)
        return mainActivity.firebaseInstanceId
    }
    @JavascriptInterface
    fun getGoogleId():String{
        Log.println(logLevel,logTag,"getGoogleId"+mainActivity.advertisingId)
        return mainActivity.advertisingId
    }
    @JavascriptInterface
    fun getLocalFirebaseToken():String?{
        // Reads the value saved under key "token" in the private fireBaseToken preferences, and
        // returns an empty string when nothing has been saved.
        val savedFirebaseToken = mainActivity
            .getSharedPreferences("fireBaseToken", Context.MODE_PRIVATE)
        val firebaseToken = savedFirebaseToken.getString("token", "")
        Log.println(logLevel,logTag,"getLocalFirebaseToken " + firebaseToken)
        return firebaseToken
    }
    @JavascriptInterface
    fun getBottomSoftKeysHeight():Int{
        // Subtracts the usable display height from the full physical height. For example, 2340
        // minus 2208 gives 132, the space reserved for decorations such as the navigation bar;
        // with none reserved it returns 0.
        val display = mainActivity.windowManager.defaultDisplay
        val realMetrics = DisplayMetrics()
        display.getRealMetrics(realMetrics)
        val realHeight = realMetrics.heightPixels
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        val h = metrics.heightPixels
        Log.d("js", "nGetBottomSoftKeysHeight:$realHeight--$h")
        return realHeight - h
    }
    @JavascriptInterface
    fun clearCacheDir(){
        Log.i("js","clearCacheDir:")
        // Deletes the contents of the cache directory but keeps the directory itself. listFiles
        // returns null on an I/O error, and then nothing is deleted.
        var dir= mainActivity.cacheDir
        if(dir != null && dir.isDirectory){
            var childrens = dir.listFiles()
            if(childrens!=null){
                Log.i("js","clearCacheDir start:")
                for(item in childrens){
                    // A file that cannot be deleted is left in place, and the loop moves on to the
                    // next entry.
                    item.deleteRecursively()
                }
                Log.i("js","clearCacheDir complete:")
            }
        }
    }
    @JavascriptInterface
    fun openSmsEditor(phoneNumber: String, message: String) {
        val smsBuilder = StringBuilder()

        // The phone number is appended without encoding and becomes the scheme-specific part of
        // the sms: URI.
        smsBuilder.append("sms:")
        smsBuilder.append(phoneNumber)

        // build "sms:123456789"
        val uri: Uri = Uri.parse(smsBuilder.toString())
        // (<foo>, Uri) is shortcut for "new Intent(<foo>).setData(Uri)"
        val smsIntent = Intent(Intent.ACTION_VIEW, uri)

        // default message
        smsIntent.putExtra("sms_body", message)

        // If no app handles the sms: VIEW intent, the method falls back to SENDTO with the body
        // encoded in the query. For example, 123 and "hi there" give smsto:123?body=hi%20there. If
        // that also fails, a short toast is shown and nothing is thrown.
        try {
            mainActivity.startActivity(smsIntent)
        } catch (ex: Exception) {
            val auriRaw = ("smsto:"
                    + phoneNumber
                    + "?body="
                    + Uri.encode(message)
            )
            val auri: Uri = Uri.parse(auriRaw)
            val anotherIntent = Intent(
                Intent.ACTION_SENDTO,
                auri
            )
            try {
                mainActivity.startActivity(anotherIntent)
            } catch (exx: Exception) {
                Toast.makeText(
                    mainActivity,
                    "Not find message app",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
 }
