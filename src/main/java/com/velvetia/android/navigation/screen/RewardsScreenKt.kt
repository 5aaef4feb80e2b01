/*
 * Builds the Compose rewards screen from the user profile and a list of reward categories.
 * RewardsScreen collects the profile, categories and error flows, asks the view model for
 * categories once, and puts RewardsContent in a vertical scroll beneath a top bar that fades in as
 * the page scrolls. RewardsContent splits categories into account or subscription ones, drawn on a
 * gradient block, and all others, drawn below it in their original order. RewardsCategory draws
 * each category either as a horizontal carousel of card images or, for the list layout, as a
 * column of HotDeals cards. Program clicks go upward as the program id in string form, either to
 * the coupon route or to the program route.
 */
package com.velvetia.android.navigation.screen

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import coil.compose.AsyncImage

import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.response.IconType
import com.melleto.networkservice.response.LayoutType
import com.melleto.networkservice.response.RewardsCategory
import com.melleto.networkservice.response.RewardsCategoryProgram
import com.velvetia.android.R
import com.velvetia.android.component.appbar.TitleAppBar
import com.velvetia.android.component.customdialog.AlertPopupDialog
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.component.rewards.Membership
import com.velvetia.android.component.util.getResizedImageUrl
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.ui.theme.Title4TextStyle
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.viewmodel.RewardsViewModel

/**
 * Draws one list-layout program card: a fixed 112 dp box holding an 80 dp image with a dimming
 * overlay and, beside it, the title and discount. A tap anywhere on the card sends program.id as a
 * string to onClick. isExpanded starts true and only turns false when the image load succeeds, so
 * a failed load leaves the overlay in place. The 112 dp height less 16 dp padding on each side
 * leaves exactly the 80 dp the image needs, and the text column gets the same 80 dp. Its title is
 * capped at three lines with an ellipsis and it scrolls if the discount still does not fit.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
private fun HotDeals(
    program: RewardsCategoryProgram,
    onClick: (String) -> Unit = {},
) {
    var isExpanded by remember { mutableStateOf(true) }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                enabled = true,
                onClick = { onClick(program.id.toString()) }
            )
            .shadow(elevation = 4.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(ODKColors.gray50)
            .height(112.dp)
            .padding(16.dp)
    ) {
        Row {
            // The dimmed overlay stays until the card image has loaded
            Box {
                AsyncImage(
                    model = getResizedImageUrl(program.cardUrl, 80f),
                    contentDescription = "",
                    modifier = Modifier
                        .size(80.dp)
                        .clip(RoundedCornerShape(4.dp)),
                    onSuccess = { isExpanded = false }
                )
                if (isExpanded) {
                    Box(
                        modifier = Modifier
                            .size(80.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(Color.Black.copy(alpha = 0.2f))
                    )
                }
            }
            Spacer(modifier = Modifier.size(8.dp))
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = program.title,
                    color = ODKColors.gray950,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    style = Title4TextStyle.medium
                )
                Spacer(modifier = Modifier.size(4.dp))
                Text(
                    text = program.discount,
                    color = ODKColors.yellowAccent,
                    style = Title3TextStyle.bold
                )
            }
        }
    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
private fun RewardsCategory(
    category: RewardsCategory,
    showOfferUnavailablePopup: MutableState<Boolean>,
    onProgramClicked: (String) -> Unit = {},
    navToCoupon: (String) -> Unit = {}
) {
    var isExpanded by remember { mutableStateOf(true) }
    // A null iconType is treated as ACCOUNT, and ACCOUNT falls to the else branch, so both null
    // and ACCOUNT get the profile icon; only SUBSCRIPTION and HOT get their own icons.
    val categoryIconRes: Int = when (category.iconType ?: IconType.ACCOUNT) {
        IconType.SUBSCRIPTION -> R.drawable.ic_subscription
        IconType.HOT -> R.drawable.ic_hot
        else -> R.drawable.ic_profile
    }
    Column(
        modifier = Modifier
            .padding(vertical = 24.dp)
    ) {
        Row(
            modifier = Modifier.padding(start = 20.dp)
        ) {
            // The header is dark on the light list-layout background and light for every other
            // layout, which sits on the gradient or the dark section.
            Icon(
                painter = painterResource(categoryIconRes),
                contentDescription = "Profile",
                modifier = Modifier.size(20.dp),
                tint = if (category.layoutType == LayoutType.LIST) ODKColors.gray950 else ODKColors.gray100
            )
            Spacer(modifier = Modifier.size(4.dp))
            Text(
                text = category.name,
                color = if (category.layoutType == LayoutType.LIST) ODKColors.gray950 else ODKColors.gray100,
                style = Title3TextStyle.bold
            )
        }
        Spacer(modifier = Modifier.size(8.dp))
        val programs = category.programs
        // A category with a null or empty program list draws only its header row and the 8 dp
        // spacer.
        if (programs != null && programs.isNotEmpty()) {
            if (category.layoutType != LayoutType.LIST) {
                // Card size follows the layout: LANDSCAPE gives 300 × 200 dp, and every other
                // non-list layout gives a 194 dp square.
                val itemWidth = when (category.layoutType) {
                    LayoutType.LANDSCAPE -> 300.dp
                    else -> 194.dp
                }
                val itemHeight = when (category.layoutType) {
                    LayoutType.LANDSCAPE -> 200.dp
                    else -> 194.dp
                }
                // The start padding and the matching end contentPadding keep the first and last
                // cards 20 dp from the screen edges, while the spacing puts 8 dp between cards.
                LazyRow(
                    modifier = Modifier.padding(start = 20.dp),
                    contentPadding = PaddingValues(end = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    items(programs) {
                        Box(
                            modifier = Modifier
                                .width(itemWidth)
                                .height(itemHeight)
                                .clip(RoundedCornerShape(4.dp))
                                .shadow(elevation = 4.dp, shape = RoundedCornerShape(4.dp))
                        ) {
                            // The image is requested at the card width in dp, for example 300f for
                            // a landscape card and 194f otherwise.
                            AsyncImage(
                                model = getResizedImageUrl(it.cardUrl, itemWidth.value),
                                contentDescription = it.title,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                        onClick = {
                                            if (category.iconType == IconType.ACCOUNT || category.iconType == IconType.SUBSCRIPTION) navToCoupon(it.id.toString())
                                            else onProgramClicked(it.id.toString())
                                        }
                                    ),
                                onSuccess = { isExpanded = false }
                            )
                            if (isExpanded) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(Color.Black.copy(alpha = 0.2f))
                                )
                            }
                        }
                    }
                }
            } else {
                Column(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                ) {
                    // List-layout cards always use onProgramClicked, whatever the category's
                    // iconType, and each card is followed by an 8 dp gap.
                    programs.forEach {
                        HotDeals(
                            program = it,
                            onClick = onProgramClicked
                        )
                        Spacer(modifier = Modifier.size(8.dp))
                    }
                }
            }
        }
    }
}

/**
 * Lays out the page: a 182 dp header image, the Membership card overlapping it, then the category
 * sections on a gray background. It draws no scroll of its own, because RewardsScreen wraps it in
 * a vertical scroll.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
private fun RewardsContent(
    profile: UserProfile,
    categories: List<RewardsCategory>,
    showOfferUnavailablePopup: MutableState<Boolean> = mutableStateOf(false),
    onProgramClicked: (String) -> Unit = {},
    navToCoupon: (String) -> Unit = {},
    onSignUpClicked: () -> Unit = {}
) {
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        Image(
            painter = painterResource(R.drawable.reward_top_bg),
            contentDescription = "",
            modifier = Modifier
                .height(182.dp),
            contentScale = ContentScale.Crop
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // The 72 dp spacer pushes the Membership card down so it overlaps the lower part of
            // the 182 dp header image behind it; the Image and Column share the same Box.
            Spacer(modifier = Modifier.size(72.dp))
            Membership(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                userProfile = profile,
                onClick = onSignUpClicked
            )
            Spacer(modifier = Modifier.size(24.dp))
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ODKColors.gray100)
            ) {
                // Account and subscription categories sit on the gradient section, all others below it
                val hotPrograms: MutableList<RewardsCategory> = mutableListOf()
                val programs: MutableList<RewardsCategory> = mutableListOf()
                categories.forEach {
                    // The split keeps the input order inside each group. For example, categories
                    // [HOT, ACCOUNT, null, SUBSCRIPTION] give the gradient section [ACCOUNT,
                    // SUBSCRIPTION] and the section below it [HOT, null].
                    if (it.iconType == IconType.ACCOUNT || it.iconType == IconType.SUBSCRIPTION ) hotPrograms.add(it)
                    else programs.add(it)
                }
                Column {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(
                                brush = Brush.linearGradient(
                                    colors = listOf(
                                        Color(0xFF06C972),
                                        Color(0xFF1C9D7C),
                                        Color(0xFF288782)
                                    )
                                )
                            )
                    ) {
                        // A second, vertical gradient is layered over the diagonal one. Because
                        // both boxes wrap their content height, the gradients stretch to whatever
                        // height the account and subscription categories take.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .background(
                                    brush = Brush.verticalGradient(
                                        colors = listOf(
                                            Color(0xFF121212).copy(alpha = 0.7f),
                                            Color(0x121212)
                                        )
                                    )
                                )
                        ) {
                            hotPrograms.forEach {
                                RewardsCategory(
                                    category = it,
                                    showOfferUnavailablePopup = showOfferUnavailablePopup,
                                    onProgramClicked = onProgramClicked,
                                    navToCoupon = navToCoupon)
                            }
                        }
                    }
                    // The remaining categories are drawn on the gray100 background of the
                    // enclosing Box, which matches the light backdrop that list-layout headers are
                    // tinted for.
                    Column {
                        programs.forEach {
                            RewardsCategory(
                                category = it,
                                showOfferUnavailablePopup = showOfferUnavailablePopup,
                                onProgramClicked = onProgramClicked,
                                navToCoupon = navToCoupon)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Entry composable for the rewards route. It reads state from ProfileManager and the Hilt-provided
 * RewardsViewModel and hands all navigation back to the caller through the four callbacks.
 */
@Composable
fun RewardsScreen(
    onProgramClicked: (String) -> Unit,
    navToCoupon: (String) -> Unit,
    onBackClicked: () -> Unit,
    onSignUpClicked: () -> Unit,
    model: RewardsViewModel = hiltViewModel()
) {
    // collectAsState makes the screen recompose whenever the profile, the category list or the
    // error changes.
    val profile = ProfileManager.userProfileFlow.collectAsState().value
    val categories = model.categoriesFlow.collectAsState().value
    val error = model.error.collectAsState().value

    // This popup flag is remembered here and passed down through RewardsContent to every
    // RewardsCategory. The dialog below only ever sets it back to false.
    val showOfferUnavailablePopup = remember { mutableStateOf(false) }
    val scrollState = rememberScrollState()
    // The top bar fades in over the first 200 px of scrolling
    val alpha = if (scrollState.value > 200) 1f else scrollState.value.toFloat() / 200

    // Keying on Unit starts the request once, when the screen first enters composition; later
    // recompositions do not request the categories again.
    LaunchedEffect(Unit) { model.requestRewardsCategory() }

    // Both buttons clear the error before leaving, so hasDisplayableContent turns false and the dialog is not
    // composed again.
    if (error.hasDisplayableContent()) {
        ErrorPopupDialog(
            errorModel = error,
            confirmText = stringResource(id = R.string.common_mobile_ok),
            onConfirmClick = {
                model.clearError()
                onBackClicked()
            },
            onDismissClick = {
                model.clearError()
                onBackClicked()
            }
        )
    }

    // The dialog stays composed while the flag is true, and dismissing it clears the flag, which
    // removes it on the next recomposition.
    if (showOfferUnavailablePopup.value) {
        AlertPopupDialog(
            title = stringResource(id = R.string.rewards_mobile_offer_unavailable_title),
            message = stringResource(id = R.string.rewards_mobile_offer_unavailable_msg),
            dismissText = stringResource(id = R.string.common_mobile_dismiss),
            onDismissClick = { showOfferUnavailablePopup.value = false }
        )
    }

    // Inside this Box, children drawn later sit on top, so the Column with the app bar overlays
    // the scrolling content rather than pushing it down.
    Box(modifier = Modifier
        .fillMaxSize()
    ) {
        Box(modifier = Modifier
            .fillMaxSize()
            .verticalScroll(state = scrollState)
        ) {
            // Arguments are passed by position, so their order must match the RewardsContent
            // parameter list: profile, categories, popup flag, program callback, coupon callback,
            // sign-up callback.
            RewardsContent(
                profile,
                categories,
                showOfferUnavailablePopup,
                onProgramClicked,
                navToCoupon,
                onSignUpClicked
            )
        }

        Column {
            // This 8 dp strip above the app bar uses the same alpha as the bar, so both fade in
            // together. At scroll 0 they are fully transparent and the header image shows through.
            Spacer(modifier = Modifier
                .height(8.dp)
                .fillMaxWidth()
                .background(ODKColors.gray950.copy(alpha = alpha)),
            )
            TitleAppBar(
                title = stringResource(R.string.common_mobile_rewards),
                backgroundColor = ODKColors.gray950.copy(alpha = alpha),
                onBackClick = onBackClicked,
            )
        }
    }
}
