/*
 * Holds one Firebase Analytics instance for the whole process. Until initializeFirebaseObject has
 * run, both send methods do nothing, because the ?. call skips a null instance.
 */
package com.rentalio.kitaboocloud.firebase

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** Sends the app's named events to Firebase Analytics. */
object FirebaseAnalyticsEvents {
    private var firebaseAnalytics: FirebaseAnalytics? = null

    fun initializeFirebaseObject(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    fun sendFirebaseEvents(eventName: String, bundle: Bundle) {
        firebaseAnalytics?.logEvent(eventName, bundle)
    }

    fun sendFireBaseNAEvents(eventName: String) {
        // Same as sendFirebaseEvents, but the event carries no parameters.
        firebaseAnalytics?.logEvent(eventName, null)
    }
}
