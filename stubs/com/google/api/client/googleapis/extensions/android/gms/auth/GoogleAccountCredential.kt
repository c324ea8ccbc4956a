// Stand-in for Google sign-in's OAuth credential, a sign-in service that can't be reached here.
// It hands the Drive client the chosen account's name and a token made from it; it asks no server.
package com.google.api.client.googleapis.extensions.android.gms.auth

import android.content.Context
import com.google.api.client.http.HttpRequest
import com.google.api.client.http.HttpRequestInitializer
import com.google.api.client.util.BackOff

class GoogleAccountCredential private constructor(val scopes: Collection<String>) : HttpRequestInitializer {

    var selectedAccountName: String? = null

    fun setBackOff(backOff: BackOff): GoogleAccountCredential = this

    /** Every Drive request carries the account's token. */
    override fun initialize(request: HttpRequest) {
        request.headers.authorization = "Bearer token-for-" + selectedAccountName
    }

    companion object {
        fun usingOAuth2(context: Context, scopes: Collection<String>) = GoogleAccountCredential(scopes)
    }
}
