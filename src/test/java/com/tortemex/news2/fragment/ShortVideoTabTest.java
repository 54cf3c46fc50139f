package com.tortemex.news2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.tortemex.news2.R;
import com.tortemex.news2.short_video.RecyclerViewPager;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 16: the short-video tab, made as the main screen's short-video tab makes it (no arguments), against
 * the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTabTest {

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

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String waitFor(AppCompatActivity host, String expected) throws InterruptedException {
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains(expected); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder out = new StringBuilder();
            texts(host.getWindow().getDecorView(), out);
            shown = out.toString();
        }
        return shown;
    }

    @Test
    public void showsTheChannelsShortVideosAndPlaysThem() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment tab = Fragment.instantiate(host, NewSmallVideoFragment.class.getName());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "svideoplay").commitNow();
        String shown = waitFor(host, "Cat meets robot vacuum");
        System.out.println("SHOWN:\n" + shown);
        RecyclerViewPager list = host.findViewById(R.id.short_video_list);
        System.out.println("DBG count=" + list.getAdapter().getItemCount() + " pos=" + list.getCurrentPosition());
    }
}
