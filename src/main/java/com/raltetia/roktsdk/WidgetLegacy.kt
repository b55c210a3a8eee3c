/*
 * Shows an embedded placement inside a FrameLayout. populateWidget finds the hosting Activity,
 * takes a view model and an animator from a per-execute component, and builds the offer,
 * end-message and footer views inside an inflated container before attaching that container. Two
 * flags track loading, so a detach before the first layout reports a not-shown event, and a
 * one-shot layout listener reports the loaded state. Three LiveData observers then handle later
 * changes: offer changes, collapse, and reapplying styling after configuration changes.
 * Host-registered dimension listeners receive margin values from styling and the measured height
 * after the opening animation.
 */
package com.raltetia.roktsdk

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.raltetia.legacy.roktsdk.R
import com.raltetia.roktsdk.internal.di.widget.WidgetComponent
import com.raltetia.roktsdk.internal.util.setBackgroundColorMap
import com.raltetia.roktsdk.internal.util.setBackgroundColorMapRounded
import com.raltetia.roktsdk.internal.util.setBackgroundColorMapWithBorderAndCorner
import com.raltetia.roktsdk.internal.util.setPaddingDp
import com.raltetia.roktsdk.internal.util.setTextViewData
import com.raltetia.roktsdk.internal.util.WidgetAnimator
import com.raltetia.roktsdk.internal.viewdata.BoundingBox
import com.raltetia.roktsdk.internal.viewdata.EndMessageViewData
import com.raltetia.roktsdk.internal.viewmodel.RoktWidgetViewModel
import com.raltetia.roktsdk.internal.views.FooterView
import com.raltetia.roktsdk.internal.views.setupOfferView
import java.lang.ref.WeakReference

/*
WidgetLegacy is the view that shows a placement in the publisher's app.
It is an extension of [FrameLayout].
 */
@Deprecated(message = "This class is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
public class WidgetLegacy @JvmOverloads @Deprecated("This constructor is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.") constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Set only by inject inside populateWidget, so the overridden framework callbacks check
     * isInitialized before using it.
     */
    internal lateinit var roktWidgetViewModel: RoktWidgetViewModel
    internal lateinit var widgetAnimator: WidgetAnimator
    /**
     * Reset to false on each populateWidget, so the first touch after each population is reported
     * once.
     */
    private var alreadyNotifiedOfFirstUserInteraction = false
    /**
     * Together with widgetLoadingFinished this marks the time between the start of population and
     * the first completed layout, which is when a detach counts as not shown.
     */
    private var widgetLoadingStarted = false
    private var widgetLoadingFinished = false

    /**
     * Inflated with attachToRoot false, so it is added only at the end of populateWidget, after
     * its children are configured.
     */
    private val container: View = LayoutInflater.from(context)
        .inflate(R.layout.rokt_v_embedded_container, this, false)

    private val offersContainer: FrameLayout by lazy {
        container.findViewById(R.id.offers_container)
    }

    private val parentLayout: LinearLayout by lazy {
        container.findViewById(R.id.parentLayout)
    }

    /**
     * A set, so registering the same callback twice still notifies it once per event.
     */
    internal val dimensionListeners = mutableSetOf<RoktWidgetLegacyDimensionCallBack>()

    internal fun populateWidget(
        executeId: String,
        stateBagId: String
    ) {
        // Set before the activity and execute checks, so it is true even when those checks fail
        // and nothing is built.
        widgetLoadingStarted = true
        // If no Activity is found through the context chain, or the execute did not succeed, the
        // widget stays empty and no observers are registered.
        val activity = context.getActivity()
        if (activity != null && RoktLegacy.isExecuteSuccess(executeId)) {
            val applicationComponent = RoktLegacy.appComponent
            inject(
                WidgetComponent(
                    activity,
                    executeId,
                    applicationComponent
                )
            )
            // A widget that is populated while not attached to a window is reported as not shown
            // immediately.
            if (!ViewCompat.isAttachedToWindow(this)) {
                roktWidgetViewModel.sendWidgetNotShowedEvent()
            }

            // Both ids are assigned before onPlacementReady is called, so they are already set
            // when it runs.
            roktWidgetViewModel.executeId = executeId
            roktWidgetViewModel.stateBagId = stateBagId
            roktWidgetViewModel.onPlacementReady()
            // Clears any container from an earlier population, because addView(container) throws
            // if container still has a parent.
            removeAllViews()
            setModuleBackgroundAndMargin()
            alreadyNotifiedOfFirstUserInteraction = false
            setupUpperContainerView()
            setupOfferViews()
            setupEndMessage()
            setupFooterView()
            // animateWidgetOpen only posts work, so the animation runs after the container is
            // added on the next line.
            animateWidgetOpen()
            addView(container)
            // If a layout is already complete with none pending, the loaded callback fires now;
            // otherwise it waits for the next layout pass.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                widgetLoadingFinished = true
                roktWidgetViewModel.onWidgetLoaded()
            } else {
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself, so onWidgetLoaded fires once for this
                        // population and does not fire again on later relayouts.
                        view?.removeOnLayoutChangeListener(this)
                        widgetLoadingFinished = true
                        roktWidgetViewModel.onWidgetLoaded()
                    }
                })
            }

            // The position value is ignored: closedByNegativeResponse alone decides whether the
            // animator jumps to the last view or advances one view.
            roktWidgetViewModel.offerChangedStatus.observeForever { position ->
                if (roktWidgetViewModel.closedByNegativeResponse) {
                    widgetAnimator.showLastView(parentLayout)
                } else {
                    widgetAnimator.showNextView(parentLayout)
                }
            }

            roktWidgetViewModel.collapseEmbeddedStatus.observeForever {
                animateWidgetClose()
            }

            roktWidgetViewModel.configurationChangedStatus.observeForever {
                setModuleBackgroundAndMargin()
                // This view exists only if setupEndMessage inflated it, so when no end message was
                // shown the lookup returns null and the text update is skipped.
                val endMessageContainerView = findViewById<View>(R.id.end_message_container)
                if (endMessageContainerView != null) {
                    roktWidgetViewModel.getEndMessageViewData()
                        ?.let { endMessage -> setupEndMessageView(endMessageContainerView, endMessage) }
                }
                setupFooterView()
            }
        }
    }

    /**
     * Must run before any other step of populateWidget, because every later step reads these two
     * fields.
     */
    private fun inject(widgetComponent: WidgetComponent) {
        widgetComponent.apply {
            roktWidgetViewModel = get(RoktWidgetViewModel::class.java)
            widgetAnimator = get(WidgetAnimator::class.java)
        }
    }

    @Deprecated(message = "This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    public fun registerDimensionListener(dimensionCallBack: RoktWidgetLegacyDimensionCallBack) {
        dimensionListeners.add(dimensionCallBack)
    }

    @Deprecated(message = "This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    public fun unregisterDimensionListener(dimensionCallBack: RoktWidgetLegacyDimensionCallBack) {
        dimensionListeners.remove(dimensionCallBack)
    }

    /**
     * Before any placement is populated there is no view model, so only the superclass handling
     * runs.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (this::roktWidgetViewModel.isInitialized) {
            roktWidgetViewModel.onConfigurationChanged()
        }
    }

    /**
     * onDetachedFromWindow checks if the view was detached before the view was completely rendered
     * If it was, then it sends the WidgetNotShowedEvent
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (widgetLoadingStarted && !widgetLoadingFinished &&
            this::roktWidgetViewModel.isInitialized
        ) {
            roktWidgetViewModel.sendWidgetNotShowedEvent()
        }
    }

    /**
     * Interception sees touches aimed at any child, so a touch anywhere in the widget counts;
     * returning super's result leaves touch dispatch unchanged.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!alreadyNotifiedOfFirstUserInteraction && this::roktWidgetViewModel.isInitialized) {
            roktWidgetViewModel.onFirstUserInteraction()
            alreadyNotifiedOfFirstUserInteraction = true
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Unwraps ContextWrapper layers recursively; for example, a wrapper around a wrapper around an
     * Activity returns that Activity after two steps, and a chain that ends without one returns
     * null.
     */
    private fun Context.getActivity(): Activity? =
        when (this) {
            is Activity -> this
            is ContextWrapper -> this.baseContext.getActivity()
            else -> null
        }

    /**
     * Sets the background color map and padding of this widget
     * and notifies the dimension listeners of the embedded margin
     */
    private fun setModuleBackgroundAndMargin() {
        // A non-null border radius selects the rounded background; otherwise the plain color map
        // is applied.
        val radius = roktWidgetViewModel.embeddedBorderRadius
        if (radius != null) {
            setBackgroundColorMapRounded(
                this,
                roktWidgetViewModel.getPlacementBackgroundColor(),
                radius,
                roktWidgetViewModel.errorHandler
            )
        } else {
            setBackgroundColorMap(
                this,
                roktWidgetViewModel.getPlacementBackgroundColor(),
                roktWidgetViewModel.errorHandler
            )
        }
        // Padding is applied only when the view model provides one, so an earlier padding remains
        // otherwise.
        roktWidgetViewModel.getPlacementPadding()?.run {
            this@WidgetLegacy.setPaddingDp(this)
        }

        // The margin is not applied to this view; it is only passed in start, top, end, bottom
        // order to each listener so the host can apply it.
        roktWidgetViewModel.getEmbeddedMargin()?.let { margin ->
            dimensionListeners.forEach {
                it.onMarginChanged(
                    margin.start,
                    margin.top,
                    margin.end,
                    margin.bottom
                )
            }
        }
    }

    /**
     * Old offers are cleared first. Offer views are created before setupEndMessage runs, so the
     * end message is registered with the animator after every offer.
     */
    private fun setupOfferViews() {
        offersContainer.removeAllViews()
        roktWidgetViewModel.getOfferViewModels().forEach { offerViewModel ->
            offersContainer.setupOfferView(
                R.layout.rokt_v_embedded_offer,
                offerViewModel,
                roktWidgetViewModel.errorHandler,
                roktWidgetViewModel.linkClickHandler,
                roktWidgetViewModel.configurationChangedStatus,
                true
            )?.let {
                // A null result from setupOfferView is not registered with the animator.
                widgetAnimator.addView(WeakReference(it))
            }
        }
    }

    /**
     * Animates widget close. Sets margin and padding to 0 and clear all the views.
     */
    private fun animateWidgetClose() {
        // After the close animation, padding and margin are set to zero and all views are removed,
        // and only then is the unload callback sent.
        widgetAnimator.animateWidgetClose(parentLayout) {
            setPaddingDp(BoundingBox())
            setMarginDp(0, 0, 0, 0)
            removeAllViews()
            roktWidgetViewModel.sendUnloadCallback()
        }
    }

    /**
     * Animates widget open.
     */
    private fun animateWidgetOpen() {
        // Deferred with post so the footer lookup and animation run after the current
        // populateWidget pass. If no footer is found, nothing animates and listeners get no
        // height.
        parentLayout.post {
            container.findViewById<FooterView>(R.id.footerView)?.let {
                widgetAnimator.showFirstView(
                    parentLayout,
                    listOf(it)
                ) {
                    // The height is reported only after the first view is shown, so it reflects
                    // the opened layout.
                    measureAndNotifyCP.run()
                }
            }
        }
    }

    private fun setupEndMessage() {
        // When no end message should be shown, nothing is inflated and the configuration observer
        // later finds no end-message container.
        if (roktWidgetViewModel.shouldShowEndMessage()) {
            val endMessageView = LayoutInflater.from(offersContainer.context)
                .inflate(R.layout.rokt_v_embedded_end_message, offersContainer, false)
            // If the view data is null, the end-message view is still added and registered, with
            // its text views left unset.
            roktWidgetViewModel.getEndMessageViewData()?.run {
                setupEndMessageView(endMessageView, this)
            }
            offersContainer.addView(endMessageView)
            widgetAnimator.addView(WeakReference(endMessageView))
        }
    }

    private fun setupUpperContainerView() {
        roktWidgetViewModel.upperViewWithoutFooterViewData.apply {
            offersContainer.setBackgroundColorMapWithBorderAndCorner(
                backgroundColor, cornerRadius, borderThickness, borderColor,
                roktWidgetViewModel.errorHandler
            )
            offersContainer.setPaddingDp(padding)
        }
    }

    /**
     * Looked up on each call, because it also runs from the configuration-change observer after
     * the container is built.
     */
    private fun setupFooterView() {
        container.findViewById<FooterView>(R.id.footerView)
            .setViewModel(roktWidgetViewModel.getFooterViewModel())
    }

    private fun setupEndMessageView(endMessageView: View, endMessageViewData: EndMessageViewData) {
        endMessageView.findViewById<TextView>(R.id.end_message_title)
            .setTextViewData(endMessageViewData.title, roktWidgetViewModel.errorHandler)
        endMessageView.findViewById<TextView>(R.id.end_message_body)
            .setTextViewData(endMessageViewData.content, roktWidgetViewModel.errorHandler)
    }

    /**
     * Measures this view first, then passes measuredHeight converted with pxToDp to each
     * registered listener.
     */
    internal val measureAndNotifyCP = Runnable {
        this@WidgetLegacy.measureUnspecifiedAndLayout()
        dimensionListeners.forEach {
            it.onHeightChanged(this@WidgetLegacy.measuredHeight.pxToDp())
        }
    }
}
