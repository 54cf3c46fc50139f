/*
 * Checks that statistics records reach the local news server in the app's record format. Setup
 * points the server property at a new server and hands the statistics URL, with its "?" added, to
 * AppUrlStore. Two tests queue records through StatisticUtil and the builder classes and force a
 * send with flushLogs. sentUntil then polls the server's received posts, URL-decodes the part
 * after "data=" and joins them by line. The third test delivers a new intent to the settings
 * screen and checks the page statistic it keeps.
 */
package com.tortemex.news2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tortemex.news2.activity.SettingActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppUrlStore;

/** A page view, an action and an exposure reach the statistics server in the code's record format. */
@RunWith(RobolectricTestRunner.class)
public class StatisticUtilTest {

    private final NewsServer server = new NewsServer();

    @Before
    public void start() throws Exception {
        System.setProperty("news.server", server.start());
        // The app's start hands the statistics URL, ready for its parameters, to the sender; here the
        // server setting is known only now.
        AppUrlStore.setStatUrl(StatisticUtil.STAT_URL + "?");
    }

    @After
    public void stop() {
        System.clearProperty("news.server");
        server.stop();
    }

    /** The records sent to the statistics server, decoded, once they hold the marker (or after five seconds). */
    private String sentUntil(String marker) throws Exception {
        String sent = "";
        for (int i = 0; i < 200 && !sent.contains(marker); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder all = new StringBuilder();
            for (String post : server.statistics()) {
                all.append(URLDecoder.decode(post.substring(post.indexOf("data=") + 5), StandardCharsets.UTF_8.name())).append('\n');
            }
            sent = all.toString();
        }
        return sent;
    }

    @Test
    public void pageActionAndExposureRecordsReachTheServer() throws Exception {
        StatisticUtil.sendPageStatistic(new Channel("SYLB10"), new Channel("SYDT10"));
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.share).addId("doc_1001").start();
        NormalExposure.newNormalExposure().addDocID("doc_1002").addPosition("3").addChannelStatistic("SYLB10").start();
        // Sends whatever records are queued now.
        StatisticUtil.flushLogs(RuntimeEnvironment.getApplication());

        // One record per line, with fields joined by "$". The page record names the new channel as
        // id and the earlier one as ref.
        String expected = "type=page$id=SYDT10$ref=SYLB10$type=ch\n"
                + "type=action$type=share$id=doc_1001\n"
                + "type=exposure$id=doc_1002$position=3$ch=SYLB10";
        String sent = sentUntil(expected);
        assertTrue(sent, sent.contains(expected));
    }

    @Test
    public void addingTenChannelsSendsOneActionRecord() throws Exception {
        List<Channel> added = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            added.add(new Channel("CH" + i));
        }
        // No channels removed and ten added.
        StatisticUtil.sendChannelChange(new ArrayList<>(), added);
        // A later record whose id marks the point up to which the channel change must have been
        // sent.
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.share).addId("doc_1003").start();
        StatisticUtil.flushLogs(RuntimeEnvironment.getApplication());

        String sent = sentUntil("id=doc_1003");
        assertTrue(sent, sent.contains("CH0") && sent.contains("CH9"));
        // split with limit -1 keeps trailing empty parts, so the length minus one is the exact
        // number of "type=chsmg" occurrences, and that number must be one.
        assertEquals(sent, 1, sent.split("type=chsmg", -1).length - 1);
    }

    @Test
    public void aPageOpenedAgainByANewLinkTakesThatLinksStatistics() {
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();
        PageStatisticBean fromPush = new PageStatisticBean();
        fromPush.setRef("push");
        // newIntent delivers the intent to onNewIntent; the bean rides under this literal key.
        page.newIntent(new Intent().putExtra("action.com.ifeng.new2.page.statistic.bean", fromPush));
        assertEquals("push", page.get().intentPageStatistic.getRef());
    }
}
