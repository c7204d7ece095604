// Stand-in for React Native's com.facebook.react.bridge package: only the members this app calls.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper

/** A native module that JS reaches by [getName]. */
interface NativeModule {
  fun getName(): String

  /** Called when the React context is torn down. */
  fun invalidate()
}

/** The React context of the application, wrapping [base]. */
class ReactApplicationContext(base: Context) : ContextWrapper(base)

/** Base class of native modules that hold the React context. */
abstract class ReactContextBaseJavaModule(reactContext: ReactApplicationContext) : NativeModule {
  override fun invalidate() {}
}

/** Marks a module method that JS may call. */
@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod
