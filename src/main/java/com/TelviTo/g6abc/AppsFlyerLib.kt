/*
 * Wraps the AppsFlyer SDK singleton for the hosting MainActivity. startAppsFlyerLib reads the app
 * id string resource, builds the conversion listener, and then initializes and starts the SDK with
 * it. When conversion data arrives, the listener flattens it into a comma-separated key=value
 * string. It keeps that string in conversionStr and pushes it as a JSON event into the activity's
 * web view. addConversionListener must run before init, because init receives whatever
 * conversionListener holds at that moment. The remaining members are thin pass-throughs to the SDK
 * or to the cached string.
 */
package com.TelviTo.g6abc

import android.content.Context
import android.util.Log

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.attribution.AppsFlyerRequestListener

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class AppsFlyerLib (private val mContext: Context) {
    /**
     * The cast throws ClassCastException unless the context is a MainActivity, so this class can
     * only be built from that activity.
     */
    val app: MainActivity = mContext as MainActivity
    /**
     * Copied once at construction, so later changes to app.logLevel are not reflected here.
     */
    var logLevel = app.logLevel
    var logTag = "AppsFlyer"
    var conversionListener: AppsFlyerConversionListener? = null
    var conversionStr: String? = ""
    var conversionBuilder = StringBuilder()
    fun startAppsFlyerLib(app:MainActivity){
        val appId = mContext.getString(R.string.appsFlyerAppId)
        Log.d(logTag, "appId:$appId")
        addConversionListener()
        // Sets the minimum gap between counted sessions to 5 seconds, before init and start, so it
        // is in place when the SDK launches.
        com.appsflyer.AppsFlyerLib.getInstance().setMinTimeBetweenSessions(5)
        com.appsflyer.AppsFlyerLib.getInstance().init(appId, conversionListener, mContext)
        com.appsflyer.AppsFlyerLib.getInstance().start(mContext, appId, object : AppsFlyerRequestListener {
            override fun onSuccess() {
                Log.d(logTag, "Launch sent successfully")
            }
            override fun onError(errorCode: Int, errorDesc: String) {
                Log.d(logTag, "Launch failed to be sent:\n" +
                        "Error code: " + errorCode + "\n"
                        + "Error description: " + errorDesc)
            }
        })
    }
    fun addConversionListener() {
        Log.d(logTag+"addConversion", "")
        conversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionDataMap: MutableMap<String, Any>) {
                // The builder is cleared on each callback, so a repeated delivery replaces the
                // previous result instead of appending to it. Each entry becomes key=value
                // followed by a comma, so a map a=1, b=null yields "a=1,b=null," with a trailing
                // comma.
                conversionBuilder.clear()
                for (attrName in conversionDataMap.keys) {
                    conversionBuilder.append(attrName)
                    conversionBuilder.append("=")
                    conversionBuilder.append(conversionDataMap[attrName])
                    conversionBuilder.append(",")
                }
                Log.d(logTag, "conversionBuilder:$conversionStr")
                // The afConversionData getter returns this value, which stays at its initial empty
                // string until the first successful callback.
                conversionStr = conversionBuilder.toString()
                val data = buildJsonObject {
                    put("type", "onConversionDataSuccess")
                    put("data",  conversionStr)
                }
                // Posted to the UI thread because the web view has to be used from the main
                // thread.
                app.runOnUiThread {
                    app.sendEventToJavaScript(app.webView,data.toString())
                }
            }
            override fun onConversionDataFail(errorMessage: String) {
                Log.d(logTag + "afConversion", "error getting conversion data: $errorMessage")
                // Tells the web view about the failure with data set to the literal "fail"; the
                // error message itself is only logged.
                val data = buildJsonObject {
                    put("type", "onConversionDataSuccess")
                    put("data",  "fail")
                }
                app.sendEventToJavaScript(app.webView,data.toString())
            }
            // App-open attribution and attribution failures are only logged, and nothing is
            // forwarded to the web view.
            override fun onAppOpenAttribution(attributionData: MutableMap<String, String>) {
                Log.d(logTag+"afConversion", "onAppOpenAttribution $attributionData")
            }
            override fun onAttributionFailure(errorMessage: String) {
                Log.d(logTag+"afConversion", "error onAttributionFailure : $errorMessage")
            }
        }
    }
    fun setCustomerUserId(uid:String){
        com.appsflyer.AppsFlyerLib.getInstance().setCustomerUserId(uid)
    }
    fun appsFlyerDevKey() : String {
        return app.getString(R.string.appsFlyerAppId)
    }
    val afConversionData: String?
        get() = conversionStr
    fun getAppsFlyerUID(): String? {
        // Asks the SDK for the id twice, once for the log line and once for the return value.
        Log.d(logTag, "getAppsFlyerUID : "+com.appsflyer.AppsFlyerLib.getInstance().getAppsFlyerUID(app))
        return com.appsflyer.AppsFlyerLib.getInstance().getAppsFlyerUID(app)
    }
}
