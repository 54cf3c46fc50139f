/*
 * Runs app and upgrade downloads against one NewsServer shared by the whole class and compares
 * what lands on disk with what the server serves. App downloads go through ApkDownloader, with
 * their state read from DownloadManager2 by URL. Upgrade downloads start UpgradeService or
 * UpdateService through Robolectric and are watched through recorded notifications, broadcasts or
 * a static listener. freshApp resets the singletons and FileProvider's cache before each test, and
 * waitFor polls while idling the main looper because the work runs on other threads and posts
 * back. served fetches a URL directly, so the expected bytes never depend on the code under test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.jaltavia.service.DownloadService;
import com.tortemex.news2.commons.upgrade.UpgradeService;
import com.tortemex.news2.commons.upgrade.UpgradeType;
import com.tortemex.news2.commons.upgrade.download.GroundReceiver;
import com.tortemex.news2.push.UpdateService;
import com.tortemex.news2.util.download.core.constant.DownloadStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * App downloads through ApkDownloader and DownloadManager2 from the news server replacement (to the
 * end, paused and resumed, paused by a lost network and resumed by its return), and the upgrade download of
 * UpgradeService with the foreground receiver's notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Static, so it starts once in startServer and stops in stopServer, with its base URL set as
     * the news.server property for all the class's tests.
     */
    private static final NewsServer server = new NewsServer();

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("news.server", server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("news.server");
    }

    /**
     * Each test has a new app: the download manager of the last one ends as it does when the app exits, its
     * notification (registered with an earlier app) goes, and FileProvider forgets the folders of the first app it
     * served, which it keeps in a static cache.
     */
    @Before
    public void freshApp() throws Exception {
        DownloadManager2.getInstance().destroy();
        // Setting the static field to null makes the next getInstance call build a new
        // notification.
        Field notification = DownloadNotification.class.getDeclaredField("instance");
        notification.setAccessible(true);
        notification.set(null, null);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Reads the whole response with a plain HttpURLConnection, 8 KB at a time, giving the bytes a
     * correct download must match.
     */
    private static byte[] served(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // read returns -1 at the end of the stream; each round writes only the n bytes just
            // read.
            for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }

    /**
     * Checks up to 600 times, 25 ms apart (about 15 seconds in all); idling the main looper first
     * delivers posted callbacks and broadcasts. Returns false on timeout instead of throwing, so
     * callers wrap it in assertTrue with their own message.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(25);
        }
        return false;
    }

    private static DownloadStatus status(String url) {
        return DownloadManager2.getInstance().getStatus(url);
    }

    /**
     * Robolectric has no real network: this sets the active network info (connected mobile, or
     * null for none), sends the connectivity broadcast, and idles the main looper so receivers
     * handle it before returning.
     */
    private static void network(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String start(String name, String fileName) {
        // The for query makes each URL unique to its target file, so the two tests that fetch
        // reader-plugin.apk use distinct URLs for getStatus and the server's range records.
        String url = server.baseUrl() + "/files/" + name + "?for=" + fileName;
        new ApkDownloader().startOrResumeDownload(false, RuntimeEnvironment.getApplication(), url, fileName, "", null, null);
        return url;
    }

    @Test
    public void anAppDownloadEndsWithTheServedBytesOnDisk() throws Exception {
        String url = start("news-5.1.apk", "whole.apk");
        // Status is looked up by the same URL the download was started with.
        assertTrue(waitFor(() -> status(url) == DownloadStatus.DOWNLOAD_STATUS_COMPLETED));
        File file = new File(ApkStorage.getApkDir(), "whole.apk");
        assertArrayEquals(served(url), Files.readAllBytes(file.toPath()));
        // Waited for rather than asserted at once: getValidFilePath must come to return the
        // finished file's path for this URL.
        assertTrue("kept as a finished app download", waitFor(() -> file.getPath().equals(new ApkFileHelper().getValidFilePath(url))));
    }

    @Test
    public void aPausedDownloadResumesWhereItStopped() throws Exception {
        String url = start("reader-plugin.apk", "paused.apk");
        // Unfinished bytes go to the file name plus .itmp, so its length shows how far the
        // download got.
        File tmp = new File(ApkStorage.getApkDir(), "paused.apk.itmp");
        assertTrue(waitFor(() -> tmp.length() > 0));
        DownloadManager2.getInstance().pauseTask(url);
        // The status reads paused as soon as pauseTask returns.
        assertEquals(DownloadStatus.DOWNLOAD_STATUS_PAUSE, status(url));
        // Gives any write already in flight time to land before the length is read, so stoppedAt
        // matches what the resume asks for.
        Thread.sleep(300);
        long stoppedAt = tmp.length();
        // Above zero and below 393216 bytes shows that the pause caught the download part way.
        assertTrue(stoppedAt > 0 && stoppedAt < 393216);

        // Resumes under the same URL and file name, so the partial .itmp file is continued.
        new ApkDownloader().startApkDownload(RuntimeEnvironment.getApplication(), url, "paused.apk", false, true, false, false);
        assertTrue(waitFor(() -> status(url) == DownloadStatus.DOWNLOAD_STATUS_COMPLETED));
        List<String> ranges = server.downloadRanges();
        // The last request starts at the bytes already on disk: had 65536 bytes been kept, the
        // Range header would read bytes=65536-.
        assertEquals("bytes=" + stoppedAt + "-", ranges.get(ranges.size() - 1));
        // The whole file matching shows that the two parts join with no gap or overlap.
        assertArrayEquals(served(url), Files.readAllBytes(new File(ApkStorage.getApkDir(), "paused.apk").toPath()));
    }

    @Test
    public void aLostNetworkPausesTheDownloadAndItsReturnResumesIt() throws Exception {
        String url = start("reader-plugin.apk", "network.apk");
        File tmp = new File(ApkStorage.getApkDir(), "network.apk.itmp");
        assertTrue(waitFor(() -> tmp.length() > 0));
        // network(false) sets no active network and broadcasts the change; the download has paused
        // by the time network returns.
        network(false);
        assertEquals(DownloadStatus.DOWNLOAD_STATUS_PAUSE, status(url));
        network(true);
        // Completion with nothing called after the network returns shows that its return alone
        // resumes the download.
        assertTrue(waitFor(() -> status(url) == DownloadStatus.DOWNLOAD_STATUS_COMPLETED));
        assertArrayEquals(served(url), Files.readAllBytes(new File(ApkStorage.getApkDir(), "network.apk").toPath()));
    }

    /** A foreground upgrade receiver, registered on the app for the upgrade download's broadcasts. */
    private static GroundReceiver groundReceiver() {
        // Registered with its own filter, so it receives the broadcasts that filter names.
        GroundReceiver receiver = new GroundReceiver();
        RuntimeEnvironment.getApplication().registerReceiver(receiver, receiver.getIntentFilter());
        return receiver;
    }

    private static void upgrade(String url, File target) {
        // The extras give the source URL, the target path, and the Ground upgrade type by its enum
        // name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeService.class)
                .putExtra(DownloadService.EXTRA_URL, url)
                .putExtra(DownloadService.EXTRA_TARGET, target.getPath())
                .putExtra("extra.com.ifeng.commans.upgrade.upgrade_type", UpgradeType.Ground.name());
        // create, then startCommand with flags 0 and start id 1, runs the service as a started
        // service would run.
        Robolectric.buildService(UpgradeService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void theUpgradeDownloadShowsProgressThenOffersTheInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        groundReceiver();
        File target = new File(app.getCacheDir(), "upgrade.apk");
        String url = server.baseUrl() + "/api/update/apk?id=5.1";
        upgrade(url, target);
        // The progress notification has id 0 and a custom content view.
        assertTrue("progress shown", waitFor(() -> shadowOf(nm).getNotification(0) != null
                && shadowOf(nm).getNotification(0).contentView != null));
        // Id 2 is the notification that offers the install once the file is complete.
        assertTrue("install offered", waitFor(() -> shadowOf(nm).getNotification(2) != null));
        assertArrayEquals(served(url), Files.readAllBytes(target.toPath()));
        // The progress notification is gone once the install is offered.
        assertEquals(null, shadowOf(nm).getNotification(0));
        // getSavedIntent reads back the intent inside the PendingIntent that tapping the install
        // notification would send.
        Intent install = shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("the installer gets a content URI, which Android 7 and later accept", "content", install.getData().getScheme());
    }

    /** A listener set on the upgrade service hears the download start and then its progress up to 100%. */
    @Test
    public void anUpgradeListenerHearsTheStartAndTheProgress() throws Exception {
        // A copy-on-write list, since the listener writes to it while the test thread reads it in
        // waitFor.
        List<String> heard = new CopyOnWriteArrayList<>();
        UpgradeService.setListener(new UpgradeService.UpgradeListener() {
            @Override
            public void onDownloadStart(UpgradeService service, Intent target) {
                heard.add("start");
            }

            @Override
            public void onDownloadProgress(UpgradeService service, Intent target, long totalBytes, long downloadedBytes, int process) {
                // Records only the percentage, e.g. 100 becomes "100%", which ends the wait.
                heard.add(process + "%");
            }
        });
        upgrade(server.baseUrl() + "/api/update/apk?id=5.1", new File(RuntimeEnvironment.getApplication().getCacheDir(), "heard.apk"));
        assertTrue("got " + heard, waitFor(() -> heard.contains("100%")));
        assertEquals("start", heard.get(0));
        // The listener is static on UpgradeService, so it is cleared for later tests.
        UpgradeService.setListener(null);
    }

    @Test
    public void twoUpgradeDownloadsOfOneServiceEachReportTheirOwnTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> done = new CopyOnWriteArrayList<>();
        // Listens for the download-done broadcast, whose target extra names the file that
        // finished.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.add(intent.getStringExtra(DownloadService.EXTRA_TARGET));
            }
        }, new IntentFilter("action.com.qad.service.download_done"));
        String url = server.baseUrl() + "/api/update/apk?id=5.1";
        File first = new File(app.getCacheDir(), "first.apk");
        File second = new File(app.getCacheDir(), "second.apk");
        UpgradeService service = Robolectric.buildService(UpgradeService.class, new Intent(app, UpgradeService.class)
                .putExtra(DownloadService.EXTRA_URL, url).putExtra(DownloadService.EXTRA_TARGET, first.getPath()))
                .create().startCommand(0, 1).get();
        // A second start command, start id 2, on the same service instance with another target.
        service.onStartCommand(new Intent(app, UpgradeService.class)
                .putExtra(DownloadService.EXTRA_URL, url).putExtra(DownloadService.EXTRA_TARGET, second.getPath()), 0, 2);
        assertTrue(waitFor(() -> done.size() == 2));
        // Both targets being reported shows that neither download's broadcast carried the other's
        // target.
        assertTrue("got " + done, done.contains(first.getPath()) && done.contains(second.getPath()));
    }

    @Test
    public void aFailedUpgradeDownloadOffersTheRetry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        groundReceiver();
        // Version 0.0 drives this test's failure path.
        upgrade(server.baseUrl() + "/api/update/apk?id=0.0", new File(app.getCacheDir(), "missing.apk"));
        // Waits for id 4 or id 3, so either outcome ends the wait at once and a wrong one fails
        // the assertion below instead of timing out.
        assertTrue(waitFor(() -> shadowOf(nm).getNotification(4) != null || shadowOf(nm).getNotification(3) != null));
        Notification retry = shadowOf(nm).getNotification(4);
        assertNotNull("retry offered", retry);
        Intent again = shadowOf(retry.contentIntent).getSavedIntent();
        // Tapping the retry sends the same action that
        // aPushedUpdateDownloadsTheNewVersionForTheInstaller starts UpdateService with.
        assertEquals("com.tortemex.news2.push.UpdateService.DOWNLOAD_NOTIFICATIOIN", again.getAction());
    }

    @Test
    public void aPushedUpdateDownloadsTheNewVersionForTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is static and can still be true from an earlier test, so it is reset before the
        // wait relies on it.
        AppConfig.updateDownloadFinished = false;
        Intent intent = new Intent("com.tortemex.news2.push.UpdateService.DOWNLOAD_NOTIFICATIOIN").putExtra("id", "5.1");
        // UpdateService is started with the push action and version id 5.1, the same version the
        // upgrade tests fetch.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        assertTrue(waitFor(() -> AppConfig.updateDownloadFinished));
        // downloadedApk is the file the update download wrote; its bytes must equal a direct fetch
        // of the same version.
        assertArrayEquals(served(server.baseUrl() + "/api/update/apk?id=5.1"), Files.readAllBytes(UpdateDownloader.downloadedApk.toPath()));
        // The preference records that this install came through the push path.
        assertTrue(PreferenceUtil.getBoolean(app, "com.tortemex.news2.installed_by_push", false));
        assertTrue("installer opened", waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }
}
