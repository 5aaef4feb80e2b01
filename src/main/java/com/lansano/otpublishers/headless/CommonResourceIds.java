package com.lansano.otpublishers.headless;

/**
 * Raw resource identifiers used by the SDK.
 */

@SuppressWarnings("unused")
public final class CommonResourceIds {
    /**
     * These are compile-time constants that get copied into the classes using them. Those callers
     * keep the old number until they are recompiled. B and C are adjacent values; A sits below
     * them.
     */
    public final static int commonResIdA = 2131166069;
    public final static int commonResIdB = 2131166094;
    public final static int commonResIdC = 2131166095;
}
