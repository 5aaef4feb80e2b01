// Stand-in for the Nimbus ad SDK's loaded-ad type (renamed com.valtator), which no registry here serves.
package com.valtator

public interface NimbusAd {
    public fun position(): String
}
