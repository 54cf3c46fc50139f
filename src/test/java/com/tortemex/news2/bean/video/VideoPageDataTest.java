/*
 * Fetches the video pages' JSON from a local NewsServer through the app's shared HTTP client, then
 * parses it with Gson into the page beans. Each URL comes from an AppConfig format string filled
 * by String.format and passed through ApiConfig.server. The server's address is set in news.server
 * before each test and cleared after it.
 */
package com.tortemex.news2.bean.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import newsserver.NewsServer;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiConfig;
import unnamed.AppConfig;
import unnamed.HttpClientFactory;

/**
 * The data of the video pages as they request it (AppConfig's detail, related and collection
 * urls, GET or POST) and parse it (VideoDetailBean, VideoRelativeBean, VideoCollectionRelativeBean).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPageDataTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server.
     */
    private final NewsServer server = new NewsServer();

    @Before
    public void startServer() throws Exception {
        System.setProperty("news.server", server.start());
    }

    @After
    public void stopServer() {
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * Runs a synchronous GET on the shared client. Callers close the Response with
     * try-with-resources, which releases the connection.
     */
    private static Response get(String url) throws Exception {
        return HttpClientFactory.getInstance().getClient()
                .newCall(new Request.Builder().url(ApiConfig.server(url)).get().build()).execute();
    }

    @Test
    public void detailOfAnEpisodeHasItsTextsCountsAndEpisodes() throws Exception {
        try (Response r = get(String.format(AppConfig.videoDetailUrlBase, "video_3004"))) {
            VideoDetailBean bean = new Gson().fromJson(r.body().string(), VideoDetailBean.class);
            // The detail JSON wraps its video in a list; the page reads the first entry.
            VideoDetailInfo info = bean.getSingleVideoInfo().get(0);
            assertEquals("video_3004", info.getId());
            assertEquals("Kitchen basics, episode 2: stocks", info.getTitle());
            assertEquals("410", info.getPlayTime());
            assertEquals("https://video.news.example/media/stock.mp4", info.getVideoUrl());
            assertEquals("Kitchen Basics", info.getWeMedia().getName());
            assertEquals("2", info.getAnthology().getEpisodes());
            // Index 1 is the second episode of the series, and it is the requested video itself,
            // with episode "2".
            ChannelItemBean second = info.getAnthology().getGylist().get(1);
            assertEquals("video_3004", second.getId());
            assertEquals("2", second.getEpisode());
            // This detail has ad data without back-patch data, so the getter gives null.
            assertNull(bean.getAdData().getBackPatchData());
        }
    }

    @Test
    public void collectionIdAloneOpensItsFirstEpisode() throws Exception {
        // The collection format takes two values. With the first left empty and only the
        // collection id given, the server returns the collection's first episode.
        try (Response r = get(String.format(AppConfig.videoCollectionDetailUrl, "", "col_1"))) {
            VideoDetailInfo info = new Gson().fromJson(r.body().string(), VideoDetailBean.class).getSingleVideoInfo().get(0);
            assertEquals("video_3003", info.getId());
        }
        try (Response r = get(String.format(AppConfig.videoCollectionRelativeUrl, "col_1"))) {
            VideoCollectionRelativeBean related = new Gson().fromJson(r.body().string(), VideoCollectionRelativeBean.class);
            // The related list carries showLine "8", and every item has an mp4 link.
            assertEquals("8", related.getShowLine());
            assertFalse(related.getItems().isEmpty());
            for (ChannelItemBean item : related.getItems()) {
                assertNotNull(item.getLink().getMp4());
                // Neither episode id seen in these tests may appear among the collection's related
                // items.
                assertFalse("video_3003".equals(item.getId()) || "video_3004".equals(item.getId()));
            }
        }
    }

    @Test
    public void relatedVideosLeaveOutThePlayingOneAndUnknownIdsAreNotFound() throws Exception {
        // The related-videos URL comes from commentUrlFormat. Each related item must link as
        // phvideo and must not be the requested video.
        try (Response r = get(String.format(AppConfig.commentUrlFormat, "video_3001"))) {
            VideoRelativeBean related = new Gson().fromJson(r.body().string(), VideoRelativeBean.class);
            assertFalse(related.getRelativeVideoInfo().isEmpty());
            for (ChannelItemBean item : related.getRelativeVideoInfo()) {
                assertEquals("phvideo", item.getLink().getType());
                assertFalse("video_3001".equals(item.getId()));
            }
        }
        try (Response r = get(String.format(AppConfig.videoDetailUrlBase, "video_9999"))) {
            // An unknown id is answered with HTTP 404, checked from the status code without
            // reading the body.
            assertEquals(404, r.code());
        }
    }
}
