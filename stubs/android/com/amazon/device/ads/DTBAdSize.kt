// Stand-in for the Amazon Publisher Services (APS) SDK's DTBAdSize, which no registry here serves.
package com.amazon.device.ads

open class DTBAdSize(val width: Int, val height: Int, val slotUUID: String) {
    class DTBVideo(width: Int, height: Int, slotUUID: String) : DTBAdSize(width, height, slotUUID)
}
