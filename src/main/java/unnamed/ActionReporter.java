package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.Extension;

/**
 * The button of a server page event (see EventTaskDispatcher) was pressed: the click is recorded
 * under the event's statistic key, and the event's link (type and url) opens. A link that needs a
 * signed-in user (isAuth 1) opens only for one.
 */
public final class ActionReporter {

    private ActionReporter() {
    }

    public static void report(String linkType, String linkUrl, int isAuth, String statisticKey) {
        ActionStatistic.newActionStatistic().addType("event_click").addId(statisticKey).start();
        if (TextUtils.isEmpty(linkType) || TextUtils.isEmpty(linkUrl)) {
            return;
        }
        if (isAuth == 1 && !UserSession.getInstance().isLoggedIn()) {
            return;
        }
        Extension link = new Extension();
        link.setType(linkType);
        link.setUrl(linkUrl);
        LinkRouter.startByExtension(AppInitUtil.app(), link);
    }
}
