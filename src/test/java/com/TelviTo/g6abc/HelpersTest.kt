/*
 * Robolectric checks of the helper objects Base64Encoder, DeviceUtils.isEmulator, SoftInputTool
 * and SecondFragment's layout. Each test gets a freshly set-up MainActivity, so
 * SoftInputTool.assistActivity has already run. The display shadow's height is moved below the
 * window's to fake a keyboard or soft keys.
 */
package com.TelviTo.g6abc

import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDisplay

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val display = shadowOf(ShadowDisplay.getDefaultDisplay())

    @Test
    fun base64() {
        // Two bytes fill only part of a 3-byte group, so one = pads the output.
        assertEquals("aGk=", Base64Encoder.base64_encode("hi"))
        assertEquals("héllo ✓", Base64Encoder.base64_decode(Base64Encoder.base64_encode("héllo ✓")))
        // The expected result is the input with \r\n turned into \n, not Base64 text.
        assertEquals("a\nb\n", Base64Encoder.base64_utf8_encode("a\r\nb\n"))
        assertThrows(IllegalArgumentException::class.java) { Base64Encoder.base64_decode("a*b") }
    }

    @Test
    fun isEmulatorOnlyWithX86AndArm() {
        // True with an x86 ABI in the list, and false when all ABIs are ARM.
        ShadowBuild.setSupportedAbis(arrayOf("x86_64", "arm64-v8a"))
        assertTrue(DeviceUtils.isEmulator())
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a", "armeabi-v7a"))
        assertFalse(DeviceUtils.isEmulator())
    }

    @Test
    fun assistActivityShrinksContentWhileTheKeyboardShows() {
        val content = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
        val fullHeight = content.rootView.height
        // Losing a fifth of the height (1000 to 800, say) is not taken as a keyboard, so the
        // content keeps full height; at half it follows the visible height, and at full height it
        // is restored.
        display.setHeight(fullHeight - fullHeight / 5)
        // assistActivity reacts on global layout, so each height change needs this dispatch.
        content.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(fullHeight, content.layoutParams.height)
        display.setHeight(fullHeight / 2)
        content.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(fullHeight / 2, content.layoutParams.height)
        display.setHeight(fullHeight)
        content.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(fullHeight, content.layoutParams.height)
    }

    @Test
    fun softKeysFromDisplayMetrics() {
        val nativeUtil = shadowOf(activity.webView).getJavascriptInterface("NativeUtil") as NativeUtil
        assertFalse(SoftInputTool.isHaveSoftKey(activity))
        assertEquals(0, nativeUtil.getBottomSoftKeysHeight())
        // A display 48 px shorter than the decor view counts as 48 px of soft keys, and the bridge
        // reports the same value.
        display.setHeight(activity.window.decorView.height - 48)
        assertTrue(SoftInputTool.isHaveSoftKey(activity))
        assertEquals(48, SoftInputTool.getBottomSoftKeysHeight(activity))
        assertEquals(48, nativeUtil.getBottomSoftKeysHeight())
    }

    @Test
    fun secondFragmentShowsItsLayout() {
        val fragment = SecondFragment()
        // commitNow adds the fragment synchronously, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertSame(activity.findViewById<FrameLayout>(android.R.id.content), fragment.requireView().parent)
    }
}
