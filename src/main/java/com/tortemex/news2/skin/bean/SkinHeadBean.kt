/*
 * Describes a skin's header area: channel bar colors and URLs, search box styling, discover entry
 * images, logo, background and status bar style. getDiscoverDynamicNum_2 turns the
 * discoverDynamicNum string into a usable count and falls back to 1 on any problem.
 */
package com.tortemex.news2.skin.bean

import java.io.Serializable

class SkinHeadBean : Serializable {
    var channel: ChannelBean? = null
    var search: SearchBean? = null
    var discover: String? = null
    var discoverDynamicUrl: String? = null
    var discoverDynamicNum: String?= null
    var discoverIsDynamic: String? = null //是否是弹跳样式的动图
    var logo: String = ""
    var bg: String = ""
    var noStatusBg: String? = null
    var statusBarStyle: String? = null

    /**
     * Parses discoverDynamicNum: "3" gives 3, while "abc" or "" throw NumberFormatException and
     * give 1, and null gives 1 through the forced exception below.
     */
    fun getDiscoverDynamicNum_2(): Int {
        var num = 1
        try {
            discoverDynamicNum?.toInt()?.let {
                num = it
            } ?: run {
                // Sends the null case into the same catch, so one default path covers both missing
                // and malformed values.
                throw NullPointerException()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            num = 1
        }

        return num
    }

    class ChannelBean : Serializable {
        var url: String? = null
        var bgColor: String? = null
        var font: String? = null
        var fontAf: String? = null
        var indicatorColor: String? = null

    }

    class SearchBean : Serializable {
        var url: String? = null
        var txtColor: String? = null
        var bgColor: String? = null

        override fun toString(): String {
            return "SearchBean(url=$url, txtColor=$txtColor, bgColor=$bgColor)"
        }

    }
}
