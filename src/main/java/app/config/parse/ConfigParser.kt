/*
 * Declares the parsing contract that turns raw JSON strings into customization, translation, flag,
 * identity-access, environment, verification-step and challenge models, with every input nullable
 * so callers can pass responses as received.
 */
package app.config.parse

import app.model.ChallengeResponse
import app.model.LoggerInitInfo
import app.router.VerificationSteps
import app.sdk.ApiCustomization

interface ConfigParser {
    fun parseCustomization(json: String?): ApiCustomization
    fun canBeAuthenticated(json: String?): Boolean
    fun isSubscriptionExpired(json: String?): Boolean
    fun parseTranslations(json: String?): Map<String, String>
    fun hasIdentityAccess(payload: String?): Boolean
    fun parseEnvironment(payload: String?): LoggerInitInfo?
    fun parseIdentityAccessKey(payload: String?): String?
    fun parseVerificationSteps(json: String?): VerificationSteps?
    fun parseChallenge(json: String?): ChallengeResponse?
}
