// Stand-in for React Native's ReactActivityDelegate (React Native host): it puts a root view for
// the main component on screen. There is no JavaScript here, so back is never handled by it.
package com.facebook.react;

import android.os.Bundle;

public class ReactActivityDelegate {
  private final ReactActivity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  protected ReactActivity getPlainActivity() {
    return mActivity;
  }

  public void onCreate(Bundle savedInstanceState) {
    ReactRootView rootView = new ReactRootView(mActivity);
    rootView.startReactApplication(getMainComponentName());
    mActivity.setContentView(rootView);
  }

  /**
   * Empty here; React Native's delegate resumes its React host.
   */
  public void onResume() {
  }

  public void onPause() {
  }

  /** True when JavaScript handled back; without JavaScript, never. */
  public boolean onBackPressed() {
    return false;
  }
}
