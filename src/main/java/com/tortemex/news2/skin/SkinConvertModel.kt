/*
 * Holds one skin after conversion, with loaded Drawables for icon, background and tab images
 * beside URL strings, colors kept as strings, and flags for enabled, dark mode and download
 * readiness. The nested SkinTabCovertBean carries one tab's icons and its unselected and selected
 * font colors, and tabs maps a string key to each such bean. Every field is a mutable var, so code
 * that fills the model can set fields in any order.
 */
package com.tortemex.news2.skin

import android.graphics.drawable.Drawable

import java.io.Serializable
import java.util.HashMap

/**
 * 皮肤转换后的模型，图片资源以android的Drawable保存
 */
class SkinConvertModel{
    var name: String?= null                    //皮肤名称
    var icon: Drawable? = null                 //皮肤icon
    var bgImage: Drawable? = null              //扩展皮肤背景
    var title:String? = null                   //标题
    var tabIcon: Drawable? = null              //Tab图标
    var tabIconUrl:String? = null              //Tab选中后图标
    var tabBg: Drawable? = null                //Tab背景
    var tabFontColor: String? = null           //字色
    var enabled: Boolean = false               //是否处于使用状态
    var dark: Boolean = false                  //暗黑模式切换
    var iconUrl: String? = null                //icon
    var bgUrl: String? = null                  //扩展皮肤背景
    var tabIconUrl_af: String? = null           //Tab选中后图标
    var tabBgUrl: String? = null                //Tab背景
    var tabTextColor: String? = null            //频道栏背景色
    var tabDynamicUrl: String? = null           //频道栏指示器颜色
    /**
     * Null until filled; keys are plain strings.
     */
    var tabs: HashMap<String,SkinTabCovertBean> ? = null

    class SkinTabCovertBean:Serializable {
        var icon:Drawable?= null
        var icon_af: Drawable? = null
        var font: String? = null   //选中前文字色值
        var font_af: String? = null    //选中后文字色值
        var iconDynamicUrl_af: String? = null  //选中后金刚位动图
    }

    var tabFont: String? = null         //Tab文字颜色
    var tabFontUrl: String? = null      ///Tab文字字体
    /**
     * Nullable Boolean, so readers must treat null as well as false.
     */
    var ready: Boolean? = false              //是否下载完成
    /**
     * Starts at 1 when nothing sets it.
     */
    var version: Int? = 1                    //版本号,默认1
    var fontFile: String? = null             //字体文件名称
}
