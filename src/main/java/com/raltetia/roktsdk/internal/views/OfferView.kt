package com.raltetia.roktsdk.internal.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.lifecycle.LiveData
import com.raltetia.legacy.roktsdk.R
import com.raltetia.roktsdk.internal.util.ErrorHandler
import com.raltetia.roktsdk.internal.util.setTextViewData
import com.raltetia.roktsdk.internal.viewdata.ButtonViewData
import com.raltetia.roktsdk.internal.viewmodel.LinkClickHandler
import com.raltetia.roktsdk.internal.viewmodel.OfferViewModel

/**
 * Inflates an offer's layout into this group and fills it: title, copy and response buttons; its
 * texts are set again on each configuration change (dark mode). Returns the offer's view.
 */
fun ViewGroup.setupOfferView(
    @LayoutRes layoutId: Int,
    offerViewModel: OfferViewModel,
    errorHandler: ErrorHandler,
    linkClickHandler: LinkClickHandler,
    configurationChangedStatus: LiveData<Unit>,
    isEmbedded: Boolean,
): View? {
    // Not attached during inflation; it is added once below, after its fields are filled.
    val offerView = LayoutInflater.from(context).inflate(layoutId, this, false)
    fun bind() {
        // Each field is optional in the layout. A layout without one of these ids skips that
        // field.
        offerView.findViewById<TextView>(R.id.offer_title)?.setTextViewData(offerViewModel.title, errorHandler)
        offerView.findViewById<TextView>(R.id.offer_content)?.setTextViewData(offerViewModel.content, errorHandler)
        offerView.findViewById<Button>(R.id.positive_button)?.setButton(offerViewModel.positiveButton, errorHandler, linkClickHandler)
        offerView.findViewById<Button>(R.id.negative_button)?.setButton(offerViewModel.negativeButton, errorHandler, linkClickHandler)
    }
    bind()
    // No lifecycle owner is involved, so bind runs on every emission, even off screen. If the
    // status already holds a value, bind runs at once a second time, so it must tolerate repeats.
    configurationChangedStatus.observeForever { bind() }
    addView(offerView)
    return offerView
}

/**
 * A click responds, then opens the response's link if it has one.
 */
private fun Button.setButton(button: ButtonViewData?, errorHandler: ErrorHandler, linkClickHandler: LinkClickHandler) {
    setTextViewData(button?.text, errorHandler)
    setOnClickListener {
        // The response runs before the link opens. With a null button the listener does nothing.
        button?.onClick?.invoke()
        button?.url?.let { linkClickHandler.openUrl(it) }
    }
}
