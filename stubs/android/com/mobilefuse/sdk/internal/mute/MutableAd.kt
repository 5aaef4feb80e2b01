// Stand-in for the MobileFuse SDK's mutable-ad type, which no registry here serves.
package com.mobilefuse.sdk.internal.mute

public interface MutableAd {
    public var isMuted: Boolean
}
