/*
 * Holds a private helper that builds one Episode filled with fixed sample values.
 */
package com.melleto.networkservice.datasource

import com.melleto.networkservice.model.Badges
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.EpisodeImage
import com.melleto.networkservice.model.EpisodeKind
import com.melleto.networkservice.model.ProgramImage
import com.melleto.networkservice.model.ProgramInfo
import com.melleto.networkservice.model.SalesType
import com.melleto.networkservice.model.VideoCCLanguage

/**
 * Fills every constructor argument with a constant, including a main-kind, premium episode with
 * six caption languages and default program image and badges. Each call returns a new but
 * identical Episode.
 */
private fun mockEpisodeData(): Episode {
    return Episode(
        0,
        "slug",
        "uuid",
        ProgramInfo(
            0,
            "",
            "",
            ProgramImage()
        ),
        EpisodeKind.MAIN,
        0, 0, "Woman Life",
        EpisodeImage("https://www.streaming.example/wp-content/themes/streaming/uploads/main_poster/landscape_book_drama_en.jpg"),
        "Successful Woman Life", "2022-07-28",
        "", "", "", SalesType.PREMIUM,
        6900000,
        listOf<VideoCCLanguage>(
            VideoCCLanguage.EN,
            VideoCCLanguage.KO,
            VideoCCLanguage.ZH_HANT,
            VideoCCLanguage.ES,
            VideoCCLanguage.PT,
            VideoCCLanguage.ZH_HANS
        ),
        Badges()
    )
}
