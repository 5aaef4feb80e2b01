/*
 * Provides two shared composable lambdas for the email-add screen: a label taking a composer and
 * change flags, and a button body that also receives a k0 value. Each is created once through c.c
 * with its own key and stored in a mutable @JvmField read by a getter. Both bodies use the same
 * skip tests as the other screens and bracket their text call with n.V and n.U, guarded by n.K().
 * Unlike those screens, both calls pass an explicit ODKColors colour.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.k0
import androidx.compose.material.c2
import androidx.compose.material3.j2
import androidx.compose.runtime.internal.c
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.compose.ui.res.g
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.Title4TextStyle

/*
* Single shared instances of the composable lambdas used by the email-add screen.
*/
object EmailAddSingletons {
    // Label
    @JvmField
    var emailAddLabelLambda: Function2<l, Int, Unit> =
        c.c(600062464, false, EmailAddLabelContent) as Function2<l, Int, Unit>


    // Button
    @JvmField
    var continuePaymentLambda: Function3<k0, l, Int, Unit> =
        c.c(-2111089987, false, ContinuePaymentContent) as Function3<k0, l, Int, Unit>


    /**
     * The getters return the current field values, not copies fixed at initialisation.
     */
    val emailAddLabel: Function2<l, Int, Unit> get() = emailAddLabelLambda
    val continuePayment: Function3<k0, l, Int, Unit> get() = continuePaymentLambda

    object EmailAddLabelContent: Function2<l, Int, Unit> {
        override fun invoke(composer: l, changed: Int) {
            // For changed = 2 the 0xb mask gives 2, so the label is skipped through composer.I()
            // whenever composer.i() is true.
            if ((changed and 0xb) == 2 && composer.i()) {
                composer.I()
            } else {
                if (n.K()) {
                    n.V(
                        600062464,
                        changed,
                        -1,
                        "com.velvetia.android.navigation.screen.ComposableSingletons\$EmailAddScreenKt.lambda-1.<anonymous> (EmailAddScreen.kt:165)"
                    )
                }
                // Unlike the contact-us labels, this call passes ODKColors.getGray400() as the
                // third argument and ODKTextStyleBody3.regular as the style, with 384 and 65530
                // where those pass 0 and 65534.
                c2.b(g.a(R.string.common_mobile_email, composer, 6), null, ODKColors.getGray400(),
                    0L, null, null, null, 0L,
                    null, null, 0L, 0, false,
                    0, 0, null,
                    ODKTextStyleBody3.regular(composer, 6), composer, 384, 0,
                    65530)
                if (n.K()) {
                    n.U()
                }
            }
        }
    }

    /**
     * The negative key -2111089987 is passed both to c.c and to n.V. For changed = 16 the 0x51
     * mask gives 16, so the body runs only when composer.i() is false.
     */
    object ContinuePaymentContent: Function3<k0, l, Int, Unit> {
        override fun invoke(button: k0, composer: l, changed: Int) {
            if ((changed and 0x51) != 16 || !composer.i()) {
                if (n.K()) {
                    n.V(
                        -2111089987,
                        changed,
                        -1,
                        "com.velvetia.android.navigation.screen.ComposableSingletons\$EmailAddScreenKt.lambda-2.<anonymous> (EmailAddScreen.kt:196)"
                    )
                }
                // Calls j2.b instead of the c2.b used elsewhere, with the
                // sign_mobile_continue_payment string, ODKColors.getGray100() and
                // Title4TextStyle.bold. The trailing 384 and 65530 match the label call above.
                j2.b(g.a(R.string.sign_mobile_continue_payment, composer, 6), null,
                    ODKColors.getGray100(), 0L, null, null, null,
                    0L, null, null, 0L, 0,
                    false, 0, 0, null,
                    Title4TextStyle.bold(composer, 6), composer, 384, 0,
                    65530)
                if (n.K()) {
                    n.U()
                }
            } else {
                composer.I()
            }
        }
    }
}
