/*
 * Carries the server's skin package description: an on or off switch, a version string, its
 * encrypted value and the zip download address, all nullable strings. toString prints all four
 * fields.
 */
package com.tortemex.news2.skin.bean

import java.io.Serializable

class SkinServerBean : Serializable {
    var online: String? = null                      //换肤服务器开关
    var version: String? = null                     //服务器换肤包版本号# 例如: "2"
    var encrypt_val: String? = null                 //服务器版本加密值
    var zip_url: String? = null                     //换肤包地址

    override fun toString(): String {
        return "SkinServerBean(online=$online, version=$version, encrypt_val=$encrypt_val, zip_url=$zip_url)"
    }
}
