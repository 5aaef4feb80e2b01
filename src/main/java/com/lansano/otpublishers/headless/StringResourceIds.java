package com.lansano.otpublishers.headless;

/**
 * Raw string resource identifier used by the SDK.
 */

@SuppressWarnings("unused")
public final class StringResourceIds {
    /**
     * This compile-time constant gets copied into callers, so a changed value reaches them only
     * after they are recompiled.
     */
    public final static int resourceId = 2131952258;
}
