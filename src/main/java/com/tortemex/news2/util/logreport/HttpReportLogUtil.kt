/*
 * Turns network errors, crashes and custom events into LogReportErrorBean records, stamps them and
 * passes them to LogReporter with a send policy. requestLogConfig fetches a LogReportConfig
 * synchronously. Its callback writes the report switches, sampling rate, time threshold and uid
 * list into PreferenceUtil, and isReportNetErrorLog, isReportCrashLog, shouldReport and
 * shouldSample read those values again on every call. The build methods turn an OkHttp Call, plus
 * either a Response or an IOException, into a bean ready for reportNetError.
 */
package com.tortemex.news2.util.logreport

import com.tortemex.news2.IfengNewsApp
import com.tortemex.news2.util.logreport.LogReportBean.LogReportErrorBean

import java.io.IOException
import java.nio.charset.Charset

import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

import unnamed.ApiUrlBuilder
import unnamed.BaseRequest
import unnamed.CacheManager
import unnamed.Config
import unnamed.LoadCallback
import unnamed.LogReporter
import unnamed.LogUtil
import unnamed.NetworkState
import unnamed.PreferenceUtil
import unnamed.TimeParser

object HttpReportLogUtil {

    /**
     * Used only by readRequestBody to decode request bodies.
     */
    private val UTF8 = Charset.forName("UTF-8")

    /**
     * 上报错误日志
     */
    fun reportNetError(netErrorBean: LogReportErrorBean) {
        // Network errors use the threshold policy, while crash and custom reports send
        // immediately.
        sendLog(netErrorBean, LogSendPolicy.SEND_PER_THRESHOLD)
    }

    /**
     * 上报崩溃日志
     */
    fun reportCrash(customError: CustomError, extJson: String?) {
        // With null or empty ext_json the crash is dropped and nothing is queued.
        if (extJson.isNullOrEmpty()) {
            return
        }
        val errorBean = LogReportErrorBean()
        errorBean.type = ReportType.CRASH.type
        errorBean.errcode = customError.errorCode
        errorBean.errmsg = customError.errorName
        errorBean.ext_json = extJson
        sendLog(errorBean, LogSendPolicy.SEND_IMMEDIATELY)
    }

    /**
     * 上报自定义日志
     */
    fun reportCustom(customError: CustomError, extJson: String?) {
        // Same empty-input rule as reportCrash.
        if (extJson.isNullOrEmpty()) {
            return
        }
        val errorBean = LogReportErrorBean()
        errorBean.type = ReportType.CUSTOM_REPORT.type
        errorBean.errcode = customError.errorCode
        errorBean.errmsg = customError.errorName
        errorBean.ext_json = extJson
        sendLog(errorBean, LogSendPolicy.SEND_IMMEDIATELY)
    }

    /**
     * Overwrites err_time with the current epoch milliseconds and turns a blank errcode into "0",
     * so the "" errcode from buildRequestError goes out as "0". The record is added before send so
     * it is included in this send. Any exception is logged and swallowed, so reporting never
     * throws to the caller.
     */
    private fun sendLog(errorBean: LogReportErrorBean, policy: LogSendPolicy) {
        try {
            errorBean.err_time = System.currentTimeMillis().toString()
            if (errorBean.errcode.isNullOrBlank()) {
                errorBean.errcode = "0"
            }
            LogReporter.getInstance().addError(errorBean)
            LogReporter.getInstance().send(policy)
        } catch (e: Exception) {
            LogUtil.error("IfengLogReport", "sendLog error ", e)
        }
    }

    /**
     * 缓存日志上报，app启动时
     */
    fun sendCacheOnStart() {
        LogReporter.getInstance().send(LogSendPolicy.SEND_CACHE_ON_START)
    }

    /**
     * 剩余日志上报，app退出时
     */
    fun sendRemainOnExit() {
        LogReporter.getInstance().send(LogSendPolicy.SEND_REMAIN_ON_EXIT)
    }

    /**
     * 请求日志上报配置
     */
    fun requestLogConfig() {
        val url = ApiUrlBuilder.buildUrl(Config.LOG_REPORT_CONFIG_URL)
        val syncRequest = BaseRequest(
                url,
                LogConfigCallback(),
                LogReportConfig::class.java,
                CacheManager.getMainMemcache(),
                259
        )
        // The request is marked sync before it is queued.
        IfengNewsApp.getSdkManager().addRequest(syncRequest.setSync(true))
    }

    /**
     * 是否上报 4xx，5xx log
     */
    fun isReportNetErrorLog(): Boolean {
        // Defaults to false, so 4xx and 5xx logging stays off until a config enables it; crash
        // logging below defaults to true.
        val result = PreferenceUtil.getBoolean(IfengNewsApp.getInstance(), PreferenceUtil.REPORT_ERROR_LOG, false)
        LogUtil.info("IfengLogReport", "isReportNetErrorLog = $result")
        return result
    }

    /**
     * 是否上报 crash log
     */
    fun isReportCrashLog(): Boolean {
        val result = PreferenceUtil.getBoolean(IfengNewsApp.getInstance(), PreferenceUtil.REPORT_CRASH_LOG, true)
        LogUtil.info("IfengLogReport", "isReportCrashLog = $result")
        return result
    }

    /**
     * 是否需要对 耗时，上报异常数据
     */
    fun shouldReport(): Boolean = isUidWhitelisted() || getSamplingRate() > 0

    /**
     * 是否对该次耗时计数，进行采样
     */
    fun shouldSample(requestTime: Long): Boolean {
        // The threshold is in milliseconds. With the default stored value 1 it is 1000 ms, so a
        // 900 ms request is never sampled, even for a whitelisted uid.
        if (requestTime < getRequestTimeThreshold()) {
            return false
        }
        if (isUidWhitelisted()) {
            //白名单UID，直接计入
            return true
        }
        // Math.random() is in [0,1). A rate of 0.2 counts about one slow request in five, and a
        // rate of 1 or more counts every one.
        return Math.random() <= getSamplingRate()
    }

    /**
     * uid 是否命中白名单
     */
    private fun isUidWhitelisted(): Boolean {
        // The default "" splits to a single empty element, which a non-empty uid never matches.
        val whitelist = PreferenceUtil.getString(IfengNewsApp.getInstance(), PreferenceUtil.SLOW_REQUEST_UID_LIST, "")
        // The stored list text is split into single elements, and the device id must equal one of them.
        val uid = Config.IMEI_ID
        if (uid.isNullOrEmpty()) {
            return false
        }
        // For "[111, 222]" the pieces are "111" and " 222". After trimming, a uid "222" matches.
        return whitelist.removePrefix("[").removeSuffix("]").split(",").any { it.trim() == uid }
    }

    /**
     * 读取 请求耗时阈值，小于该阈值的，不进行采样，不进行上报
     */
    private fun getRequestTimeThreshold(): Long = PreferenceUtil.getInt(IfengNewsApp.getInstance(), PreferenceUtil.TIMEOUT_REQUEST_TIME, 1) * 1000L

    /**
     * 读取上报采样率
     */
    private fun getSamplingRate(): Double = PreferenceUtil.getString(IfengNewsApp.getInstance(), PreferenceUtil.SLOW_REQUEST_SAMPLING, "0").toDouble()

    /**
     * Each type string is written to LogReportErrorBean.type.
     */
    enum class ReportType(var type: String) {
        /** 非200状态码 */
        NET_STATUS_CODE("1"),
        /** crash */
        CRASH("2"),
        /** 请求发生异常 */
        NET_REQUEST_ERROR("3"),
        /** 请求耗时严重 */
        NET_REQUEST_SLOW("4"),
        /** 其它自定义类型 */
        CUSTOM_REPORT("6"),
    }

    private class LogConfigCallback : LoadCallback<LogReportConfig> {
        override fun postExecut(context: BaseRequest<*, *, LogReportConfig>) {
            if (context.getResult() == null) {
                context.setResult(null)
            }
        }

        /**
         * A null result returns before any save, so the previously stored settings stay in force.
         */
        override fun loadComplete(context: BaseRequest<*, *, LogReportConfig>) {
            val responseData = context.getResult()
            LogUtil.info("IfengLogReport", "requestLogConfig loadComplete:$responseData")
            if (responseData == null) {
                return
            }

            // The two switches are overwritten on every successful load.
            PreferenceUtil.saveValue(IfengNewsApp.getInstance(), PreferenceUtil.REPORT_ERROR_LOG, responseData.isReportErrLog_2)
            PreferenceUtil.saveValue(IfengNewsApp.getInstance(), PreferenceUtil.REPORT_CRASH_LOG, responseData.isReportCrashLog_2)

            // Without slowLogLimit the sampling rate, threshold and uid list keep their older
            // values.
            val slowLogConfig = responseData.slowLogLimit ?: return
            PreferenceUtil.putValue(IfengNewsApp.getInstance(), PreferenceUtil.SLOW_REQUEST_SAMPLING, slowLogConfig.timeoutSampling)
            // The stored number is what getRequestTimeThreshold multiplies by 1000; 1 is passed as
            // the fallback.
            PreferenceUtil.putValue(IfengNewsApp.getInstance(), PreferenceUtil.TIMEOUT_REQUEST_TIME, TimeParser.parse(slowLogConfig.timeoutRequestTime, 1))
            // The list is stored as its toString() text, which isUidWhitelisted splits into
            // elements.
            PreferenceUtil.putValue(IfengNewsApp.getInstance(), PreferenceUtil.SLOW_REQUEST_UID_LIST, slowLogConfig.timeoutUidList?.toString())
        }

        /**
         * Only logs, so all stored settings stay unchanged.
         */
        override fun loadFail(context: BaseRequest<*, *, LogReportConfig>) {
            LogUtil.info("IfengLogReport", "requestLogConfig loadFail:${context.getResult()}")
        }

    }

    /**
     * 非200状态码的异常数据结构
     */
    fun buildStatusCodeError(call: Call, response: Response, procedure: String, dnsMain: String): LogReportErrorBean {
        // errcode holds the HTTP status, for example "404", and errmsg holds the response message.
        return LogReportErrorBean().also {
            it.type = ReportType.NET_STATUS_CODE.type
            it.errcode = response.code.toString()
            it.errmsg = response.message
            it.request_info = buildRequestInfo(call, response, procedure, dnsMain)
        }
    }

    /**
     * 请求耗时严重的异常数据结构
     */
    fun buildSlowRequestError(call: Call, response: Response, procedure: String, dnsMain: String): LogReportErrorBean {
        // Same shape as buildStatusCodeError; only the type differs.
        return LogReportErrorBean().also {
            it.type = ReportType.NET_REQUEST_SLOW.type
            it.errcode = response.code.toString()
            it.errmsg = response.message
            it.request_info = buildRequestInfo(call, response, procedure, dnsMain)
        }
    }

    /**
     * 请求发生异常的数据结构
     */
    fun buildRequestError(call: Call, ioe: IOException, procedure: String, dnsMain: String): LogReportErrorBean {
        // There is no response, so errcode is empty (sendLog sends it as "0") and errmsg is the
        // exception text.
        return LogReportErrorBean().also {
            it.type = ReportType.NET_REQUEST_ERROR.type
            it.errcode = ""
            it.errmsg = ioe.toString()
            it.request_info = buildRequestInfo(call, null, procedure, dnsMain)
        }
    }

    /**
     * When response is null, as on the IOException path, protocal and http_code become empty
     * strings.
     */
    private fun buildRequestInfo(call: Call, response: Response?, procedure: String, dnsMain: String) = LogReportErrorBean.RequestInfoBean().also {
        val request = call.request()
        it.url = request.url.toString()
        // query_params holds the full body text, not only URL query parameters.
        it.query_params = readRequestBody(request)
        it.protocal = response?.protocol?.toString() ?: ""
        it.method = request.method
        it.procedure = procedure
        it.dns = dnsMain
        it.http_code = response?.code?.toString() ?: ""
        it.nw = NetworkState.getTypeName()
    }

    private fun readRequestBody(request: Request): String {
        // A request without a body yields "".
        val body = request.body ?: return ""
        val buffer = Buffer()
        body.writeTo(buffer)
        return buffer.readString(UTF8)
    }
}
