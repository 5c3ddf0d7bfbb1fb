/*
 * Declares user creation and lookup by email, each reporting asynchronously through a
 * ChallengeCallback.
 */
package user

import callback.ChallengeCallback

internal interface UserRepository {

    fun postUser(
        email:String,
        userConsentTimestamp:String?,
        result: ChallengeCallback
    )

    fun getUser(
        email:String,
        result: ChallengeCallback
    )
}
