/*
 * Collects error records in memory and uploads them as JSON batches over HTTP. Callers add records
 * with addError and then call send with a policy. The immediate, threshold and exit policies drain
 * the pending list and post it. The start policy re-sends whatever an earlier failed upload saved
 * to a cache file. Each batch is serialised on the caller's thread and handed to a single-thread
 * executor that enqueues the request on the client. A failed drained upload is saved to the cache
 * file, and a successful cache resend deletes that file.
 */
package unnamed

import com.tortemex.news2.IfengNewsApp
import com.google.gson.GsonBuilder
import com.tortemex.news2.util.logreport.LogReportBean
import com.tortemex.news2.util.logreport.LogSendPolicy
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

@NBSInstrumented
class LogReporter private constructor() {
    /**
     * A getter, so every post resolves the address through ApiConfig at send time.
     */
    private val reportUrl get() = ApiConfig.server("http://support.news.example/statlog/clientlog/sendBatch")
    private val timeoutMillis = 5000L
    private val jsonMediaType = "application/json".toMediaTypeOrNull()

    /**
     * App-private file where batches that failed to upload are saved; it is also the lock object
     * for those saves and for the delete after a resend.
     */
    private var cacheFile = IfengNewsApp.getInstance().getFileStreamPath("LogReportCacheFile")
    /**
     * A copy-on-write list, so the size reads in send and sendPerThreshold need no lock; draining
     * still locks it so the copy and the clear form one step with respect to addError.
     */
    private val pendingErrors = CopyOnWriteArrayList<LogReportBean.LogReportErrorBean>()

    /**
     * Retries on connection failure are off, so a failed connect goes straight to onFailure and
     * the batch is cached instead of retried.
     */
    private val client: OkHttpClient = OkHttpClient.Builder().run {
        connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
        readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
        writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
        retryOnConnectionFailure(false)
        val sslParams = SslConfig.get()
        sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
        hostnameVerifier(sslParams.hostnameVerifier)
        build()
    }

    /**
     * Lazily created single instance; the volatile field and the second null check inside the lock
     * keep two threads from both constructing one.
     */
    companion object InstanceHolder {
        @Volatile
        private var instance: LogReporter? = null

        @Synchronized
        fun getInstance(): LogReporter {
            if (instance == null) {
                synchronized(LogReporter::class.java) {
                    if (instance == null) {
                        instance = LogReporter()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Equal records, by the bean's equals, are dropped; the check and the add run under the list
     * lock, so two threads can't both add the same record.
     */
    fun addError(errorBean: LogReportBean.LogReportErrorBean) {
        synchronized(pendingErrors) {
            if (!pendingErrors.contains(errorBean))
                pendingErrors.add(errorBean)
        }
    }

    /**
     * Exceptions thrown on the calling thread are logged instead of reaching the caller; upload
     * failures arrive later, in the callbacks.
     */
    fun send(sendPolicy: LogSendPolicy) {
        try {
            LogUtil.debug("NewsLogReport", "sendPolicy $sendPolicy size=${pendingErrors.size}")
            when (sendPolicy) {
                LogSendPolicy.SEND_IMMEDIATELY -> sendImmediately()
                LogSendPolicy.SEND_PER_THRESHOLD -> sendPerThreshold()
                LogSendPolicy.SEND_REMAIN_ON_EXIT -> sendRemaining()
                LogSendPolicy.SEND_CACHE_ON_START -> sendCached()
                else -> {}
            }
        } catch (e: Exception) {
            LogUtil.error("NewsLogReport", "sendPolicy $sendPolicy error ", e)
        }
    }

    /**
     * 立即上报当前所有的错误数据，上报失败时写入缓存文件
     */
    private fun sendImmediately() {
        // The copy and the clear share one lock, so a record added meanwhile lands either in this
        // batch or in the next one, not in both.
        val batch = synchronized(pendingErrors) { CopyOnWriteArrayList<LogReportBean.LogReportErrorBean>(pendingErrors).also { pendingErrors.clear() } }
        LogUtil.debug("NewsLogReport", "sendImmediately ${batch.size}")
        if (batch.isEmpty()) return
        post2(batch, object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                try {

                    LogUtil.warn("NewsLogReport", "sendImmediately onFailure! saveToCache ${batch.size}! ${e.message}")
                    // Saved under the cacheFile lock, so the save can't interleave with the delete
                    // after a cache resend.
                    synchronized(cacheFile) {
                        FileCacheUtil.save(cacheFile, batch)
                    }
                } catch (ex: Exception) {
                    LogUtil.error("NewsLogReport", "sendImmediately onFailure ", ex)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
                LogUtil.debug("NewsLogReport", "sendImmediately success!")
            }
        })
    }

    /**
     * 判断列表大小是否达到阈值，达到则上报
     */
    private fun sendPerThreshold() {
        // The threshold is 10: with 9 pending this returns, and with 10 or more the whole list is
        // sent, not just 10 records.
        if (pendingErrors.size < 10) return
        sendImmediately()
    }

    /**
     * 关闭软件的时候上报剩余的错误数据
     */
    private fun sendRemaining() {
        val batch = CopyOnWriteArrayList<LogReportBean.LogReportErrorBean>()
        synchronized(pendingErrors) {
            batch.addAll(pendingErrors)
            pendingErrors.clear()
        }
        LogUtil.debug("NewsLogReport", "sendRemain ${batch.size}")
        if (batch.isEmpty()) return
        val callback = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                try {
                    LogUtil.warn("NewsLogReport", "sendRemain onFailure! saveToCache! ${e.message}")
                    synchronized(cacheFile) {
                        FileCacheUtil.save(cacheFile, batch)
                    }
                } catch (e: Exception) {
                    LogUtil.error("NewsLogReport", "sendRemain onFailure ", e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
                LogUtil.debug("NewsLogReport", "sendRemain success!")
            }
        }
        post2(batch, callback)
    }

    private fun sendCached() {
        // A reported size of zero or less yields an empty list, which returns before any upload.
        val cacheList = if (FileCacheUtil.size(cacheFile) <= 0L) ArrayList<LogReportBean.LogReportErrorBean>()
        else FileCacheUtil.read(cacheFile) as List<LogReportBean.LogReportErrorBean>
        LogUtil.debug("NewsLogReport", "sendCache ${cacheList.size}")
        if (cacheList.isEmpty()) return
        post2(cacheList, object : Callback {
            // The file is kept here, so the next start-up resend tries the same records again.
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.error("NewsLogReport", "sendCache onFailure ", e)
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
                try {
                    // Any HTTP response, an error status included, reaches onResponse, so the file
                    // is deleted once the server answers at all.
                    val delete = synchronized(cacheFile) {
                        FileCacheUtil.delete(cacheFile)
                    }
                    LogUtil.debug("NewsLogReport", "sendCache success! deleteCacheFile=$delete")
                } catch (e: Exception) {
                    LogUtil.warn("NewsLogReport", "sendCache ${e.message}")
                }
            }
        })
    }

    private fun post2(list: List<LogReportBean.LogReportErrorBean>, callback: Callback) {
        var json = ""
        val logReportBean = LogReportBean()
        logReportBean.setStandardParams(ApiUrlBuilder.getNetLogReportParams()!!)
        logReportBean.setErrList(list)
        try {
            // HTML escaping is disabled, so characters such as < and & stay literal in the posted
            // text.
            json = GsonBuilder().disableHtmlEscaping().create().toJson(logReportBean, LogReportBean::class.java)
        } catch (e: Exception) {
            LogUtil.warn("NewsLogReport", "send : $e")
        }
        LogUtil.info("NewsLogReport", "send : $json")
        // If serialisation failed, json stays empty, so nothing is queued and neither callback
        // runs.
        if (json.isEmpty()) return

        // The executor thread only builds and enqueues the request; the client runs the call on
        // its own threads and invokes the callback from there.
        executor.execute(Runnable {
            var response: Response? = null
            try {
                val body = RequestBody.create(jsonMediaType, json)
                val request: Request = Request.Builder().url(reportUrl).post(body)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", AppInitUtil.getUserAgent())
                    .build()
                client.newCall(request).enqueue(callback)
            } catch (e: Exception) {
                LogUtil.error("NewsLogReport", "executePost ", e)
                e.printStackTrace()
            } finally {
                IoUtils.close(response)
            }
        })
    }

    /**
     * One worker and a queue of 10: a post arriving while 10 are already waiting is rejected and
     * only logged, so that batch reaches neither a callback nor the cache file.
     */
    private val executor: ThreadPoolExecutor = ThreadPoolExecutor(
        1, 1,
        0L, TimeUnit.MILLISECONDS,
        LinkedBlockingQueue(10)
    ).apply {
        rejectedExecutionHandler =
            RejectedExecutionHandler { runnable, executor -> LogUtil.error("NewsLogReport", "rejectedExecution:${executor?.queue?.size}") }
    }
}
