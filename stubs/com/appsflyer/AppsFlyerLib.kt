// Stand-in for the AppsFlyer SDK (an ad attribution service that can't be had here): only the
// members the app calls. Every install is an organic one; results come on the calling thread.
package com.appsflyer

import android.content.Context
import com.appsflyer.attribution.AppsFlyerRequestListener
import java.util.UUID

interface AppsFlyerConversionListener {
    fun onConversionDataSuccess(conversionDataMap: MutableMap<String, Any>)
    fun onConversionDataFail(errorMessage: String)
    fun onAppOpenAttribution(attributionData: MutableMap<String, String>)
    fun onAttributionFailure(errorMessage: String)
}

class AppsFlyerLib private constructor() {
    private var minSecondsBetweenSessions = 0
    private var devKey = ""
    private var conversionListener: AppsFlyerConversionListener? = null
    private var customerUserId: String? = null

    /**
     * Only stored in this stub; the real SDK uses this gap to decide when a launch starts a new
     * session.
     */
    fun setMinTimeBetweenSessions(seconds: Int) {
        minSecondsBetweenSessions = seconds
    }

    fun init(devKey: String, conversionListener: AppsFlyerConversionListener?, context: Context): AppsFlyerLib {
        this.devKey = devKey
        this.conversionListener = conversionListener
        return this
    }

    fun start(context: Context, devKey: String, requestListener: AppsFlyerRequestListener) {
        if (devKey.isEmpty()) {
            requestListener.onError(DEV_KEY_MISSING, "dev key is empty")
            conversionListener?.onConversionDataFail("dev key is empty")
            return
        }
        val prefs = prefs(context)
        val firstLaunch = !prefs.getBoolean("launched", false)
        prefs.edit().putBoolean("launched", true).apply()
        requestListener.onSuccess()
        val installTime = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        conversionListener?.onConversionDataSuccess(
            mutableMapOf("af_status" to "Organic", "is_first_launch" to firstLaunch, "install_time" to installTime))
    }

    /**
     * Only stored in this stub; the real SDK attaches this id to the data it reports.
     */
    fun setCustomerUserId(id: String) {
        customerUserId = id
    }

    fun getAppsFlyerUID(context: Context): String {
        val prefs = prefs(context)
        return prefs.getString("uid", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("uid", it).apply()
        }
    }

    private fun prefs(context: Context) = context.getSharedPreferences("appsflyer-stand-in", Context.MODE_PRIVATE)

    companion object {
        private const val DEV_KEY_MISSING = 41
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance() = instance
    }
}
