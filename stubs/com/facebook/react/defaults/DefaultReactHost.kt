// Stand-in for React Native's com.facebook.react.defaults package: only the members this app calls.
package com.facebook.react.defaults

import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage

/** Builds the app's [ReactHost]. */
object DefaultReactHost {
  /** The stand-in has no dev support, so [useDevSupport] changes nothing. */
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>, useDevSupport: Boolean): ReactHost =
    ReactHost(context, packageList)
}
