// Stand-in for the Amazon Publisher Services (APS) ads SDK, which no registry here serves.
package com.amazon.device.ads

enum class MRAIDPolicy { CUSTOM }
