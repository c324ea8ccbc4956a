// Stand-in for the Google Drive server, which can't be reached here. It answers, over loopback,
// the Drive v3 calls the backup workers make: listing the files, a resumable create or update
// upload, and downloading a file's content. It keeps the files it is given in memory.
package drive

import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.concurrent.thread

class LocalDriveServer {

    class StoredFile(val id: String, var name: String, val createdTime: Long) {
        var modifiedTime = createdTime
        var content = ByteArray(0)
    }

    private class Request(val method: String, val path: String, val query: Map<String, String>,
                          val headers: Map<String, String>, val body: ByteArray)

    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val stored = LinkedHashMap<String, StoredFile>()
    /** Open upload sessions: the file being written, and its name for a new one. */
    private val sessions = HashMap<String, Pair<String?, String>>()
    private var nextId = 1

    /** The root URL the Drive client is pointed at. */
    val rootUrl = "http://127.0.0.1:" + server.localPort + "/"

    val files: Collection<StoredFile> get() = synchronized(this) { stored.values.toList() }

    init {
        thread(isDaemon = true) {
            while (!server.isClosed) {
                val socket = try { server.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { socket.use { serve(it) } }
            }
        }
    }

    fun stop() = server.close()

    private fun serve(socket: Socket) {
        val request = read(socket.getInputStream()) ?: return
        val (status, headers, body) = try {
            synchronized(this) { answer(request) }
        } catch (e: Exception) {
            error(400, "Bad Request")
        }
        val out = socket.getOutputStream()
        val head = StringBuilder("HTTP/1.1 $status ${if (status < 300) "OK" else "Error"}\r\n")
        headers.forEach { (k, v) -> head.append("$k: $v\r\n") }
        head.append("Content-Length: ${body.size}\r\nConnection: close\r\n\r\n")
        out.write(head.toString().toByteArray())
        out.write(body)
        out.flush()
    }

    private fun answer(request: Request): Triple<Int, Map<String, String>, ByteArray> {
        // Any Authorization header that begins with "Bearer " is accepted; the real Drive server
        // checks the token and answers 401 when it is invalid.
        if (request.headers["authorization"]?.startsWith("Bearer ") != true) return error(401, "Login Required")
        val method = request.headers["x-http-method-override"] ?: request.method
        val parts = request.path.trim('/').split('/')
        return when {
            // drive/v3/files
            method == "GET" && parts == listOf("drive", "v3", "files") -> {
                val list = JSONArray()
                stored.values.forEach { list.put(describe(it)) }
                // Every stored file comes back in one answer, and any q filter, page size or page
                // token is ignored. Drive's files.list applies the query and pages its results.
                json(JSONObject().put("files", list))
            }
            // drive/v3/files/{id}; its content with alt=media, also asked for under download/
            method == "GET" && parts.takeLast(4).take(3) == listOf("drive", "v3", "files") -> {
                val file = stored[parts.last()] ?: return error(404, "File not found: " + parts.last())
                if (request.query["alt"] == "media") Triple(200, mapOf("Content-Type" to "application/octet-stream"), file.content)
                else json(describe(file))
            }
            // upload/drive/v3/files and upload/drive/v3/files/{id}: a resumable session starts
            (method == "POST" || method == "PATCH") && parts.take(4) == listOf("upload", "drive", "v3", "files")
                    && request.query["uploadType"] == "resumable" -> {
                val id = parts.getOrNull(4)
                if (id != null && !stored.containsKey(id)) return error(404, "File not found: $id")
                val name = if (request.body.isEmpty()) "" else JSONObject(String(request.body)).optString("name")
                val session = "s" + nextId++
                sessions[session] = Pair(id, name)
                val location = rootUrl + "upload/drive/v3/files?uploadType=resumable&upload_id=" + session
                Triple(200, mapOf("Location" to location), ByteArray(0))
            }
            // The content of a session's file
            method == "PUT" && request.query["upload_id"] != null -> {
                // One PUT is taken as the whole content, and Content-Range is ignored. Drive's
                // resumable protocol accepts content in pieces and answers 308 until the last
                // piece arrives.
                val (id, name) = sessions.remove(request.query["upload_id"]) ?: return error(404, "No such upload")
                val now = System.currentTimeMillis()
                val file = if (id == null) StoredFile("f" + nextId++, name, now).also { stored[it.id] = it } else stored[id]!!
                if (name.isNotEmpty()) file.name = name
                file.content = request.body
                file.modifiedTime = now
                json(describe(file))
            }
            else -> error(404, "Not Found")
        }
    }

    private fun describe(file: StoredFile) = JSONObject()
        .put("kind", "drive#file").put("id", file.id).put("name", file.name)
        .put("createdTime", time(file.createdTime)).put("modifiedTime", time(file.modifiedTime))

    private fun time(millis: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

    private fun json(body: JSONObject) =
        Triple(200, mapOf("Content-Type" to "application/json; charset=UTF-8"), body.toString().toByteArray())

    private fun error(code: Int, message: String) = Triple(code, mapOf("Content-Type" to "application/json; charset=UTF-8"),
        JSONObject().put("error", JSONObject().put("code", code).put("message", message)).toString().toByteArray())

    private fun read(input: InputStream): Request? {
        val head = ByteArrayOutputStream()
        while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
            val b = input.read()
            if (b < 0) return null
            head.write(b)
        }
        val lines = head.toString("ISO-8859-1").trim().split("\r\n")
        val (method, target) = lines[0].split(' ')
        val headers = lines.drop(1).associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
        val body = ByteArrayOutputStream()
        if (headers["transfer-encoding"]?.contains("chunked") == true) {
            while (true) {
                val size = readLine(input).substringBefore(';').trim().toInt(16)
                if (size == 0) { readLine(input); break }
                body.write(readBytes(input, size))
                readLine(input)
            }
        } else {
            body.write(readBytes(input, headers["content-length"]?.toInt() ?: 0))
        }
        val query = target.substringAfter('?', "").split('&').filter { it.contains('=') }
            .associate { java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        // The client compresses what it sends.
        val content = if (headers["content-encoding"] == "gzip") java.util.zip.GZIPInputStream(body.toByteArray().inputStream()).readBytes()
        else body.toByteArray()
        return Request(method, target.substringBefore('?'), query, headers, content)
    }

    private fun readLine(input: InputStream): String {
        val line = StringBuilder()
        while (true) {
            val b = input.read()
            if (b < 0 || b == '\n'.code) return line.toString().trimEnd('\r')
            line.append(b.toChar())
        }
    }

    private fun readBytes(input: InputStream, count: Int): ByteArray {
        val bytes = ByteArray(count)
        var read = 0
        while (read < count) {
            val n = input.read(bytes, read, count - read)
            if (n < 0) break
            read += n
        }
        return bytes
    }
}
