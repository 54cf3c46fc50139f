/*
 * Supplies bottom-tab icons, text colors and click-animation URIs, choosing between built-in
 * resources and per-tab values from a skin model. The singleton holds the skin model, a derived
 * isSkinActive flag, a nightMode flag set by callers, and a Resources object taken lazily from the
 * application context. isSkinActive is recomputed only in init, in setSkinConvertModel and in
 * direct calls to updateSkinActive, so it keeps its last value until one of these runs again. The
 * nightMode field overrides getTabIcon and getTabTextColor, while getClickAnimUri reads
 * NightModeUtil instead. cacheBottomNavIcons fills a tabId-keyed drawable cache that
 * getCachedTabIcon reads and reset clears.
 */
package unnamed

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import com.tortemex.news2.IfengNewsApp
import com.tortemex.news2.R
import com.tortemex.news2.bean.BottomNavBean
import com.tortemex.news2.skin.SkinConvertModel
import java.io.File

/**
 * 皮肤底导图标处理工具类
 * 负责处理底导 tab 图标的获取、缓存、以及夜间模式判断
 */
object SkinTabIconHelper {
    /**
     * Null until setSkinConvertModel runs; every skin-based lookup returns its fallback while it
     * is null.
     */
    private var skinConvertModel: SkinConvertModel? = null
    /**
     * Derived value read by getDynamicIconUri and getTabTextColor.
     */
    private var isSkinActive: Boolean = false
    private var nightMode: Boolean = false
    /**
     * Stays null until setResources or ensureResources assigns it; every method that dereferences
     * it calls ensureResources first.
     */
    private var resources: Resources? = null

    // Tab 图标缓存：key=tabId, value=Drawable
    private val tabIconCache = HashMap<String, Drawable>()

    /**
     * No model is set when this runs, so isSkinActive starts false.
     */
    init {
        // 初始化时判断皮肤是否生效
        updateSkinActive()
    }

    /**
     * 获取当前皮肤转换模型
     */
    fun getSkinConvertModel(): SkinConvertModel? {
        return skinConvertModel
    }

    /**
     * 设置夜间模式
     */
    fun setNightMode(isNight: Boolean) {
        nightMode = isNight
    }

    /**
     * 判断当前是否为夜间模式
     */
    fun isNightMode(): Boolean {
        return nightMode
    }

    /**
     * 设置资源对象
     */
    fun setResources(res: Resources) {
        resources = res
    }

    /**
     * 确保资源对象存在
     */
    private fun ensureResources() {
        // The application's resources are used only when setResources has not supplied any.
        if (resources == null) {
            val app = IfengNewsApp.getInstance()
            resources = app.applicationContext.resources
        }
    }

    /**
     * 设置皮肤转换模型
     */
    fun setSkinConvertModel(model: SkinConvertModel) {
        skinConvertModel = model
        updateSkinActive()
    }

    /**
     * 更新皮肤是否生效的状态
     * 根据皮肤模型和夜间模式状态判断
     */
    fun updateSkinActive(): Boolean {
        // A model named "default", or NightModeUtil reporting night mode, makes the skin inactive
        // even though a model is set.
        isSkinActive = skinConvertModel != null
                && !"default".equals(skinConvertModel!!.name)
                && !NightModeUtil.isNightMode()
        return isSkinActive
    }

    /**
     * 缓存底导图标
     * @param bottomIcons 底导图标列表
     */
    fun cacheBottomNavIcons(bottomIcons: List<BottomNavBean>) {
        // Clearing first drops icons for tabs that are no longer in the list.
        tabIconCache.clear()
        ensureResources()
        for (bean in bottomIcons) {
            // Unknown navType values get tab_white_default. The cache is keyed by navId, so a
            // repeated navId keeps the icon of its last entry.
            val drawable: Drawable = when (bean.navType) {
                "tabnews" -> resources!!.getDrawable(R.drawable.tab_white_news)
                "square" -> resources!!.getDrawable(R.drawable.tab_white_square)
                "tabvideo" -> resources!!.getDrawable(R.drawable.tab_white_video)
                "mine" -> resources!!.getDrawable(R.drawable.tab_white_account)
                "svideoplay" -> resources!!.getDrawable(R.drawable.tab_white_short_video)
                else -> resources!!.getDrawable(R.drawable.tab_white_default)
            }
            tabIconCache[bean.navId] = drawable
        }
    }

    /**
     * 获取 tab 默认图标
     * @param type tab 类型
     * @param isSelected 是否选中
     * @return 对应的图标 Drawable
     */
    fun getTabIcon(type: String, isSelected: Boolean): Drawable {
        ensureResources()
        // 全局强制转成默认样式
        if (nightMode) {
            return resources!!.getDrawable(R.drawable.tab_white_default)
        }
        // "live" and "channel" share the square icons, "find" ignores isSelected, and any other
        // type falls back to the news icons.
        return when (type) {
            "tabnews" -> if (isSelected) {
                resources!!.getDrawable(R.drawable.news_015)
            } else {
                resources!!.getDrawable(R.drawable.news_001)
            }
            "tabvideo" -> if (isSelected) {
                resources!!.getDrawable(R.drawable.video_015)
            } else {
                resources!!.getDrawable(R.drawable.video_001)
            }
            "find" -> {
                // 发现 tab 默认样式
                resources!!.getDrawable(R.drawable.find_tab_menu_unchecked)
            }
            "live" -> if (isSelected) {
                resources!!.getDrawable(R.drawable.square_015)
            } else {
                resources!!.getDrawable(R.drawable.square_001)
            }
            "mine" -> if (isSelected) {
                resources!!.getDrawable(R.drawable.account_015)
            } else {
                resources!!.getDrawable(R.drawable.account_001)
            }
            "channel" -> if (isSelected) {
                resources!!.getDrawable(R.drawable.square_015)
            } else {
                resources!!.getDrawable(R.drawable.square_001)
            }
            else -> if (isSelected) {
                resources!!.getDrawable(R.drawable.news_015)
            } else {
                resources!!.getDrawable(R.drawable.news_001)
            }
        }
    }

    /**
     * Forgets the cached tab icons before the bottom tabs are built again.
     */
    fun reset() {
        tabIconCache.clear()
    }

    /**
     * 从缓存获取 tab 图标
     * @param tabId tab ID
     * @return 缓存的图标 Drawable，未缓存返回 null
     */
    fun getCachedTabIcon(tabId: String): Drawable? {
        return tabIconCache[tabId]
    }

    /**
     * 获取皮肤 tab 图标
     * @param tabId tab ID
     * @param isHighlight 是否高亮状态
     * @return 图标 Drawable，如果皮肤模型为空或图标未配置返回 null
     */
    fun getSkinTabIcon(tabId: String, isHighlight: Boolean): Drawable? {
        ensureResources()
        if (skinConvertModel != null) {
            // Reads the normal (icon) and highlighted (icon_af) values for this tab; a missing
            // tabs map or tab entry gives null. isSkinActive is not consulted here.
            val defaultUrl = skinConvertModel!!.tabs?.get(tabId)?.icon
            val highlightUrl = skinConvertModel!!.tabs?.get(tabId)?.icon_af

            // Both values must be set; if only one is configured, the method returns null for
            // either state.
            if (defaultUrl != null && highlightUrl != null) return if (!isHighlight) defaultUrl else highlightUrl
        }
        return null
    }

    /**
     * 获取动态图标 URI
     * @param tabId tab ID
     * @return 动态图标的 URI，不存在返回 null
     */
    fun getDynamicIconUri(tabId: String?): Uri? {
        ensureResources()
        // Requires an active skin, a non-empty tabId and a configured iconDynamicUrl_af for that
        // tab.
        if (isSkinActive && tabId != null && !tabId.isEmpty() && skinConvertModel != null && skinConvertModel!!.tabs?.get(
                tabId
            )?.iconDynamicUrl_af != null
        ) {
            val path = if (skinConvertModel == null) null
            else skinConvertModel!!.tabs?.get(tabId)?.iconDynamicUrl_af
            // The configured value is treated as a local file path, not a remote address.
            return ResourceUtil.getFileUri(File(path))
        }
        return null
    }

    /**
     * 获取点击动画 URI
     * @param type tab 类型
     * @return 点击动画的 URI
     */
    fun getClickAnimUri(type: String): Uri {
        // The night variant follows NightModeUtil, not the nightMode field. "live" and "channel"
        // share the square animation, and unknown types use the news animation.
        return when (type) {
            "tabnews" -> if(NightModeUtil.isNightMode()){
                ResourceUtil.getResourceUri(R.drawable.click_anim_news_tab_night)
            }else{
                ResourceUtil.getResourceUri(R.drawable.click_anim_news_tab)
            }
            "tabvideo" -> if(NightModeUtil.isNightMode()){
                ResourceUtil.getResourceUri(R.drawable.click_anim_video_tab_night)
            }else{
                ResourceUtil.getResourceUri(R.drawable.click_anim_video_tab)
            }
            "live" -> if(NightModeUtil.isNightMode()){
                ResourceUtil.getResourceUri(R.drawable.click_anim_square_tab_night)
            }else{
                ResourceUtil.getResourceUri(R.drawable.click_anim_square_tab)
            }
            "mine" -> if(NightModeUtil.isNightMode()){
                ResourceUtil.getResourceUri(R.drawable.click_anim_account_tab_night)
            }else{
                ResourceUtil.getResourceUri(R.drawable.click_anim_account_tab)
            }
            "channel" -> if(NightModeUtil.isNightMode()){
                ResourceUtil.getResourceUri(R.drawable.click_anim_square_tab_night)
            }else{
                ResourceUtil.getResourceUri(R.drawable.click_anim_square_tab)
            }
            else -> if(NightModeUtil.isNightMode()){
                ResourceUtil.getResourceUri(R.drawable.click_anim_news_tab_night)
            }else{
                ResourceUtil.getResourceUri(R.drawable.click_anim_news_tab)
            }
        }
    }

    /**
     * 获取 tab 文本颜色
     * @param itemId tab ID
     * @param isHighlight 是否高亮状态
     * @return 文本颜色值
     */
    fun getTabTextColor(itemId: String?, isHighlight: Boolean): Int {
        ensureResources()
        // Night mode ignores the skin: white when highlighted, otherwise the B3FFFFFF color.
        if (nightMode) {
            // 全局强制转成默认样式
            return if (isHighlight) resources!!.getColor(R.color.white) else resources!!.getColor(R.color.color_B3FFFFFF)
        }
        if (isSkinActive && !TextUtils.isEmpty(itemId) && skinConvertModel != null) {
            var color = resources!!.getColor(R.color.day_F54343_night_D33939)
            var unSelectedColor = resources!!.getColor(R.color.day_4D4D4D_night_A6A6AD)
            // font_af is used for the highlighted state and font otherwise; a missing tab entry
            // gives null.
            val colorStr = if (isHighlight) skinConvertModel!!.tabs?.get(itemId!!)?.font_af
            else skinConvertModel!!.tabs?.get(itemId!!)?.font
            // A valid hex string such as "#FF0000" replaces the color for either state. If it is
            // invalid, the highlighted state keeps the red resource color and the unselected state
            // uses the gray one.
            if (SkinManager2.isHexColor(colorStr)) {
                color = Color.parseColor(colorStr)
            } else {
                if (!isHighlight) {
                    color = unSelectedColor
                }
            }
            return color
        }
        // Without an active skin, the colors come from the day/night color resources.
        return if (isHighlight) resources!!.getColor(R.color.day_F54343_night_D33939) else resources!!.getColor(R.color.day_4D4D4D_night_A6A6AD)
    }
}
