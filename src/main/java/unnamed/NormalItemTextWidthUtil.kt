/*
 * Remembers a measured width for the left text view, keyed by channel, display metrics and the
 * web-play flag. Widths live in an in-memory map and are also written to preferences as one
 * string: the key followed directly by the width. getLeftTextViewWidth checks the map first, then
 * parses the stored string, and returns 0 when neither holds a positive width.
 */
package unnamed

import android.text.TextUtils
import com.tortemex.news2.IfengNewsApp
import java.util.HashMap

object NormalItemTextWidthUtil {
    private val TAG = NormalItemTextWidthUtil::class.java.simpleName

    private val widthCache = HashMap<String, Int>()

    /**
     * 获取左边标题栏宽度
     */
    fun getLeftTextViewWidth(channelId: Int, isWebPlay: Boolean): Int {
        // A null key skips the memory lookup; parseCachedWidth then also returns 0 for it.
        val key = buildCacheKey(channelId, isWebPlay)
        if (!key.isNullOrEmpty()) {
            widthCache[key]?.let {
                return it
            }
        }

        val savedWidth = parseCachedWidth(key)
        if (savedWidth > 0) {
            // The key is non-null here because parseCachedWidth returns 0 for a null key.
            widthCache[key!!] = savedWidth
            return savedWidth
        }
        return 0
    }

    fun setLeftTextViewWidth(leftTextViewWidth: Int, channelId: Int, isWebPlay: Boolean) {
        // Zero or negative widths are ignored, so a stored width is always positive.
        if (leftTextViewWidth <= 0) return

        val item = buildCacheKey(channelId, isWebPlay)
        if (item.isNullOrEmpty()) return
        widthCache[item] = leftTextViewWidth
        // For key "5108019203.0480false" and width 360, the stored string is
        // "5108019203.0480false360".
        PreferenceUtil.saveNormalItemTextWidth(item + leftTextViewWidth)
        LogUtil.log(TAG, "setLeftTextViewWidth : $leftTextViewWidth")
    }

    private fun parseCachedWidth(key: String?): Int {
        if (key == null || TextUtils.isEmpty(key)) return 0

        val saved = PreferenceUtil.getNormalItemTextWidth()
        if (TextUtils.isEmpty(saved)) {
            return 0
        }

        // A stored string written for another key fails startsWith, so the lookup returns 0.
        if (saved.startsWith(key)) {
            try {
                // Splitting "…false360" on the key gives ["", "360"], so arr[1] is the width; a
                // parse failure is caught and falls through to 0.
                val arr = saved.split(key.toRegex())
                return arr[1].toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return 0
    }

    /**
     * The key joins channelId, width and height in pixels, density, densityDpi and isWebPlay, so a
     * width saved under one display configuration is not found under another; any exception gives
     * null.
     */
    private fun buildCacheKey(channelId: Int, isWebPlay: Boolean): String? {
        return try {
            val dm = DensityUtil.getDisplayMetrics(IfengNewsApp.getInstance())
            StringBuilder()
                .append(channelId)
                .append(dm.widthPixels)
                .append(dm.heightPixels)
                .append(dm.density)
                .append(dm.densityDpi)
                .append(isWebPlay)
                .toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
