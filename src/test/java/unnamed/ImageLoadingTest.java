/*
 * Loads two pictures from a NewsServer into ImageViews through ImageLoader: one built with
 * ImageLoadOption and one as a UriImageRequest. The test waits until each view has a drawable. A
 * fresh server and a set-up Activity are created before each test and the server is stopped after
 * it.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ImageLoader puts a picture of the news server replacement into an ImageView by each of its actions. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {

    private final NewsServer server = new NewsServer();
    private String base;
    private Activity activity;

    @Before
    public void start() throws Exception {
        // The base URL prefixes the image paths below.
        base = server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls up to 200 times at 25 ms, idling the main looper so posted results are delivered.
     * Fails if no drawable arrived by then.
     */
    private static void waitForPicture(ImageView view) throws InterruptedException {
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no picture arrived", view.getDrawable());
    }

    @Test
    public void loadsAPictureByGlideAndByFresco() throws Exception {
        LinearLayout page = new LinearLayout(activity);
        // The views are added to the activity's content so they are attached to a window while
        // loading.
        activity.setContentView(page);
        ImageView glideView = new ImageView(activity);
        // The view gets a fixed 64 by 48 size in its parent.
        page.addView(glideView, new LinearLayout.LayoutParams(64, 48));
        ImageRequest glide = new ImageLoadOption.Builder(activity, base + "/img/news/river.jpg").setImageView(glideView).build();
        ImageLoader.loadRequest(glide);
        waitForPicture(glideView);

        ImageView frescoView = new ImageView(activity);
        page.addView(frescoView, new LinearLayout.LayoutParams(64, 48));
        UriImageRequest fresco = new UriImageRequest.UriBuilder(activity, base + "/img/news/flowers1.jpg").setImageView(frescoView).buildUriRequest();
        ImageLoader.loadRequest(fresco);
        waitForPicture(frescoView);
    }
}
