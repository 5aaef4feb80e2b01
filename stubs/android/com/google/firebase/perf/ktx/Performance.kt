// Stand-in for Firebase Performance's Kotlin extension, which no registry here serves.
package com.google.firebase.perf.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.FirebasePerformance

/**
 * A new instance on each read; Firebase returns one shared instance.
 */
public val Firebase.performance: FirebasePerformance get() = FirebasePerformance()
