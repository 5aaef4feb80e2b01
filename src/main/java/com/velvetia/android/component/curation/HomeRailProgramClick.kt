/*
 * Handles a tap on a program card in a home rail. It sets the analytics collection name from the
 * rail, opens the program by its slug through onClick and logs a clickContent carousel event with
 * the program's slug and id.
 */
package com.velvetia.android.component.curation

import com.melleto.networkservice.model.Program
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.util.analytics.KcpAnalytics

/**
 * Click on a program in a home rail: records the rail, opens the program
 * and logs the click.
 */
class HomeRailProgramClick(
    private val railName: String,
    private val onClick: (String) -> Unit,
    private val program: Program,
    private val carouselTitle: String,
    private val row: Int,
    private val column: Int
) : Function0<Unit> {
    override fun invoke() {
        // The name is set before navigation, so it is already in place while onClick runs. The log
        // below runs only after onClick returns normally.
        KcpAnalytics.setCollectionName("Home Rail:$railName")
        onClick(program.slug)
        // The episode and content fields are sent empty, and program.id is sent as a string.
        AnalyticsTracker.logCarouselEvent(
            clickElement = "clickContent",
            content_type = "",
            content_id = "",
            isFreePreview = "False",
            program_slug = program.slug,
            program_id = program.id.toString(),
            episode_slug = "",
            episode_id = "",
            carousel = carouselTitle,
            carouselItemRow = row,
            carouselItemIndex = column
        )
    }
}
