/*
 * Writes small files under Robolectric's external storage and runs the helper's asynchronous album
 * load. It collects the map the helper reports, keyed by folder name, and checks which folders
 * become albums and what each entry carries.
 */
package com.tortemex.news2.localalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The album helper lists the pictures on the device's storage, one album per folder. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumHelperTest {

    private static File file(String path) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders are created first because each path nests under one.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[] {1, 2, 3});
        }
        return f;
    }

    @Test
    public void listsThePicturesOfEachFolder() throws Exception {
        File camera = file("DCIM/Camera/beach.jpg");
        File screenshot = file("Pictures/Screenshots/chat.png");
        // The video and the file in the hidden thumbnails folder are expected to produce no album.
        file("Movies/clip.mp4");
        file("DCIM/.thumbnails/beach.jpg");

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Map<String, List<LocalAlbumHelper.LocalFile>>> albums = new AtomicReference<>();
        LocalAlbumHelper.getInstance().loadAlbums(1, (map, type) -> {
            // The map is copied into a TreeMap so that the key order, and with it the asserted
            // string, does not depend on the helper's map.
            albums.set(new TreeMap<>(map));
            done.countDown();
        });
        // Waits up to 200 rounds of 25 ms, idling the main looper between them in case the
        // callback is posted there.
        for (int i = 0; i < 200 && !done.await(25, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        Map<String, List<LocalAlbumHelper.LocalFile>> found = albums.get();
        assertEquals("[Camera, Screenshots]", found.keySet().toString());
        assertEquals(camera.getAbsolutePath(), found.get("Camera").get(0).getPath());
        assertEquals(1, found.get("Screenshots").get(0).getMediaType());
        assertTrue(found.get("Screenshots").get(0).getOriginalUri().endsWith(screenshot.getName()));
    }
}
