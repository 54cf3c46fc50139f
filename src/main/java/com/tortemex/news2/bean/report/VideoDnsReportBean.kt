package com.tortemex.news2.bean.report

/**
 * Report of a video host lookup: the video url, the stored IP url and every address found.
 */
class VideoDnsReportBean {
    var url: String? = null
    var ip: String? = null
    var ips: List<String>? = null
}
