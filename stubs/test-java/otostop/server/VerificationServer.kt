// Stand-in for the identity-verification server the SDK talks to (its settings, users, liveness challenges,
// face-video and document uploads, identities, reusable resources, event log, translation files and logo):
// a small HTTP server on the loopback interface that does this work from its own state and configuration.
package otostop.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets.UTF_8
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Configuration: the API key it accepts, the settings it serves, the liveness challenges it hands out
 * (each `{"type", "duration", "parameters"}`), and where its static files (translations, logo) come from.
 */
class ServerConfig(
    val apiKey: String,
    val settings: JSONObject,
    val challenges: JSONArray,
    val files: (path: String) -> ByteArray?
) {
    companion object {
        private const val ROOT = "otostop/server/"

        private fun resource(name: String): ByteArray? =
            ServerConfig::class.java.classLoader.getResourceAsStream(ROOT + name)?.use { it.readBytes() }

        /** The shipped configuration: `server.json` (api_key, challenges), `settings.json`, `files/`. */
        fun fromResources(): ServerConfig {
            val server = JSONObject(String(resource("server.json")!!, UTF_8))
            return ServerConfig(
                server.getString("api_key"),
                JSONObject(String(resource("settings.json")!!, UTF_8)),
                server.optJSONArray("challenges") ?: JSONArray(),
                { path -> resource("files/$path") }
            )
        }
    }
}

class StoredFile(val field: String, val fileName: String, val contentType: String, val bytes: ByteArray)

class FaceVideo(val sessionId: String, val file: StoredFile, val markers: JSONObject, val metadata: String?)

class User(val email: String, val identityAccessKey: String) {
    var consentTimestamp: String? = null
    val videos = CopyOnWriteArrayList<FaceVideo>()
}

class Document(val id: String, val resourceType: String, val ocrData: String?, val images: List<StoredFile>)

class Identity(val key: String, val email: String) {
    var status: String? = null
    var country: String? = null
    var documentType: String? = null
    val documents = CopyOnWriteArrayList<Document>()
    val reusedResources = CopyOnWriteArrayList<String>()
}

private class ChallengeRun(val sessionId: String, val pending: ArrayDeque<JSONObject>) {
    var current: JSONObject? = null
    val passed = ArrayList<String>()
}

class VerificationServer(val config: ServerConfig) {

    private var http: HttpServer? = null

    val users = ConcurrentHashMap<String, User>()
    val identities = ConcurrentHashMap<String, Identity>()
    private val runs = ConcurrentHashMap<String, ChallengeRun>()
    private val runOfChallenge = ConcurrentHashMap<String, ChallengeRun>()
    /** Every event the SDK's log pipeline delivered, in arrival order. */
    val events = CopyOnWriteArrayList<JSONObject>()

    /** `http://<loopback address>:<port>`, known once started. */
    val baseUrl: String
        get() {
            val address = http!!.address
            return "http://${address.address.hostAddress}:${address.port}"
        }

    fun start(port: Int = 0): VerificationServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange ->
            try {
                route(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                exchange.close()
            }
        }
        server.start()
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    private class Reply(val code: Int, val body: ByteArray = ByteArray(0), val type: String = "application/json")

    private fun json(code: Int, body: JSONObject) = Reply(code, body.toString().toByteArray(UTF_8))

    private fun error(code: Int, message: String) = json(code, JSONObject().put("message", message))

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        val reply = if (method == "GET" && path.startsWith("/files/")) {
            file(path.removePrefix("/files/"))
        } else if (exchange.requestHeaders.getFirst("X-API-KEY") != config.apiKey) {
            error(401, "invalid api key")
        } else when ("$method $path") {
            "GET /settings" -> json(200, settings())
            "GET /users" -> lookUpUser(query(exchange)["email"])
            "POST /users" -> postUser(Multipart.parse(exchange))
            "POST /challenges/start" -> startChallenges(Multipart.parse(exchange))
            "POST /challenges/next" -> nextChallenge(Multipart.parse(exchange))
            "POST /identities" -> submitIdentity(Multipart.parse(exchange))
            "POST /identities/permit_resources" -> permitResources(Multipart.parse(exchange))
            "POST /logs" -> receiveLogs(String(exchange.requestBody.readBytes(), UTF_8))
            else -> error(404, "no such endpoint: $method $path")
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        if (reply.code == 204) {
            exchange.sendResponseHeaders(204, -1)
        } else {
            exchange.sendResponseHeaders(reply.code, reply.body.size.toLong())
            exchange.responseBody.write(reply.body)
        }
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        (exchange.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    /** The configured settings, with the relative addresses of its files made absolute against this server. */
    fun settings(): JSONObject {
        val settings = JSONObject(config.settings.toString())
        val assets = settings.optJSONObject("customizations")?.optJSONObject("assets") ?: return settings
        val base = URI("$baseUrl/")
        assets.optString("logo").takeIf { it.isNotEmpty() }?.let { assets.put("logo", base.resolve(it).toString()) }
        for (list in listOf("translations", "fonts")) {
            val items = assets.optJSONArray(list) ?: continue
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i) ?: continue
                item.optString("file_url").takeIf { it.isNotEmpty() }?.let { item.put("file_url", base.resolve(it).toString()) }
            }
        }
        return settings
    }

    private fun file(path: String): Reply {
        val bytes = config.files(path) ?: return error(404, "no such file: $path")
        val type = when (path.substringAfterLast('.')) {
            "json" -> "application/json"
            "png" -> "image/png"
            "ttf" -> "font/ttf"
            else -> "application/octet-stream"
        }
        return Reply(200, bytes, type)
    }

    private fun configuredSteps(): JSONArray = JSONArray(config.settings.optJSONArray("verification_steps")?.toString() ?: "[]")

    /** Configured steps that ask for documents (they name resource types). */
    private fun documentSteps(): List<JSONObject> {
        val steps = configuredSteps()
        return (0 until steps.length()).map { steps.getJSONObject(it) }
            .filter { (it.optJSONArray("resource_types")?.length() ?: 0) > 0 }
    }

    /** A user can re-authenticate with the face once a video of theirs from another session is kept. */
    private fun canBeAuthenticated(user: User, sessionId: String?) = user.videos.any { it.sessionId != sessionId }

    private fun userReply(code: Int, user: User, steps: JSONArray, sessionId: String?): Reply {
        val identity = identities[user.identityAccessKey]
        val access = JSONObject().put("key", user.identityAccessKey).put("status", identity?.status ?: JSONObject.NULL)
        return json(code, JSONObject()
            .put("email", user.email)
            .put("identity_access_key", user.identityAccessKey)
            .put("identity_access", access)
            .put("can_be_authenticated", canBeAuthenticated(user, sessionId))
            .put("verification_steps", steps))
    }

    private fun lookUpUser(email: String?): Reply {
        val user = email?.let { users[it.trim().lowercase()] } ?: return error(404, "user not found")
        return userReply(200, user, configuredSteps(), null)
    }

    private fun postUser(form: Multipart): Reply {
        val email = form.text("email")?.trim()?.lowercase()
        if (email.isNullOrEmpty()) return error(422, "email is required")
        var created = false
        val user = users.getOrPut(email) {
            created = true
            User(email, "iak_" + UUID.randomUUID().toString().replace("-", "")).also {
                identities[it.identityAccessKey] = Identity(it.identityAccessKey, email)
            }
        }
        form.text("user_consent_timestamp")?.takeIf { it.isNotBlank() }?.let { user.consentTimestamp = it }
        val sessionId = form.text("verification_session_id")
        val video = form.file("face_video") ?: return userReply(if (created) 201 else 200, user, configuredSteps(), sessionId)

        if (sessionId.isNullOrBlank()) return error(422, "verification_session_id is required with face_video")
        if (video.bytes.isEmpty()) return error(422, "face_video is empty")
        val markers = try {
            JSONObject(form.text("face_video_markers") ?: "{}")
        } catch (e: Exception) {
            return error(422, "face_video_markers is not a JSON object")
        }
        val returning = canBeAuthenticated(user, sessionId)
        user.videos.add(FaceVideo(sessionId, video, markers, form.text("metadata")))

        // a returning user is offered the documents kept from earlier, then the document steps
        val steps = JSONArray()
        val kept = identities[user.identityAccessKey]?.documents.orEmpty()
        if (returning && kept.isNotEmpty()) {
            val available = JSONArray()
            kept.forEach { available.put(JSONObject().put("id", it.id).put("type", it.resourceType)) }
            steps.put(JSONObject().put("step", "reusable_resources")
                .put("available_resources", JSONObject().put("documents", available)))
            documentSteps().forEach { steps.put(it) }
        } else {
            val configured = configuredSteps()
            for (i in 0 until configured.length()) steps.put(configured.get(i))
        }
        return userReply(if (created) 201 else 200, user, steps, sessionId)
    }

    private fun challengeJson(challenge: JSONObject) = JSONObject(challenge.toString())

    private fun startChallenges(form: Multipart): Reply {
        val sessionId = form.text("verification_session_id")
        if (sessionId.isNullOrBlank()) return error(422, "verification_session_id is required")
        val pending = ArrayDeque<JSONObject>()
        for (i in 0 until config.challenges.length()) {
            pending.add(JSONObject(config.challenges.getJSONObject(i).toString()).put("id", UUID.randomUUID().toString()))
        }
        val run = ChallengeRun(sessionId, pending)
        runs[sessionId] = run
        return advance(run)
    }

    private fun advance(run: ChallengeRun): Reply {
        val next = run.pending.removeFirstOrNull()
        run.current = next
        if (next == null) return Reply(204)
        runOfChallenge[next.getString("id")] = run
        return json(200, challengeJson(next))
    }

    private fun nextChallenge(form: Multipart): Reply {
        val id = form.text("challenge_id") ?: return error(422, "challenge_id is required")
        val run = runOfChallenge[id] ?: return error(422, "unknown challenge")
        if (run.current?.getString("id") != id) return error(422, "challenge is not the current one")
        run.passed.add(id)
        return advance(run)
    }

    /** Ids of the challenges passed in a session, in order. */
    fun passedChallenges(sessionId: String): List<String> = runs[sessionId]?.passed.orEmpty()

    private fun submitIdentity(form: Multipart): Reply {
        val key = form.text("identity_access_key") ?: return error(422, "identity_access_key is required")
        val identity = identities[key] ?: return error(422, "unknown identity_access_key")
        val documents = ArrayList<Document>()
        var index = 0
        while (true) {
            val prefix = "documents[$index]"
            val type = form.text("$prefix[resource_type]") ?: break
            val images = form.files("$prefix[front]") + form.files("$prefix[back]")
            if (images.isEmpty() || images.any { it.bytes.isEmpty() }) return error(422, "document $index has no image")
            documents.add(Document("doc_" + UUID.randomUUID().toString().replace("-", ""), type, form.text("$prefix[ocr_data]"), images))
            index++
        }
        if (documents.isEmpty()) return error(422, "no documents")
        identity.documents.addAll(documents)
        identity.country = form.text("country") ?: identity.country
        identity.documentType = form.text("document_type") ?: identity.documentType
        identity.status = "pending"
        return json(200, JSONObject()
            .put("identity_access_key", key)
            .put("identity_access", JSONObject().put("key", key).put("status", identity.status)))
    }

    private fun permitResources(form: Multipart): Reply {
        val key = form.text("identity_access_key") ?: return error(422, "identity_access_key is required")
        val identity = identities[key] ?: return error(422, "unknown identity_access_key")
        val ids = form.texts("reused_resources")
        if (ids.isEmpty()) return error(422, "reused_resources is required")
        val reused = ids.map { id -> identity.documents.find { it.id == id } ?: return error(422, "unknown resource $id") }
        identity.reusedResources.addAll(ids)
        val coveredTypes = reused.map { it.resourceType }.toSet()
        val steps = JSONArray()
        documentSteps().filter { step ->
            val types = step.getJSONArray("resource_types")
            (0 until types.length()).none { types.getString(it) in coveredTypes }
        }.forEach { steps.put(it) }
        return json(200, JSONObject().put("verification_steps", steps))
    }

    private fun receiveLogs(body: String): Reply {
        val payload = try {
            JSONObject(body)
        } catch (e: Exception) {
            return error(422, "not a JSON object")
        }
        val list = payload.optJSONArray("events") ?: return error(422, "events is required")
        for (i in 0 until list.length()) events.add(list.getJSONObject(i))
        return json(200, JSONObject().put("received", list.length()))
    }

    companion object {
        /** Starts the stand-in with its shipped configuration: `-Dserver.port=N` (default: a free port). */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = (args.firstOrNull() ?: System.getProperty("server.port"))?.toInt() ?: 0
            val server = VerificationServer(ServerConfig.fromResources()).start(port)
            println("verification server stand-in listening on ${server.baseUrl}")
        }
    }
}

/** A parsed multipart/form-data body: text parts and file parts by field name, in order. */
class Multipart private constructor(private val parts: List<StoredFile>) {

    fun texts(name: String): List<String> = parts.filter { it.field == name && it.fileName.isEmpty() }.map { String(it.bytes, UTF_8) }

    fun text(name: String): String? = texts(name).firstOrNull()

    fun files(name: String): List<StoredFile> = parts.filter { it.field == name && it.fileName.isNotEmpty() }

    fun file(name: String): StoredFile? = files(name).firstOrNull()

    companion object {
        fun parse(exchange: HttpExchange): Multipart {
            val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            val boundary = type.split(';').map { it.trim() }.firstOrNull { it.startsWith("boundary=") }
                ?.removePrefix("boundary=")?.trim('"') ?: return Multipart(emptyList())
            return Multipart(split(exchange.requestBody.readBytes(), ("--$boundary").toByteArray(UTF_8)))
        }

        private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
            outer@ for (i in from..data.size - pattern.size) {
                for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
                return i
            }
            return -1
        }

        private fun split(body: ByteArray, delimiter: ByteArray): List<StoredFile> {
            val parts = ArrayList<StoredFile>()
            val headerEnd = "\r\n\r\n".toByteArray(UTF_8)
            var start = indexOf(body, delimiter, 0)
            while (start >= 0) {
                val partStart = start + delimiter.size
                // "--" after the delimiter closes the body
                if (partStart + 2 <= body.size && body[partStart] == '-'.code.toByte() && body[partStart + 1] == '-'.code.toByte()) break
                val end = indexOf(body, delimiter, partStart)
                if (end < 0) break
                val headersAt = partStart + 2
                val split = indexOf(body, headerEnd, headersAt)
                val headers = String(body, headersAt, split - headersAt, UTF_8).split("\r\n")
                val content = body.copyOfRange(split + headerEnd.size, end - 2)
                val disposition = headers.firstOrNull { it.lowercase().startsWith("content-disposition:") } ?: ""
                val contentType = headers.firstOrNull { it.lowercase().startsWith("content-type:") }
                    ?.substringAfter(':')?.trim() ?: "text/plain"
                parts.add(StoredFile(param(disposition, "name") ?: "", param(disposition, "filename") ?: "", contentType, content))
                start = end
            }
            return parts
        }

        private fun param(header: String, name: String): String? =
            Regex(";\\s*$name=\"([^\"]*)\"").find(header)?.groupValues?.get(1)
    }
}
