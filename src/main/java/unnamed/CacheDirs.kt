/*
 * Builds the app's storage locations as File objects and never creates anything on disk. Most
 * getters are recomputed on each access from the application instance. An app folder under the
 * external files directory holds the news, download and advert subfolders. The internal variants
 * sit directly under the parent of the internal cache directory. Only the public pictures
 * subfolder and its download path are fixed, once, when the companion is first loaded.
 */
package unnamed

import android.os.Environment
import com.tortemex.news2.IfengNewsApp
import java.io.File

class CacheDirs {

    companion object {

        private val picturesIfengDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ifeng")

        /**
         * Ends with a separator, so a file name can be appended by plain string concatenation.
         */
        @JvmField
        val downloadPicPath = picturesIfengDir.absolutePath + "/download_pic/"

        // Falls back to the parent of the cache directory when there is no external files directory
        val externalFilesDir2: File
            get() = IfengNewsApp.getInstance().getExternalFilesDir(null) ?: parentCacheDir

        @JvmStatic
        val ifengDir: File
            get() = File(externalFilesDir2, "ifeng")

        @JvmStatic
        val newsDir: File
            get() = File(ifengDir, "news")

        @JvmStatic
        val cacheTempDir: File
            get() = File(newsDir, "cache_temp")

        @JvmStatic
        val offlineCacheDir: File
            get() = File(newsDir, "ifeng_offline_cache")

        @JvmStatic
        val downloadDir: File
            get() = File(ifengDir, "download")

        @JvmStatic
        val advertDir: File
            get() = File(ifengDir, "advert")

        @JvmStatic
        val internalCacheDir: File
            get() = IfengNewsApp.getInstance().cacheDir

        @JvmStatic
        val parentCacheDir: File
            get() = internalCacheDir.parentFile

        @JvmStatic
        val downloadDirInternal: File
            get() = File(parentCacheDir, "download")

        @JvmStatic
        val advertDirInternal: File
            get() = File(parentCacheDir, "advert")

        @JvmStatic
        val offlineCacheDirInternal: File
            get() = File(parentCacheDir, "ifeng_offline_cache")

        val skinDir: File
            get() = File(parentCacheDir, "skin")
    }

}
