/*
 * Exercises MainActivity, its NativeUtil bridge and the app's AppsFlyerLib wrapper through the
 * WebView's Robolectric shadow. setup() drives the activity to resumed, so onCreate, the page load
 * and the first conversion callback have all happened before any test runs. The page, bridge and
 * splash getters re-read their values on every use, so each assertion sees the current state.
 */
package com.TelviTo.g6abc

import android.Manifest
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val page get() = shadowOf(activity.webView)
    private val nativeUtil get() = page.getJavascriptInterface("NativeUtil") as NativeUtil
    private val splash get() = activity.findViewById<View>(R.id.splash)

    @Test
    fun starts() {
        assertEquals("http://localhost:8080/", page.lastLoadedUrl)
        assertSame(activity, nativeUtil.mainActivity)
        // The splash container holds a FirstFragment that is visible at start.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.splash)
        assertTrue(fragment is FirstFragment && fragment.requireView().isShown)
    }

    @Test
    fun sendEventToJavaScriptRunsOnTheUiThread() {
        // From a background thread runOnUiThread only posts the script, so it is not evaluated
        // until the main looper is idled.
        Thread { activity.sendEventToJavaScript(activity.webView, "{\"a\":1}") }.apply { start(); join() }
        assertNotEquals("nativeCallback({\"a\":1})", page.lastEvaluatedJavascript)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("nativeCallback({\"a\":1})", page.lastEvaluatedJavascript)
    }

    @Test
    fun closeMainSplashAsksForNotificationsOnceAndHidesTheSplash() {
        // This runs on the main thread, so the splash is hidden at once without idling; the same
        // call also asks for notification permission.
        nativeUtil.closeMainSplash()
        assertEquals(View.GONE, splash.visibility)
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())

        // With the permission already granted, applyForPermission asks for nothing.
        val granted = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(granted).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        granted.applyForPermission()
        assertNull(shadowOf(granted).lastRequestedPermission)
    }

    @Test
    fun backButtonLoadsTheKeptAddress() {
        // openBackBtn shows the button and keeps the address; a click loads it and hides the
        // button again.
        nativeUtil.openBackBtn("http://localhost:8080/back")
        assertEquals(View.VISIBLE, activity.backButton.visibility)
        activity.backButton.performClick()
        assertEquals(View.INVISIBLE, activity.backButton.visibility)
        assertEquals("http://localhost:8080/back", page.lastLoadedUrl)

        nativeUtil.openBackBtn("http://localhost:8080/other")
        // closeBackBtn also loads the kept address, here the last one given, besides hiding the
        // button.
        nativeUtil.closeBackBtn()
        assertEquals(View.INVISIBLE, activity.backButton.visibility)
        assertEquals("http://localhost:8080/other", page.lastLoadedUrl)
    }

    @Test
    fun keyboardShowsAndHides() {
        val keyboard = shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        nativeUtil.popKeyboard()
        assertTrue(keyboard.isSoftInputVisible)
        nativeUtil.hideKeyboard()
        assertFalse(keyboard.isSoftInputVisible)
    }

    @Test
    fun identifiersAreSetAndStable() {
        // The stubbed SDKs give values fixed for the install or process, so two calls must match.
        for (get in listOf(nativeUtil::getGoogleId, nativeUtil::getFirebaseInstanceId, nativeUtil::getLocalFirebaseToken, nativeUtil::getdXRiskToken)) {
            val first = get()
            assertFalse(first.isNullOrEmpty())
            assertEquals(first, get())
        }
    }

    @Test
    fun conversionDataReachesThePage() {
        // Expected from setup: the stub reports Organic, first launch true and an install time,
        // and the wrapper lists them as key=value pairs.
        val start = "{\"type\":\"onConversionDataSuccess\",\"data\":\"af_status=Organic,is_first_launch=true,install_time="
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.startsWith("nativeCallback($start"))
        // The data sent to the page is the same string that getAfConversionData keeps.
        assertTrue(page.lastEvaluatedJavascript.contains("\"data\":\"${nativeUtil.getAfConversionData()}\""))
    }

    @Test
    fun eachConversionCallbackSendsOnlyItsOwnEntries() {
        activity.mAppsFlyerLib.conversionListener!!.onConversionDataSuccess(mutableMapOf("a" to 1, "b" to "x"))
        // Each entry becomes key=value plus a comma, so {a=1, b=x} gives a=1,b=x, and replaces the
        // organic data from setup.
        assertEquals("a=1,b=x,", nativeUtil.getAfConversionData())
        assertEquals("nativeCallback({\"type\":\"onConversionDataSuccess\",\"data\":\"a=1,b=x,\"})", page.lastEvaluatedJavascript)
    }

    @Test
    fun conversionFailureSendsFail() {
        activity.mAppsFlyerLib.conversionListener!!.onConversionDataFail("offline")
        // A failure is still sent under type onConversionDataSuccess, with data fail.
        assertEquals("nativeCallback({\"type\":\"onConversionDataSuccess\",\"data\":\"fail\"})", page.lastEvaluatedJavascript)
    }

    @Test
    fun appsFlyerUidIsKept() {
        val uid = nativeUtil.getAppsFlyerUID()
        assertFalse(uid.isEmpty())
        assertEquals(uid, nativeUtil.getAppsFlyerUID())
    }
}
