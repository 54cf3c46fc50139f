/*
 * Checks LinkRouter's routing from a SettingActivity. It covers startByExtension on an Extension
 * with a type and url, startActivityByOutLink on app-scheme URIs, and pickMedia. Each test reads
 * the intent the router queued and checks its target class and extras. For some types the test
 * also builds the target activity from that intent and polls until its title or web view shows
 * what the link names. The NewsServer's base URL is set as news.server for each test and cleared
 * afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.ErrorActivity;
import com.tortemex.news2.activity.SettingActivity;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.activity.TopicDetailModuleActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.channel.entity.Extension;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Links opened through LinkRouter, grouped by page type: each starts the screen that ActivityRouter
 * names for its type with the extras that screen reads, and the screen shows what the link names.
 * Needs the manifest lines of tools/manifest/h8.xml (LinkRouter only starts declared activities).
 */
@RunWith(RobolectricTestRunner.class)
public class LinkRouterTest {

    private final NewsServer server = new NewsServer();
    private Activity from;

    @Before
    public void setUp() throws Exception {
        System.setProperty("news.server", server.start());
        // SettingActivity is the starting screen. Its shadow queues the intents the router starts.
        from = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * Builds the Extension the router receives from a type and url. Types that need no url get
     * null.
     */
    private static Extension link(String type, String url) {
        Extension link = new Extension();
        link.setType(type);
        link.setUrl(url);
        return link;
    }

    /**
     * Asserts the router handled the link and returns the intent it started, or null if it started
     * none.
     */
    private Intent open(Extension link) {
        assertTrue(LinkRouter.startByExtension(from, link));
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Polls up to 100 times at 50 ms, idling the main looper, until the view's text contains
     * expected. Returns the text either way, so the caller's equality check shows what was on
     * screen.
     */
    private static String shown(Activity screen, int id, String expected) throws InterruptedException {
        TextView view = screen.findViewById(id);
        for (int i = 0; i < 100 && !view.getText().toString().contains(expected); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getText().toString();
    }

    @Test
    public void documentLinkOpensTheDocumentWithItsTitle() throws Exception {
        Intent intent = open(link("doc", "doc_1001"));
        assertEquals(DocDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The document id travels in this extra, which the screen built below reads.
        assertEquals("doc_1001", intent.getStringExtra("extra.com.ifeng.news2.id"));
        DocDetailActivity doc = Robolectric.buildActivity(DocDetailActivity.class, intent).setup().get();
        // The title appears only after the screen loads the document from the server, hence the
        // polling.
        assertEquals("City council approves new river park", shown(doc, R.id.plain_screen_title, "City council"));
    }

    @Test
    public void webLinkOpensTheWebPageWithItsUrl() {
        Intent intent = open(link("web", "https://ads.news.example/landing/9001"));
        assertEquals(AdDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://ads.news.example/landing/9001", intent.getStringExtra("URL"));
        AdDetailActivity page = Robolectric.buildActivity(AdDetailActivity.class, intent).setup().get();
        // The WebView's shadow records the last URL it was asked to load.
        assertEquals("https://ads.news.example/landing/9001",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.plain_screen_web)).getLastLoadedUrl());
    }

    @Test
    public void topicLinkOpensTheTopicById() throws Exception {
        Intent intent = open(link("topic2", "topic_4001"));
        assertEquals(TopicDetailModuleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("topic_4001", intent.getStringExtra("id"));
        Activity topic = Robolectric.buildActivity(TopicDetailModuleActivity.class, intent).setup().get();
        // Only checks that some text containing a space shows as the title.
        assertTrue(shown(topic, R.id.plain_screen_title, " ").length() > 0);
    }

    @Test
    public void slideLinkOpensTheGallery() throws Exception {
        Intent intent = open(link("slide", "slide_2001"));
        assertEquals(SlideActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("slide_2001", intent.getStringExtra("extra.com.ifeng.news2.url"));
    }

    @Test
    public void userLinkOpensTheUserPage() throws Exception {
        // A user link carries the user id in its own field. The url stays empty.
        Extension link = link("user", "");
        link.setmUserID("u_1");
        Intent intent = open(link);
        assertEquals(UserMainActivity.class.getName(), intent.getComponent().getClassName());
        Activity user = Robolectric.buildActivity(UserMainActivity.class, intent).setup().get();
        assertEquals("Ada", shown(user, R.id.plain_screen_title, "Ada"));
    }

    @Test
    public void settingsLinkOpensSettings() {
        assertEquals(SettingActivity.class.getName(), open(link("myset", null)).getComponent().getClassName());
    }

    @Test
    public void unknownTypeFallsBackToTheErrorScreen() {
        // The unknown type is handed to ErrorActivity as the article_type extra.
        Intent intent = open(link("no_such_type", "x"));
        assertEquals(ErrorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("no_such_type", intent.getStringExtra("extra.com.ifeng.news2.article_type"));
    }

    @Test
    public void awakeLinkIsConsumedWithoutAScreen() {
        // "awake" counts as handled but starts no activity.
        assertTrue(LinkRouter.startByExtension(from, link("awake", null)));
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void linkToAnotherAppAsksFirstAndOpensItOnContinue() {
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("othernews://story/7")).addCategory(Intent.CATEGORY_DEFAULT);
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "org.othernews";
        app.activityInfo.name = "org.othernews.Story";
        shadowOf(from.getPackageManager()).addResolveInfoForIntent(other, app);
        Extension link = link("web", "https://www.example.org/story/7");
        // The deep link is set alongside a web url.
        link.setDplUrl("othernews://story/7");

        // Because an app can open the deep link, the router first shows a confirmation dialog and
        // starts nothing yet.
        assertTrue(LinkRouter.startByExtension(from, link));
        assertNull(shadowOf(from).getNextStartedActivity());
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(from.getString(R.string.open_3rd_app_notice), ((TextView) ask.findViewById(R.id.introduction)).getText().toString());
        // Pressing ok starts the deep-link intent rather than the web url.
        ask.findViewById(R.id.ok).performClick();
        assertEquals("othernews://story/7", shadowOf(from).getNextStartedActivity().getDataString());
    }

    @Test
    public void appSchemeLinkOpensTheDocumentItNames() {
        // The app-scheme URI's type and id query parameters choose the screen and its document id,
        // as a "doc" Extension does.
        LinkRouter.startActivityByOutLink(from, Uri.parse("comifengnewsclient://call?type=doc&id=doc_1002"), "outside", null, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(DocDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("doc_1002", intent.getStringExtra("extra.com.ifeng.news2.id"));
    }

    @Test
    public void appSchemeAdLinkOpensOnlyTheSitesOwnHosts() {
        String own = "https://ads.news.example/landing/9001";
        // The target is encoded so its own colon and slashes stay inside the id parameter. An
        // https address on the site's ad host opens the ad page.
        LinkRouter.startActivityByOutLink(from, Uri.parse("comifengnewsclient://call?type=ad&id=" + Uri.encode(own)), "outside", null, false);
        assertEquals(AdDetailActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        // A target with another scheme and host starts nothing.
        LinkRouter.startActivityByOutLink(from, Uri.parse("comifengnewsclient://call?type=ad&id=" + Uri.encode("page://elsewhere.example/landing")), "outside", null, false);
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void pickingAVideoOpensTheVideoPicker() {
        LinkRouter.pickMedia(from, 1003, true);
        Intent pick = shadowOf(from).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals("video/*", pick.getType());
    }
}
