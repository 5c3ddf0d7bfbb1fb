package consent

import java.util.Date

/** Formats the moment the user gave consent, as sent with the user (user_consent_timestamp). */
interface ConsentStore {
    fun formatDate(date: Date): String
}
