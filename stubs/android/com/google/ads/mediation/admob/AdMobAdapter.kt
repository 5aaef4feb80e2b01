// Stand-in for the Google Mobile Ads SDK's AdMob adapter class, which no registry here serves (used only as the network-extras key).
package com.google.ads.mediation.admob

class AdMobAdapter
