// Stand-in for the MobileFuse SDK's bidding partner list, which no registry here serves.
package com.mobilefuse.sdk.internal.bidding

public enum class Partner { NIMBUS }
