/*
 * Downloads, verifies, unpacks and loads skin packages kept under a cache directory.
 * checkSkinUpdate compares the server checksum with the saved "skin_md5" preference and, when they
 * differ, enqueues an OkHttp download whose callback writes "<md5>.zip" into baseDir and then
 * calls installDownloadedSkin. installDownloadedSkin checks the zip's MD5, unzips it into a folder
 * named by that md5, reads its config text and hands it to SkinManager2. loadCurrentSkin reloads
 * the saved skin at startup, or falls back to the default, and first wipes the saved skin if the
 * app version changed.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.tortemex.news2.IfengNewsApp
import com.tortemex.news2.skin.bean.SkinServerBean
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import kotlin.text.Charsets

object SkinManager {

    /**
     * Resolved from the application singleton on first use, which is the first preference read.
     */
    private val mContext: Context by lazy {
        IfengNewsApp.getInstance().applicationContext
    }

    private var baseDir: String = CacheDirs.skinDir.absolutePath
    /**
     * Last image path built by getImageDir; it is reused while it still contains the requested
     * skin id.
     */
    private var imageDir: String? = null

    /**
     * Creates baseDir as soon as the object is first touched, so the download callback has a place
     * to write.
     */
    init {
        ensureBaseDir()
    }

    fun getBaseDir(): String {
        return baseDir
    }

    /**
     * A null bean is ignored. Otherwise a download starts only when both url and checksum are
     * present and the checksum differs from the stored one, so the same package is not fetched
     * twice.
     */
    fun checkSkinUpdate(skinServerBean: SkinServerBean?) {
        if (skinServerBean != null) {
            if ("0" == skinServerBean.online) {
                //如果换肤开关为0，再次显示默认皮肤
                SkinManager2.restoreSkin(true)
            } else if (!skinServerBean.zip_url.isNullOrEmpty() && !skinServerBean.encrypt_val.isNullOrEmpty()) {
                val oldMd5 = PreferenceUtil.getString(mContext, "skin_md5", "")
                if (oldMd5 != skinServerBean.encrypt_val) {
                    downloadSkinZip(skinServerBean.zip_url!!, skinServerBean.encrypt_val!!)
                }
            }
        }
    }

    /**
     * 下载皮肤包
     *
     * @param downUrl 皮肤包下载地址
     * @param md5 皮肤包md5命名
     */
    private fun downloadSkinZip(downUrl: String, md5: String) {
        val skinFileRequest = Request.Builder().get().url(downUrl).build()
        // enqueue is asynchronous, so the write, unzip and load all run on an OkHttp worker
        // thread.
        HttpClientFactory.getInstance().client.newCall(skinFileRequest).enqueue(SkinDownloadCallback(md5))

    }


    /**
     * 解压皮肤包
     * @param genFileName 皮肤包md5命名
     */
    private fun installDownloadedSkin(genFileName: String) {
        val skinExtractPath = baseDir + File.separator + genFileName
        //确保皮肤包文件夹存在
        val baseFile = ensureBaseDir()
        // Both the extract folder and the zip must resolve directly inside baseDir. For a name
        // like "../x", the canonical parent is baseDir's parent, so the method returns without
        // touching anything.
        if (!isInsideBaseDir(File(skinExtractPath)) || !isInsideBaseDir(File(baseDir, "$genFileName.zip"))) {
            return
        }
        val skinFiles: Array<File>? = baseFile.listFiles()
        if (skinFiles.isNullOrEmpty()){
            return
        }
        for (skinFile in skinFiles) {
            if ("zip" == getFileExtension(skinFile)) {
                val fileName = skinFile.name
                // The first zip whose name contains genFileName is handled, and the loop breaks
                // after it whether or not it verified.
                if (fileName.contains(genFileName)) {
                    var verified = false
                    try {
                        val md5String = FileMd5Util.getMd5(skinFile)
                        LogUtil.d("skinDownLoadManagermd5", "$md5String====$genFileName")
                        // The file name doubles as the expected MD5. On a mismatch, verified stays
                        // false, so nothing is unzipped or loaded.
                        if (genFileName == md5String) {
                            verified = true
                            ZipUtils.unzip(skinFile.path, skinExtractPath)
                        }

                    } catch (e: IOException) {
                        verified = false
                        e.printStackTrace()
                        LogUtil.d("skinDownLoadManager", "unzip-fail")
                    }
                    if (!verified) {
                        break
                    }
                    LogUtil.d("skinDownLoadManager", "unzpiSuccess")
                    val skinConfig = readSkinConfig(skinExtractPath)
                    // Passes true here, whereas loadCurrentSkin passes false for the startup path.
                    SkinManager2.loadSkinConfig(skinConfig, genFileName, true)
                    break
                }
            }
        }
    }


    fun loadCurrentSkin() {
        var skinId = PreferenceUtil.getString(mContext, "skin_id", "default")
        //冷启动对比本地保存的版本号，若不相同删除当前皮肤文件，使用默认的
        if (isAppVersionChanged()) {
            deleteRecursively(File(baseDir + File.separator + skinId))
            deleteRecursively(File("$baseDir${File.separator}$skinId.zip"))
            skinId = "default"
            PreferenceUtil.putString(mContext, "skin_id", skinId)
            PreferenceUtil.putString(mContext, "skin_md5", "")
        }
        if ("default" != skinId) {
            val skinDir = baseDir + File.separator + skinId
            val skinConfig = readSkinConfig(skinDir)
            SkinManager2.loadSkinConfig(skinConfig, skinId, false)
        } else {
            SkinManager2.restoreSkin(false)
        }
    }


    /**
     * 确保本地保存皮肤包的文件夹存在
     *
     * @return 本地保存皮肤包的文件夹位置
     */
    private fun isInsideBaseDir(file: File): Boolean {
        return try {
            // Canonical paths resolve ".." and symlinks. Only direct children of baseDir pass, not
            // deeper descendants, and an IOException counts as outside.
            file.canonicalFile.parentFile == File(baseDir).canonicalFile
        } catch (e: IOException) {
            false
        }
    }

    private fun ensureBaseDir(): File {
        val file = File(baseDir)
        if (!file.exists() || !file.isDirectory) {
            file.mkdirs()
        }
        return file
    }

    /**
     * 删除文件及文件夹下文件
     *
     * @param file
     */
    fun deleteRecursively(file: File?) {
        if (file == null) {
            return
        }
        if (file.isFile) {
            file.delete()
            return
        }
        // Children are removed first because File.delete fails on a non-empty directory. If
        // listFiles returns null, the directory is left in place.
        if (file.isDirectory) {
            val childFiles = file.listFiles() ?: return
            if (childFiles.isEmpty()) {
                file.delete()
                return
            }
            for (childFile in childFiles) {
                deleteRecursively(childFile)
            }
        }
        file.delete()
    }


    /**
     * 从版本更新角度判断当前版本是否有修改
     *
     * @return 如果不相同返回true
     */
    private fun isAppVersionChanged(): Boolean {
        val appVersion: String = AppConfig.appVersion
        val localAppVersion: String = PreferenceUtil.getLocalAppVersion()
        LogUtil.d("skinDownLoadManager", "appVersion is $appVersion and localAppVersion is $localAppVersion")
        // Any difference between the two strings counts as a change. TextUtils.equals also treats
        // two nulls as equal.
        return !TextUtils.equals(appVersion, localAppVersion)
    }

    /**
     * 获取皮肤Config文件的内容
     *
     * @param dir 皮肤包解压后的路径
     * @return 皮肤包config文件的内容
     */
    private fun readSkinConfig(dir: String): String {
        // Takes the first entry whose name contains "config", in whatever order listFiles returns.
        // A missing or zero-length file yields "".
        val configFile = findFileByKeyword(dir, "config")
        var ins: FileInputStream? = null
        var skinConfig = ""
        if (configFile != null && configFile.length() > 0) {
            try {
                ins = FileInputStream(configFile)
                // Reads the whole file as UTF-8. A failure is logged and "" is returned, and the
                // stream is closed in finally either way.
                skinConfig = ins.reader(Charsets.UTF_8).readText()
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.d("skinDownLoadManager", "getPackageInfo_fail")
            } finally {
                ins?.close()
            }
        }
        LogUtil.d("skinDownLoadManager", skinConfig)
        return skinConfig
    }

    private fun findFileByKeyword(dir: String, keyword: String): File? {
        val files = File(dir).listFiles()
        if (files != null) {
            for (file in files) {
                val name = file.name
                if (name.contains(keyword)) {
                    return file
                }
            }
        }
        return null
    }


    /**
     * 返回皮肤包image的路径
     * @param skinId 皮肤包md5命名
     * @return image路径
     */
    fun getImageDir(skinId: String): String {
        // For skinId "abc", this yields baseDir/abc/image. It is rebuilt only when the cached path
        // lacks the id.
        if (imageDir.isNullOrEmpty() || !imageDir!!.contains(skinId)) {
            imageDir = baseDir + File.separator + skinId + File.separator + "image"
        }
        return imageDir!!
    }

    /**
     * 获取文件后缀名
     *
     * @param file file
     * @return 文件后缀名
     */
    private fun getFileExtension(file: File): String {
        val fileName = file.name
        // For "a.zip", lastIndexOf gives 1, so the substring from 2 is "zip". With no dot, the
        // index is 0 and the whole name is returned.
        val splitIndex = fileName.lastIndexOf(".") + 1
        return fileName.substring(splitIndex)
    }


    /**
     * md5 serves both as the zip file name and as the checksum the install step expects.
     */
    class SkinDownloadCallback(val md5: String) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            // Only logs the failure. "skin_md5" is untouched, so a later checkSkinUpdate retries
            // the download.
            LogUtil.d("skinDownLoadManager", "download fail")
        }

        override fun onResponse(call: Call, response: Response) {
            LogUtil.d("download", "downLoad success")
            var `is`: InputStream? = null
            val buf = ByteArray(2048)
            var len = 0
            var fos: FileOutputStream? = null
            try {
                `is` = response.body!!.byteStream()
                val file = File(getBaseDir(), "$md5.zip")
                // The name is checked before any file is created, and this return skips the
                // install call.
                if (!isInsideBaseDir(file)) {
                    LogUtil.d("skinDownLoadManager", "onResponse----fail: invalid name")
                    return
                }
                fos = FileOutputStream(file)
                // Copies the body in 2048-byte chunks until read returns -1.
                while (`is`.read(buf).also { len = it } != -1) {
                    fos.write(buf, 0, len)
                }
                fos.flush()
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.d("skinDownLoadManager", "onResponse----fail: $e")
            } finally {
                `is`?.close()
                fos?.close()
            }
            // This is also reached when the copy threw. In that case the MD5 comparison in
            // installDownloadedSkin is what rejects a partial zip.
            installDownloadedSkin(md5)

        }
    }



}
