// Stand-in for React Native's com.facebook.react.uimanager package: only the members this app calls.
package com.facebook.react.uimanager

/** Manages native views of type [T] with shadow nodes of type [C]. */
abstract class ViewManager<T, C>
