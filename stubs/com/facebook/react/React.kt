// Stand-in for React Native's com.facebook.react package: only the members this app calls.
package com.facebook.react

import android.app.Application
import android.content.Context
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** A set of native modules and view managers that the host registers. */
interface ReactPackage {
  @Deprecated("Superseded by BaseReactPackage in React Native")
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>

  fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<in Nothing, in Nothing>>
}

/** The old architecture's host; nothing here builds one. */
abstract class ReactNativeHost

/** Implemented by an application that hosts React Native. */
interface ReactApplication {
  val reactNativeHost: ReactNativeHost
    get() = throw UnsupportedOperationException("The new architecture has no ReactNativeHost")

  val reactHost: ReactHost
}

/**
 * Hosts the native modules of [packages]: each package's modules are created once, on one
 * [ReactApplicationContext] on [context], and found by name as JS's `NativeModules` sees them.
 */
class ReactHost(context: Context, packages: List<ReactPackage>) {
  private val reactContext = ReactApplicationContext(context)

  @Suppress("DEPRECATION")
  val nativeModules: Map<String, NativeModule> =
    packages.flatMap { it.createNativeModules(reactContext) }.associateBy { it.getName() }

  /** Tears the React context down, invalidating every module. */
  fun destroy() {
    nativeModules.values.forEach { it.invalidate() }
  }
}

/** Loads React Native's native libraries; the stand-in has none to load. */
object ReactNativeApplicationEntryPoint {
  fun loadReactNative(context: Context) {}
}

/** The autolinked packages of [application]; this tree autolinks none. */
class PackageList(application: Application) {
  val packages: MutableList<ReactPackage>
    get() = mutableListOf()
}
