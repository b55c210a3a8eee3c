// Stand-in for React Native's ReactRootView (React Native host): the view that the main
// component would render into. Without the JavaScript bundle it stays empty.
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
  private String mJSModuleName;

  public ReactRootView(Context context) {
    super(context);
  }

  /**
   * Only stores the name, unlike React Native, which starts rendering.
   */
  public void startReactApplication(String moduleName) {
    mJSModuleName = moduleName;
  }

  public String getJSModuleName() {
    return mJSModuleName;
  }
}
