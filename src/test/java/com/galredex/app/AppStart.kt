package com.galredex.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app under Robolectric as a device would (README: "Start the app"): the manifest's
 * application class, then the launcher activity through its intent, resumed. Prints the view tree
 * with its texts and saves a screenshot to target/screen.png. Not a test (surefire skips the name).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
  @Test
  fun start() {
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.galredex.app")
    // setup runs create, start, post-create, resume and visible, so the tree is laid out before
    // printing.
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    println("application: ${activity.application.javaClass.name}")
    println("resumed: ${activity.javaClass.name}")
    val root = activity.window.decorView
    print(root, 0)
    // A view not yet laid out has zero size, and createBitmap rejects zero, so each side is at
    // least 1.
    val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    // Creates the folder if it is missing. The PNG is overwritten on every run.
    File("target").mkdirs()
    File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("screenshot: target/screen.png (${bitmap.width}x${bitmap.height})")
  }

  private fun print(view: View, depth: Int) {
    // An id with no resource entry name throws, and runCatching then leaves the suffix empty.
    val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
    val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
    val extra = (view as? com.facebook.react.ReactRootView)?.let { " component=${it.jsModuleName}" } ?: ""
    println("  ".repeat(depth) + view.javaClass.name + id + text + extra + " ${view.width}x${view.height}")
    if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
  }
}
