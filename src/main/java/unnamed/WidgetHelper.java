/*
 * Static helpers for a widget. They wire RemoteViews click targets to PendingIntents that start
 * the widget's own service with an action, request channel list data through the SDK request
 * queue, and drop channel items without a title.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;

import java.util.Iterator;
import java.util.List;

public class WidgetHelper {

    /**
     * 设置点击事件
     *
     * @param actions 与ids 个数一致
     * @param cls     widget自身服务的class
     */
    public static void setupClickIntents(Context context, RemoteViews views, int[] ids, String[] actions, Class cls) {
        // actions[i] is bound to ids[i], so ids needs at least as many entries as actions. All
        // PendingIntents share request code 0 but stay distinct because Intent.filterEquals
        // compares actions; FLAG_UPDATE_CURRENT replaces extras only for the same action.
        ComponentName serviceName = new ComponentName(context, cls);
        for (int i = 0; i < actions.length; i++) {
            Intent intent = new Intent(actions[i]);
            intent.setComponent(serviceName);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(ids[i], pendingIntent);
        }
    }

    /**
     * 设置上一首，下一首，刷新按钮
     */
    public static void setupNavButtons(Context context, RemoteViews views, String[] actions, Class cls) {
        // actions must hold the previous, next and refresh actions at indexes 0, 1 and 2, bound to
        // the fixed button ids.
        ComponentName serviceName = new ComponentName(context, cls);
        //pre
        Intent preIntent = new Intent(actions[0]);
        preIntent.setComponent(serviceName);
        PendingIntent prePendingIntent = PendingIntent.getService(context, 0, preIntent, 0);
        views.setOnClickPendingIntent(R.id.pre_btn, prePendingIntent);

        //next
        Intent nextIntent = new Intent(actions[1]);
        nextIntent.setComponent(serviceName);
        PendingIntent nextPendingIntent = PendingIntent.getService(context, 0, nextIntent, 0);
        views.setOnClickPendingIntent(R.id.next_btn, nextPendingIntent);

        //refresh
        Intent refreshIntent = new Intent(actions[2]);
        refreshIntent.setComponent(serviceName);
        PendingIntent refreshPendingIntent = PendingIntent.getService(context, 0, refreshIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_refresh_btn, refreshPendingIntent);
    }

    /**
     * 请求推荐频道的数据
     */
    public static void loadChannelList(Context context, LoadCallback<ChannelListUnits> callback, String channelId) {
        String mUrl = ApiUrlBuilder.buildChannelUrl(context, channelId);
        // The request goes through the app's SDK manager, and the caller's callback receives the
        // parsed ChannelListUnits.
        BaseRequest request = new BaseRequest(mUrl, callback, ChannelListUnits.class, ApiConfig.getChannelListParser(), false, 257, false);
        IfengNewsApp.getSdkManager().addRequest(request);
    }

    /**
     * 去除推荐频道里面title为空的项
     */
    public static void removeEmptyTitleItems(List<ChannelItemBean> items) {
        // Removing through the iterator avoids ConcurrentModificationException, and the list must
        // support remove.
        Iterator<ChannelItemBean> iterator = items.iterator();
        while (iterator.hasNext()) {
            ChannelItemBean item = iterator.next();
            if (TextUtils.isEmpty(item.getTitle())) {
                iterator.remove();
            }
        }
    }
}
