package com.tortemex.news2.channel.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.VideoDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.module_list.data.ItemData;
import com.tortemex.news2.search.SearchActivity;
import com.tortemex.news2.short_video.NewSmallVideoDetailAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import newsserver.NewsServer;
import unnamed.IfengTvNewListItem;
import unnamed.IfengTvPhtvSoleItem;
import unnamed.ItemBindContext;
import unnamed.ItemPresenter;
import unnamed.ViewHolderFactory;

/**
 * Issue 12, the channel view holders, each made from its layout the way its presenter or adapter
 * makes it and bound to an item the news server replacement serves: the TV holders (episode row,
 * single programme), the short-video detail page's holder and the web card's holder.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelHoldersTest {

    private final NewsServer server = new NewsServer();
    private Activity activity;
    private FrameLayout parent;

    @Before
    public void start() throws Exception {
        System.setProperty("news.server", server.start());
        activity = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        parent = new FrameLayout(activity);
    }

    @After
    public void stop() {
        System.clearProperty("news.server");
        server.stop();
    }

    private ChannelItemBean item(String id) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "/api/doc?id=" + id).openStream();
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            JsonObject answer = JsonParser.parseString(scanner.next()).getAsJsonObject();
            return new Gson().fromJson(answer.get("data"), ChannelItemBean.class);
        }
    }

    private BaseChannelViewHolder bind(ItemPresenter presenter, ChannelItemBean item) {
        BaseChannelViewHolder holder = ViewHolderFactory.createViewHolder(parent, presenter);
        presenter.bind(new ItemBindContext(activity, holder.itemView, 0, holder, new ItemData<>(item), new Channel()), null);
        return holder;
    }

    private Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null ? intent : shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tvHoldersShowTheirProgrammeAndTheSingleOneOpensIt() throws Exception {
        ChannelItemBean bulletin = item("video_8103");
        IfengTvNewListViewHolder row = (IfengTvNewListViewHolder) bind(new IfengTvNewListItem(), bulletin);
        assertEquals("Evening bulletin: the day in ten minutes", row.titleView.getText().toString());
        assertEquals("05-02期", row.dateView.getText().toString());

        IfengTvPhtvSoleHolder sole = (IfengTvPhtvSoleHolder) bind(new IfengTvPhtvSoleItem(), bulletin);
        assertEquals("Evening bulletin: the day in ten minutes", sole.titleView.getText().toString());
        assertEquals("Headlines, weather and sport from the newsroom", sole.descView.getText().toString());
        sole.itemView.performClick();
        Intent video = started();
        assertNotNull(video);
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
    }

    @Test
    public void shortVideoHolderShowsTheClipAndHandsItsTapsToThePage() throws Exception {
        NewSmallVideoDetailAdapter adapter = new NewSmallVideoDetailAdapter(activity, new Channel());
        AtomicReference<View> tapped = new AtomicReference<>();
        adapter.setOnClickListener(tapped::set);
        adapter.setData(Collections.singletonList(item("short_4001")));
        SmallVideoDetailViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Street dancer's one-minute routine", holder.videoTitle.getText().toString());
        assertEquals("Short Clips", holder.userName.getText().toString());
        assertEquals("2", holder.commentNum.getText().toString());
        holder.commentNum.performClick();
        assertSame(holder.commentNum, tapped.get());
    }

    @Test
    public void webCardLoadsItsPageAndOpensWhatThePageAsks() {
        FrameLayout card = new FrameLayout(activity);
        WebView web = new WebView(activity);
        web.setId(R.id.web_view);
        card.addView(web);
        HtmlViewHolder holder = new HtmlViewHolder(card);
        holder.loadUrl(server.baseUrl() + "/api/doc?id=doc_1001", new Channel());
        assertEquals(server.baseUrl() + "/api/doc?id=doc_1001", shadowOf(web).getLastLoadedUrl());

        Map<String, String> page = new HashMap<>();
        page.put("type", "doc");
        page.put("url", "doc_1002");
        holder.openPageFromMap(page);
        shadowOf(Looper.getMainLooper()).idle();
        Intent doc = started();
        assertNotNull(doc);
        assertEquals(DocDetailActivity.class.getName(), doc.getComponent().getClassName());
        assertTrue(doc.getStringExtra("extra.com.ifeng.news2.id").contains("doc_1002"));

        holder.loadUrl("", new Channel());
        assertEquals("a card without a page is hidden", View.GONE, card.getVisibility());
    }
}
