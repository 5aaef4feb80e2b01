/*
 * Draws a full-width, 56 dp white button with a Facebook icon pinned to its start and, centered
 * over the whole width, either the label text or a spinning loading icon chosen by isLoading. An
 * infinite rotation animation is created on every composition and read only by the loading icon. A
 * ConstraintLayout places the icon and the label slot independently, so switching isLoading swaps
 * the slot's content without moving the icon.
 */
package com.velvetia.android.component

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.velvetia.android.R
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.Title4TextStyle
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults

@Composable
fun FacebookSignInButton(
    label: String,
    isLoading: Boolean,
    onFBLoginClicked: () -> Unit,
) {
    // The transition is remembered whether or not isLoading is true, so the loading icon picks up
    // an angle that is already in motion when it appears.
    val infiniteTransition = rememberInfiniteTransition("")
    // Goes linearly from 0 to 360 degrees in 500 ms and then jumps back to 0, which gives two full
    // turns per second; at 250 ms the angle is 180.
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = ""
    )

    // The onClick lambda forwards to onFBLoginClicked in both the loading and the label state.
    Button(
        modifier = Modifier.fillMaxWidth().height(56.dp),
        shape = Odk2Shapes.shapes.small,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.White,
            contentColor = Color.Black
        ),
        onClick = { onFBLoginClicked() },
        content = {
            ConstraintLayout(
                Modifier.fillMaxWidth(),
            ) {
                // There are two references, one for the Facebook icon and one for the shared label
                // or loading slot.
                val (iconFB, textLabel) = createRefs()

                Icon(
                    painter = painterResource(id = R.drawable.ic_facebook),
                    contentDescription = "facebook login",
                    modifier = Modifier
                        .constrainAs(iconFB) {
                            // Linking top and bottom to the parent centers the icon vertically,
                            // and the start link keeps it at the leading edge.
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                        },
                    tint = ODKColors.gray950,
                )

                // The label and the loading indicator share the centered slot
                val labelModifier = Modifier
                    .constrainAs(textLabel) {
                        // Linking both horizontal edges to the parent centers this slot across the
                        // full width, without regard to the icon's position.
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }

                // Both branches use labelModifier, so the spinner takes exactly the centered spot
                // the text would occupy.
                if (isLoading) {
                    // rotate comes before the constraint modifier, so the icon spins about its own
                    // center at its constrained position.
                    Icon(
                        painter = painterResource(R.drawable.ic_loading_indicator),
                        tint = ODKColors.gray950,
                        contentDescription = "loading",
                        modifier = Modifier
                            .rotate(rotation)
                            .then(labelModifier),
                    )
                } else {
                    Text(
                        modifier = Modifier.then(labelModifier),
                        text = label,
                        color = ODKColors.gray950,
                        style = Title4TextStyle.bold
                    )
                }
            }
        }
    )
}
