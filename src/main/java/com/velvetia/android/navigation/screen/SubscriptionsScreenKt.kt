/*
 * Shows the subscription plan picker and runs the subscription purchase flow from this screen.
 * SubscriptionsScreen collects the SubscriptionsViewModel flows and reacts to them in
 * LaunchedEffect blocks, in order: product list, billing connection, current Play purchase,
 * purchase started, checkout validated, profile reloaded. It renders one MembershipPlanCard for
 * each plan of the selected period. A guest or email-less user's chosen plan is stored as JSON in
 * UserPreferences before navigating away. When the profile flow later emits a usable profile,
 * resumePendingPurchase reads that JSON back and restarts the purchase. The top-level helpers
 * read, clear and check that pending state and the account match.
 */
package com.velvetia.android.navigation.screen

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.melleto.networkservice.model.IntervalUnit
import com.melleto.networkservice.model.LabelType
import com.melleto.networkservice.model.SubscriptionProduct
import com.melleto.networkservice.model.SubscriptionProductId
import com.melleto.networkservice.model.SubscriptionProvider
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.isGuest
import com.melleto.networkservice.model.isSubscribedMember
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.component.appbar.TitleAppBar
import com.velvetia.android.component.customdialog.AlertPopupDialog
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.component.SegmentButton
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.ui.theme.Display3TextStyle
import com.velvetia.android.ui.theme.ODKTextStyleBody1
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.Title2TextStyle
import com.velvetia.android.ui.theme.Title4TextStyle
import com.velvetia.android.ui.theme.ODKColors.gray200
import com.velvetia.android.ui.theme.ODKColors.gray900
import com.velvetia.android.ui.theme.ODKColors.green300
import com.velvetia.android.ui.theme.ODKColors.green500
import com.velvetia.android.ui.theme.ODKColors.white
import com.velvetia.android.util.Logger
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.viewmodel.SubscriptionsViewModel

/**
 * Draws one plan card. The action button becomes an outlined "current subscription" button only
 * when the profile is not a guest and the first product of `purchase` maps to this plan's
 * productId. Otherwise it shows a choose-plan button wired to `onClick`. `onSignIn` is called only
 * from the outlined button.
 */
@Composable
fun MembershipPlanCard(isTablet: Boolean = true, subscriptionProduct: SubscriptionProduct,
    purchase: Purchase? = null, profile: UserProfile = UserProfile.GUEST,
    onClick: () -> Unit = {}, onSignIn: () -> Unit = {}) {

    val labelGradient = Brush.linearGradient(listOf(Color(0xFF06C972), Color(0xFF1C9D7C), Color(0xFF288782)))

    // This is saved across configuration changes, so each card keeps its own toggle. The feature
    // list below is drawn while this is false, so the first tap on the header hides it.
    var isDescriptionExpanded by rememberSaveable { mutableStateOf(false) }

    // Only the first product id of the purchase is used. It is wrapped in quotes so Gson reads it
    // as a JSON string value and maps it to SubscriptionProductId. With no purchase, the result is
    // null and no card can match as current.
    val currentSubscriptionId: SubscriptionProductId? =
        purchase?.let { purchase ->
            Gson().fromJson("\"" + purchase.products[0] + "\"", SubscriptionProductId::class.java)
        }

    Box(modifier = Modifier
        .clip(RoundedCornerShape(4.dp))
        .fillMaxWidth()
        .border(1.dp, gray200, Odk2Shapes.shapes.large)
        .background(white)) {

        // The label banner and the content column share this Box and overlap. The 25dp spacer at
        // the top of the column leaves room for the banner.
        Box(modifier = Modifier.fillMaxWidth()) {

            // A null labelType draws no banner. HIGHLIGHT draws a full-width gradient strip with
            // an icon. TAG draws a small green tab rounded on its top-start and bottom-end
            // corners. Any other value draws nothing.
            if (subscriptionProduct.labelType != null) {
                when (subscriptionProduct.labelType) {
                    LabelType.HIGHLIGHT -> {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(labelGradient)
                                .height(if (isTablet) 25.dp else 27.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically) {
                            Image(painter = painterResource(id = R.drawable.ic_thumbs_up), contentDescription = "Thumbs Up")
                            Spacer(modifier = Modifier.size(4.dp))
                            Text(
                                text = subscriptionProduct.label,
                                color = green500,
                                style = ODKTextStyleBody3.bold)
                        }
                    }
                    LabelType.TAG -> {
                        Row(
                            modifier = Modifier
                                .width(if (isTablet) 60.dp else 64.dp)
                                .height(if (isTablet) 25.dp else 27.dp)
                                .clip(RoundedCornerShape(topStart = 4.dp, bottomEnd = 4.dp))
                                .background(green300),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = subscriptionProduct.label,
                                color = ODKColors.gray950,
                                style = ODKTextStyleBody3.bold)
                        }
                    }
                    else -> {}
                }
            }

            Column(modifier = Modifier.fillMaxWidth().padding(24.dp)) {
                Spacer(modifier = Modifier.size(25.dp))

                // The whole header, title row and subtitle together, is the tap target that flips
                // the description toggle.
                Column(modifier = Modifier.clickable { isDescriptionExpanded = !isDescriptionExpanded }) {
                    Row(
                        modifier = Modifier.wrapContentHeight(),
                        horizontalArrangement = Arrangement.SpaceBetween) {

                        // Weights 0.8 and 0.2 split the row so the arrow icon always gets the last
                        // fifth, aligned to the end.
                        Row(
                            modifier = Modifier.weight(0.8f),
                            verticalAlignment = Alignment.Bottom) {
                            Box(modifier = Modifier.wrapContentHeight()) {
                                Text(
                                    text = subscriptionProduct.subscriptionType.value.uppercase(),
                                    style = Title2TextStyle.bold, color = green500)
                            }
                            Spacer(modifier = Modifier.size(5.dp))
                            Text(
                                text = stringResource(R.string.subscription_mobile_with),
                                modifier = Modifier.padding(bottom = 1.dp),
                                style = Title4TextStyle.regular, color = gray900)
                            Spacer(modifier = Modifier.size(5.dp))
                            Image(
                                painter = painterResource(id = R.drawable.ic_kocowa),
                                contentDescription = "KOCOWA",
                                modifier = Modifier.padding(bottom = 5.dp))
                        }
                        Box(
                            modifier = Modifier.weight(0.2f).fillMaxWidth(),
                            contentAlignment = Alignment.CenterEnd) {
                            Image(
                                painter = painterResource(if (isDescriptionExpanded) R.drawable.ic_arrow_down else R.drawable.ic_arrow_up),
                                contentDescription = "Down Arrow",
                                modifier = Modifier.size(32.dp))
                        }
                    }
                    Text(
                        text = subscriptionProduct.subtitle,
                        style = ODKTextStyleBody2.regular, color = green500)
                }

                // An empty description list skips the block entirely, including its leading 16dp
                // spacer. Each entry gets a tinted check icon and an 8dp gap after it.
                if(!isDescriptionExpanded && subscriptionProduct.description.isNotEmpty()) {
                    Spacer(modifier = Modifier.size(16.dp))

                    subscriptionProduct.description.forEach { description ->
                        Row(verticalAlignment = Alignment.Top) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_check),
                                contentDescription = "Check",
                                modifier = Modifier.size(16.dp),
                                colorFilter = ColorFilter.tint(green300))
                            Spacer(modifier = Modifier.size(8.dp))
                            Text(
                                text = description,
                                style = ODKTextStyleBody2.regular, color = green500)
                        }
                        Spacer(modifier = Modifier.size(8.dp))
                    }
                }

                Spacer(modifier = Modifier.size(16.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween) {

                    Row(
                        modifier = Modifier.wrapContentWidth().wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            modifier = Modifier.wrapContentHeight(),
                            contentAlignment = Alignment.Center) {
                            Text(
                                text = "$"+ subscriptionProduct.price,
                                style = Display3TextStyle.bold, color = green500)
                        }
                        // The fixed 48dp height with bottom padding lines the small period text up
                        // with the bottom of the large price text. The padding is 11dp on tablet
                        // and 5dp otherwise.
                        Box(
                            modifier = Modifier
                                .height(48.dp)
                                .padding(bottom = if (isTablet) 11.dp else 5.dp),
                            contentAlignment = Alignment.BottomStart) {
                            Text(text = "/${stringResource(
                                if(subscriptionProduct.intervalUnit == IntervalUnit.MONTH) R.string.account_mobile_mo else R.string.account_mobile_yr)}",
                                style = Title4TextStyle.regular, color = green500)
                        }
                    }

                    // Both conditions are needed. A guest viewing a plan that matches a stored
                    // purchase still gets the choose button, which starts sign-up rather than
                    // management.
                    if(!profile.isGuest() && (currentSubscriptionId != null && currentSubscriptionId == subscriptionProduct.productId)) {
                        OutlinedButton(
                            onClick = { onSignIn() },
                            modifier = Modifier
                                .width(if (isTablet) 120.dp else 160.dp)
                                .height(if (isTablet) 40.dp else 51.dp),
                            shape = Odk2Shapes.shapes.medium,
                            border = BorderStroke(1.dp, green500),
                            colors = ButtonDefaults.outlinedButtonColors(
                                backgroundColor = Color.Transparent,
                                contentColor = green500,
                                disabledContentColor = green500)) {
                            Text(stringResource(R.string.account_mobile_subscription_title))
                        }
                    } else {
                        Button(
                            onClick = { onClick() },
                            modifier = Modifier
                                .width(if (isTablet) 120.dp else 160.dp)
                                .height(if (isTablet) 40.dp else 51.dp),
                            shape = Odk2Shapes.shapes.medium,
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = green500,
                                contentColor = Color.Black)) {
                            Text(stringResource(R.string.subscription_mobile_choose_your_plan_title))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Entry screen for choosing a plan. `model` defaults to the Hilt-provided view model. The
 * navigation callbacks are invoked from button handlers and from the pending-purchase effect.
 * `onSubscribed` receives R.string.playstore_subscription when the current-plan button is tapped.
 */
@Composable
fun SubscriptionsScreen(
    isTablet: Boolean = true,
    onBack: () -> Unit = {},
    navToSignUnScreen: () -> Unit,
    navToEmailAddScreen: () -> Unit,
    onSubscribed: (linkRes: Int) -> Unit = {},
    onExternalLinkClicked: (linkRes: Int) -> Unit,
    model: SubscriptionsViewModel = hiltViewModel()) {

    val context = LocalContext.current
    val error = model.error.collectAsState().value
    // The value starts as null before the flow emits, so the current-subscription request waits
    // until billing reports true.
    val shouldRequestCurrentSubscription = model.billingConnected.collectAsState(initial = null).value

    val businessPlans = model.subscriptionProducts.collectAsState().value
    val currentSubscriptionPurchase = model.currentPurchase.collectAsState().value
    val purchaseDone: Boolean = model.subscribing.collectAsState().value
    val subscriptionUpdateSuccess: Boolean = model.profileSelectedState.collectAsState().value
    val currentSubscriptionRequestSuccess: Boolean = model.hasCurrentSubscription.collectAsState().value
    // This is nullable: null means no checkout result yet, true means the checkout was validated,
    // and false means it was rejected.
    val checkoutValidationSuccess = model.checkoutSuccess.collectAsState().value

    // State to control modal visibility
    var isLoading by rememberSaveable { mutableStateOf(false) }
    var showError by rememberSaveable { mutableStateOf(false) }
    // Set together with showError in the same effect step, before either the popup or the phone
    // message reads it.
    var errorMessageId by rememberSaveable { mutableIntStateOf(0) }
    var showSuccessPopup by rememberSaveable { mutableStateOf(false) }

    // Profile comes from ProfileManager's shared flow, not from the view model. It changes when
    // sign-in or email entry elsewhere updates it.
    val profile = ProfileManager.userProfileFlow.collectAsState().value

    // Re-runs on every new profile value. A stored plan is dropped for a guest, sends an
    // email-less user to add an email, and otherwise restarts the purchase. Example: a guest picks
    // a plan, signs up with an email, and the next profile emission resumes the purchase with the
    // stored plan.
    LaunchedEffect(key1 = profile) {
        if (hasPendingPurchase()) {
            if (profile.isGuest()) {
                clearPendingPurchase()
            } else if (profile.email.isNullOrEmpty()) {
                navToEmailAddScreen()
            } else {
                resumePendingPurchase(model, context, profile)
            }
        }
    }

    // The plan list comes from the server, so it is requested on entry, apart from Play Billing.
    LaunchedEffect(Unit) { model.requestSubscriptionsProductList(context) }

    // Re-runs whenever the billing connection state changes, so a reconnect after false triggers
    // the request again.
    LaunchedEffect(shouldRequestCurrentSubscription) {
        if (shouldRequestCurrentSubscription == true) {
            model.requestCurrentSubscription(context)
        }
    }

    // A started purchase shows the spinner. Clearing the flag in the model lets a later purchase
    // emit true again and re-trigger this effect.
    LaunchedEffect(purchaseDone) {
        Logger.debug("SubscriptionsScreen", "purchaseDone [$purchaseDone]")
        if (purchaseDone) {
            isLoading = true
            model.clearSubscribing()
        }
    }

    // A validated checkout asks for a fresh profile, whose arrival flips
    // subscriptionUpdateSuccess. A failed one only hides the spinner.
    LaunchedEffect(checkoutValidationSuccess) {
        if (checkoutValidationSuccess != null) {
            Logger.debug("SubscriptionsScreen", "checkOutSuccessful [$checkoutValidationSuccess]")
            if (checkoutValidationSuccess == true) {
                model.requestUserProfile(context)
            } else {
                isLoading = false
            }
        }
    }

    // The success popup follows the profile reloaded after the checkout.
    LaunchedEffect(subscriptionUpdateSuccess) {
        Logger.debug("SubscriptionsScreen", "updateSuccessful [$subscriptionUpdateSuccess]")
        if (subscriptionUpdateSuccess) {
            isLoading = false
            showSuccessPopup = true
        }
    }

    // Keyed only on currentSubscriptionRequestSuccess, so it reads the profile and purchase values
    // captured when it launched. Later steps overwrite errorMessageId. Example: a Play member
    // whose purchase belongs to another account and who is also a coupon user ends with the web
    // message.
    LaunchedEffect(currentSubscriptionRequestSuccess) {
        Logger.debug("SubscriptionsScreen", "currentSubscriptionRequestSuccessful [$currentSubscriptionRequestSuccess]")
        if (currentSubscriptionRequestSuccess) {
            // Runs only after the current Play purchase has been looked up. Any existing purchase
            // tied to a different account id than profile.uuid blocks the screen with the
            // account-already-used message.
            if (isPurchasedByOtherAccount(currentSubscriptionPurchase, profile)) {
                Logger.debug("SubscriptionsScreen", "obfuscatedAccountId[${currentSubscriptionPurchase?.accountIdentifiers?.obfuscatedAccountId}], userProfile.uuid[${profile.uuid}]")
                errorMessageId = R.string.account_mobile_subscription_googleaccount_already_used_msg
                showError = true
            }
        }

        // Members billed through iOS, Roku or web get a provider-specific message. Any other
        // provider falls to the last branch.
        if (isSubscribedMember(profile)) {
            val provider = profile.subscriptionProvider
            if (provider == SubscriptionProvider.IOS) {
                errorMessageId = R.string.account_mobile_subscription_apple_msg
                showError = true

            } else if (provider == SubscriptionProvider.ROKU) {
                errorMessageId = R.string.account_mobile_subscription_roku_msg
                showError = true

            } else if (provider == SubscriptionProvider.WEB) {
                errorMessageId = R.string.account_mobile_subscription_web_msg
                showError = true

            } else {
                // A member with no Play purchase found, after a successful lookup, is told they
                // are on the wrong Google account. Before the lookup succeeds, a null purchase
                // raises nothing.
                if (currentSubscriptionPurchase == null) {
                    if (currentSubscriptionRequestSuccess) {
                        errorMessageId = R.string.account_mobile_subscription_wrong_googleaccount_msg
                        showError = true
                    }
                }
                if (profile.isOdkCouponUser) {
                    errorMessageId = R.string.account_mobile_subscription_web_msg
                    showError = true
                }
            }
        }
    }

    if (showSuccessPopup) {
        AlertPopupDialog(
            title = stringResource(R.string.subscription_mobile_youre_all_set),
            message = stringResource(R.string.subscription_mobile_purchase_successful),
            confirmText = stringResource(R.string.common_mobile_ok),
            onDismissClick = { showSuccessPopup = false },
            onConfirmClick = { showSuccessPopup = false })
    }

    // The error popup is drawn only on tablet. On phone the same message replaces the whole screen
    // in the else branch below. Both dismiss paths leave the screen through onBack.
    if (isTablet && showError) {
        AlertPopupDialog(
            title = stringResource(R.string.account_mobile_subscription_title),
            message = stringResource(errorMessageId),
            confirmText = stringResource(R.string.common_mobile_ok),
            onDismissClick = {
                onBack()
                showError = false
            },
            onConfirmClick = {
                onBack()
                showError = false
            })
    }

    // Any displayable view-model error also clears the spinner. Dismissing the dialog leaves the
    // screen and clears the error in the model.
    if (error.hasDisplayableContent()) {
        isLoading = false
        ErrorPopupDialog(error,
            confirmText = stringResource(R.string.common_mobile_ok),
            onDismissClick = {
                onBack()
                model.clearError()
            },
            onConfirmClick = {
                onBack()
                model.clearError()
            })
    }

    // The plan list shows on tablet even while the error popup is up. On phone it is replaced
    // whenever showError is true.
    if (!showError || isTablet) {
        Column {
            TitleAppBar(
                title = stringResource(R.string.subscription_mobile_choose_your_plan_title),
                showBackButton = true,
                onBackClick = onBack)

            Spacer(modifier = Modifier.size(8.dp))

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = if (isTablet) 20.dp else 64.dp),
                horizontalAlignment = Alignment.CenterHorizontally) {

                val freeTrialText = if (hasFreeTrial(profile)) stringResource(R.string.account_mobile_x_days_free_trial) + "." else ""
                val monthly = stringResource(R.string.account_mobile_monthly)
                val annual = stringResource(R.string.account_mobile_annual)
                // The selection stores the localized label text itself and is saved across
                // recreation. It starts on the monthly label.
                var selectedPeriod by rememberSaveable { mutableStateOf(monthly) }

                Text(
                    text = freeTrialText + " " + stringResource(R.string.subscription_mobile_choose_your_plan_msg),
                    color = ODKColors.gray400,
                    textAlign = TextAlign.Center,
                    style = ODKTextStyleBody2.regular)
                Spacer(modifier = Modifier.size(16.dp))

                Row {
                    // Both segments write their own label into selectedPeriod, so the second tab's
                    // selected state holds only while selectedPeriod equals the annual label.
                    SegmentButton(Modifier.weight(1f), monthly, selectedPeriod == monthly,
                        { selected: String -> selectedPeriod = selected })
                    Spacer(modifier = Modifier.size(16.dp))
                    SegmentButton(Modifier.weight(1f), annual, selectedPeriod == annual,
                        { selected: String -> selectedPeriod = selected })
                }
                Spacer(modifier = Modifier.size(16.dp))

                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally) {

                    // The monthly tab shows only MONTH plans. Any other selection shows only YEAR
                    // plans, so a plan with a different interval unit appears under neither tab.
                    businessPlans.forEach { subscriptionPlan ->

                        if (selectedPeriod == monthly && subscriptionPlan.intervalUnit == IntervalUnit.MONTH
                            || selectedPeriod != monthly && subscriptionPlan.intervalUnit == IntervalUnit.YEAR) {
                            // A guest goes to sign-up with the plan stored. A signed-in user
                            // without an email goes to email entry with the plan stored. Anyone
                            // else starts billing directly, and the cast requires the local
                            // context to be an Activity.
                            MembershipPlanCard(isTablet, subscriptionPlan, currentSubscriptionPurchase, profile,
                                onClick = {
                                    if (profile.isGuest()) {
                                        navToSignUnScreen()
                                        // The plan and the current purchase are stored as JSON so
                                        // the profile effect can resume them after sign-up.
                                        // hasPendingPurchase checks only the plan JSON.
                                        UserPreferences.subscriptionsProductsJson = Gson().toJson(subscriptionPlan)
                                        UserPreferences.currentSubscriptionsJson = Gson().toJson(currentSubscriptionPurchase)
                                    } else if (profile.email.isNullOrEmpty()) {
                                        UserPreferences.subscriptionsProductsJson = Gson().toJson(subscriptionPlan)
                                        UserPreferences.currentSubscriptionsJson = Gson().toJson(currentSubscriptionPurchase)
                                        navToEmailAddScreen()
                                    } else {
                                        model.processSubscription(context as Activity, subscriptionPlan, currentSubscriptionPurchase, profile.uuid)
                                    }
                                },
                                onSignIn = { onSubscribed(R.string.playstore_subscription) })
                            Spacer(modifier = Modifier.size(16.dp))
                        }
                    }

                    Spacer(modifier = Modifier.size(16.dp))
                    Text(
                        text = stringResource(R.string.subscription_mobile_price_may_vary),
                        color = gray900,
                        textAlign = TextAlign.Center,
                        style = ODKTextStyleBody3.regular)
                    Row {
                        Text(
                            text = buildAnnotatedString {
                                append(stringResource(R.string.subscription_mobile_price_may_vary_01))
                                append(" ")
                                withStyle(ODKTextStyleBody3.regular.toSpanStyle().copy(
                                    color = green500,
                                    textDecoration = TextDecoration.Underline)) {
                                    append(stringResource(R.string.common_mobile_faq))
                                }
                                append(".")
                            },
                            modifier = Modifier.clickable { onExternalLinkClicked(R.string.help_center_url) },
                            color = gray900,
                            textAlign = TextAlign.Center,
                            style = ODKTextStyleBody3.regular)
                    }
                    Spacer(modifier = Modifier.size(16.dp))
                }
            }
        }

        // Drawn after the content so it sits on top. The empty clickable takes taps so the plans
        // underneath cannot be pressed while loading.
        if (isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { }
                    .background(ODKColors.gray950.copy(alpha = 0.5f)),
                contentAlignment = Alignment.Center) {
                CircularProgressIndicator(
                    modifier = Modifier.width(48.dp),
                    color = MaterialTheme.colorScheme.primary,
                    trackColor = gray200)
            }
        }
    } else {
        // Phone-only error layout: the message text stands in for the plan list, with no dialog
        // and no back button of its own.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 100.dp, end = 100.dp, top = 200.dp),
            horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = stringResource(errorMessageId),
                color = ODKColors.gray400,
                textAlign = TextAlign.Center,
                style = ODKTextStyleBody1.regular)
        }
    }
}

/**
 * Restores the plan and optional purchase stored before navigation and starts billing for the
 * signed-in profile's uuid. Callers check hasPendingPurchase first, so the plan JSON is not empty.
 */
fun resumePendingPurchase(model: SubscriptionsViewModel, activity: Context, profile: UserProfile) {
    val gson = Gson()
    val preferences = UserPreferences

    val selectedProduct = preferences.subscriptionsProductsJson.let { productsJson ->
        gson.fromJson(productsJson, SubscriptionProduct::class.java)
    }
    val accountID = profile.uuid

    var purchase: Purchase? = null

    // When no purchase was stored, Gson wrote the text "null". That passes this check and parses
    // back to a null Purchase, so the purchase argument stays null.
    if (preferences.currentSubscriptionsJson.isNotEmpty()) {
        purchase = preferences.currentSubscriptionsJson.let { purchaseJson ->
            Gson().fromJson(purchaseJson, Purchase::class.java)
        }
    }

    // Start purchase flow
    clearPendingPurchase()
    // The not-null assertion throws if the stored JSON parses to null. The cast requires the
    // passed context to be an Activity.
    model.processSubscription(activity as Activity, selectedProduct!!, purchase, accountID)
}

// True when the Play purchase is tied to a different account than the signed-in profile
fun isPurchasedByOtherAccount(currentSubscriptionPurchase: Purchase?, profile: UserProfile): Boolean {
    // With no purchase, the result is false. Example: a purchase with no account identifiers
    // compares null against profile.uuid, so it counts as another account whenever the uuid is
    // set.
    if (currentSubscriptionPurchase != null) {
        if (currentSubscriptionPurchase.accountIdentifiers?.obfuscatedAccountId != profile.uuid)
            return true
    }
    return false
}


/**
 * Only the plan JSON marks a pending purchase. The purchase JSON is optional and never checked
 * here.
 */
fun hasPendingPurchase(): Boolean {
    return UserPreferences.subscriptionsProductsJson.isNotEmpty()
}

/**
 * Both keys are reset together, so a stored purchase never outlives the plan it belongs to.
 */
fun clearPendingPurchase() {
    UserPreferences.apply {
        subscriptionsProductsJson = ""
        currentSubscriptionsJson = ""
    }
}

fun hasFreeTrial(profile: UserProfile): Boolean {
    return false
}
