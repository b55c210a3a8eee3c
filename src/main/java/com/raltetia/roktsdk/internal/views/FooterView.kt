/*
 * Rebuilds a horizontal row of link texts from a FooterViewModel. Each link takes an equal share
 * of the width and, when tapped, opens its url through the view model's click handler.
 */
package com.raltetia.roktsdk.internal.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.raltetia.roktsdk.internal.util.setTextViewData
import com.raltetia.roktsdk.internal.viewmodel.FooterViewModel

/**
 * The footer of a placement: its links (privacy policies), each opening its page.
 */
class FooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    fun setViewModel(viewModel: FooterViewModel?) {
        // Old links are dropped first, so a null view model or an empty list leaves the footer
        // empty.
        removeAllViews()
        viewModel?.links?.forEach { link ->
            addView(
                TextView(context).apply {
                    setTextViewData(link.text, viewModel.errorHandler)
                    setOnClickListener { viewModel.linkClickHandler.openUrl(link.url) }
                },
                LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f),
            )
        }
    }
}
