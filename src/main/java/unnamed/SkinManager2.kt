/*
 * Builds the app's skin from a downloaded config JSON and from image files stored in a per-skin
 * directory keyed by the skin's md5. loadSkinConfig reads the "main.head" and "main.bottom"
 * sections, and the apply and build helpers check image names and hex colors before copying
 * drawables, paths and colors into the shared skinModel. An accepted result goes to the registered
 * SkinLoadListener, and its id and md5 are saved to preferences, so the previous skin's files can
 * be deleted on the next switch. restoreSkin falls back to a "default" model, and fetchSkinServer
 * hands the server's skin data to SkinManager.checkSkinUpdate.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tortemex.news2.IfengNewsApp
import com.tortemex.news2.skin.SkinConvertModel
import com.tortemex.news2.skin.bean.SkinHeadBean
import com.tortemex.news2.skin.bean.SkinServerBean
import com.tortemex.news2.skin.bean.SkinTabCommonBean
import org.json.JSONObject
import java.io.File
import java.util.regex.Pattern

object SkinManager2 {

    /**
     * Tab styles from the last accepted config, keyed by the JSON key names under "bottom". They
     * are replaced only when a config yields something usable.
     */
    private var tabBeans: HashMap<String, SkinConvertModel.SkinTabCovertBean>? = null

    /**
     * The apply helpers write into this field, not into a parameter, so loadSkinConfig must assign
     * a fresh model before calling them.
     */
    private var skinModel: SkinConvertModel? = null

    /**
     * Holds a single listener, and each setSkinLoadListener call replaces the previous one.
     */
    private var loadListener: SkinLoadListener? = null

    interface SkinLoadListener {

        fun onSkinLoaded(skinModel: SkinConvertModel, notfyListener: Boolean)

    }

    /**
     * The application context is fetched on first use, not when the object is initialized.
     */
    private val mContext: Context by lazy {
        IfengNewsApp.getInstance().applicationContext
    }


    /**
     * Resolves url inside the image directory for md5 and decodes it. For md5 "abc" and url
     * "logo.png" the file is getImageDir("abc")/logo.png. Returns null when url is null, the file
     * is absent or decoding throws.
     */
    private fun loadDrawable(url: String?, md5: String): Drawable? {
        try {
            if (url != null) {
                val tabUrl = SkinManager.getImageDir(md5) + File.separator + url
                if (File(tabUrl).exists()) {
                    return BitmapDrawable(BitmapFactory.decodeFile(tabUrl))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Uses the same path resolution as loadDrawable but returns the path string, for images the
     * model keeps by path instead of as a decoded drawable.
     */
    private fun getExistingPath(url: String?, md5: String): String? {
        try {
            if (url != null) {
                val dynamicUrl = SkinManager.getImageDir(md5) + File.separator + url
                val dynamicFile = File(dynamicUrl)
                if (dynamicFile.exists()) {
                    return dynamicUrl
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Preferences are updated and files deleted only when notifyListener is true and a non-default
     * skin id is stored. In that case the listener is told, the ids are reset to "default" with an
     * empty md5, and that skin's folder and zip are removed. Otherwise the default model goes
     * straight to SkinTabIconHelper.
     */
    fun restoreSkin(notifyListener: Boolean) {
        skinModel = SkinConvertModel()
        val skinModel = skinModel!!
        skinModel.name = "default"
        val skinId = PreferenceUtil.getString(mContext, "skin_id", "default")
        if (notifyListener && skinId != "default") {
            loadListener?.onSkinLoaded(skinModel, notifyListener)
            saveSkinIds("default", "")
            SkinManager.deleteRecursively(File(SkinManager.getBaseDir() + File.separator + skinId))
            SkinManager.deleteRecursively(File(SkinManager.getBaseDir() + File.separator + skinId + ".zip"))
        } else {
            SkinTabIconHelper.setSkinConvertModel(skinModel)
        }
    }


    /**
     * Null or empty input is ignored. The input must hold "main", "main.head" and "main.bottom" as
     * JSON objects.
     */
    fun loadSkinConfig(configInfo: String?, skinMd5: String, notifyListener: Boolean) {
        if (configInfo.isNullOrEmpty()) {
            return
        }
        val jsonParser = JsonParser()
        val jsonObject = jsonParser.parse(configInfo).asJsonObject
        val main = jsonObject.get("main").asJsonObject
        val headJson = main.get("head").asJsonObject
        val bottomObject = main.get("bottom").asJsonObject

        var headBean: SkinHeadBean? = null
        if (headJson != null) {
            headBean = Gson().fromJson(headJson, SkinHeadBean::class.java)
        }

        // 建立模型
        skinModel = SkinConvertModel()
        val skinModel = skinModel!!
        skinModel.name = skinMd5
        // enabled is set only if the head images and the search settings both validate and load.
        if (hasSearchConfig(headBean)) {
            if (applyHeadConfig(headBean!!, skinMd5)) {
                val searchBean = headBean.search!!
                if (applySearchConfig(searchBean, skinMd5)) {
                    skinModel.enabled = true
                }
            }
        }


        // Channel styling is checked apart from the head result, and success sets dark.
        if (hasChannelConfig(headBean)) {
            val channelBean = headBean!!.channel!!
            if (applyChannelConfig(channelBean, skinMd5)) {
                skinModel.dark = true
            }
        }


        // Returns null on a parse error and an empty map when any one tab is invalid, so one bad
        // tab drops all tab styling.
        val newTabBeans = parseTabBeans(bottomObject.toString(), skinMd5)

        // Applied when at least one of the three sections succeeded. If none did, skinModel still
        // holds the new partial model, but the listener, tabBeans and preferences stay unchanged.
        if (skinModel.enabled || skinModel.dark || ((newTabBeans != null && newTabBeans.isNotEmpty()))) {
            // The old map is cleared in place before the swap, so any holder of that map sees it
            // empty.
            tabBeans?.clear()
            tabBeans = newTabBeans
            skinModel.tabs = tabBeans
            // 通知列表数据以及其他地方做变更
            loadListener?.onSkinLoaded(skinModel, notifyListener)

            // Read before saveSkinIds overwrites it. Reapplying the same md5 keeps its files,
            // while switching from another non-default skin deletes that skin's folder and
            // archive.
            val oldSkinId = PreferenceUtil.getString(mContext, "skin_id", "default")
            if ("default" != oldSkinId && oldSkinId != skinMd5) {
                // 清除
                SkinManager.deleteRecursively(File(SkinManager.getBaseDir() + File.separator + oldSkinId))
                SkinManager.deleteRecursively(File(SkinManager.getBaseDir() + File.separator + oldSkinId + ".zip"))
            }
            // save skin info
            saveSkinIds(skinMd5, skinMd5)

        }
    }

    /**
     * Writes the id and md5 as a pair. restoreSkin stores "default" with an empty md5, and
     * loadSkinConfig stores the md5 in both.
     */
    private fun saveSkinIds(newSkinId: String, newSkinMd5: String) {
        PreferenceUtil.putString(mContext, "skin_id", newSkinId)
        PreferenceUtil.putString(mContext, "skin_md5", newSkinMd5)
    }

    /**
     * Each key of the bottom object becomes one map entry. Any exception from JSON parsing or Gson
     * makes the result null.
     */
    private fun parseTabBeans(tabString: String?,
                              md5: String): HashMap<String, SkinConvertModel.SkinTabCovertBean>? {
        try {
            val jsonObject = JSONObject(tabString)
            val keyIterator: Iterator<String> = jsonObject.keys()

            val tabBeans = HashMap<String, SkinConvertModel.SkinTabCovertBean>()
            while (keyIterator.hasNext()) {
                val name: String = keyIterator.next()
                val commonBean = Gson().fromJson(jsonObject.get(name)
                        .toString(), SkinTabCommonBean::class.java)

                val covertBean = buildTabBean(commonBean, md5)
                if (covertBean == null) {
                    LogUtil.log("SkinManager", "empty" + name)
                    tabBeans.clear()
                    return tabBeans
                }
                tabBeans[name] = covertBean
            }
            return tabBeans
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }


    private fun hasSearchConfig(headBean: SkinHeadBean?): Boolean {
        return headBean != null && headBean.search != null
    }

    private fun hasChannelConfig(headBean: SkinHeadBean?): Boolean {
        return headBean != null && headBean.channel != null
    }

    /**
     * The four image names must end in an image extension before any file is read.
     * discoverDynamicUrl is not checked and may resolve to null.
     */
    private fun applyHeadConfig(headBean: SkinHeadBean, md5: String): Boolean {
        if (!isImageUrl(headBean.bg) || !isImageUrl(headBean.noStatusBg)
                || !isImageUrl(headBean.logo) || !isImageUrl(headBean.discover)
        ) {
            return false
        }
        // Set before the file checks below, so it stays on the model even when this method returns
        // false.
        skinModel?.fontFile = headBean.statusBarStyle
        val defaultDrawableUrl = getExistingPath(headBean.bg, md5)
        val logoDrawable = loadDrawable(headBean.logo, md5)
        val bgDrawable = loadDrawable(headBean.noStatusBg, md5)
        val discoverBgUrl = getExistingPath(headBean.discover, md5)
        val discoveryDynamicUrl = getExistingPath(headBean.discoverDynamicUrl, md5)
        // Only the exact string "1" marks the dynamic discover image as ready.
        val ready = "1" == headBean.discoverIsDynamic
        val version = headBean.getDiscoverDynamicNum_2()
        if (defaultDrawableUrl != null
                && logoDrawable != null
                && bgDrawable != null
                && discoverBgUrl != null
        ) {
            skinModel?.iconUrl = defaultDrawableUrl
            skinModel?.icon = logoDrawable
            skinModel?.bgUrl = discoverBgUrl
            skinModel?.title = discoveryDynamicUrl
            skinModel?.bgImage = bgDrawable
            skinModel?.ready = ready
            // A non-positive version leaves the model's existing version untouched.
            if (version > 0) {
                skinModel?.version = version
            }
            return true
        }
        return false
    }

    /**
     * Needs an image name plus valid text and background colors, and the icon file must decode.
     */
    private fun applySearchConfig(searchBean: SkinHeadBean.SearchBean, md5: String): Boolean {
        return if (!isImageUrl(searchBean.url) || !isHexColor(searchBean.txtColor) || !isHexColor(searchBean.bgColor)) {
            false
        } else {
            val searchIcon = loadDrawable(searchBean.url, md5)
            if (searchIcon != null) {
                skinModel?.tabIcon = searchIcon
                skinModel?.tabFont = searchBean.bgColor
                skinModel?.tabIconUrl = searchBean.txtColor
                true
            } else {
                false
            }
        }
    }

    /**
     * All four colors and the image name must validate, and the image must load before any channel
     * field is written.
     */
    private fun applyChannelConfig(channelBean: SkinHeadBean.ChannelBean, md5: String): Boolean {
        if (!isImageUrl(channelBean.url) || !isHexColor(channelBean.font) || !isHexColor(channelBean.fontAf)
                || !isHexColor(channelBean.indicatorColor) || !isHexColor(channelBean.bgColor)
        ) {
            return false
        }
        val channelBitmap = loadDrawable(channelBean.url, md5)
        return if (channelBitmap != null) {
            skinModel?.tabBg = channelBitmap
            skinModel?.tabTextColor = channelBean.bgColor
            skinModel?.tabDynamicUrl = channelBean.indicatorColor
            skinModel?.tabFontColor = channelBean.fontAf
            skinModel?.tabBgUrl = channelBean.font
            true
        } else {
            false
        }
    }


    /**
     * A null result tells parseTabBeans to discard every tab. Both the normal and the selected
     * icons must pass the checks and decode.
     */
    private fun buildTabBean(tabBean: SkinTabCommonBean,
                             md5: String): SkinConvertModel.SkinTabCovertBean? {
        var tabBitmap: Drawable? = null
        return if (!isImageUrl(tabBean.icon) || !isImageUrl(tabBean.iconAf)
                || !isHexColor(tabBean.fontAf) || !isHexColor(tabBean.font)
        ) {
            null
        } else {
            tabBitmap = loadDrawable(tabBean.icon, md5)
            val tabBitmapChecked = loadDrawable(tabBean.iconAf, md5)
            if (tabBitmap == null || tabBitmapChecked == null) {
                null
            } else {
                val covertBean = SkinConvertModel.SkinTabCovertBean()
                covertBean.apply {
                    icon = loadDrawable(tabBean.icon, md5)
                    icon_af = loadDrawable(tabBean.iconAf, md5)
                    iconDynamicUrl_af = getExistingPath(tabBean.iconDynamicUrlAf, md5)
                    font = tabBean.font
                    font_af = tabBean.fontAf
                }
            }
        }
    }

    /**
     * Accepts "#" plus 6 or 8 hex digits. "#FF0000" and "#80FF0000" pass, "#FFF" fails, and so
     * does a 7-digit value such as "#FF00000".
     */
    fun isHexColor(color: String?): Boolean {
        return if (color != null) {
            Pattern.compile("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$").matcher(color).matches()
        } else {
            false
        }
    }

    /**
     * The extension check is case-sensitive, so "a.PNG" fails, and only png, jpg and jpeg pass.
     */
    private fun isImageUrl(url: String?): Boolean {
        return url != null
                && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg"))
    }

    /**
     * The request runs asynchronously. Only a non-null result reaches checkSkinUpdate, and a
     * failure is only logged.
     */
    fun fetchSkinServer() {
        val loadCallback = object : LoadCallback<SkinServerBean> {
            override fun loadComplete(context: BaseRequest<*, *, SkinServerBean>) {
                val unserializedEntity = context.getResult()
                if (unserializedEntity != null) {
                    SkinManager.checkSkinUpdate(unserializedEntity)
                }
            }

            override fun loadFail(context: BaseRequest<*, *, SkinServerBean>) {
                LogUtil.log("SkinManager", "fail")
            }

            override fun postExecut(context: BaseRequest<*, *, SkinServerBean>) {}
        }
        val skinRequest = BaseRequest(ApiUrlBuilder.buildUrl(AppConfig.SKIN_SERVER_URL), loadCallback,
                SkinServerBean::class.java, ApiConfig.getParser(), 257)
        IfengNewsApp.getSdkManager().startLoading(skinRequest)
    }

    fun setSkinLoadListener(loadSkinSuccessListener: SkinLoadListener) {
        loadListener = loadSkinSuccessListener
    }
}
