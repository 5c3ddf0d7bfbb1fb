/*
 * Declares the selfie capture contract: stopping and resetting, registering callbacks for no-face,
 * timeout, total timeout, verification and recording start and stop, and supplying the challenge,
 * runtime data, settings and view size.
 */
package face.selfie

import app.model.MFacesData
import app.model.SelfieSettings
import app.model.ValidationParams

interface SelfieEntry {

    fun stop()

    fun setOnNoFaceTimeout(listener: () -> Unit)

    fun setOnTimeout(listener: () -> Unit)

    fun setOnTotalTimeout(listener: () -> Unit)

    fun setOnFaceVerify(listener: () -> Unit)

    fun setStartRecordCallback(callback: () -> Unit)

    fun setStopRecordCallback(callback: () -> Unit)

    fun setChallenge(challenge: ValidationParams, challengeId: String?)

    fun setRuntimeData(data: MFacesData)

    fun setSelfieSettings(settings: SelfieSettings)

    fun setSize(width: Int, height: Int)

    fun reset()
}
