package com.TelviTo.g6abc

import android.view.View
import org.junit.Assert.assertEquals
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
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.splash)
        assertTrue(fragment is FirstFragment && fragment.requireView().isShown)
    }
}
