package verification.repository

import callback.ChallengeCallback
import app.model.DocumentData

/**
 * Repository that sends completed verifications and reusable resources to the API.
 */

interface VerificationRepository {
    /**
     * Implementations report the outcome through result's listener, possibly on a background
     * thread.
     */
    fun sendReusableResource(identityAccessKey: String?, ids: List<String>, result: ChallengeCallback)

    fun completeVerification(identityAccessKey: String?, countryCode: String?, documentType: String?, imageData: List<DocumentData>, result: ChallengeCallback)

}
