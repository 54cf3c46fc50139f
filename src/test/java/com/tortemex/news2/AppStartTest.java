package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.SplashActivity;

import newsserver.NewsServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConfig;
import unnamed.AppState;

/**
 * The app's start as the start command runs it (waits in pending/test until the start cycle is in the build;
 * then it belongs in src/test/java): Robolectric creates IfengNewsApp from the manifest, its main-process
 * start runs, and the launcher hands on to the main screen, which comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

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

    @Test
    public void launcherStartsTheMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof IfengNewsApp);
        assertTrue("main-process start", IfengNewsApp.isMainProcess);
        assertTrue("exit teardown armed", AppConfig.exitTeardownArmed);
        assertTrue("image pipeline ready", AppState.isReady());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(SplashActivity.launched);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(IfengTabMainActivity.class.getName(), next.getComponent().getClassName());

        IfengTabMainActivity main = Robolectric.buildActivity(IfengTabMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
    }
}
