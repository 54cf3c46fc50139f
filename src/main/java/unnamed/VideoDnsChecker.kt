/*
 * Resolves one fixed video host and stores its first IPv4 address in AppConfig.videoIpUrl.
 * startDns ignores other URLs and skips the work when the check is off or the address is already
 * known. Otherwise it resolves on a blocking dispatcher, reports every address found, and then
 * calls callback on the callback dispatcher.
 */
package unnamed

import com.tortemex.news2.bean.report.VideoDnsReportBean
import com.tortemex.news2.util.logreport.CustomError
import com.tortemex.news2.util.logreport.HttpReportLogUtil
import com.google.gson.Gson
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.net.Inet4Address
import java.net.InetAddress
import java.net.MalformedURLException
import java.net.URL
import java.net.UnknownHostException

@NBSInstrumented
class VideoDnsChecker {

    private val tag: String = this.javaClass.simpleName
    /**
     * Read only when a lookup ends, so a callback set after startDns is still called; it fires
     * even when resolution failed.
     */
    var callback: DnsCallback? = null

    /**
     * Returns without a lookup or callback when the URL is malformed, its host differs, the check
     * is disabled or videoIpUrl is already filled.
     */
    fun startDns(videoUrl: String) {
        LogUtil.log(tag,"startDns ==== ${videoUrl}")
        var host: String? = null
        try {
            host = URL(videoUrl).host
        } catch (e1: MalformedURLException) {
            e1.printStackTrace()
            return
        }
        if ("video19.news.example" != host) {
            return
        }
        if (!AppConfig.videoDnsCheckEnabled) {
            return
        }
        if (EmptyUtils.isNotEmpty(AppConfig.videoIpUrl)) {
            return
        }
        CoroutineLauncher.launch(CoroutineScopeFactory.create(IoDispatcher.callbackDispatcher())) {
            CoroutineLauncher.withContext(IoDispatcher.blockingDispatcher()) {
                val ipList = ArrayList<String>()
                try {
                    val address = InetAddress.getAllByName("video19.news.example")
                    if (EmptyUtils.isNotEmpty(address)) {
                        for (x in address) {
                            if (x is Inet4Address && EmptyUtils.isEmpty(AppConfig.videoIpUrl)) {
                                AppConfig.videoIpUrl = "http://" + x.hostAddress + "/"
                            }
                            ipList.add(x.hostAddress as String)
                        }
                        // The report runs only when at least one address came back.
                        reportVideoIps(videoUrl, ipList)
                    }
                } catch (e1: UnknownHostException) {
                    e1.printStackTrace()
                }
            }
            // Runs after the blocking block returns, back on the callback dispatcher.
            callback?.dnsDone()
        }
    }

    /**
     * Sends the requested URL, the chosen address and the full address list as JSON under the
     * video IP error type.
     */
    private fun reportVideoIps(s: String, list: List<String>) {
        val bean = VideoDnsReportBean()
        bean.url = s
        bean.ip = AppConfig.videoIpUrl
        bean.ips = list
        val result = NBSGsonInstrumentation.toJson(Gson(), bean)
        HttpReportLogUtil.reportCustom(CustomError.VIDEO_IP_ERROR, result)
    }
}
