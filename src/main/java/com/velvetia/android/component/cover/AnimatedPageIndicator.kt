/*
 * Draws a row of page dots where the dot at currentPage widens to selectedWidthFactor times
 * dotSize and takes activeColor, while the others stay inactiveColor; width and color animate as
 * currentPage changes.
 */
package com.velvetia.android.component.cover

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

/**
 * Simple Horizontal Pager indicator with animation
 */
@Composable
fun AnimatedPageIndicator(
    modifier: Modifier = Modifier,
    currentPage:Int,
    pageCount:Int,
    dotSize:Dp=8.dp,
    selectedWidthFactor:Int = 3,
    spacing:Dp = dotSize,
    inactiveColor:Color,
    activeColor:Color
) {

    // Width fits one widened dot, pageCount minus one plain dots and the gaps; with 4 pages,
    // factor 3, 8.dp dots and spacing: (3+3)*8 + 3*8 = 72.dp, and SpaceBetween spreads any slack
    // while widths animate.
    Row(
        modifier = modifier
            .width(
                (selectedWidthFactor + pageCount -1 )*dotSize + (pageCount -1 )*spacing
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ){
        repeat(pageCount){
           // A currentPage outside 0 until pageCount selects no dot.
           val isSelected = it == currentPage
           val dotSizeAnimate = animateDpAsState(
               targetValue = if(isSelected) dotSize*selectedWidthFactor else dotSize,
           )
           val rectColorAnimate = animateColorAsState(
               targetValue = if(isSelected) activeColor else inactiveColor,
           )
           Canvas(modifier = Modifier
               .size(width = dotSizeAnimate.value, height = dotSize)
           ) {
               // Half the dot height as corner radius rounds the ends fully, so plain dots draw as
               // circles and the selected one as a pill.
               val dp = dotSize.toPx() / 2
               drawRoundRect(
                   color = rectColorAnimate.value,
                   size = Size(dotSizeAnimate.value.toPx(),dotSize.toPx()),
                   cornerRadius = CornerRadius(dp)
               )
           }
        }
    }
}
