/*
 * Shows the progress dialog fragment in a fully set up activity. It checks that the dialog is
 * showing, cannot be cancelled, and uses a ProgressBar as its content view.
 */
package com.adyen.threeds2.internal.ui.activity

import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProgressDialogFragmentTest {
    @Test
    fun theProgressDialogIsShownAndCannotBeCancelled() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = ProgressDialogFragment.newInstance()

        // showNow commits the fragment synchronously, so the dialog and its view already exist for
        // the assertions that follow.
        dialog.showNow(activity.supportFragmentManager, "progress")

        assertTrue(dialog.requireDialog().isShowing)
        assertFalse(dialog.isCancelable)
        assertTrue(dialog.requireView() is ProgressBar)
    }
}
