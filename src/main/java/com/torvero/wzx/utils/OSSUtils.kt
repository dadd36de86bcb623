/*
 * Uploads local files to Alibaba Cloud OSS using short-lived STS credentials fetched from the
 * app's own server. init builds one shared client whose credential provider asks that server for a
 * token whenever the SDK needs one. startUpload creates the client on first use, puts the file and
 * returns the object's public address.
 */
package com.torvero.wzx.utils

import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.IOUtils
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.cytevia.just.net.http.JustHttpManager
import com.torvero.wzx.App
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

object OSSUtils {

    /** OSS 地址，是一项设置：启动前可改为别的对象存储 */
    var ENDPOINT = "https://oss-cn-shenzhen.aliyuncs.com"

    const val VIDEO_BUCKET = "xi-niao"

    /**
     * Null until init runs; startUpload checks it, so callers need not call init themselves.
     */
    private var oss: OSS? = null

    fun init() {
        // PORT_ADDRESS is joined with no separator, so it must end in a slash for this path to be
        // valid.
        val apiServer = "${JustHttpManager.PORT_ADDRESS}upload/getSts"
        val credentialProvider = object : OSSFederationCredentialProvider() {
            @Throws(ClientException::class)
            override fun getFederationToken(): OSSFederationToken {
                // Any failure, including a non-success reply, is reported as a ClientException
                try {
                    val url = URL(apiServer)
                    val conn = url.openConnection() as HttpURLConnection
                    // Only the connect timeout is set here; the reply to this plain GET is read
                    // whole as UTF-8 text.
                    conn.connectTimeout = 10 * 1000
                    val response = IOUtils.readStreamAsString(conn.inputStream, "utf-8")
                    val object1 = JSONObject(response)
                    // A success reply has ret equal to 1 and a data object holding the four fields
                    // passed to OSSFederationToken in this order.
                    if (object1.getInt("ret") == 1) {
                        val data = object1.getJSONObject("data")
                        val ak = data.getString("accessKeyId")
                        val sk = data.getString("accessKeySecret")
                        val token = data.getString("securityToken")
                        val expiration = data.getString("expiration")
                        return OSSFederationToken(ak, sk, token, expiration)
                    } else {
                        val ret = object1.getString("ret")
                        val msg = object1.getString("msg")
                        throw ClientException("ret: $ret| msg: $msg")
                    }
                } catch (e: Exception) {
                    throw ClientException(e)
                }
            }
        }

        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000
        conf.socketTimeout = 15 * 1000
        conf.maxConcurrentRequest = 5
        conf.maxErrorRetry = 2

        // ENDPOINT is read only here, so a change made after the client exists does not reach it.
        oss = OSSClient(App.sApp.applicationContext, ENDPOINT, credentialProvider, conf)
        OSSLog.disableLog()
    }

    /** 上传后返回对象的地址 */
    fun startUpload(bucketName: String, objectKey: String, filePath: String): String {
        if (oss == null) init()
        Log.e("OSS-Android-SDK", " filePath = $filePath")
        val put = PutObjectRequest(bucketName, objectKey, filePath)
        // The upload runs on the calling thread and throws on failure, in which case no address is
        // returned.
        oss!!.putObject(put)
        // The address is built from endpoint, bucket and key without a signature, so it opens only
        // for publicly readable objects.
        return oss!!.presignPublicObjectURL(bucketName, objectKey)
    }
}
