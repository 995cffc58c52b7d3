// Stand-in for Google's advertising-id client (an ad service that can't be had here): a random id,
// made once for this install and kept.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

object AdvertisingIdClient {
    class Info(val id: String)

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info {
        val prefs = context.getSharedPreferences("advertising-id-stand-in", Context.MODE_PRIVATE)
        val id = prefs.getString("id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("id", it).apply()
        }
        return Info(id)
    }
}
