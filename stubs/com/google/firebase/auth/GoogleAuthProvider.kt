// Stand-in for com.google.firebase.auth.GoogleAuthProvider and AuthCredential: a Google credential read from its ID token.
package com.google.firebase.auth

import android.net.Uri
import android.util.Base64
import org.json.JSONObject

/** A Google credential; it is also the "google.com" entry of the linked user's provider data. */
class AuthCredential internal constructor(idToken: String?) : UserInfo {

    /** The claims of the ID token (a JWT), empty when the token is not one. */
    private val claims = runCatching {
        JSONObject(String(Base64.decode(idToken!!.split('.')[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
    }.getOrDefault(JSONObject())

    /** The Google account id: the token's subject, or the token itself. */
    internal val accountId: String? = claims.optString("sub").ifEmpty { idToken }

    override val providerId: String = GoogleAuthProvider.PROVIDER_ID
    override val displayName: String? = claims.optString("name").ifEmpty { null }
    override val photoUrl: Uri? = claims.optString("picture").ifEmpty { null }?.let { Uri.parse(it) }
}

object GoogleAuthProvider {
    const val PROVIDER_ID = "google.com"

    /**
     * The access token is ignored and no token is checked, unlike Firebase, which rejects invalid
     * tokens at sign-in.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(idToken)
}
