// Stand-in for the FullStory SDK's FS facade (closed source, not served): only the members that
// the app calls. Logging goes to android.util.Log; the wrappers hand back what they are given.
package com.fullstory;

import android.util.Log;
import java.net.URLConnection;
import okhttp3.OkHttpClient;

public final class FS {
  private FS() {
  }

  public static void log_v(String tag, String msg) {
    Log.v(tag, msg);
  }

  public static void log_w(String tag, String msg) {
    Log.w(tag, msg);
  }

  public static void log_e(String tag, String msg, Throwable throwable) {
    Log.e(tag, msg, throwable);
  }

  /** Session capture adds its own network interceptors here; the stand-in adds none. */
  public static void okhttp_addInterceptors(OkHttpClient.Builder builder) {
  }

  public static URLConnection urlconnection_wrapInstance(URLConnection connection) {
    return connection;
  }
}
