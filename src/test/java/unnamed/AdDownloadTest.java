/*
 * Drives the video ad screen's app-download offer against a local NewsServer and reads the outcome
 * from the download notification Robolectric records. Each test gets its own server. start
 * publishes that server's base URL as the news.server system property and resets the download
 * manager, the notification singleton and FileProvider's cache; stop clears the property and the
 * server. tapOffer starts a download through the activity, while notification and shown inflate
 * the notification's custom view so tests can read its texts and click its buttons. The tests poll
 * with waitFor because the download work runs off the test thread.
 */
package unnamed;

import static com.tortemex.news2.Screens.texts;
import static com.tortemex.news2.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.VideoWebAdActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * An app download offered by the video ad screen shows its progress in the download notification,
 * and a failed one shows the failure, whose retry button asks the server again.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadTest {

    /**
     * A new server per test, since JUnit builds a fresh instance of the class for each test
     * method; it serves only after start has called start on it.
     */
    private final NewsServer server = new NewsServer();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test has a new app: the download manager and notification of the last one go, as at a new start (see DownloadsTest). */
    @Before
    public void start() throws Exception {
        System.setProperty("news.server", server.start());
        // Ends the previous test's download manager so no task or listener carries over into this
        // one.
        DownloadManager2.getInstance().destroy();
        // Nulls the notification singleton by reflection, so the next getInstance builds one for
        // this test's application.
        Field notification = DownloadNotification.class.getDeclaredField("instance");
        notification.setAccessible(true);
        notification.set(null, null);
        // FileProvider keeps its path strategies in a static map; clearing it makes the provider
        // read this app's folders again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // An active, connected Wi-Fi network, since DownloadsTest shows that a lost network pauses
        // an app download.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stop() {
        System.clearProperty("news.server");
        server.stop();
    }

    /** Opens the video ad screen with the extras LinkRouter puts for a download ad and taps its offer. */
    private void tapOffer(String url, String appName) {
        // The three extras mark the intent as a download offer and give the file URL and the app
        // name; the app name becomes the notification's file name, e.g. "Gone" shows as
        // "Gone.apk".
        Intent intent = new Intent(app, VideoWebAdActivity.class).putExtra("extra.com.ifeng.download_type", true)
                .putExtra("extra.com.ifeng.appdownload", url).putExtra("extra.com.ifeng.appname", appName);
        // setup runs the activity up to resumed, so its views exist before the body is clicked.
        Robolectric.buildActivity(VideoWebAdActivity.class, intent).setup().get().findViewById(R.id.plain_screen_body).performClick();
    }

    /** The download notification of the URL as its view shows it, or null. */
    private View notification(String url) {
        // The notification is looked up under the URL's hashCode, the id these tests expect the
        // download notification to use.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(url.hashCode());
        // The RemoteViews are inflated into a throwaway FrameLayout so their texts and views can
        // be read; null means no notification or no custom view.
        return n == null || n.contentView == null ? null : n.contentView.apply(app, new FrameLayout(app));
    }

    private List<String> shown(String url) {
        View view = notification(url);
        return view == null ? Collections.emptyList() : texts(view);
    }

    @Test
    public void theAdsDownloadShowsItsProgressThenOpensTheInstaller() throws Exception {
        String url = server.baseUrl() + "/files/reader-plugin.apk";
        tapOffer(url, "Reader");
        waitFor("progress shown", () -> {
            View view = notification(url);
            // Requires both the downloading label and a progress bar above zero, so a notification
            // that only announced the start does not pass.
            return view != null && texts(view).contains("下载中") && ((ProgressBar) view.findViewById(R.id.offline_down_pb)).getProgress() > 0;
        });
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below reads
        // the same one.
        waitFor("installer opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void aStartedDownloadShowsItIsDownloadingNotFailed() {
        String url = server.baseUrl() + "/files/reader-plugin.apk";
        // Calls the listener method directly, with no network download, so the start view is
        // checked on its own: file name, a blank second text, the downloading label and the pause
        // button label.
        DownloadNotification.getInstance().onDownloadStart(url, "Reader.apk");   // as DownloadTask tells its listeners
        assertEquals(List.of("Reader.apk", "", "下载中", "暂停"), shown(url));
    }

    @Test
    public void aFailedDownloadShowsTheFailureAndItsRetryAsksAgain() throws Exception {
        String url = server.baseUrl() + "/files/gone.apk";
        tapOffer(url, "Gone");
        waitFor("the failure", () -> shown(url).containsAll(List.of("Gone.apk", "下载失败", "重试")));
        // Counts the range requests the server has seen so far; the retry must add exactly one.
        int asked = server.downloadRanges().size();
        assertTrue(notification(url).findViewById(R.id.download_noti_button).performClick());
        waitFor("a new request", () -> server.downloadRanges().size() == asked + 1);
        // The retried URL still cannot be served, so the notification returns to the failure
        // state.
        waitFor("the failure again", () -> shown(url).contains("下载失败"));
    }
}
