/*
 * Shows the signed-out header of the My Page screen. It inflates its layout into itself, finds the
 * two ODKButton instances, and sends each button's clicks to the matching callback of the listener
 * passed in at construction.
 */
package com.velvetia.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.velvetia.android.R

class MyPageGuestHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, private val clickListener: OnClickListener) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val btnLogin: ODKButton
    private val btnSignUp: ODKButton

    init {
        inflate(context, R.layout.layout_my_page_guest_header_view, this)

        btnLogin = findViewById(R.id.btn_my_page_login)
        btnSignUp = findViewById(R.id.btn_my_page_sign_up)

        btnLogin.setOnClickListener {
            clickListener.onLoginClicked()
        }

        btnSignUp.setOnClickListener {
            clickListener.onSignUpClicked()
        }
    }

    /**
     * Callback contract supplied by the host; login clicks reach onLoginClicked and sign-up clicks
     * reach onSignUpClicked, one call per click.
     */
    interface OnClickListener {
        fun onLoginClicked()
        fun onSignUpClicked()
    }
}
