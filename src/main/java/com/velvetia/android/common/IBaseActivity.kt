package com.velvetia.android.common

/**
 * Exposes a tag used for logging.
 */
interface IBaseActivity {
    /**
     * BaseActivity returns its class simple name, which restartApp logs under.
     */
    val tag: String
}
