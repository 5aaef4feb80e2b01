/*
 * Shows the signed-in header of the My Page screen from values fixed at construction: the play
 * level, whether the user signed in with Facebook, and the email address. The init block inflates
 * the layout, looks up the three views and fills each one once. No setter exists, so new values
 * need a new view.
 */
package com.velvetia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velvetia.android.R
import com.velvetia.android.UserPreferences

class MyPageHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, userTier: UserPreferences.PlayLevel, isFBUser: Boolean, emailAddress: String) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val ivTierBadge: ImageView
    private val ivFBBadge: ImageView
    private val tvEmail: TextView

    init {
        inflate(context, R.layout.layout_my_page_header_view, this)

        ivTierBadge = findViewById(R.id.iv_my_page_tier_badge)
        ivFBBadge = findViewById(R.id.iv_my_page_facebook_badge)
        tvEmail = findViewById(R.id.tv_my_page_email)

        // These setup calls must come after the findViewById assignments, since each one writes to
        // a view field that is only set there.
        setupUserTierSpecificViews(userTier)
        setupFBBadge(isFBUser)
        setupEmail(emailAddress)
    }

    private fun setupUserTierSpecificViews(userTier: UserPreferences.PlayLevel) {
        // Only PLUS and PREMIUM get a badge image; any other level uses GONE, so the badge also
        // gives up its layout space.
        when (userTier) {
            UserPreferences.PlayLevel.PLUS -> {
                ivTierBadge.setImageResource(R.drawable.ic_badge_plus)
                ivTierBadge.visibility = View.VISIBLE
            }
            UserPreferences.PlayLevel.PREMIUM -> {
                ivTierBadge.setImageResource(R.drawable.ic_badge_premium)
                ivTierBadge.visibility = View.VISIBLE
            }
            else -> {
                ivTierBadge.visibility = View.GONE
            }
        }
    }

    private fun setupFBBadge(isFBUser: Boolean) {
        // GONE rather than INVISIBLE, so a non-Facebook user's header has no empty gap where the
        // badge would sit.
        ivFBBadge.visibility = if (isFBUser) View.VISIBLE else View.GONE
    }

    private fun setupEmail(emailAddress: String) {
        tvEmail.text = emailAddress
    }
}
