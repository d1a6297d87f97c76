// Stand-in for com.google.firebase.auth.FirebaseUser and UserInfo: the signed-in user, its Google link and profile.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

interface UserInfo {
    val providerId: String
    val displayName: String?
    val photoUrl: Uri?
}

class FirebaseUser internal constructor(
    private val auth: FirebaseAuth,
    val uid: String
) : UserInfo {

    /** The linked Google account; null while the user is anonymous. */
    internal var google: AuthCredential? = null
        set(value) {
            field = value
            displayName = value?.displayName
            photoUrl = value?.photoUrl
        }

    override val providerId: String = "firebase"
    override var displayName: String? = null
        private set
    override var photoUrl: Uri? = null
        private set

    val isAnonymous: Boolean
        get() = google == null

    /** Google accounts come with a verified email. */
    val isEmailVerified: Boolean
        get() = google != null

    val providerData: List<UserInfo>
        get() = listOfNotNull(this, google)

    /** Fails with a collision when the Google account already belongs to another user. */
    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> = synchronized(auth) {
        val owner = auth.googleUsers[credential.accountId]
        if (owner != null && owner !== this) {
            Tasks.forException(
                FirebaseAuthUserCollisionException("This credential is already associated with a different user account.")
            )
        } else {
            // Linking again replaces the Google account, whereas Firebase fails when the user
            // already has that provider linked.
            google = credential
            auth.googleUsers[credential.accountId] = this
            Tasks.forResult(AuthResult(this))
        }
    }

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> {
        // Fields the request leaves unset are cleared here; Firebase leaves them unchanged.
        displayName = request.displayName
        photoUrl = request.photoUri
        return Tasks.forResult(null)
    }
}

class UserProfileChangeRequest private constructor(val displayName: String?, val photoUri: Uri?) {

    class Builder {
        private var displayName: String? = null
        private var photoUri: Uri? = null

        fun setDisplayName(displayName: String?): Builder {
            this.displayName = displayName
            return this
        }

        fun setPhotoUri(photoUri: Uri?): Builder {
            this.photoUri = photoUri
            return this
        }

        fun build(): UserProfileChangeRequest = UserProfileChangeRequest(displayName, photoUri)
    }
}
