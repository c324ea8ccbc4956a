// Stand-in for Google's User Messaging Platform (UMP), which no package registry here serves.
// There is no consent server to ask, so the stand-in finds consent not required once the first
// update has been requested; until then ads may not be requested. No form is ever shown.
package com.google.android.ump

import android.app.Activity
import android.content.Context

class FormError(val errorCode: Int, val message: String)

class ConsentRequestParameters private constructor() {
    class Builder {
        fun build(): ConsentRequestParameters = ConsentRequestParameters()
    }
}

interface ConsentInformation {
    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }

    enum class PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    )

    fun canRequestAds(): Boolean

    val privacyOptionsRequirementStatus: PrivacyOptionsRequirementStatus
}

fun interface ConsentFormDismissedListener {
    fun onConsentFormDismissed(error: FormError?)
}

object UserMessagingPlatform {
    private var information: LocalConsentInformation? = null

    fun getConsentInformation(context: Context): ConsentInformation =
        information ?: LocalConsentInformation().also { information = it }

    /** No form is required, so the listener is told at once that the form is done. */
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: ConsentFormDismissedListener) {
        listener.onConsentFormDismissed(null)
    }

    private class LocalConsentInformation : ConsentInformation {
        private var updated = false

        override fun requestConsentInfoUpdate(
            activity: Activity,
            params: ConsentRequestParameters,
            onSuccess: ConsentInformation.OnConsentInfoUpdateSuccessListener,
            onFailure: ConsentInformation.OnConsentInfoUpdateFailureListener
        ) {
            updated = true
            onSuccess.onConsentInfoUpdateSuccess()
        }

        override fun canRequestAds(): Boolean = updated

        override val privacyOptionsRequirementStatus: ConsentInformation.PrivacyOptionsRequirementStatus
            get() = if (updated) ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED
            else ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN
    }
}
