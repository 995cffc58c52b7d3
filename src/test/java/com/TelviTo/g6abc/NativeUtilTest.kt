/*
 * Drives NativeUtil's bridge methods one at a time on a freshly set-up MainActivity. Their effects
 * are checked through Robolectric shadows: requested orientation, window flags, started intents,
 * notification channels, the cache dir, toasts, settings and SIM state. started() pops the next
 * intent the activity launched, or null when there is none.
 */
package com.TelviTo.g6abc

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.WindowManager
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NativeUtilTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val nativeUtil = shadowOf(activity.webView).getJavascriptInterface("NativeUtil") as NativeUtil
    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun changeOrientionFollowsTheKey() {
        nativeUtil.changeOriention("LANDSCAPE")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        nativeUtil.changeOriention("PORTRAIT")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        // An unknown key such as SIDEWAYS also gives portrait.
        nativeUtil.changeOriention("SIDEWAYS")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun windowAndResources() {
        // Setting right and bottom, with left and top at 0, gives a 300x400 view without a layout
        // pass.
        activity.webView.apply { right = 300; bottom = 400 }
        assertEquals("{\"width\":300,\"height\":400}", nativeUtil.getWebViewSize())
        // Called from a background thread as a page call would be; the flags only appear after the
        // main looper runs the posted work.
        thread { nativeUtil.fullScreen() }.join()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0)
        assertEquals(
            listOf(R.string.nativeVersion, R.string.buildVersion, R.string.apkCode).map(activity::getString),
            listOf(nativeUtil.getVersion(), nativeUtil.getBuildVersion(), nativeUtil.getApkCode()))
    }

    @Test
    fun appStartActivityViewsTheAddress() {
        nativeUtil.appStartActivity("https://localhost/x")
        val intent = started()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://localhost/x"), intent.data)
    }

    @Test
    fun sharingSucceedsOrFails() {
        // Success returns SUC, and the started intent carries in EXTRA_INTENT a send intent aimed
        // at the package with the text.
        assertEquals("SUC", nativeUtil.shareUrlToAppByPackage("u", "com.example.chat"))
        val shared = started().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("com.example.chat", shared.`package`)
        assertEquals("u", shared.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("SUC", nativeUtil.shareContent("v"))
        assertNotNull(started())

        // With activity checks on, starting an unresolvable intent throws, and both share methods
        // turn that into FAIL instead of propagating it.
        shadowOf(activity.application).checkActivities(true)
        assertEquals("FAIL", nativeUtil.shareUrlToAppByPackage("u", "com.example.chat"))
        assertEquals("FAIL", nativeUtil.shareContent("v"))
    }

    @Test
    fun notifications() {
        nativeUtil.createNotificationChannel("news")
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(manager.getNotificationChannel("news"))
        // Only checks that setting a group does not throw.
        nativeUtil.setNotificationGroup("daily")
    }

    @Test
    fun clearCacheDirEmptiesIt() {
        activity.cacheDir.resolve("sub").mkdirs()
        activity.cacheDir.resolve("sub/a.txt").writeText("a")
        activity.cacheDir.resolve("b.txt").writeText("b")
        nativeUtil.clearCacheDir()
        // The nested file and folder go too, while cacheDir itself stays, since listFiles is not
        // null.
        assertEquals(0, activity.cacheDir.listFiles()!!.size)
    }

    @Test
    fun openSmsEditorFallsBack() {
        // Nothing resolves smsto: yet, so the fallback sms:123 with an sms_body extra is started.
        nativeUtil.openSmsEditor("123", "hi there")
        val sms = started()
        assertEquals(Uri.parse("sms:123"), sms.data)
        assertEquals("hi there", sms.getStringExtra("sms_body"))

        shadowOf(activity.application).checkActivities(true)
        nativeUtil.openSmsEditor("123", "hi there")
        // That start now fails, so nothing is launched and a toast is shown instead.
        assertNull(started())
        assertEquals("Not find message app", ShadowToast.getTextOfLatestToast())

        val smsto = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:123?body=hi%20there"))
        val app = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "sms"; name = "Sms" } }
        // Once an app answers smsto: with the body URL-encoded (space as %20), that intent is
        // preferred over the fallback.
        shadowOf(activity.packageManager).addResolveInfoForIntent(smsto, app)
        nativeUtil.openSmsEditor("123", "hi there")
        assertEquals(smsto.data, started().data)
    }

    @Test
    fun rotationSettingAndSimCard() {
        // ACCELEROMETER_ROTATION is unset by default, which reads as false; 1 reads as true.
        assertFalse(nativeUtil.rotationSetting())
        Settings.System.putInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        assertTrue(nativeUtil.rotationSetting())

        val telephony = shadowOf(activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        telephony.setSimState(TelephonyManager.SIM_STATE_READY)
        // A ready SIM gives 1 and an absent one gives 0.
        assertEquals(1, nativeUtil.hasSimCard())
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT)
        assertEquals(0, nativeUtil.hasSimCard())
    }
}
