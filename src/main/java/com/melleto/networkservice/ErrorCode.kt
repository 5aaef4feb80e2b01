/*
 * Holds two catalogs of numeric codes: Location names the screen or operation where an error
 * arose, and Type names its kind. Within each enum the numbers are distinct, but the two enums
 * share some values, for example 200, 701 and 910 occur in both, so a bare code does not tell
 * which enum it came from.
 */
package com.melleto.networkservice

object ErrorCode {
    /**
     * Related operations take consecutive numbers, for example rewards 130 to 134 and favorites
     * 500 to 504.
     */
    enum class Location(val code: Int) {
        REQUEST_CLIENT_BASE_CONFIG(100),
        HOME(110),
        ACCOUNT(120),

        REWARDS_CATEGORY(130),
        REWARDS_PROGRAM(131),
        REWARDS_REDEMPTION(132),
        REWARDS_REDEEM(133),
        REWARDS_USE(134),

        SIGN_UP(200),
        SIGN_IN(210),
        SIGN_IN_FACEBOOK(211),
        SIGN_OUT(220),
        UPDATE_PROFILE(230),
        EMAIL_ADD(231),
        GET_PROFILE(240),
        DELETE_ACCOUNT(250),
        RESET_PASSWORD_EMAIL(260),

        PROFILE_REQUEST(270),
        PROFILE_SIGN_IN(271),
        PROFILE_LIST(272),
        PROFILE_UPDATE(273),
        PROFILE_DELETE(274),

        AVATAR_LIST(280),

        OTP_REQUEST(290),
        OTP_VERIFY(291),

        REQUEST_NAVIGATION(300),
        REQUEST_COVER(310),
        REQUEST_CURATION(320),
        GET_PLAYBACK_RETRIEVE(400),
        GET_PROGRAM_LIST(410),
        REQUEST_CATEGORY(420),
        REQUEST_PROGRAM_EPISODE_LIST(430),
        REQUEST_PROGRAM(440),
        PROGRAM(441),
        GET_EPG(450),
        CONNECT_TO_CHROMECAST(460),
        CAST_MEDIA(470),
        TV_GUIDE_CATEGORY_REQUEST(480),
        TV_GUIDE_REQUEST(481),

        REQUEST_FAVORITES(500),
        CREATE_FAVORITES(501),
        REMOVE_FAVORITES(502),
        REMOVE_ALL_FAVORITES(503),
        FAVORITES(504),

        SUBMIT_CONTACT_US(600),

        SETTINGS(650),

        BILLING(700),
        CHECKOUT_PURCHASE(701),
        REQUEST_SUBSCRIPTIONS_PRODUCT_LIST(702),

        REQUEST_SEARCH(800),
        PLAYER(900),
        DATA_STORE(910)
    }

    /**
     * Declaration order is not numeric order, so look values up by code rather than by ordinal.
     */
    enum class Type(val code: Int) {
        NO_INTERNET_CONNECTION(104),
        GOOGLE_PLAY(111),
        REQUEST_CURRENT_SUBSCRIPTIONS(200),
        PROCESS_SUBSCRIPTIONS(201),
        NO_VIDEO_INFO(701),
        INVALID_TOKEN(401),
        CONTENT_BLOCK(403),
        INVALID_PROFILE_TOKEN(491),
        USER_PROFILE(910),
        UNKNOWN_ERROR(999)
    }
}
