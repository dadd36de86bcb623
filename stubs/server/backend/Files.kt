// Stand-in for the app's own backend: uploaded files and the OSS object store (upload/*).
// Uploads (upload/uploadFile, multipart) are kept and served back under resource/upload/; upload/getSts issues
// temporary OSS credentials as the app's OSSUtils reads them, and the object store takes the PUTs the OSS SDK
// signs with them (path-style, /bucket/key, as the SDK sends to an address given by IP) and serves the objects back.
package backend

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** A stored file or object: its bytes and content type; [uploadType] the kind the app gave (upload/uploadFile's type) */
class StoredFile(val name: String, val contentType: String, val bytes: ByteArray, val uploadType: Int = 0)

class Files {

    /** Uploaded files by their path, resource/upload/... */
    val uploads = LinkedHashMap<String, StoredFile>()

    /** The object store's buckets (the app's OSSUtils.VIDEO_BUCKET) */
    val buckets = setOf("xi-niao")

    /** Objects by bucket/key */
    val objects = LinkedHashMap<String, StoredFile>()

    fun clear() {
        uploads.clear()
        objects.clear()
    }
}

object FileRoutes {

    private val store get() = Backend.store

    private val files get() = store.files

    /** What the uploaded files are served under */
    const val UPLOADS = "resource/upload/"

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
        routes["upload/uploadFile"] = { upload(it) }
        routes["resource/*"] = { served(files.uploads[it.path]) }
        routes["upload/getSts"] = { sts() }
        for (bucket in files.buckets) routes["$bucket/*"] = { objectStore(it) }
    }

    /**
     * upload/uploadFile: every file part is kept; answers their paths, joined by commas (several images in one request)
     */
    private fun upload(call: Call): String {
        val parts = multipart(call)
        val type = parts.firstOrNull { it.name == "type" }?.let { String(it.bytes).trim().toIntOrNull() } ?: 0
        val uploaded = parts.filter { it.fileName != null }
        if (uploaded.isEmpty()) throw Refused("请选择上传的文件")
        if (uploaded.any { it.bytes.isEmpty() }) throw Refused("上传的文件不能为空")
        return uploaded.joinToString(",") { part ->
            val name = part.fileName!!.substringAfterLast('/').replace(Regex("[^\\p{L}\\p{N}._-]"), "_")
            val path = UPLOADS + "${files.uploads.size + 1}_$name"
            files.uploads[path] = StoredFile(name, part.type ?: "application/octet-stream", part.bytes, type)
            path
        }
    }

    private fun served(file: StoredFile?): Raw =
            if (file == null) Raw(404, "text/plain", "Not Found".toByteArray()) else Raw(200, file.contentType, file.bytes)

    /**
     * The STS service's own key. As with real STS, credentials are not kept: the access key id carries its expiry,
     * and the secret and the security token are derived from it with this key, so they hold as long as the service runs
     */
    private val stsKey = UUID.randomUUID().toString()

    private fun hmac(key: String, text: String): String {
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA1")) }
        return Base64.getEncoder().encodeToString(mac.doFinal(text.toByteArray()))
    }

    private fun secretOf(accessKeyId: String) = hmac(stsKey, "secret:$accessKeyId")

    private fun tokenOf(accessKeyId: String) = hmac(stsKey, "token:$accessKeyId")

    /** upload/getSts: an hour's credentials as OSSUtils reads them, {"ret":1,"data":{accessKeyId, accessKeySecret, securityToken, expiration}} */
    private fun sts(): Raw {
        val expires = System.currentTimeMillis() + 3600_000
        val accessKeyId = "STS.$expires.${UUID.randomUUID().toString().replace("-", "").take(12)}"
        val json = Backend.gson.toJson(mapOf("ret" to 1, "msg" to "成功", "data" to mapOf(
                "accessKeyId" to accessKeyId, "accessKeySecret" to secretOf(accessKeyId),
                "securityToken" to tokenOf(accessKeyId), "expiration" to iso8601(expires))))
        return Raw(200, "application/json; charset=utf-8", json.toByteArray())
    }

    /**
     * The object store: PUT /bucket/key, signed with credentials from upload/getSts, stores the object; GET serves it
     */
    private fun objectStore(call: Call): Raw {
        val key = call.path.substringAfter('/')
        if (call.method == "GET") return served(files.objects[call.path])
        if (call.method != "PUT") return ossError(405, "MethodNotAllowed", "不支持的请求")
        if (key.isEmpty()) return ossError(400, "InvalidObjectName", "缺少对象名")
        val authorization = call.header("Authorization").orEmpty()
        val accessKeyId = authorization.removePrefix("OSS ").substringBefore(':')
        val expires = accessKeyId.split('.').takeIf { it.size == 3 && it[0] == "STS" }?.get(1)?.toLongOrNull()
                ?: return ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.")
        if (call.header("x-oss-security-token") != tokenOf(accessKeyId)) return ossError(403, "InvalidSecurityToken", "The security token is invalid.")
        if (expires < System.currentTimeMillis()) return ossError(403, "SecurityTokenExpired", "The security token has expired.")
        if (authorization.substringAfter(':') != signature(call, secretOf(accessKeyId))) {
            return ossError(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.")
        }
        files.objects[call.path] = StoredFile(key.substringAfterLast('/'), call.header("Content-Type") ?: "application/octet-stream", call.body)
        val etag = MessageDigest.getInstance("MD5").digest(call.body).joinToString("") { "%02X".format(it) }
        return Raw(200, "application/xml", ByteArray(0), mapOf("ETag" to "\"$etag\"", "x-oss-request-id" to UUID.randomUUID().toString()))
    }

    /** The OSS signature: HMAC-SHA1 of method, Content-MD5, Content-Type, Date, the x-oss- headers and /bucket/key */
    private fun signature(call: Call, secret: String): String {
        val ossHeaders = call.headers.filterKeys { it.startsWith("x-oss-") }.toSortedMap().entries.joinToString("") { "${it.key}:${it.value}\n" }
        val canonical = listOf(call.method, call.header("Content-MD5").orEmpty(), call.header("Content-Type").orEmpty(),
                call.header("Date").orEmpty()).joinToString("\n") + "\n" + ossHeaders + "/" + call.path
        return hmac(secret, canonical)
    }

    private fun ossError(status: Int, code: String, message: String) = Raw(status, "application/xml",
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>$code</Code><Message>$message</Message></Error>".toByteArray())

    private fun iso8601(time: Long): String =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(time))

    /** One part of a multipart body */
    private class Part(val name: String, val fileName: String?, val type: String?, val bytes: ByteArray)

    private fun multipart(call: Call): List<Part> {
        val contentType = call.header("Content-Type").orEmpty()
        val boundary = contentType.substringAfter("boundary=", "").substringBefore(';').trim('"')
        if (!contentType.startsWith("multipart/") || boundary.isEmpty()) throw Refused("请选择上传的文件")
        // ISO-8859-1 keeps one char per byte, so the parts' bytes come back unchanged
        val body = String(call.body, Charsets.ISO_8859_1)
        return body.split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { section ->
            val headEnd = section.indexOf("\r\n\r\n")
            if (headEnd < 0) return@mapNotNull null
            val head = String(section.substring(0, headEnd).toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            val content = section.substring(headEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val disposition = head.lines().firstOrNull { it.startsWith("Content-Disposition", true) }.orEmpty()
            val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: return@mapNotNull null
            val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val type = head.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim()
            Part(name, fileName, type, content)
        }
    }
}
