/*
 * Provides four fixed composable lambdas for the contact-us screen: three labels that take a
 * composer and change flags, and a submit-button body that also receives a k0 value. Each lambda
 * is built once, when the object is initialised, by passing a nested singleton object and an
 * integer key to c.c. The result is stored in a mutable @JvmField and read through a matching
 * getter. Each body either calls composer.I() or passes a string resource and a theme text style
 * to c2.b. Around the c2.b call it makes n.V and n.U calls, but only while n.K() returns true.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.k0
import androidx.compose.material.c2
import androidx.compose.runtime.internal.c
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.compose.ui.res.g
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Title4TextStyle

/*
* Single shared instances of the composable lambdas used by the contact-us screen.
*/
object ContactUsSingletons {
    // Name label
    @JvmField
    var nameLabelLambda: Function2<l, Int, Unit> =
        c.c(232589650, false, NameLabelContent) as Function2<l, Int, Unit>


    // Email label
    @JvmField
    var emailLabelLambda: Function2<l, Int, Unit> =
        c.c(812445913, false, EmailLabelContent) as Function2<l, Int, Unit>


    // Contact message
    @JvmField
    var contactMessageLambda: Function2<l, Int, Unit> =
        c.c(1711875707, false, ContactMessageContent) as Function2<l, Int, Unit>


    // Submit button
    @JvmField
    var submitButtonLambda: Function3<k0, l, Int, Unit> =
        c.c(1024111420, false, SubmitButtonContent) as Function3<k0, l, Int, Unit>


    val nameLabel: Function2<l, Int, Unit> get() = nameLabelLambda
    val emailLabel: Function2<l, Int, Unit> get() = emailLabelLambda
    val contactMessage: Function2<l, Int, Unit> get() = contactMessageLambda
    val submitButton: Function3<k0, l, Int, Unit> get() = submitButtonLambda


    /**
     * Its key 232589650 is the same one given to c.c for nameLabelLambda and to n.V below, so keep
     * all three equal when changing any of them.
     */
    object NameLabelContent: Function2<l, Int, Unit> {
        override fun invoke(composer: l, changed: Int) {
            // Masking with 0xb (binary 1011) and comparing with 2 picks the skip path: for changed
            // = 2 or 6 the result is 2, so if composer.i() is also true only composer.I() runs.
            // For changed = 3 the result is 3, and the body always runs.
            if ((changed and 0xb) == 2 && composer.i()) {
                composer.I()
            } else {
                // n.V here and n.U after the body are both guarded by n.K(), so they stay paired
                // around the c2.b call.
                if (n.K()) {
                    n.V(
                        232589650,
                        changed,
                        -1,
                        "com.velvetia.android.navigation.screen.ComposableSingletons\$ContactUsScreenKt.lambda-1.<anonymous> (ContactUsScreen.kt:266)"
                    )
                }
                // The first argument is the common_mobile_name string fetched through g.a with the
                // composer. The zero/null slots and 65534 are repeated unchanged in the other
                // label bodies, where only the string differs.
                c2.b(
                    g.a(R.string.common_mobile_name, composer, 6),
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    ODKTextStyleBody2.regular(composer, 6),
                    composer,
                    0,
                    0,
                    65534
                )
                if (n.K()) {
                    n.U()
                }
            }
        }
    }


    /**
     * Has the same structure as NameLabelContent, with key 812445913 and the common_mobile_email
     * string.
     */
    object EmailLabelContent: Function2<l, Int, Unit> {
        override fun invoke(composer: l, changed: Int) {
            if ((changed and 0xb) == 2 && composer.i()) {
                composer.I()
            } else {
                if (n.K()) {
                    n.V(
                        812445913,
                        changed,
                        -1,
                        "com.velvetia.android.navigation.screen.ComposableSingletons\$ContactUsScreenKt.lambda-2.<anonymous> (ContactUsScreen.kt:296)"
                    )
                }
                c2.b(g.a(R.string.common_mobile_email, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, ODKTextStyleBody2.regular(composer, 6), composer, 0, 0, 65534)
                if (n.K()) {
                    n.U()
                }
            }
        }
    }


    /**
     * Has the same structure again, with key 1711875707 and the common_mobile_contact_us_msg
     * string.
     */
    object ContactMessageContent: Function2<l, Int, Unit> {
        override fun invoke(composer: l, changed: Int) {
            if ((changed and 0xb) == 2 && composer.i()) {
                composer.I()
            } else {
                if (n.K()) {
                    n.V(
                        1711875707,
                        changed,
                        -1,
                        "com.velvetia.android.navigation.screen.ComposableSingletons\$ContactUsScreenKt.lambda-3.<anonymous> (ContactUsScreen.kt:318)"
                    )
                }
                c2.b(g.a(R.string.common_mobile_contact_us_msg, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, ODKTextStyleBody2.regular(composer, 6), composer, 0, 0, 65534)
                if (n.K()) {
                    n.U()
                }
            }
        }
    }


    /**
     * The test is the inverse form: the body runs when changed masked with 0x51 (binary 1010001)
     * is not 16, or when composer.i() is false. For changed = 16 the mask gives 16, so
     * composer.I() runs when composer.i() is true. For changed = 17 the mask gives 17, so the body
     * runs.
     */
    object SubmitButtonContent: Function3<k0, l, Int, Unit> {
        override fun invoke(button: k0, composer: l, changed: Int) {
            if ((changed and 0x51) != 16 || !composer.i()) {
                if (n.K()) {
                    n.V(
                        1024111420,
                        changed,
                        -1,
                        "com.velvetia.android.navigation.screen.ComposableSingletons\$ContactUsScreenKt.lambda-4.<anonymous> (ContactUsScreen.kt:355)"
                    )
                }
                // Uses Title4TextStyle.bold rather than the ODKTextStyleBody2.regular style of the
                // three labels, with the common_mobile_submit string.
                c2.b(g.a(R.string.common_mobile_submit, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, Title4TextStyle.bold(composer, 6), composer, 0, 0, 65534)
                if (n.K()) {
                    n.U()
                }
            } else {
                composer.I()
            }
        }
    }
}
