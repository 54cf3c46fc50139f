/*
 * Supplies pre-roll video ads through static methods and shared static state. loadAdvColumn fills
 * the column and subject lists that decide whether a video may request ads. getVideoAds loads the
 * ad config on first use, builds a request URL from the ad-unit ids chosen by the video's adFrom,
 * runs a blocking OkHttp call and turns the returned ads into VideoInfo entries.
 * prepareVideoAndAds puts those entries before the original video. Because execute blocks on the
 * network, getVideoAds and prepareVideoAndAds must be called from a background thread.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.advertise.video.bean.PreAdBean;
import com.tortemex.news2.advertise.video.bean.VideoAdData;
import com.tortemex.news2.advertise.video.bean.VideoAdHeadId;
import com.tortemex.news2.advertise.video.bean.VideoAdUnit;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.manager.ChannelId;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 视频广告数据源
 */
@NBSInstrumented
public class VideoAdDao {
    //VIDEO ADS BEGIN
    public static ArrayList<String> columnIds; //播前广告栏目列表
    /**
     * Null for both lists means unknown (not loaded yet, or the load failed), and then every video
     * may request ads. Empty lists mean the server reported no ads, and then none match.
     */
    public static ArrayList<String> subjectIds; //播前广告专题列表
    /**
     * Loaded lazily by getVideoAds and reused afterwards; it stays null after a failed load, so
     * the next call retries.
     */
    public static VideoAdUnit adConfig;
    /**
     * 请求播前广告栏目id
     */
    public static void loadAdvColumn() {
        String preAdUrl = ServerConfig.PRE_AD_COLUMN_URL;
        BaseRequest mPreAdRequest = new BaseRequest(preAdUrl, new LoadCallback<PreAdBean>() {
            @Override
            public void postExecut(BaseRequest<?, ?, PreAdBean> request) {
                // A result that is not marked as a success is cleared here, so loadComplete
                // returns without changing either list.
                if (request.getResult() == null
                        || !"sucess".equals(request.getResult().getStatus())) {
                    request.setResult(null);
                }
            }

            @Override
            public void loadComplete(BaseRequest<?, ?, PreAdBean> request) {
                LogUtil.debug("VideoAdDAO", "loadAdvColumn, loadComplete");
                if(request.getResult() == null)
                    return;
                PreAdBean.PreAdData data = request.getResult().getData();
                // hasAd other than "yes", or missing data, sets empty lists, which turns pre-roll
                // off for every column and subject.
                if(!"yes".equals(request.getResult().getHasAd()) || data == null){
                    columnIds = new ArrayList<String>();
                    subjectIds = new ArrayList<String>();
                    return;
                }
                LogUtil.debug("VideoAdDAO", "loadAdvColumn data = " + data.toString());
                columnIds = data.getColumn();
                subjectIds = data.getSubject();
            }

            @Override
            public void loadFail(BaseRequest<?, ?, PreAdBean> request) {
                LogUtil.debug("VideoAdDAO", "loadAdvColumn loadFail");
                // Setting both lists to null after a failure makes isInAdvColumnOrSubject allow
                // every video.
                columnIds = null;
                subjectIds = null;
            }
        }, ConfigurationInfo.class, ApiConfig.getPreAdParser(), 257);
        IfengNewsApp.getSdkManager().addRequest(mPreAdRequest.setShouldCache(false));
    }
	
	/**
     * 加载播前广告接口信息
     *
     * @throws Exception
     */
    private static void loadVideoAdConfig(OkHttpClient client) throws Exception {
        // Only a 200 response with a body updates adConfig; any other response leaves it
        // unchanged. Exceptions from execute reach the caller, which returns no ads.
        String configUrl = ApiUrlBuilder.appendCommonParams(ServerConfig.VIDEO_AD_CONFIG_URL);
		Request configReq = new Request.Builder()
		        .url(configUrl)
		        .build();
		Call configCall = client.newCall(configReq);
		Response configRsp = configCall.execute();
        if (configRsp.code() == 200 && configRsp.body() != null) {
            Gson converter = new Gson();
            String jsonStr = configRsp.body().string();
            adConfig = NBSGsonInstrumentation.fromJson(converter, jsonStr, VideoAdUnit.class);
            LogUtil.debug("VideoAdDAO", "loadVideoAdConfigInfo = " + adConfig);
        }
        configRsp.close();
    }

    /**
     * 请求播前广告列表
     *
     * @param oldVideo 原来的视频
     */
    public static LinkedList<VideoInfo> getVideoAds(Context context, VideoInfo oldVideo, String channelId, String columnId, int subjectId, int adIndex) {
        LinkedList<VideoInfo> preAdList = new LinkedList<VideoInfo>();
        if(oldVideo == null){
            return preAdList;
        }
        // The video's own column id is checked against columnIds, and the columnId argument is
        // checked against subjectIds.
        if(!isInAdvColumnOrSubject(oldVideo.getColumnId(), columnId)){
            LogUtil.debug("VideoAdDAO", "no need to RequestPreAd");
            return preAdList;
        }
        //加载播前广告信息
        OkHttpClient client = NBSOkHttp3Instrumentation.builderInit(HttpClientFactory.getInstance().getClient().newBuilder().readTimeout(2500, TimeUnit.MILLISECONDS).connectTimeout(ServerConfig.AD_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS));
        if(adConfig == null){
            try {
                loadVideoAdConfig(client);
            } catch (Exception ignored) {
                return preAdList;
            }
        }
        if(adConfig == null){
            LogUtil.debug("VideoAdDAO", "VIDEO_AD_CONFIG_INFO = null");
            return preAdList;
        }
        // An empty URL means no ad-unit ids are configured for this video's adFrom.
        String adRequestUrl = buildVideoAdUrl(context, oldVideo, channelId, columnId, subjectId, adIndex);
        LogUtil.debug("VideoAdDAO", "getVideoAdUrl = " + adRequestUrl);
        if(TextUtils.isEmpty(adRequestUrl))
            return preAdList;
        HashMap<String, VideoAdData> adDataMap = new HashMap<String, VideoAdData>();
        try {
            Request adRequest = new Request.Builder()
                    .url(adRequestUrl)
                    .build();
            Call adCall = client.newCall(adRequest);
            Response response = adCall.execute();
            if (response.code() == 200) {
                // The body is a JSON object keyed by ad-unit id. Only the first element of each
                // "ads" array is used, and a malformed entry is skipped on its own.
                JSONObject jObjs = new JSONObject(response.body().string());
                Iterator<?> it = jObjs.keys();
                while (it.hasNext()) {
                    try {
                        String key = it.next().toString();
                        Gson converter = new Gson();
                        String jsonStr = jObjs.getJSONObject(key).getJSONArray("ads").get(0).toString();
                        VideoAdUnit adUint = NBSGsonInstrumentation.fromJson(converter, jsonStr, VideoAdUnit.class);
                        if (adUint != null) {
                            adUint.setAdID(key);
                            adDataMap.put(key, adUint.getData());
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            response.close();
            // The output follows the configured id order, not the response order. For ids [a, b,
            // c] where the response holds URLs for a and c only, the list becomes a then c.
            ArrayList<String> adIds = getAdUnitIds(oldVideo.getAdFrom());
            if(adIds != null && !adIds.isEmpty() && !adDataMap.isEmpty()){
                for (String adId : adIds) {
                    VideoAdData adData = adDataMap.get(adId);
                    if (adData != null && !TextUtils.isEmpty(adData.getUrl())) {
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setId(adId);
                        videoInfo.setUrl(adData.getUrl());
                        videoInfo.setLength(adData.getLength());
                        videoInfo.setVideoType("video_pre_ad");
                        // Marked as a pre-roll entry whose playback progress is not saved.
                        videoInfo.setCanSaveProgress(false);
                        videoInfo.setAdClick(adData.getClick());
                        if (adData.getEventlog() != null) {
                            videoInfo.setAdStart(adData.getEventlog().getStart());
                        }
                        preAdList.add(videoInfo);
                    }
                }
            }
            LogUtil.debug("loadVideoAds preAdList = ", preAdList.toString());
        } catch (Exception e) {
        }
        return preAdList;
    }

    private static String buildVideoAdUrl(Context context, VideoInfo oldVideo, String channelId, String columnId, int subject, int adIndex) {
        ArrayList<String> adIds = getAdUnitIds(oldVideo.getAdFrom());
        // Joined with a trailing comma, for example "a,b,".
        String adIDsStr = "";
        if(adIds == null || adIds.isEmpty()){
            return "";
        }else{
            for (String adId : adIds) {
                adIDsStr = adIDsStr + adId + ",";
            }
        }

        // The template is filled with the id list, the current time in milliseconds as c, the
        // device id as FID, and the URL-encoded custom parameters as CUSTOM.
        String url = adConfig.getData().getInterFace() + "%s&c=%s&FID=%s&CUSTOM=%s";
        // mOpenFirst takes the subject argument and mCount takes adIndex; mColumn, mChannel and
        // mSubject (from columnId) are added only when non-empty.
        String originParams = String.format("mFrom=%s&mOpenFirst=%s&mCount=%s&mVid=%s&mDuration=%s&mKeyword=%s", oldVideo.getAdFrom(), subject, adIndex, "video_" + oldVideo.getId(), oldVideo.getLength(), oldVideo.getTitle());
        if(!TextUtils.isEmpty(oldVideo.getColumnId())){
            originParams = originParams + String.format("&mColumn=%s", oldVideo.getColumnId());
        }
        if(!TextUtils.isEmpty(channelId)){
            originParams = originParams + String.format("&mChannel=%s", channelId);
        }
        if(!TextUtils.isEmpty(columnId)){
            originParams = originParams + String.format("&mSubject=%s", columnId);
        }
        String params = "";
        try {
            // If encoding fails, CUSTOM is sent empty instead of aborting the request.
            params =  URLEncoder.encode(originParams, "utf-8");
        }catch (Exception ignored){
        }
        return String.format(url, adIDsStr, System.currentTimeMillis(), AppInitUtil.getDeviceId(context), params);
    }

    private static ArrayList<String> getAdUnitIds(String adFrom) {
        try {
            // Maps "news", "column" and "vfeed" to their ad-unit lists; any other value, or a
            // missing config that throws here, gives null.
            VideoAdHeadId videoAdHeadId = adConfig.getData().getADUNITID().getHead();
            if ("news".equals(adFrom)) {
                return videoAdHeadId.getNews();
            } else if ("column".equals(adFrom)) {
                return videoAdHeadId.getColumn();
            } else if ("vfeed".equals(adFrom)) {
                return videoAdHeadId.getVfeed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在视频前加入播前广告
     */
    public static LinkedList<VideoInfo> prepareVideoAndAds(Context mContext,
                                                           VideoInfo mOldVideo, String channelId, String columnId, int subjectId, int adIndex) {
        LinkedList<VideoInfo> classManager = new LinkedList<VideoInfo>();
        classManager.add(mOldVideo);
        // Only these three body types request ads. The original video always stays last, so two
        // ads give [ad1, ad2, original].
        boolean isNeedRequestPreAd = "video_list_body".equals(mOldVideo.getVideoType()) || "video_detail_body".equals(mOldVideo.getVideoType()) || "video_collection_detail_body".equals(mOldVideo.getVideoType());
        if (isNeedRequestPreAd) {
            LinkedList<VideoInfo> preAdList = getVideoAds(mContext, mOldVideo, channelId, columnId, subjectId, adIndex);
            if (preAdList != null && !preAdList.isEmpty()) {
                classManager.addAll(0, preAdList);
            }
        }
        LogUtil.debug("VideoAdDAO", "prepareVideoAndAdInfo adFrom = " + mOldVideo.getAdFrom() +", allVideos = "+classManager.toString());
        return classManager;
    }

    public static boolean isPreAdAllowed(String channelId, String columnId, String subjectId) {
        // A channelId equal to ChannelId.sy never gets pre-roll, whatever lists have been loaded.
        if (ChannelId.sy.toString().equals(channelId)) {
            return false;
        } else {
            return isInAdvColumnOrSubject(columnId, subjectId);
        }
    }

    private static boolean isInAdvColumnOrSubject(String columnId, String subjectId){
        // Before any successful column load, every video is treated as allowed.
        if(columnIds == null && subjectIds == null){
            return true;
        }
        if(!TextUtils.isEmpty(columnId) && columnIds.contains(columnId)){
            return true;
        }
        if(!TextUtils.isEmpty(subjectId) && subjectIds.contains(subjectId)){
            return true;
        }
        return false;
    }
    //VIDEO ADS END
}
