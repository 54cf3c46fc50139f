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
import java.util.concurrent.Executors;

import unnamed.AppConfig;
import unnamed.HttpClientFactory;
import unnamed.LogUtil;

/**
 * Picture story: the slides of the story named by the "extra.com.ifeng.news2.url" extra, loaded from
 * the news server and paged through with {@link SlideViewPagerAdapter} (its last page holds the
 * recommendations). The pages' load progress comes back through the handler; {@link #saveImage()}
 * saves the picture on show.
 */
public class SlideActivity extends BaseFragmentActivity {

    private ViewPager pager;
    private SlideViewPagerAdapter adapter;
    private ArrayList<SlideItem> slides = new ArrayList<>();

    private final Handler progressHandler = new Handler(Looper.getMainLooper(), msg -> {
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
        adapter = new SlideViewPagerAdapter(this, progressHandler);
        adapter.setPageRef(id);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Executors.newSingleThreadExecutor().execute(() -> {
            JsonObject data = null;
            try {
                data = JsonParser.parseString(HttpClientFactory.getInstance().get(AppConfig.SERVER + "/api/slides?id=" + id))
                        .getAsJsonObject().getAsJsonObject("data");
            } catch (Exception e) {
                LogUtil.error("SlideActivity", "slides " + id + ": " + e.getMessage());
            }
            final JsonObject story = data;
            runOnUiThread(() -> {
                if (isFinishing() || story == null) {
                    return;
                }
                title.setText(story.get("title").getAsString());
                slides = new Gson().fromJson(story.get("slides"), new TypeToken<ArrayList<SlideItem>>() { }.getType());
                adapter.setItems(slides);
                pager.setAdapter(adapter);
            });
        });
    }

    /** Saves the picture on show through the system's download service. */
    public void saveImage() {
        if (pager != null && pager.getCurrentItem() < slides.size()) {
            DetailPopupLightbox.download(this, slides.get(pager.getCurrentItem()).getImage());
        }
    }
}
