/*
 * Describes one tab's skin as strings: icon URLs for the normal and selected state, a
 * selected-state dynamic icon, and the text colors before and after selection.
 */
package com.tortemex.news2.skin.bean

import java.io.Serializable

class SkinTabCommonBean:Serializable {
    var icon: String? = null
    var iconDynamicUrlAf: String? = null
    var iconAf: String? = null   //Tab选中后图标
    var font: String? = null   //Tab选中前颜色
    var fontAf: String? = null    //Tab选中后颜色
}
