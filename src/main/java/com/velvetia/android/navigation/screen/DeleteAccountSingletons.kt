/*
 * Holds the single shared composable lambda for the delete-account screen: PasswordLabelContent is
 * wrapped once by c.c with key 1877573646, kept in the mutable passwordLabelLambda field and
 * exposed through passwordLabel.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.material.c2
import androidx.compose.runtime.internal.c
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.compose.ui.res.g
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKTextStyleBody2

/*
* Single shared instances of the composable lambdas used by the delete-account screen.
*/
object DeleteAccountSingletons {
    // Password label
    @JvmField
    var passwordLabelLambda: Function2<l, Int, Unit> =
        c.c(1877573646, false, PasswordLabelContent) as Function2<l, Int, Unit>

    /**
     * Reads the field on each access, so a reassigned passwordLabelLambda is returned from then
     * on.
     */
    val passwordLabel: Function2<l, Int, Unit> get() = passwordLabelLambda

    object PasswordLabelContent: Function2<l, Int, Unit> {
        override fun invoke(composer: l, changed: Int) {
            // For changed = 6 the 0xb mask yields 2, so a true composer.i() leads to composer.I()
            // and the password string is never fetched. Any other masked value runs the body.
            if ((changed and 0xb) == 2 && composer.i()) {
                composer.I()
            } else {
                // The same key 1877573646 is passed to n.V as to c.c, and the closing n.U is
                // guarded by the same n.K() check.
                if (n.K()) {
                    n.V(
                        1877573646,
                        changed,
                        -1,
                        "com.velvetia.android.navigation.screen.ComposableSingletons\$DeleteAccountScreenKt.lambda-1.<anonymous> (DeleteAccountScreen.kt:223)"
                    )
                }
                c2.b(g.a(R.string.common_mobile_password, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, ODKTextStyleBody2.regular(composer, 6), composer, 0, 0, 65534)
                if (n.K()) {
                    n.U()
                }
            }
        }
    }
}
