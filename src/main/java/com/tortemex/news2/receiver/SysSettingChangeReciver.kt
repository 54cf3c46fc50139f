/*
 * Stores a true "system_font_change" flag in preferences every time this receiver gets a
 * broadcast, whatever the intent holds.
 */
package com.tortemex.news2.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import unnamed.PreferenceUtil

class SysSettingChangeReciver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        PreferenceUtil.saveValue(context, "system_font_change", true)
    }

}
