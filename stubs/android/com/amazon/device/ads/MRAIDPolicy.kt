// Stand-in for the Amazon Publisher Services (APS) SDK's MRAIDPolicy, which no registry here serves.
package com.amazon.device.ads

enum class MRAIDPolicy { AUTO_DETECT, DFP, MOPUB, CUSTOM, NONE }
