/*
 * Draws and drives a horizontal video seek bar: a rounded track shows the played part, a second
 * buffered part and tick marks, with a round thumb on top. LinearVideoProgressSlider converts
 * between the user value range and pixel offsets, and keeps a remembered pixel offset that taps
 * and drags move. Each move is clamped to the track, scaled back to a user value and reported
 * through onValueChange. A press stores its jump distance in offsetHolder, and the next drag delta
 * consumes it. CorrectValueSideEffect moves the offset to match an outside value, and SliderImpl
 * passes fractions to Track and SliderThumb for drawing.
 */
package com.velvetia.android.component.player

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.GestureCancellationException
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.progressSemantics
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.lerp
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.google.android.material.math.MathUtils.lerp
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.min

/**
 * Half the thumb's size: the thumb is twice this wide, and the track ends are inset by this much
 * on each side.
 */
private val SliderPadding = 8.dp
private val RippleRadius = 24.dp
/**
 * Thumb shadow elevation when idle; ActiveTickWidth is used while a press or drag is open.
 */
private val InactiveTickWidth = 1.dp
private val ActiveTickWidth = 6.dp
private val TrackSpacing = 4.dp
private val SliderHeight = 40.dp
private val SliderWidth = 144.dp
/**
 * Keeps the slider at least 144dp wide and at most 40dp tall.
 */
private val SliderLayoutModifier = Modifier
    .widthIn(min = SliderWidth)
    .heightIn(max = SliderHeight)

/**
 * Horizontal progress slider for the video player.
 *
 * @param value current slider value.
 * @param valueRaw second progress value, drawn on the track beneath [value].
 */
@Suppress("NAME_SHADOWING")
@Composable
fun LinearVideoProgressSlider(
    modifier: Modifier = Modifier,
    value: Float,
    valueRaw: Float = 0f,
    steps: List<Float> = emptyList(),
    onValueChange: (Float) -> Unit,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    onPressSlider: () -> Unit,
    onReleaseSlider: (() -> Unit)? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: SliderColors
) {
    // The draggable state below is remembered once per bounds, so its callback reads this delegate
    // to always call the latest lambda.
    val onValueChange by rememberUpdatedState(newValue = onValueChange)
    // Guarantees room for at least one full thumb (16dp square); semantics and focus share the
    // caller's interaction source.
    val modifier = modifier
        .requiredSizeIn(minWidth = SliderPadding * 2, minHeight = SliderPadding * 2)
        .sliderSemantics(value, enabled, onValueChange, valueRange)
        .focusable(enabled, interactionSource)

    BoxWithConstraints(modifier) {
        val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
        // Full constraint width in pixels; it is the upper end of the pixel range that values map
        // onto.
        val maxPx = constraints.maxWidth.toFloat()
        val minPx: Float

        with(LocalDensity.current) {
            // Capped at maxPx so the pixel range is never inverted when the layout is narrower
            // than the padding.
            minPx = min(SliderPadding.toPx(), maxPx)
        }

        // For example, range 0..1 with minPx 16 and maxPx 316: an offset of 166 gives 0.5, and
        // scaleToOffset(0.5) gives back 166.
        fun scaleToUserValue(offset: Float) =
            scaleToRange(minPx, maxPx, offset, valueRange.start, valueRange.endInclusive)

        fun scaleToOffset(userValue: Float) =
            scaleToRange(valueRange.start, valueRange.endInclusive, userValue, minPx, maxPx)

        // Seeded only from the first value; later outside changes reach it through
        // CorrectValueSideEffect. It is never clamped itself, and only the reported value is
        // coerced.
        val rawOffset = remember {
            mutableStateOf(
                scaleToOffset(value)
            )
        }
        // Pending jump from a press position to the current offset; added to the next delta and
        // then zeroed.
        val offsetHolder = remember { mutableStateOf(0f) }

        // Rebuilt when the bounds or range change, so the captured scale functions use the current
        // pixel limits.
        val draggableState = remember(minPx, maxPx, valueRange) {
            SliderDraggableState {
                // Example: rawOffset is 100 and a press at x=250 stores 150 in offsetHolder; a
                // delta of 5 moves rawOffset to 255.
                rawOffset.value = rawOffset.value + it + offsetHolder.value
                offsetHolder.value = 0f
                val coerced = rawOffset.value.coerceIn(minPx, maxPx)
                val newValue = scaleToUserValue(coerced)
                onValueChange(newValue)
            }
        }
        // Runs after every successful composition, so rawOffset follows the value from the caller
        // when it is not being dragged.
        CorrectValueSideEffect(
            ::scaleToOffset,
            valueRange,
            rawOffset,
            value,
        )

        // Fires the release callback only when draggableState.isDragging is false; both the tap
        // path and onDragStopped go through this.
        val onRelease = rememberUpdatedState {
            if (!draggableState.isDragging) {
                onReleaseSlider?.invoke()
            }
        }

        // Placed before the draggable so a press can record its jump before any drag delta
        // arrives.
        val tapModifier = Modifier.sliderTapModifier(
            draggableState, interactionSource, maxPx, isRtl, rawOffset,
            { onPressSlider() },
            onRelease, offsetHolder, enabled
        )
        // reverseDirection flips delta signs in RTL, so rawOffset is still measured from the start
        // edge, which matches the mirrored x in the tap modifier.
        val drag = Modifier.draggable(
            draggableState,
            Orientation.Horizontal,
            enabled,
            interactionSource,
            startDragImmediately = draggableState.isDragging,
            onDragStopped = { _ -> onRelease.value.invoke() },
            reverseDirection = isRtl,
        )

        // Both values are clamped to the range before they become 0..1 fractions for drawing;
        // valueRaw becomes the buffered line.
        val coercedValue = value.coerceIn(valueRange.start, valueRange.endInclusive)
        val coercedValueRaw = valueRaw.coerceIn(valueRange.start, valueRange.endInclusive)
        val fractionValue = calculateFraction(valueRange.start, valueRange.endInclusive, coercedValue)
        val fractionValueRaw = calculateFraction(valueRange.start, valueRange.endInclusive, coercedValueRaw)
        SliderImpl(
            enabled,
            fractionValue,
            fractionValueRaw,
            steps,
            colors,
            maxPx,
            interactionSource,
            tapModifier.then(drag),
        )
    }

}

/**
 * Lays out the track and the thumb in one box; width arrives in pixels and is turned into dp for
 * the thumb offset.
 */
@Composable
private fun SliderImpl(
    enabled: Boolean,
    fraction: Float,
    fractionRaw: Float,
    steps: List<Float>,
    colors: SliderColors,
    width: Float,
    interactionSource: MutableInteractionSource,
    modifier: Modifier,
) {
    Box(modifier.then(SliderLayoutModifier)) {
        val trackStrokeWidth: Float
        val thumbPx: Float
        val widthDp: Dp
        with(LocalDensity.current) {
            trackStrokeWidth = TrackSpacing.toPx()
            thumbPx = SliderPadding.toPx()
            widthDp = width.toDp()
        }

        val thumbSize = SliderPadding * 2
        // The thumb travels width minus its own size; for example, a 300dp width at fraction 0.5
        // gives a start padding of 142dp.
        val offset = (widthDp - thumbSize) * fraction
        Track(
            Modifier.fillMaxSize(),
            colors,
            fraction,
            fractionRaw,
            steps,
            thumbPx,
            trackStrokeWidth
        )
        SliderThumb(Modifier, offset, interactionSource, colors, enabled, thumbSize)
    }
}

/**
 * Positions the thumb by start padding and raises its shadow while any press or drag is open; when
 * disabled it has no shadow.
 */
@Composable
private fun BoxScope.SliderThumb(
    modifier: Modifier,
    offset: Dp,
    interactionSource: MutableInteractionSource,
    colors: SliderColors,
    enabled: Boolean,
    thumbSize: Dp
) {
    Box(
        Modifier
            .padding(start = offset)
            .align(Alignment.CenterStart)
    ) {
        // A list, not a flag, so that an overlapping press and drag keep the thumb raised until
        // both have ended.
        val interactions = remember {
            mutableStateListOf<Interaction>()
        }
        LaunchedEffect(interactionSource) {
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is PressInteraction.Press -> interactions.add(interaction)
                    is PressInteraction.Release -> interactions.remove(interaction.press)
                    is PressInteraction.Cancel -> interactions.remove(interaction.press)
                    is DragInteraction.Start -> interactions.add(interaction)
                    is DragInteraction.Stop -> interactions.remove(interaction.start)
                    is DragInteraction.Cancel -> interactions.remove(interaction.start)
                }
            }
        }
        val radius = if (interactions.isNotEmpty()) {
            ActiveTickWidth
        } else {
            InactiveTickWidth
        }
        Spacer(
            modifier
                .size(thumbSize, thumbSize)
                .indication(interactionSource, ripple(false, RippleRadius))
                .shadow(if (enabled) radius else 0.dp, CircleShape, false)
                .background(colors.thumb, CircleShape)
        )
    }
}

/**
 * Draws the background, buffered and played lines in that order, so the played part covers the
 * buffered part; tick marks are drawn last.
 */
@Composable
private fun Track(
    modifier: Modifier,
    colors: SliderColors,
    fraction: Float,
    bufferedFraction: Float,
    tickFractions: List<Float>,
    thumbPx: Float,
    trackStrokeWidth: Float,
) {
    val inactiveTrackColor = colors.trackBackground
    val activeTrackColor = colors.trackForeground
    val rawTrackColor = colors.trackBuffered
    val activeTickColor = colors.adMarker
    Canvas(modifier) {
        val isRtl = layoutDirection == LayoutDirection.Rtl
        val sliderLeft = Offset(thumbPx, center.y)
        val sliderRight = Offset(size.width - thumbPx, center.y)
        // In RTL, start and end swap, so the filled parts grow from the right edge.
        val sliderStart = if (isRtl) sliderRight else sliderLeft
        val sliderEnd = if (isRtl) sliderLeft else sliderRight
        drawLine(
            inactiveTrackColor,
            sliderStart,
            sliderEnd,
            trackStrokeWidth,
            StrokeCap.Round
        )
        val sliderValueStart = Offset(sliderStart.x, center.y)
        val sliderValueEndRaw = Offset(
            sliderStart.x +
                    (sliderEnd.x - sliderStart.x) * bufferedFraction,
            center.y
        )
        drawLine(
            rawTrackColor,
            sliderValueStart,
            sliderValueEndRaw,
            trackStrokeWidth,
            StrokeCap.Round
        )
        val sliderValueEnd = Offset(
            sliderStart.x +
                (sliderEnd.x - sliderStart.x) * fraction,
            center.y
        )
        drawLine(
            activeTrackColor,
            sliderValueStart,
            sliderValueEnd,
            trackStrokeWidth,
            StrokeCap.Round
        )

        // Each tick is a 1px segment with round caps, which makes a dot as wide as the stroke. A
        // fraction of 0.25 lands a quarter of the way from sliderStart to sliderEnd.
        tickFractions.forEach {
            val x = lerp(sliderStart, sliderEnd, it).x
            drawLine(
                activeTickColor,
                Offset(x - 0.5f, center.y),
                Offset(x + 0.5f, center.y),
                trackStrokeWidth,
                StrokeCap.Round
            )
        }
    }
}

/**
 * Writes the scaled value into the offset state only when it differs by more than one thousandth
 * of the range width (0.001 for 0..1). This avoids rewriting the state on rounding noise while the
 * offset is compared in pixels.
 */
@Composable
private fun CorrectValueSideEffect(
    scale: (Float) -> Float,
    valueRange: ClosedFloatingPointRange<Float>,
    valueState: MutableState<Float>,
    value: Float
) {
    SideEffect {
        val error = (valueRange.endInclusive - valueRange.start) / 1000
        val newValue = scale(value)
        if (abs(newValue - valueState.value) > error) {
            valueState.value = newValue
        }
    }
}

/**
 * A zero-width range gives 0 instead of dividing by zero, and the result is clamped; for example,
 * a=0, b=10, pos=15 gives 1.
 */
private fun calculateFraction(a: Float, b: Float, pos: Float) =
    (if (b - a == 0f) 0f else (pos - a) / (b - a)).coerceIn(0f, 1f)

// Maps x1 from the range [a1, b1] onto the range [a2, b2].
private fun scaleToRange(a1: Float, b1: Float, x1: Float, a2: Float, b2: Float) =
    lerp(a2, b2, calculateFraction(a1, b1, x1))

/**
 * Exposes the progress and a setProgress action to accessibility services; requested targets are
 * clamped to the range first.
 */
private fun Modifier.sliderSemantics(
    value: Float,
    enabled: Boolean,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>
): Modifier {
    val coerced = value.coerceIn(valueRange.start, valueRange.endInclusive)
    return this
        .semantics {
            if (!enabled) disabled()
            setProgress(
                action = { targetValue ->
                    val newValue = targetValue.coerceIn(valueRange.start, valueRange.endInclusive)

                    // Returns false if there is no change from the current value.
                    if (newValue == coerced) {
                        // The comparison uses the value captured at composition, so a request
                        // equal to the shown value is reported as not handled.
                        false
                    } else {
                        onValueChange(newValue)
                        true
                    }
                }
            )
        }
        .progressSemantics(value, valueRange, 0)
}

/**
 * Wrapped in composed so that a coroutine scope can be remembered for launching the tap drag.
 */
private fun Modifier.sliderTapModifier(
    draggableState: DraggableState,
    interactionSource: MutableInteractionSource,
    maxPx: Float,
    isRtl: Boolean,
    rawOffset: State<Float>,
    onPressed: () -> Unit,
    onRelease: State<() -> Unit>,
    offsetHolder: MutableState<Float>,
    enabled: Boolean,
) =
    composed {
        if (enabled) {
            val scope = rememberCoroutineScope()
            // The detector restarts whenever the drag state, the source, the width or the
            // direction changes.
            pointerInput(draggableState, interactionSource, maxPx, isRtl) {
                detectTapGestures(
                    onPress = { pos: Offset ->
                        val to = if (isRtl) maxPx - pos.x else pos.x
                        offsetHolder.value = to - rawOffset.value
                        onPressed()
                        try {
                            // awaitRelease throws when the press is cancelled; resetting the
                            // holder then keeps the cancelled press from leaving a pending jump.
                            awaitRelease()
                        } catch (e: GestureCancellationException) {
                            offsetHolder.value = 0f
                        }
                    }, onTap = {
                        scope.launch {
                            // A zero-length drag under user-input priority leaves only
                            // offsetHolder's stored jump to move rawOffset through the draggable
                            // callback; the release callback runs after that.
                            draggableState.drag(MutatePriority.UserInput) {
                                dragBy(0f)
                            }
                            onRelease.value.invoke()
                        }
                    }
                )
            }
        } else {
            // When disabled, no tap handling is added; the draggable also receives the enabled
            // flag.
            Modifier
        }
    }
