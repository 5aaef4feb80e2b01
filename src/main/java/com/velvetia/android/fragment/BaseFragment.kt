/*
 * Empty open Fragment subclass for other screens to extend; it adds no behavior.
 */
package com.velvetia.android.fragment

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

}
