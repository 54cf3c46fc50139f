/*
 * Builds channel view holders outside any feed: a SearchActivity serves as context, a bare
 * FrameLayout as parent, and items come from NewsServer's /api/doc, whose "data" field Gson maps
 * onto ChannelItemBean. The short-video holder is made and bound through its adapter, with its
 * taps passed to the adapter's listener. The web card holder wraps a hand-built card whose WebView
 * carries R.id.web_view. Started activities are read through started, which checks the
 * application's queue before the activity's.
 */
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
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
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

/**
 * The channel view holders, each made from its layout the way its presenter or adapter
 * makes it and bound to an item the news server replacement serves: the short-video detail page's
 * holder and the web card's holder (the cards' own holders are tested with their channels).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelHoldersTest {

    /**
     * A new instance, and so a new server, for each test method.
     */
    private final NewsServer server = new NewsServer();
    private Activity activity;
    private FrameLayout parent;

    @Before
    public void start() throws Exception {
        System.setProperty("news.server", server.start());
        // The SearchActivity hosts views and started activities; an empty Intent is enough to
        // build it.
        activity = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        parent = new FrameLayout(activity);
    }

    @After
    public void stop() {
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * Reads the whole body (\A matches only at the start) and maps its "data" member. An empty
     * body makes next() throw, which fails the test.
     */
    private ChannelItemBean item(String id) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "/api/doc?id=" + id).openStream();
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            JsonObject answer = JsonParser.parseString(scanner.next()).getAsJsonObject();
            return new Gson().fromJson(answer.get("data"), ChannelItemBean.class);
        }
    }


    /**
     * Some starts go through the application and some through the activity; returns null if
     * neither queue holds an Intent.
     */
    private Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null ? intent : shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shortVideoHolderShowsTheClipAndHandsItsTapsToThePage() throws Exception {
        NewSmallVideoDetailAdapter adapter = new NewSmallVideoDetailAdapter(activity, new Channel());
        AtomicReference<View> tapped = new AtomicReference<>();
        // The listener stores whichever view was tapped, so the test can check that the adapter
        // passes on the tapped view itself.
        adapter.setOnClickListener(tapped::set);
        adapter.setData(Collections.singletonList(item("short_4001")));
        // View type 0 and position 0 match the single item given to setData.
        SmallVideoDetailViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Street dancer's one-minute routine", holder.videoTitle.getText().toString());
        assertEquals("Short Clips", holder.userName.getText().toString());
        // The holder shows the clip's title, its source and its comment count of 2.
        assertEquals("2", holder.commentNum.getText().toString());
        holder.commentNum.performClick();
        assertSame(holder.commentNum, tapped.get());
    }

    /** The web view of a bare web card, as the card's layout holds it. */
    private WebView webCard() {
        // Wraps the WebView, with the id R.id.web_view, in a parent frame; the caller passes that
        // frame to the holder as the card.
        FrameLayout card = new FrameLayout(activity);
        WebView web = new WebView(activity);
        web.setId(R.id.web_view);
        card.addView(web);
        return web;
    }

    @Test
    public void webCardLoadsItsPageAndOpensWhatThePageAsks() {
        WebView web = webCard();
        View card = (View) web.getParent();
        HtmlViewHolder holder = new HtmlViewHolder(card);
        holder.loadUrl(server.baseUrl() + "/api/doc?id=doc_1001", new Channel());
        // The holder hands the URL to the WebView unchanged.
        assertEquals(server.baseUrl() + "/api/doc?id=doc_1001", shadowOf(web).getLastLoadedUrl());

        Map<String, String> page = new HashMap<>();
        page.put("type", "doc");
        page.put("url", "doc_1002");
        // A page map with type "doc" and a document id as its url must start DocDetailActivity
        // carrying that id.
        holder.openPageFromMap(page);
        // Runs pending main-looper tasks before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent doc = started();
        assertNotNull(doc);
        assertEquals(DocDetailActivity.class.getName(), doc.getComponent().getClassName());
        assertTrue(doc.getStringExtra("extra.com.ifeng.news2.id").contains("doc_1002"));

        // An empty URL makes the holder set the whole card to GONE.
        holder.loadUrl("", new Channel());
        assertEquals("a card without a page is hidden", View.GONE, card.getVisibility());
    }

    @Test
    public void webCardKeepsItsOwnSitesLinksAndOpensOthersInTheWebPage() {
        WebView web = webCard();
        new HtmlViewHolder((View) web.getParent()).loadUrl(server.baseUrl() + "/api/doc?id=doc_1001", new Channel());
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // This link loads in the same WebView, so it becomes the last loaded URL.
        client.shouldOverrideUrlLoading(web, "https://m.news.example/story/1");
        assertEquals("https://m.news.example/story/1", shadowOf(web).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page");
        // The other host's link is not loaded in place: the last URL stays the same and
        // AdDetailActivity starts with the link in its "URL" extra.
        assertEquals("https://m.news.example/story/1", shadowOf(web).getLastLoadedUrl());
        Intent page = started();
        assertEquals(AdDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://elsewhere.example/page", page.getStringExtra("URL"));
    }
}
