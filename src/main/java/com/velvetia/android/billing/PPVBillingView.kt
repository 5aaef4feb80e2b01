/*
 * Presents a pay-per-view rental screen and runs the purchase as a chain of LiveData steps on a
 * shared PPVBillingViewModel. requestPurchase asks for product details, and each observer reacts
 * to one step's result by calling the view model for the next: store details, then order, then
 * store purchase, then payment, which ends in PurchaseListener.onPurchaseComplete. A failure in
 * the early steps shows a dialog whose retry restarts the chain from product details. The hosting
 * context is cast to ViewModelStoreOwner, LifecycleOwner and Activity, so the view works only
 * inside an activity that is all three. Button taps are logged and forwarded to OnClickListener,
 * and the host decides what they do.
 */
package com.velvetia.android.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.android.billingclient.api.SkuDetails
import com.velvetia.android.R
import com.velvetia.android.activity.ContactUsActivity
import com.velvetia.android.common.ODKAlertDialogBuilder
import com.velvetia.android.common.ODKLog
import com.velvetia.android.common.ODKTextView
import com.velvetia.android.model.ProductInfo
import com.velvetia.android.model.PurchaseResult
import com.velvetia.android.model.response.OrderInfoModel
import com.velvetia.android.model.result.GeneralResult
import com.velvetia.android.utils.Utils
import com.velvetia.android.utils.analytics.AnalyticsLog

class PPVBillingView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    @JvmField
    val tag = this.javaClass.simpleName

    private lateinit var tvTitle: ODKTextView
    private lateinit var layoutWarnings: LinearLayout
    private lateinit var layoutLogin: LinearLayout

    /**
     * The layout must be inflated before setupViews and setupClickListeners look up its children.
     * Properties declared below with initializers, such as onClickListener and productInfo, are
     * assigned only after this block runs, so anything set here would be overwritten with null.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.ppv_billing_view, this)

        setBackgroundResource(R.drawable.player_bg)

        setupViews()

        setupClickListeners()

        setupViewModelAndObservers()
    }

    private var onClickListener: OnClickListener? = null
    /**
     * Set only by loadProduct. While it is null, requestPurchase does nothing, and an arriving
     * product-details result is treated as an error.
     */
    private var productInfo: ProductInfo? = null
    var isProcessingLogin: Boolean = false

    /**
     * Stores the product for the later purchase steps and fills in the title and the purchase
     * button, whose label is the ppv_purchase string formatted with the product's price.
     */
    fun loadProduct(product: ProductInfo) {
        productInfo = product

        findViewById<Button>(R.id.btn_ppv_billing_view_purchase).text = resources.getString(R.string.ppv_purchase, product.price)

        tvTitle.text = product.title
    }

    fun isPurchased(): Boolean {
        return ppvBillingViewModel.isPurchased()
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.onClickListener = listener
    }

    /**
     * Notified only when the payment step succeeds. Because it is internal, same-module code can
     * also set it directly instead of through setPurchaseListener.
     */
    internal var purchaseListener: PurchaseListener? = null

    fun setPurchaseListener(listener: PurchaseListener) {
        this.purchaseListener = listener
    }

    /**
     * Taken from the activity's ViewModelStore, so every PPVBillingView in the same activity
     * shares one instance and its LiveData.
     */
    private lateinit var ppvBillingViewModel: PPVBillingViewModel

    /**
     * Reads the guest state anew on each call, so calling it again after a login swaps the
     * layouts: a guest sees the login layout and no warnings, and any other user sees the reverse.
     */
    fun setupViewsVisibilities() {
        val isGuest = Utils.isGuest()

        layoutWarnings.visibility = if (isGuest) View.GONE else View.VISIBLE
        layoutLogin.visibility = if (isGuest) View.VISIBLE else View.GONE
    }

    /**
     * Starts the chain with the product's priceId and returns silently if no product was loaded.
     * It is also the retry action of the generic error dialog.
     */
    fun requestPurchase() {
        if (productInfo != null) {
            ppvBillingViewModel.requestProductDetails(productInfo!!.priceId)
        }
    }

    private fun setupViewModelAndObservers() {
        // ViewModelProvider returns the activity's existing instance if there is one, and init
        // then runs again with this view's context.
        ppvBillingViewModel = ViewModelProvider(context as ViewModelStoreOwner).get(PPVBillingViewModel::class.java)
        ppvBillingViewModel.init(context)

        // The observers use the activity as lifecycle owner, so they stay registered until the
        // activity is destroyed, not until this view is detached.
        registerProductDetailsResultObserver()
        registerOrderResultObserver()
        registerPurchaseResultObserver()
        registerPaymentUpdateObserver()
    }

    private fun registerProductDetailsResultObserver() {
        ppvBillingViewModel.skuDetailsLiveData.observe(context as LifecycleOwner, Observer<SkuDetails> { skuDetails ->
            ODKLog.d(tag, "skuDetailsLiveData received [$skuDetails]")
            // A missing value on either side stops the chain with the retry dialog. Otherwise the
            // product's guid and the store details go to requestOrder.
            if (productInfo == null || skuDetails == null) {
                showPurchaseRequestGenericErrorMessage()
            } else {
                ppvBillingViewModel.requestOrder(productInfo!!.guid, skuDetails)
            }
        })
    }

    private fun registerOrderResultObserver() {
        ppvBillingViewModel.orderResultLiveData.observe(context as LifecycleOwner, Observer<OrderInfoModel?> { orderInfo ->
            ODKLog.d(tag, "orderResultLiveData received [$orderInfo]")
            if (orderInfo == null) {
                /**
                 * Order result is null (failed)
                 */
                showPurchaseRequestGenericErrorMessage()
            } else {
                /**
                 * Go on to next purchase step
                 */
                ppvBillingViewModel.handleRequestOrderResult(orderInfo)
            }
        })
    }

    /**
     * Cancel and already-owned leave the screen unchanged with no dialog. Any other code, for
     * example 6, falls to else and shows the retry dialog.
     */
    private fun registerPurchaseResultObserver() {
        ppvBillingViewModel.purchaseResultLiveData.observe(context as LifecycleOwner, Observer<PurchaseResult> { result ->
            ODKLog.d(tag, "purchaseResultLiveData received [${result.responseCode}]")
            result.responseCode.let {
                when (it) {
                    // OK
                    0 -> {
                        if (result.purchase != null) {
                            /**
                             * Purchase is completed on the store
                             */
                            ppvBillingViewModel.handlePurchaseUpdateResult(result.purchase)

                        } else {
                            /**
                             * Something is wrong
                             */
                            ODKLog.e(tag, "purchaseResultLiveData received purchase[${result.purchase}]")
                            showPurchaseRequestGenericErrorMessage()
                        }
                    }
                    // User canceled
                    1 -> {
                        /**
                         * Do nothing
                         */
                    }
                    // Item already owned
                    7 -> {
                        /**
                         * Do nothing
                         */
                    }
                    else -> showPurchaseRequestGenericErrorMessage()
                }
            }
        })
    }

    /**
     * On success, control passes to purchaseListener. On failure no retry is offered, and both
     * dialog buttons finish the hosting activity.
     */
    private fun registerPaymentUpdateObserver() {
        ppvBillingViewModel.paymentResultLiveData.observe(context as LifecycleOwner, Observer<GeneralResult> { result ->
            ODKLog.d(tag, "paymentResultLiveData received isSuccessful[${result.isSuccessful}]")
            if (result.isSuccessful) {
                purchaseListener?.onPurchaseComplete()

            } else {
                val activity = context as Activity

                val dialog = ODKAlertDialogBuilder(context)
                        .setMessage(R.string.ppv_payment_error)
                        .setPositiveButton(R.string.close, { _, _ ->
                            activity.finish()
                        })
                        .setNegativeButton(R.string.menu_contact, { _, _ ->
                            context.startActivity(Intent(context, ContactUsActivity::class.java))
                            // Finishing after startActivity leaves the contact screen in front,
                            // and the user does not come back to this one.
                            activity.finish()
                        })

                dialog.show()
            }
        })
    }

    /**
     * Shared failure dialog for the earlier steps. Retry calls requestPurchase, which restarts
     * from product details whichever step failed, and close finishes the hosting activity.
     */
    private fun showPurchaseRequestGenericErrorMessage() {
        val activity = context as Activity

        val dialog = ODKAlertDialogBuilder(context)
                .setMessage(R.string.error_networkweak)
                .setPositiveButton(R.string.error_retry, { _, _ ->
                    requestPurchase()
                })
                .setNegativeButton(R.string.close, { _, _ ->
                    activity.finish()
                })

        dialog.show()
    }

    /**
     * Runs in init right after inflation. The two layouts must be bound before
     * setupViewsVisibilities reads them.
     */
    private fun setupViews() {
        tvTitle = findViewById(R.id.tv_ppv_billing_view_title)
        layoutWarnings = findViewById(R.id.layout_ppv_billing_view_warnings)
        layoutLogin = findViewById(R.id.layout_ppv_billing_view_login)

        setupViewsVisibilities()
        setupTextStyles()
    }

    /**
     * Takes each view's current text and replaces it with the result of Html.fromHtml, so markup
     * in that text renders as styled text. API 24 and above use the flagged overload, and older
     * versions use the one-argument form.
     */
    private fun setupTextStyles() {
        var text: String
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            text = findViewById<ODKTextView>(R.id.tv_ppv_billing_view_warning_1).text.toString()
            findViewById<ODKTextView>(R.id.tv_ppv_billing_view_warning_1).text = Html.fromHtml(text, android.text.Html.FROM_HTML_MODE_LEGACY)

            text = findViewById<ODKTextView>(R.id.tv_ppv_billing_view_terms).text.toString()
            findViewById<ODKTextView>(R.id.tv_ppv_billing_view_terms).text = Html.fromHtml(text, android.text.Html.FROM_HTML_MODE_LEGACY)
        } else {
            text = findViewById<ODKTextView>(R.id.tv_ppv_billing_view_warning_1).text.toString()
            findViewById<ODKTextView>(R.id.tv_ppv_billing_view_warning_1).text = Html.fromHtml(text)

            text = findViewById<ODKTextView>(R.id.tv_ppv_billing_view_terms).text.toString()
            findViewById<ODKTextView>(R.id.tv_ppv_billing_view_terms).text = Html.fromHtml(text)
        }
    }

    /**
     * Each tap is logged to AnalyticsLog with a type and a label, then forwarded. If no
     * OnClickListener is set, the tap is only logged.
     */
    private fun setupClickListeners() {
        findViewById<ImageButton>(R.id.btn_ppv_billing_view_back).setOnClickListener {
            AnalyticsLog.logClickEvent("button", "Back")
            onClickListener?.onBackPressed()
        }

        findViewById<Button>(R.id.btn_ppv_billing_view_login).setOnClickListener {
            AnalyticsLog.logClickEvent("button", "Log In")
            onClickListener?.onLoginPressed()
        }

        findViewById<ODKTextView>(R.id.tv_ppv_billing_view_terms).setOnClickListener {
            AnalyticsLog.logClickEvent("link", "Terms of Use")
            onClickListener?.onTermsPressed()
        }

        // Only forwards the tap. The purchase starts when the host calls requestPurchase.
        findViewById<Button>(R.id.btn_ppv_billing_view_purchase).setOnClickListener {
            AnalyticsLog.logClickEvent("button", "Rent")
            onClickListener?.onPurchasePressed()
        }
    }

    interface OnClickListener {
        fun onBackPressed()
        fun onLoginPressed()
        fun onTermsPressed()
        fun onPurchasePressed()
    }

    interface PurchaseListener {
        fun onPurchaseComplete()
    }
}
