/*
 * Declares what a challenge repository does: upload a face video with optional metadata, store
 * video markers, and start or advance challenges, each reporting through a ChallengeCallback.
 */
package challenge

import org.json.JSONObject
import callback.ChallengeCallback
import java.io.File

/**
 * Contract of challenge repository
 */
interface ChallengeRepositoryContract {
    fun saveVideo(
        email: String,
        sessionId: String,
        file: File?,
        metadata: String?,
        result: ChallengeCallback
    )

    fun setVideoMarkersInfo(jsonVideoMarkersInfo: JSONObject)

    fun nextChallenge(challengeId: String, result: ChallengeCallback)

    fun startChallenge(sessionId: String, result: ChallengeCallback)
}
