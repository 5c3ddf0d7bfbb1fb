package app.pipeline

import app.logging2.LogLevel
import callback.ChallengeCallback
import org.json.JSONObject

/** Where the event logger hands its events (to be stored and sent) and its console lines. */
interface LogsRepository {
    /** Keeps the event and sends the kept events to the server; the callback fires after the attempt. */
    fun log(level: LogLevel, event: JSONObject, callback: ChallengeCallback)

    fun print(line: String)
}
