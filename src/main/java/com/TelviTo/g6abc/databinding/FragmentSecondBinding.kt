/*
 * Inflates fragment_second unattached, so the returned view is the layout root and not parent; the
 * root joins parent only when attachToParent is true and a parent was given.
 */
package com.TelviTo.g6abc.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.TelviTo.g6abc.R

/** View binding for fragment_second.xml. */
class FragmentSecondBinding private constructor(val root: View) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSecondBinding {
            val root = inflater.inflate(R.layout.fragment_second, parent, false)
            if (attachToParent) parent?.addView(root)
            return FragmentSecondBinding(root)
        }
    }
}
