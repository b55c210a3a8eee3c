// Stand-in for React Native's ReactActivity (the React Native host: its native libraries cannot
// load on the JVM). The activity creates its delegate, the delegate puts the root view of the
// main component on screen, and back goes to invokeDefaultOnBackPressed.
package com.facebook.react;

import android.os.Bundle;
import androidx.activity.ComponentActivity;

/**
 * Extends ComponentActivity, unlike React Native's ReactActivity, which extends AppCompatActivity.
 */
public abstract class ReactActivity extends ComponentActivity {
  private final ReactActivityDelegate mDelegate;

  protected ReactActivity() {
    mDelegate = createReactActivityDelegate();
  }

  /** The name of the main component registered from JavaScript. */
  protected String getMainComponentName() {
    return null;
  }

  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }

  public ReactActivityDelegate getReactActivityDelegate() {
    return mDelegate;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mDelegate.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    mDelegate.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    mDelegate.onPause();
  }

  @Override
  public void onBackPressed() {
    if (!mDelegate.onBackPressed()) {
      invokeDefaultOnBackPressed();
    }
  }

  /** Called when JavaScript does not handle back. */
  public void invokeDefaultOnBackPressed() {
    super.onBackPressed();
  }
}
