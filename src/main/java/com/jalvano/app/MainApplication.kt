package com.jalvano.app

import android.app.Application
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.defaults.DefaultReactHost

/**
 * Native Android application class. Builds the React host from the autolinked
 * packages plus the app's own [RingPackage].
 */
class MainApplication : Application(), ReactApplication {

  /**
   * Built lazily on first access. PackageList returns a mutable list, so RingPackage can be
   * appended before the host is created. With dev support off, there is no dev menu or packager
   * connection.
   */
  override val reactHost: ReactHost by lazy {
    val pkgs = PackageList(this).packages
    // Register the native alert ringer module alongside the autolinked packages.
    pkgs.add(RingPackage())
    DefaultReactHost.getDefaultReactHost(
      context = applicationContext,
      packageList = pkgs,
      useDevSupport = false,
    )
  }

  override fun onCreate() {
    super.onCreate()
    // Create the ring notification channel at launch so it is always in place.
    RingModule.ensureChannel(this)
    // The channel already exists before React Native loads, so JS can post to CHANNEL_ID right
    // away.
    ReactNativeApplicationEntryPoint.loadReactNative(this)
  }
}
