package com.tortemex.news2.localalbum;

import android.os.AsyncTask;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.LocalAlbumLoader;

public class LocalAlbumHelper {

    private static LocalAlbumHelper instance;

    private final List<LocalFile> localFiles = new ArrayList<LocalFile>();
    // 相册内容
    private final Map<String, List<LocalFile>> albumMap = new LinkedHashMap<String, List<LocalFile>>();

    private final IfengNewsApp app;
    private boolean loading;
    private LocalAlbumLoader albumLoader;

    private LocalAlbumHelper(IfengNewsApp ctx) {
        this.app = ctx;
        albumLoader = new LocalAlbumLoader(ctx);
    }

    /**
     * 获取实例对象
     *
     * @return LocalAlbumHelper
     */
    public static LocalAlbumHelper getInstance() {
        // Created on the first call; the lock stops two threads that both see null from each
        // creating an instance.
        if (instance == null) {
            synchronized (LocalAlbumHelper.class) {
                if (instance == null) {
                    instance = new LocalAlbumHelper(IfengNewsApp.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * 档案载入
     *
     * @param type     档案类型
     * @param listener 载入监听
     */
    public void loadAlbums(final int type, final OnAlbumLoadedListener listener) {
        loading = false;
        // localFiles is cleared on the calling thread, where it is also read; it is not refilled here.
        localFiles.clear();// 清理档案清单
        // The load runs on AsyncTask's background executor, and the listener is called on that
        // same background thread, so UI work in the callback has to be posted to the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The albums are loaded into a fresh map, which then replaces the old contents so
                // files from an earlier load of another type don't mix in.
                final Map<String, List<LocalFile>> loaded = new LinkedHashMap<String, List<LocalFile>>();
                // 开始载入档案
                switch (type) {
                    // Type 1 loads pictures, 2 loads videos, and any other value loads everything.
                    case 1:
                        loaded.putAll(albumLoader.loadPictures());
                        break;
                    case 2:
                        loaded.putAll(albumLoader.loadVideos());
                        break;
                    default:
                        loaded.putAll(albumLoader.loadAll());
                        break;
                }
                synchronized (albumMap) {
                    albumMap.clear();// 清理相册档案MAP集合
                    albumMap.putAll(loaded);
                }
                // 档案载入完毕
                if (listener != null) {
                    // The listener receives the map of this load, so a later load or clearAlbums
                    // does not change what it holds.
                    listener.onAlbumsLoaded(loaded, type);
                }
            }
        });
    }

    /**
     * 档案清单
     *
     * @return localFiles
     */
    public List<LocalFile> getLocalFiles() {
        return localFiles;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * 取得档案SET合集
     *
     * @param key 相册key
     * @return List
     */
    public List<LocalFile> getFiles(String key) {
        // Returns null for an unknown key, or when no load has filled the map yet.
        synchronized (albumMap) {
            return albumMap.get(key);
        }
    }

    /**
     * 清除缓存图片
     */
    public void clearPostPictures() {
        localFiles.clear();
        // Clears the file list, then empties the PostPicture folder under the directory from
        // app.getStoragePath().
        String dir = app.getStoragePath() + "/PostPicture/";
        File file = new File(dir);
        if (file.exists()) {
            deleteRecursively(file);
        }
    }

    /**
     * 删除文件夹下的所有文件
     *
     * @param child File
     */
    public void deleteRecursively(File child) {
        // Files are deleted, but directories are only descended into and left in place, so the
        // folder tree remains, emptied. Failed deletes are ignored.
        if (child.exists()) {
            if (child.isFile()) {
                child.delete();
            } else if (child.isDirectory()) {
                File[] files = child.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
        }
    }

    public void clearAlbums() {
        synchronized (albumMap) {
            albumMap.clear();
        }
    }

    /**
     * 加载相册成功回调接口
     */
    public interface OnAlbumLoadedListener {
        /**
         * 相册载入接口
         *
         * @param albumMap 取得相册路径
         * @param type     档案类型
         */
        void onAlbumsLoaded(Map<String, List<LocalFile>> albumMap, int type);
    }

    public static final class LocalFile implements Serializable {
        private String path;
        private int nMediaType;
        private String thumbnailUri;
        private String originalUri;
        private int orientation;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getMediaType() {
            return nMediaType;
        }

        public void setMediaType(int nMediaType) {
            this.nMediaType = nMediaType;
        }

        public String getOriginalUri() {
            return originalUri;
        }

        public void setOriginalUri(String originalUri) {
            this.originalUri = originalUri;
        }

        public String getThumbnailUri() {
            return thumbnailUri;
        }

        public void setThumbnailUri(String thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }
    }
}
