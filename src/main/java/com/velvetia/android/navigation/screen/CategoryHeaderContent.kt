/*
 * Supplies the body of one lazy-grid item that shows the category title of a TvGuidePrograms
 * value. The programs are captured at construction, and because the class is a Function3, the grid
 * calls invoke with its item scope, the Composer and change flags. invoke forwards straight to
 * renderCategoryTitle. That method either skips the whole group or makes a single j2.b call,
 * wrapped in trace markers that are used only while tracing is on.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.j2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.melleto.networkservice.response.TvGuidePrograms

import com.velvetia.android.ui.theme.AppColors
import com.velvetia.android.ui.theme.TextStyleBody1

class CategoryHeaderContent(
    private val programs: TvGuidePrograms
) : Function3<LazyGridItemScope, Composer, Int, Unit> {
    fun renderCategoryTitle(
        scope: LazyGridItemScope, 
        composer: Composer, 
        changed: Int
    ) {
        // The content is skipped only when both conditions hold: the masked flags equal 16 and the
        // composer reports that it may skip. In every other case the title is emitted again.
        val shouldSkip = changed and 81 == 16 && composer.skipping
        
        if (shouldSkip) {
            composer.skipToGroupEnd()
        } else {
            // Trace start here and trace end below are each guarded by their own isTraceInProgress
            // check, so no trace events are recorded outside tracing.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1587063986,
                    changed,
                    -1,
                    "com.velvetia.android.navigation.screen.TvGuideScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TvGuideScreen.kt:426)"
                )
            }
            
            // The title is read from the captured programs on every run rather than cached, so
            // each recomposition sees its current categoryTitle.
            val text = programs.categoryTitle
            val alignment = androidx.compose.ui.text.style.j.b.f()
            val color = AppColors.getGray100()
            val typography = TextStyleBody1.Companion.getTextStyle(composer, 6)
            
            j2.b(
                text,
                androidx.compose.foundation.layout.w.b(
                    Modifier,
                    Dp(0f),
                    Dp(16f)
                ),
                color,
                0L,
                null,
                null,
                null,
                0L,
                null,
                androidx.compose.ui.text.style.j.g(alignment),
                0L,
                0,
                false,
                0,
                0,
                null,
                typography,
                composer,
                432,
                0,
                65016
            )
            
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    override fun invoke(scope: LazyGridItemScope, composer: Composer, changed: Int) {
        renderCategoryTitle(scope, composer, changed)
    }
}
