// Stand-in for the DingXiang risk SDK (a risk service, not served): the token is a hash of this
// device's ANDROID_ID and Build fields, the same for the same device.
package com.dx.mobile.risk

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest

object DXRisk {
    @JvmStatic
    fun getToken(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val device = "$androidId|${Build.MANUFACTURER}|${Build.MODEL}|${Build.FINGERPRINT}"
        return MessageDigest.getInstance("SHA-256").digest(device.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
