/*
 * Watches connectivity changes and passes each one on to the registered listeners. getIntentFilter
 * yields a filter for the connectivity-change action. onReceive reads the active network from
 * ConnectivityManager and makes one callback on every listener: lost, Wi-Fi connected or mobile
 * connected. Listeners sit in a copy-on-write list, so adding or removing one during a dispatch
 * does not disturb the loop in progress.
 */
package com.jaltavia.system.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltavia.app.BaseBroadcastReceiver;

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.NetworkChangeListener;

/**
 * 网络状态,包括网络类型的监听
 */
public class NetworkReceiver extends BaseBroadcastReceiver {

    /**
     * Each add or remove copies the backing array, while the loops in onReceive iterate over a
     * snapshot.
     */
    private CopyOnWriteArrayList<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return intentFilter;
    }

    /**
     * 页面添加网络网络监听
     */
    public void addListener(NetworkChangeListener listener){
        // The contains check keeps a listener from being registered twice, so it gets each event
        // only once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * 页面移除网络监听
     */
    public void removeListener(NetworkChangeListener listener){
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conn.getActiveNetworkInfo();
        //网络状态
        if (activeNetworkInfo == null) {
            //没有网络,通知监听类
            for (NetworkChangeListener listener : listeners) {
                // With no active network, listeners receive null here, so onNetworkLost must
                // accept a null argument.
                listener.onNetworkLost(activeNetworkInfo);
            }
            return;
        }
        if (!activeNetworkInfo.isConnected()){
            //没有网络,通知监听类
            for (NetworkChangeListener listener : listeners) {
                listener.onNetworkLost(activeNetworkInfo);
            }
        }else {
            // A network that is connected but neither Wi-Fi nor mobile reaches no listener at all.
            if(activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI){//wifi网络
                for (NetworkChangeListener listener : listeners) {
                    listener.onWifiConnected(activeNetworkInfo);
                }
            }else if(activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE){//手机移动网络
                for (NetworkChangeListener listener : listeners) {
                    listener.onMobileConnected(activeNetworkInfo);
                }
            }
        }
    }
}
