/*
 * Keeps the activity's content above the soft keyboard by resizing the content frame's first child
 * whenever the visible window area changes. assistActivity creates an instance; its constructor
 * registers a global layout listener that holds the instance, so the caller keeps no reference. On
 * each layout pass the visible height is compared with the last value, and only a change sets a
 * new height and requests layout. The companion also compares real and usable display sizes.
 */
package com.TelviTo.g6abc

import android.app.Activity
import android.graphics.Rect
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout

class SoftInputTool {
     val app: MainActivity
    private var mChildOfContent: View
    private var usableHeightPrevious = 0
    private var frameLayoutParams: FrameLayout.LayoutParams
    private var mActivity: Activity
    private constructor(mActivity:Activity){
        var view: View = mActivity.findViewById(android.R.id.content)
        this.app = mActivity as MainActivity
        this.mActivity = mActivity
        // Must run after setContentView; otherwise the content FrameLayout has no child,
        // getChildAt(0) returns null and this assignment throws.
        this.mChildOfContent = (view as FrameLayout).getChildAt(0)
        mChildOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
        frameLayoutParams = mChildOfContent.getLayoutParams() as FrameLayout.LayoutParams
        Log.d("softInput", "frameLayoutParams: " + frameLayoutParams.height)
    }
    private fun possiblyResizeChildOfContent() {
        val bottomSoftKeysHeight = 0
        Log.d("softInput", "bottomSoftKeysHeight: " + bottomSoftKeysHeight)
        var usableHeightNow: Int = (this.computeUsableHeight())
        // Skipping unchanged heights matters because each requestLayout causes another global
        // layout pass and so another call here.
        if (usableHeightNow != usableHeightPrevious) {
            var usableHeightSansKeyboard: Int = this.mChildOfContent.rootView.height
            // For example, with root 2000 and visible 1200 the difference is 800, above 500, so
            // the height becomes 1200. With visible 1900 the difference is 100, so the child takes
            // the full 2000.
            var heightDifference: Int = usableHeightSansKeyboard - usableHeightNow
            // a difference above a quarter of the root height means the keyboard is shown
            if ((heightDifference > usableHeightSansKeyboard / 4) ) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard
            }
            mChildOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    private fun computeUsableHeight():Int {
        val r: Rect = Rect()
        this.mChildOfContent.getWindowVisibleDisplayFrame(r)
        // The visible frame excludes the area covered by the keyboard and system bars, so this
        // height shrinks when the keyboard opens.
        return r.bottom - r.top
    }
    companion object{
        fun assistActivity(activity: Activity) {
            SoftInputTool(activity)
        }
        fun isHaveSoftKey(activity: Activity):Boolean {
            val wm = activity.windowManager
            val display = wm.defaultDisplay
            val realDisplayMetrics = DisplayMetrics()
            display.getRealMetrics(realDisplayMetrics)
            val realHeight = realDisplayMetrics.heightPixels
            val realWidth = realDisplayMetrics.widthPixels
            val displayMetrics = DisplayMetrics()
            display.getMetrics(displayMetrics)
            val displayHeight = displayMetrics.heightPixels
            val displayWidth = displayMetrics.widthPixels
            // True when either dimension has space reserved; a side navigation bar in landscape,
            // for instance, reduces only the width.
            return realWidth - displayWidth > 0 || realHeight - displayHeight > 0
        }
         fun getBottomSoftKeysHeight(activity: Activity):Int {
            val wm = activity.windowManager
            val display = wm.defaultDisplay
            val realDisplayMetrics = DisplayMetrics()
            display.getRealMetrics(realDisplayMetrics)
            val realHeight = realDisplayMetrics.heightPixels
            val displayMetrics = DisplayMetrics()
            display.getMetrics(displayMetrics)
            val displayHeight = displayMetrics.heightPixels
            return realHeight - displayHeight
        }

    }
}
