package com.jalvano.app

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * RN package wiring [RingModule] into the app (exposed to JS as
 * `NativeModules.AutozoRing`). It has no native views.
 */
class RingPackage : ReactPackage {
  /**
   * Matches the deprecation of this method in ReactPackage.
   */
  @Deprecated("Required by ReactPackage")
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(RingModule(reactContext))

  /**
   * The package provides modules only, with no view managers.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<in Nothing, in Nothing>> =
    emptyList()
}
