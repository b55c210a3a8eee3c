// Stand-in for React Native's DefaultNewArchitectureEntryPoint (React Native host): the new
// architecture is never loaded here, so Fabric stays off.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
  /**
   * Always false, unlike React Native, where load() can enable it.
   */
  @JvmStatic
  val fabricEnabled: Boolean = false
}
