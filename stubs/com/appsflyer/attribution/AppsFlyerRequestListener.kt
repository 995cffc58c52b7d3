// Stand-in for the AppsFlyer SDK's launch listener (an ad attribution service): see ../AppsFlyerLib.kt.
package com.appsflyer.attribution

interface AppsFlyerRequestListener {
    fun onSuccess()
    fun onError(errorCode: Int, errorDesc: String)
}
