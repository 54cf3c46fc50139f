package com.tortemex.news2.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Picture gallery: the slide item named by the "extra.com.ifeng.news2.url" extra, its title and
 * picture addresses from the news server; {@link #saveImage()} keeps the first picture's address.
 */
public class SlideActivity extends PlainScreenActivity {

    private String currentImage;

    @Override
    protected void show(Intent intent) {
        final String id = idOf(intent.getStringExtra("extra.com.ifeng.news2.url"));
        if (TextUtils.isEmpty(id)) {
            return;
        }
        load("/api/doc?id=" + Uri.encode(id), slide -> {
            if (slide == null) {
                bodyView.setText(id);
                return;
            }
            titleView.setText(field(slide, "title"));
            StringBuilder text = new StringBuilder();
            JsonElement style = slide.get("style");
            if (style instanceof JsonObject && ((JsonObject) style).get("images") != null) {
                for (JsonElement image : ((JsonObject) style).getAsJsonArray("images")) {
                    if (currentImage == null) {
                        currentImage = image.getAsString();
                    }
                    text.append(image.getAsString()).append('\n');
                }
            }
            bodyView.setText(text.toString().trim());
        });
    }

    /** Saves the picture on show through the system's download service. */
    public void saveImage() {
        DetailPopupLightbox.download(this, currentImage);
    }
}
