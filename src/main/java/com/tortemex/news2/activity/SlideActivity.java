/*
 * Sets up the pager, takes the story id from the URL extra through PlainScreenActivity.idOf and
 * fetches the story's JSON on a background thread. The answer is applied on the UI thread in a
 * fixed order: title, slides parsed with Gson, items to the adapter, adapter to the pager, then
 * the history entry. The slides field is shared by that load, addHistory and saveImage, and the
 * load replaces it as a whole. The adapter reports photo progress through progressHandler, which
 * finds the matching page by its tag.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jaltavia.app.BaseFragmentActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.adapter.SlideViewPagerAdapter;
import com.tortemex.news2.bean.SlideItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppConfig;
import unnamed.AppInitUtil;
import unnamed.AsyncTaskRunner;
import unnamed.HttpClientFactory;
import unnamed.LogUtil;
import unnamed.ReadingHistoryDao;
import unnamed.UserSession;

/**
 * Picture story: the slides of the story named by the "extra.com.ifeng.news2.url" extra, loaded from
 * the news server and paged through with {@link SlideViewPagerAdapter} (its last page holds the
 * recommendations), and recorded in the reading history. The pages' load progress comes back
 * through the handler; {@link #saveImage()} saves the picture on show.
 */
public class SlideActivity extends BaseFragmentActivity {

    private ViewPager pager;
    private SlideViewPagerAdapter adapter;
    private ArrayList<SlideItem> slides = new ArrayList<>();

    /**
     * Runs on the main looper, so it may touch views whichever thread posts. msg.obj names the
     * page through its R.id.slide_photo_progress_tag_key tag and arg1 is a percentage: arg1 40
     * gives setProgress(0.4f). A message with a null obj changes nothing.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper(), msg -> {
        // Only pages that are attached to the pager right now are searched, and a null pager makes
        // the loop run zero times.
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (msg.obj != null && msg.obj.equals(page.getTag(R.id.slide_photo_progress_tag_key))) {
                ((LottieAnimationView) page.findViewById(R.id.progress_lottie)).setProgress(msg.arg1 / 100f);
            }
        }
        return true;
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide);
        pager = findViewById(R.id.slide_pager);
        final TextView title = findViewById(R.id.slide_title);
        final String id = PlainScreenActivity.idOf(getIntent().getStringExtra("extra.com.ifeng.news2.url"));
        // The adapter gets its ref before the empty-id check, but the pager is given the adapter
        // only after a load, so an empty id leaves the pager blank.
        adapter = new SlideViewPagerAdapter(this, progressHandler);
        adapter.setPageRef(id);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // A new single-thread executor on each create; shutdown() right after execute() lets the
        // queued task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            JsonObject data = null;
            try {
                // Fetching and parsing share one try, so a network error or a body that is not a
                // JSON object is logged and leaves data null; an answer with no "data" member also
                // gives null.
                data = JsonParser.parseString(HttpClientFactory.getInstance().get(AppConfig.SERVER + "/api/slides?id=" + id))
                        .getAsJsonObject().getAsJsonObject("data");
            } catch (Exception e) {
                LogUtil.error("SlideActivity", "slides " + id + ": " + e.getMessage());
            }
            // Copied into a final local so that the UI lambda can capture it.
            final JsonObject story = data;
            runOnUiThread(() -> {
                // Drops the answer if the page is closing or the load failed; the pager then stays
                // without an adapter.
                if (isFinishing() || story == null) {
                    return;
                }
                title.setText(story.get("title").getAsString());
                // Replaces the list object; the adapter, addHistory and saveImage all read this
                // new list from here on.
                slides = new Gson().fromJson(story.get("slides"), new TypeToken<ArrayList<SlideItem>>() { }.getType());
                adapter.setItems(slides);
                // Attached only after setItems, so the pager first lays out the full list.
                pager.setAdapter(adapter);
                // Runs after slides is set, so the thumbnail and count come from the loaded story.
                addHistory(id, story.get("title").getAsString());
            });
        });
        executor.shutdown();
    }

    /** Records the opened story in the reading history, in the background as the video pages do. */
    private void addHistory(String id, String title) {
        // The full extra is stored as the link, not the id taken from it.
        final String link = getIntent().getStringExtra("extra.com.ifeng.news2.url");
        // These values are read on the UI thread before the task runs. The thumbnail is the first
        // slide's image, or "" with no slides; 12 slides give count "12".
        final String thumbnail = slides.isEmpty() ? "" : slides.get(0).getImage();
        final String count = String.valueOf(slides.size());
        AsyncTaskRunner.INSTANCE.execute(listener -> {
            // The uid is stored only for a logged-in user, otherwise null.
            String uid = UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getValue("uid") : null;
            ReadingHistoryDao.getInstance().addHistory(id, link, title, "slide", new Date(),
                    AppInitUtil.getDeviceId(this), uid, "", thumbnail, "", "", count);
        });
    }

    /** Saves the picture on show through the system's download service. */
    public void saveImage() {
        // Bounds check: before the load, slides is empty, so nothing is saved.
        if (pager != null && pager.getCurrentItem() < slides.size()) {
            DetailPopupLightbox.download(this, slides.get(pager.getCurrentItem()).getImage());
        }
    }
}
