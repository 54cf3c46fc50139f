/*
 * Turns link descriptions into screen launches: an Extension holding a type string, URL and ids
 * becomes an Intent with type-specific extras, is checked against the package manager, then
 * started. startActivityByOutLink rebuilds an Extension from an incoming URI's query, and every
 * startByExtension overload funnels into one eight-argument method. That method first handles
 * bottom-nav, phone, WeChat-id, mini-program and deep-link cases, then builds the Intent with
 * buildIntent and fillArticleTypeExtras. getPageTypeCode turns the type into a numeric code that
 * selects a fill helper, and the caller's int origin code `from` picks the Intent action in most
 * helpers. Helpers mutate the passed Extension, rewriting its statistics ref and clearing its
 * direct-to-comment flag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.SearchChannelActivity;
import com.tortemex.news2.activity.SplashActivity;
import com.tortemex.news2.activity.TopicDetailModuleActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FlutterItemBean;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.util.StatisticUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkRouter {

    /**
     * Log tag used by the LogUtil.debug traces in startActivityByOutLink and startByExtension.
     */
    private static final String TAG = "bmg";

    /**
     * Only static helpers are offered, so the private constructor blocks instances.
     */
    private LinkRouter() {

    }

    /**
     * Both "doc" and "originalDoc" count as documents; getPageTypeCode maps either to 16, which
     * fillArticleTypeExtras sends to fillIdFromDocument. A null type gives false, because equals
     * is called on the literal.
     */
    public static boolean isDocType(String type) {
        return "doc".equals(type) || "originalDoc".equals(type);
    }

    /**
     * A chain of string tests turns a link type into the page code switched on in
     * fillArticleTypeExtras. The first match wins, and a null or unknown type returns -1, which
     * lands in that switch's default branch. Several types share a code: "phvideo" and "videoPage"
     * both give 512, and seven video-ad types give 530. Some codes here, such as 404 or 533, have
     * no case in that switch, so they also get only the default ref handling. Literal equals and
     * TextUtils.equals both accept null, so no null check is needed.
     */
    public static int getPageTypeCode(String type) {

        int code = -1;

        if (isDocType(type)) {
            code = 16;
        } else if ("short".equals(type)) {
            code = 576;

        } else if ("web".equals(type) || "webfull".equals(type)) {
            code = 32;
        } else if ("topic3".equals(type)) {
            code = 48;
        } else if ("topic2".equals(type)) {
            code = 128;
        } else if ("slide".equals(type) || "slides".equals(type)) {
            code = 64;
        } else if ("video".equals(type)) {
            code = 96;
        } else if ("direct_play".equals(type)) {
            code = 320;
        } else if ("androidLive".equals(type)) {
            code = 112;
        } else if ("survey".equals(type)) {
            code = 304;
        } else if ("text_live".equals(type)) {
            code = 257;
        } else if ("ad".equals(type)) {
            code = 34;
        } else if ("subject_detail".equals(type)) {
            code = 384;
        } else if ("channel".equals(type)) {
            code = 402;
        } else if ("list".equals(type)) {
            code = 404;
        } else if ("shortNews".equals(type) || "shortNewsFull".equals(type)) {
            code = 405;
        } else if ("mall".equals(type)) {
            code = 406;
        } else if ("phvideo".equals(type) || "videoPage".equals(type)) {
            code = 512;
        } else if ("browser".equals(type)) {
            code = 516;
        } else if ("srchChannel".equals(type)) {
            code = 517;
        } else if (StatisticUtil.ArticleType.NEWH5ZIP.getAbbreviation().equals(type)) {
            code = 518;
        } else if (TextUtils.equals("zmt", type) || TextUtils.equals("weMedia", type) || TextUtils.equals("vampire", type) || TextUtils.equals("subscribe_type_list", type)) {
            code = 519;
        } else if (TextUtils.equals("source", type)) {
            code = 520;
        } else if (TextUtils.equals("newlist", type)) {
            code = 521;
        } else if (TextUtils.equals("shortlist", type)) {
            code = 578;
        } else if (TextUtils.equals("channelList", type)) {
            code = 568;
        } else if (TextUtils.equals("hotspotnew", type)) {
            code = 528;
        } else if (TextUtils.equals("personalPage", type) || TextUtils.equals("user", type)) {
            code = 529;
        } else if (TextUtils.equals("awake", type)) {
            code = 532;
        } else if (TextUtils.equals("wkweb", type)) {
            code = 533;
        } else if (TextUtils.equals("popuplightbox", type)) {
            code = 534;
        } else if (TextUtils.equals("subsquare", type)) {
            code = 544;
        } else if (TextUtils.equals("mysubscribe", type)) {
            code = 537;

        } else if (TextUtils.equals("login", type)) {
            code = 545;

        } else if (TextUtils.equals("gregnewslist", type)) {
            code = 546;
        } else if (TextUtils.equals("qualityReadingList", type)) {
            code = 615;
        } else if (TextUtils.equals("hotspotlist", type)) {
            code = 550;
        } else if (TextUtils.equals(type, "videoshortimg")) {
            code = 547;
        } else if (TextUtils.equals(type, "bindPhone")) {
            code = 548;
        } else if (TextUtils.equals(type, "userInfoPage")) {
            code = 566;
        } else if (TextUtils.equals("history", type)) {
            code = 551;
        } else if (TextUtils.equals("yzmall", type)) {
            code = 552;
        } else if (TextUtils.equals("login_dialog", type)) {
            code = 553;
        } else if (TextUtils.equals("bind_dialog", type)) {
            code = 560;
        } else if (TextUtils.equals("solecolumn", type)) {
            code = 561;
        } else if (TextUtils.equals("solenewslist", type)) {
            code = 562;
        } else if (TextUtils.equals("search", type)) {
            code = 563;
        } else if (TextUtils.equals("videoListPlayNextSetting", type)) {
            code = 564;
        } else if (TextUtils.equals("typeShareScreenNewActivity", type)) {
            code = 565;
        } else if (TextUtils.equals("videotab", type) || TextUtils.equals("videoapp", type) || TextUtils.equals("newvideoh5", type) || TextUtils.equals("videoad_download", type) || TextUtils.equals("videoad_h5", type) || TextUtils.equals("upVideoDownImage", type) || TextUtils.equals("upVideoDownImageDownload", type)) {
            code = 530;

        } else if (TextUtils.equals("myset", type)) {
            code = 567;
        }
        //推送
        else if (TextUtils.equals("push", type)) {
            code = 569;
        } else if (TextUtils.equals("videoimmersion", type) || TextUtils.equals("videoimmersionbigimg", type)) {
            code = 577;
        } else if (TextUtils.equals("videoshortplay", type)) {
            code = 579;
        } else if (TextUtils.equals("videoSetting", type)) {
            code = 580;
        } else if (TextUtils.equals("videoSpeedSetting", type)) {
            code = 581;
        } else if (TextUtils.equals("surveylist", type)) {
            code = 582;
        } else if (TextUtils.equals("customPage", type)) {
            code = 583;
        } else if (TextUtils.equals("themelist", type)) {
            code = 584;
        } else if (TextUtils.equals("solesquare", type)) {
            code = 585;
        }  else if (TextUtils.equals("mycache", type)) {
            code = 610;
        }else if (TextUtils.equals("conversationlist", type)) {
            code = 611;
        } else if (TextUtils.equals("videoSeries", type)) {
            code = 640;
        }      else if (TextUtils.equals("splash", type)) {
            code = 641;
        }  else if (TextUtils.equals("tv_live", type)) {
            code = 642;
        }
           else if (TextUtils.equals("followandfans", type)) {
            code = 593;
        }else if (TextUtils.equals("lock_screen_setting", type)) {
            code = 594;
        }
        else if (TextUtils.equals("OfflineCaching", type)) {
            code = 595;
        }   else if (TextUtils.equals("OfflineCacheChannel", type)) {
            code = 596;
        }           else if (TextUtils.equals("caching", type)) {
            code = 597;
        }          else if (TextUtils.equals("province_switch", type)) {
            code = 598;
        }    else if (TextUtils.equals("pay_channel", type)) {
            code = 609;
        }
         else if (TextUtils.equals("phtvsolenewslist", type)) {
            code = 616;
        } else if (TextUtils.equals("collection", type)) {
            code = 617;
        }
        else if (TextUtils.equals("praise_detail", type)) {
            code = 624;
        }
        else if (TextUtils.equals("follownewslist", type)) {
            code = 625;
        }
        else if (TextUtils.equals("settingUserPreference", type)) {
            code = 626;
        }
        else if (TextUtils.equals("settingFontSize", type)) {
            code = 627;
        }
        else if (TextUtils.equals("settingPrivacy", type)) {
            code = 628;
        }
        else if (TextUtils.equals("settingPush", type)) {
            code = 629;
        }
        else if (TextUtils.equals("settingNightMode", type)) {
            code = 630;
        }
        else if (TextUtils.equals("settingLockScreen", type)) {
            code = 631;
        }
        else if (TextUtils.equals("settingAccountBinding", type)) {
            code = 632;
        }
        else if (TextUtils.equals("checkLoginState", type)) {
            code = 633;
        }
        return code;
    }

    /**
     * 打开 Flutter 条目，url 中的 mode 参数按当前日夜间模式替换
     */
    public static void openFlutterBean(Context context, FlutterItemBean flutterItemBean) {
        // A null context or item is ignored. The Extension is built from the Flutter item, its
        // statistics ref is set to the sc page type, and it is routed with origin 11.
        if (context == null || flutterItemBean == null) return;
        Extension extension = new Extension(flutterItemBean);
        String url = extension.getUrl();
        // Only the literal texts "mode=day" and "mode=night" are swapped. In night mode
        // "a?mode=day" becomes "a?mode=night", while "a?mode=auto" keeps its value because neither
        // pattern matches.
        if (!TextUtils.isEmpty(url) && url.contains("mode=")) {
            boolean isNight = NightModeUtil.isNightMode();
            String regexStr = "mode=day";
            String replaceStr = "mode=night";
            if (!isNight) {
                regexStr = "mode=night";
                replaceStr = "mode=day";
            }
            Pattern p = Pattern.compile(regexStr);
            Matcher m = p.matcher(url);
            url = m.replaceAll(replaceStr);
            extension.setUrl(url);
        }
        extension.getPageStatisticBean().setRef(StatisticUtil.StatisticPageType.sc.toString());
        // 0xB is origin code 11. fillWebViewExtras, fillCommonExtras and fillTopicExtras give it
        // the collection action, and fillWebViewExtras also marks the URL as not an ad.
        startByExtension(context, extension, 0xB);
    }

    //================== 外链跳转 ==================//

    public static void startActivityByOutLink(Context context, Uri data, String pushId, Bundle pushBundle, boolean allowOpenSplash) {
        // Everything comes from the query string of data, and a missing type ends the call
        // silently. Exceptions thrown further down, including those from routing, are caught and
        // printed by the outer catch. The caller gets no result.
        if (context == null || data == null) return;
        try {
            String type = data.getQueryParameter("type");/* 链接类型 */
            if (TextUtils.isEmpty(type)) return;
            String id = data.getQueryParameter("id");
            // Any id with a scheme is checked, not only http(s): the ad page loads other schemes too.
            if (id != null && Uri.parse(id).getScheme() != null) {
                try {
                    URL url = new URL(id);
                    String host = url.getHost();
                    if (TextUtils.isEmpty(host))  return;/*host为空*/
                    if (!"web".equals(type) && !host.endsWith(".news.example"))  return;/*在Web类型外非法域名*/
                } catch (MalformedURLException e) {
                   return;
                }
            }
            // The mid value is put into the bundle under "mid" below, whether or not it is
            // present.
            String commentId = data.getQueryParameter("mid");
            String from = data.getQueryParameter("from");
            String directToComment = data.getQueryParameter("comment");
            String mIsWebLive = data.getQueryParameter("h5");/* 是否打开H5直播 */
            String query = data.getQueryParameter("query");/* 搜索关键词 */
            String simId = data.getQueryParameter("simId");
            String showType = data.getQueryParameter("showtype");
            String mUserID = data.getQueryParameter("userId");/* 用户Id */
            String mCommentID = data.getQueryParameter("comment_id");
            String mCommentURL = data.getQueryParameter("comments_url");
            String mLocalID = data.getQueryParameter("local_id");
            String mLocalType = data.getQueryParameter("local_type");
            String crowdId = data.getQueryParameter("crowdid");
            String mPlayState = data.getQueryParameter("playState");
            String tempTime = data.getQueryParameter("curvideotime");/* 当前播放时间(秒) */
            String rnum = null;
            long mCurrentPlayMillis = 0;/* 当前播放时间(毫秒) */
            // curvideotime holds whole seconds, so "12" becomes 12000 ms. A non-numeric value is
            // printed and leaves 0.
            if (!TextUtils.isEmpty(tempTime)) {
                try {mCurrentPlayMillis = Integer.parseInt(tempTime) * 1000;} catch (Exception e) {e.printStackTrace();}
            }
            try {
                rnum = data.getQueryParameter("rnum");
            } catch (Exception e) {
                e.printStackTrace();
            }
            int outLinkOffsetY = 0;/* 偏移量y */
            // A missing or non-numeric offsety leaves 0. The value travels to the screen in the
            // bundle under the out_link_offsety key.
            try {String str = data.getQueryParameter("offsety");if (!TextUtils.isEmpty(str)) {outLinkOffsetY = Integer.parseInt(str);}} catch (Exception e) {e.printStackTrace();}
            String ref = "";
            // Only from=applink sets a tag (t16); otherwise setTag below receives the empty
            // string.
            if ("applink".equals(from)) ref = StatisticUtil.TagId.t16.toString();
            // Only comment=1 asks the screen to jump straight to comments; any other value, or
            // none, gives false.
            boolean fromShareToComment = "1".equals(directToComment);
            String followId = null;
            String guid = null;
            Bundle bundle = new Bundle();
            // The push payload is copied first, so the keys written afterwards (offsety, mid,
            // short_id) replace same-named push entries. followid and guid are kept aside for the
            // Extension and for the login check below.
            if (pushBundle != null && !pushBundle.isEmpty()) {
                followId = pushBundle.getString("followid");
                guid = pushBundle.getString("guid");
                bundle.putAll(pushBundle);
            }
            bundle.putInt("extra.com.ifeng.news2.out_link_offsety", outLinkOffsetY);
            bundle.putString("mid", commentId);
            // Short-video image links also carry their id in the bundle as short_id, besides the
            // Extension URL.
            if (TextUtils.equals("videoshortimg", type)) {
                bundle.putString("short_id", id);
            }
            LogUtil.debug(TAG, "queryAndStartActivityByOutLink  type:" + type + ",id:" + id);
            Extension extension = new Extension();
            // 通过Uri传递的数据进行还原
            extension.setUrl(id);
            extension.setType(type);
            extension.setDirectToComment(fromShareToComment);
            extension.setmPlayState(mPlayState);
            extension.setmCurrentPlayMillis(mCurrentPlayMillis);
            extension.setmLocalID(mLocalID);
            extension.setmLocalType(mLocalType);
            extension.setmIsWebLive(mIsWebLive);
            extension.setmUserID(mUserID);
            extension.setmCommentID(mCommentID);
            extension.setmCommentURL(mCommentURL);
            extension.setFollowid(followId);
            extension.setExt("{\"crowdId\": " + crowdId + "}");
            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
            // With no pushId the ref is empty. It becomes "push" below for push launches, and fill
            // helpers that copy a channel id may overwrite it again.
            pageStatisticBean.setRef(!TextUtils.isEmpty(pushId) ? pushId : "");
            pageStatisticBean.setTag(ref);
            pageStatisticBean.setRnum(rnum);
            pageStatisticBean.setShowtype(showType);
            pageStatisticBean.setSimid(simId);
            pageStatisticBean.setSw(!TextUtils.isEmpty(query) ? query : "");
            // Only the scheme, authority and path of the ref parameter are kept for the inurl
            // field; query and fragment are dropped. A parse failure is printed and leaves inurl
            // unset.
            String refUrl = data.getQueryParameter("ref");
            if (!TextUtils.isEmpty(refUrl)) {
                try {
                    Uri url = Uri.parse(refUrl);
                    refUrl = url.getScheme() + "//" + url.getAuthority() + url.getPath();
                    pageStatisticBean.setInurl(refUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pageStatisticBean.setKind(data.getQueryParameter("kind")); // 请求接口kind参数
            // 推送相关处理
            int flag = 0x200;
            if (TextUtils.equals("push", pushId)) {
                flag = 0x1005;
                pageStatisticBean.setRef("push");
                // For conversation-list and followers links the push is dropped when the guid in
                // the push payload differs from the logged-in uid. Without a push bundle guid
                // stays null.
                if (TextUtils.equals("conversationlist", type) || TextUtils.equals("followandfans", type)) {
                    // 收到推送的人与当前登录人不一致时不跳转
                    if (!TextUtils.equals(guid, UserSession.getInstance().getValue("uid"))) return;
                }
            }
            // The splash extras go into the same bundle before routing, so they reach the Intent
            // through intent.putExtras in startByExtension.
            putOpenSplashExtra(context, data, pushId, pushBundle, allowOpenSplash, type, bundle);
            startByExtension(context, extension, flag, null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An openSplash boolean goes into bundle only when allowOpenSplash is set. Push launches read
     * the "1" flag from the push payload, and "outside" launches read it from the URI query. For
     * outside channel or awake links started from the main tab activity, setOpenSplash(true) is
     * also called on that activity, whatever the query flag says. Any other pushId adds nothing.
     */
    private static void putOpenSplashExtra(Context context, Uri data, String pushId, Bundle pushBundle, boolean allowOpenSplash, String type, Bundle bundle) {
        if(!allowOpenSplash) return;

        if(TextUtils.equals("push", pushId))
            bundle.putBoolean( "openSplash", TextUtils.equals(pushBundle.getString("openSplash"), "1"));
        else if(TextUtils.equals("outside", pushId)){
            bundle.putBoolean( "openSplash", TextUtils.equals(data.getQueryParameter("openSplash"), "1"));
            if(!(context instanceof IfengTabMainActivity))
                return;

            if(TextUtils.equals("channel", type) || TextUtils.equals("awake", type)){
                ((IfengTabMainActivity)context).setOpenSplash(true);
            }
        }
    }


    //================== 对链接对象进行跳转 ==================//

    public static boolean startByExtension(Context context, Extension link) {
        // The default origin is 0x100 (256), which no fill helper tests for, so helpers use their
        // fallback actions, for example by_aid in fillCommonExtras and from_webview in
        // fillWebExtras.
        return startByExtension(context, link, 0x100);
    }

    public static boolean startByExtension(Context context, Extension link, Bundle bundle) {
        // Overloads fill unset arguments with the same defaults: origin 0x100, no channel, request
        // code 0 (plain startActivity), flag -1 (no extra flags) and null anims (default slide).
        return startByExtension(context, link, 0x100, null, 0, bundle, -1, null);
    }

    public static boolean startByExtension(Context context, Extension link, int from) {
        return startByExtension(context, link, from, null);
    }

    public static boolean startByExtension(Context context, Extension link, @Nullable Channel channel) {
        return startByExtension(context, link, 0x100, channel, 0, null, -1, null);
    }

    public static boolean startByExtension(Context context, Extension link, int from, @Nullable Channel channel) {
        return startByExtension(context, link, from, channel, 0);
    }

    public static boolean startByExtension(Context context, Extension link, int from, Channel channel, int actForResultReqCode) {
        return startByExtension(context, link, from, channel, actForResultReqCode, null, -1, null);
    }

    //================== 无 Channel 实例对象，对链接对象进行跳转 ==================//

    public static boolean startByExtension(Context context, Extension link, Bundle bundle, int from) {
        // Same as the Bundle overload above but with an explicit origin; putting the Bundle before
        // the int tells it apart from the (int, Channel) variants.
        return startByExtension(context, link, from, null, 0, bundle, -1, null);
    }

    public static boolean startByExtension(Context context, Extension link, int from, Channel channel, Bundle bundle) {
        return startByExtension(context, link, from, channel, 0, bundle, -1, null);
    }

    public static boolean startByExtension(Context context, Extension extension, int from, Channel channel, int actForResultReqCode, Bundle bundle, int flag) {
        return startByExtension(context, extension, from, channel, actForResultReqCode, bundle, flag, null);
    }

    /**
     * @param actForResultReqCode 大于0时使用 startActivityForResult 启动
     * @param bundle 各个类型Activity 特殊数据 放置bundle以启动Activity
     * @param flag intent flag，-1 表示不添加
     * @param anims 动画
     */
    public static boolean startByExtension(Context context, Extension extension, int from, Channel channel, int actForResultReqCode, Bundle bundle, int flag, int[] anims) {
        // Returns true when an activity was started or a dialog or interceptor took the link.
        // Returns false when the context or extension is null, no Intent could be built, nothing
        // resolves the Intent, or starting it threw.
        if (context == null || extension == null) return false;

        String type = extension.getType();
        // 底部导航
        if (TextUtils.equals(type, "bottomNav")) {
            // Bottom-nav links build no Intent here: navId becomes the tab id and the URL the
            // short-video channel id, with an empty push id.
            openBottomNavVideo(context, extension.getNavId(), extension.getUrl(), "");
            return true;
        }

        String dplUrl = extension.getDplUrl();
        // Order matters. Phone and wx types are special only when they carry a number or id;
        // otherwise they take the general path. A mini-program type or any non-empty deep-link URL
        // goes to routeExtension. Everything else is offered to LinkInterceptor first, and only if
        // it declines does this method build and start an Intent itself.
        if ("phone".equals(type) && !TextUtils.isEmpty(extension.getTel())) {
            return dialPhone(context, extension);
        } else if ("wx".equals(type) && !TextUtils.isEmpty(extension.getWechatid())) {
            return addWechatIdDialog(context, extension);
        } else if (!"WeChatMiniProgram".equals(type) && TextUtils.isEmpty(dplUrl)){
            if (new LinkInterceptor().intercept(context, extension)) {//具体类型的拦截器
                return true;
            }
        } else {
            // routeExtension re-enters this method only after switching the type to web or
            // clearing dplUrl, so the recursion ends. Example: a mini-program link without WeChat
            // support becomes type web and re-enters. With an empty dplUrl it reaches the
            // interceptor branch; with a dplUrl it passes through routeExtension once more, which
            // opens or clears that URL.
            return routeExtension(context, extension, from, channel, actForResultReqCode, bundle, flag, anims);
        }

        // For web links the caller's statistics id in the bundle is copied into documentId, which
        // fillWebViewExtras writes back as the WEB_TYPE_STATISTIC_ID extra.
        if ("web".equalsIgnoreCase(extension.getType()) && bundle != null) {
            String docId = bundle.getString("WEB_TYPE_STATISTIC_ID");
            extension.setDocumentId(docId);
        }
        Intent intent = buildIntent(context, extension, from, channel);
        if (intent == null) return false;

        // Login dialogs default to sliding in from the bottom with no exit animation; anims given
        // by the caller are kept.
        if (anims == null && TextUtils.equals(extension.getType(), "login_dialog")) {
            anims = new int[]{R.anim.in_from_bottom, 0};
        }
        intent.putExtra("commentsall", extension.getCommentsAll());
        intent.putExtra("start_context", context.getClass().getSimpleName());

        // A launch from a doc or video detail page makes the channel id the ref, replacing any ref
        // a fill helper set in buildIntent. The bean is added to the Intent later, so it carries
        // this ref.
        if (channel != null && ("doc_detail".equals(channel.getName()) || "video_detail".equals(channel.getName()))) {
            PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
            if (pageStatisticBean != null) {
                pageStatisticBean.setRef(channel.getId());
            }
        }
        // Origins 6 and 21 mark the launch as coming from search results.
        if (from == 6 || from == 21) {
            intent.putExtra("goto_search_result", true);
        }

        intent.putExtra("action.com.ifeng.new2.page.statistic.bean", extension.getPageStatisticBean());
        // The bundle is merged last, so any key in it replaces the value a fill helper wrote;
        // openBeautyDetail relies on this to pass its channel.
        if (null != bundle && !bundle.isEmpty()) {
            intent.putExtras(bundle);
        }

        // Survey pages are told not to jump straight to voting.
        if (TextUtils.equals(extension.getType(), "survey")) {
            intent.putExtra("extra.com.ifeng.news2.to_vote", false);
        }
        // addFlags keeps the NEW_TASK flag that fillArticleTypeExtras may have set.
        if (flag != -1) {
            intent.addFlags(flag);
        }
        LogUtil.debug(TAG, "startActivityByExtension , link type : " + extension.getType() + " , link url : " + extension.getUrl());
        PackageManager pm = context.getPackageManager();
        // When no activity resolves the Intent, false is returned and nothing is started, so an
        // ActivityNotFoundException is never raised for it.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        if (!resolveInfos.isEmpty()) {// 调用intent 前判断系统是否存在该组件
            try {
                // fillNormalVideoExtras sets this video action for every origin except 7 and 4096.
                // Such launches go through launchWithPlayCheck, which ignores anims and always
                // uses the right-to-left transition.
                if ("action.com.ifeng.news2.video".equals(intent.getAction())) {
                    launchWithPlayCheck(context, intent, actForResultReqCode);
                    return true;
                } else if (context instanceof Activity) {
                    // A positive request code makes the result come back to the calling activity;
                    // zero or a negative code uses plain startActivity.
                    if (actForResultReqCode > 0) {
                        ((Activity) context).startActivityForResult(intent, actForResultReqCode);
                    } else {
                        ((Activity) context).startActivity(intent);
                    }
                    // A non-null anims array of any length other than 2 leaves the default
                    // transition.
                    if (anims == null) {
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else if (anims.length == 2) {
                        ((Activity) context).overridePendingTransition(anims[0], anims[1]);
                    }
                } else {
                    // fillArticleTypeExtras set FLAG_ACTIVITY_NEW_TASK for non-Activity contexts,
                    // which lets them start the activity here; no transition can be overridden.
                    context.startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                LogUtil.error("news", "!!!!!!!!!!!!!!!!!!!!startActivity " + e.getMessage());
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }
    // 打开对应 拨号页
    private static boolean dialPhone(Context context, Extension extension) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + extension.getTel()));
        context.startActivity(intent);
        return true;
    }
    // 添加微信号弹窗
    private static boolean addWechatIdDialog(final Context context, final Extension extension) {
        // The dialog's button listener copies the WeChat id and opens WeChat. This method reports
        // true once the dialog is shown.
        DialogInterface.OnClickListener listener = (dialog, which) -> openWechat(context, extension, dialog, which);
        DialogUtils.show(DialogBuilder.with(context).setLayout(R.layout.dialog_addwechatid_layout).setOnClickListener(listener).build());
        return true;
    }

    private static void openWechat(Context context, Extension extension, DialogInterface dialog, int which) {
        try {
            // The id goes to the clipboard first, so it stays there even when WeChat is missing
            // and only the toast appears.
            ApkStorage.copyToClipboard(context, extension.getWechatid());
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if (intent == null) {
                ToastUtil.showToast(context, "未安装微信");
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, "未安装微信");
        }
    }

    /**
     * Handles the two cases startByExtension defers: mini-program links and deep links. When the
     * target can be opened it either shows a confirmation dialog or, for deep links in
     * DIRECT_OPEN_SCHEMES, opens at once, and returns true. Otherwise it switches the type to web
     * or clears dplUrl, then re-enters startByExtension with all the original arguments.
     */
    private static boolean routeExtension(Context context, Extension extension, int from, Channel channel, int actForResultReqCode, Bundle bundle, int flag, int[] anims) {
        String type = extension.getType(), dplUrl = extension.getDplUrl();
        if ("WeChatMiniProgram".equals(type)) {
            if (canOpenMiniProgram(context, extension)) {
                DialogInterface.OnClickListener listener = (dialog, which) -> launchMiniProgramOnConfirm(context, extension, dialog, which);
                DialogUtils.createConfirmDialogWithFlag(context, true, null, context.getResources().getString(R.string.open_3rd_app_notice),
                        context.getResources().getString(R.string.go_on), context.getResources().getString(R.string.cancle),
                                listener, null);
                return true;
            } else {
                // Without WeChat support, or with an empty user name, the link falls back to a web
                // page on its URL.
                extension.setType("web");
            }
        } else if (!TextUtils.isEmpty(dplUrl)) {
            if (canOpenDpl(extension)) {
                Uri uri = Uri.parse(extension.getDplUrl());
                String scheme = uri.getScheme();
                // Schemes in AppConfig.DIRECT_OPEN_SCHEMES open at once; any other scheme waits
                // for the user to confirm in the third-party-app dialog.
                if (AppConfig.DIRECT_OPEN_SCHEMES.contains(scheme)) {
                    openDplUrl(context, extension);
                } else {
                    DialogInterface.OnClickListener listener = (dialog, which) -> openDplUrlOnConfirm(context, extension, dialog, which);
                    DialogUtils.createConfirmDialogWithFlag(context, true, null, context.getResources().getString(R.string.open_3rd_app_notice),
                            context.getResources().getString(R.string.go_on), context.getResources().getString(R.string.cancle), listener, null);
                }
                return true;
            } else {
                // Clearing dplUrl keeps the next pass from coming back here, so the link opens in
                // the app by its type.
                extension.setDplUrl("");
            }
        }
        return LinkRouter.startByExtension(context, extension, from, channel, actForResultReqCode, bundle, flag, anims);
    }

    private static void launchMiniProgramOnConfirm(Context context, Extension extension, DialogInterface dialog, int which) {
        // The link's user name and path are passed with mini-program type 0.
        launchMiniProgram(context, extension.getUserName(), extension.getPath(), 0);
    }

    private static void openDplUrlOnConfirm(Context context, Extension extension, DialogInterface dialog, int which) {
        openDplUrl(context, extension);
    }

    public static Intent buildIntent(Context context, Extension extension, int from, Channel channel) {
        // Public, so callers can get the Intent without starting it. ActivityRouter picks the
        // target from the Extension and fillArticleTypeExtras adds the extras; a null from the
        // router is returned as it is.
        Intent intent = ActivityRouter.builder(context).setExtension(extension).build();
        if (intent != null) {
            fillArticleTypeExtras(context, intent, extension, channel, from);
        }
        return intent;
    }

    /**
     * 文章型链接
     */
    private static void fillIdFromUrl(Intent intent, Extension extension, Channel channel, int from) {
        if (intent == null || extension == null) return;
        String url = extension.getUrl();
        // http and https URLs are passed unchanged; anything else, such as a bare id "123", is
        // formatted through ARTICLE_URL_FORMAT.
        if (URLUtil.isNetworkUrl(url)) {
            intent.putExtra("extra.com.ifeng.news2.id", url);
        } else {
            intent.putExtra("extra.com.ifeng.news2.id", String.format(AppConfig.ARTICLE_URL_FORMAT, url));
        }
        fillCommonExtras(intent, extension, channel, from);
    }

    private static void fillIdFromDocument(Intent intent, Extension extension, Channel channel, int from) {
        if (intent == null || extension == null) return;
        String documentId = extension.getDocumentId();
        // A non-empty URL wins, so documentId only matters when the URL is empty.
        if (!TextUtils.isEmpty(extension.getUrl())) {
            intent.putExtra("extra.com.ifeng.news2.id", extension.getUrl());
        } else {
            intent.putExtra("extra.com.ifeng.news2.id", String.format(AppConfig.DOC_URL_FORMAT, documentId));
        }
        fillCommonExtras(intent, extension, channel, from);
    }

    private static void fillCommonExtras(Intent intent, Extension extension, Channel channel, int from) {
        if (intent == null || extension == null) return;
        // directToComment is read here and then cleared on the Extension, so the flag reaches only
        // this Intent and a reused Extension does not reopen on comments.
        boolean directToComment = extension.isDirectToComment();

        String galary = extension.getCategory();

        intent.putExtra("extra.com.ifeng.news2.topic_id", extension.getmSubjectId());
        intent.putExtra("extra.com.ifeng.news2.from_share_to_comment", directToComment);

        // The channel extra is always present: a new empty Channel is put when none is given.
        if (channel != null) {
            intent.putExtra("extra.com.ifeng.news2.channel", (Serializable) channel);
        } else {
            intent.putExtra("extra.com.ifeng.news2.channel", (Serializable) new Channel());
        }
        extension.setDirectToComment(false);

        // Two action chains run in order. The first sets an action for origins 1, 7, 13, 4096,
        // 4101 and 4103, or else by_aid plus a topic_ ref when the link has a category. The second
        // then overrides for 9, 11 and 13. Example: origin 11 first gets by_aid and perhaps ref
        // topic_<category>, then form_collection; the ref change stays.
        if (from == 1) {
            intent.setAction("action.com.ifeng.news2.from_app");
        } else if (from == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 13) {
            intent.setAction("ifeng.news.action.ifenghot");
        } else if (from == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        } else if (from == 4101) {
            intent.setAction("action.com.ifeng.news2.push");
        } else if (from == 4103) {
            intent.setAction("action.com.ifeng.news2.form.doc.recommend.reader");
        } else {
            intent.setAction("action.com.ifeng.news2.by_aid");
            if (!TextUtils.isEmpty(galary)) {
                extension.getPageStatisticBean().setRef("topic_" + galary);
            }
        }
        if (from == 9) {
            intent.setAction("action.com.ifeng.news2.from_headline_ads");
        } else if (from == 11) {
            intent.setAction("action.com.ifeng.news2.form_collection");
        } else if (from == 13) {
            intent.setAction("ifeng.news.action.ifenghot");
        }
        intent.putExtra("extra.com.ifeng.news.link.type", extension.getType());
    }

    /*
     * 图集 slide
     */
    private static void fillWebExtras(Intent intent, Extension extension, Channel channel, int from) {
        if (intent == null) {
            return;
        }
        // Slide galleries (code 64) get URL, comment flag and category. Unlike fillCommonExtras,
        // the channel extra is left out when null, and unlisted origins get the from_webview
        // action.
        String url = extension.getUrl();
        boolean directToComment = extension.isDirectToComment();
        String galary = extension.getCategory();

        intent.putExtra("extra.com.ifeng.news2.url", url);
        intent.putExtra("extra.com.ifeng.news2.from_share_to_comment", directToComment);
        extension.setDirectToComment(false); // 只有 intent 中携带 directToComment 标志后，使用后需重置
        intent.putExtra("extra.com.ifeng.news2.galagery", galary);

        if (null != channel)
            intent.putExtra("extra.com.ifeng.news2.channel", (Serializable) channel);

        if (from == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 9) {
            intent.setAction("action.com.ifeng.news2.from_headline_ads");
        } else if (from == 11) {
            intent.setAction("action.com.ifeng.news2.form_collection");
        } else if (from == 13) {
            intent.setAction("ifeng.news.action.ifenghot");
        } else if (from == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        } else if (from == 4101) {
            intent.setAction("action.com.ifeng.news2.push");
        } else if (from == 4101) {
            intent.setAction("action.com.ifeng.news2.push");
        } else if (from == 8) {
            intent.setAction("ifeng.news.action.detail");
        } else {
            intent.setAction("action.com.ifeng.news.from_webview");
        }
    }

    private static void fillVideoExtras(Intent intent, Extension extension, Channel channel, int from) {
        if (intent == null)
            return;

        // Origins not listed keep the action the Intent already had.
        if (from == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        } else if (from == 1) {
            intent.setAction("action.com.ifeng.news2.from_app");
        } else if (from == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 4101) {
            intent.setAction("action.com.ifeng.news2.push");
        } else if (from == 11) {
            intent.setAction("action.com.ifeng.news2.form_collection");
        } else if (from == 4102) {
            intent.setAction("action.com.ifeng.news2.from_immersion");
        } else if (from == 19) {
            intent.setAction("action.com.ifeng.news2.from_new_small_video");
        }

        // The id prefers the URL and falls back to vid when the URL is empty.
        String id = !TextUtils.isEmpty(extension.getUrl()) ? extension.getUrl() : extension.getVid();
        String url = extension.getMp4();
        String title = extension.getTitle();
        String img = extension.getThumbnail();
        String playMode = extension.getPlayMode();
        String commentsUrl = extension.getmCommentURL();
        boolean isFromSharetoComment = extension.isDirectToComment();
        String mPlayState = extension.getmPlayState();
        long mCurrentPlayMillis = extension.getmCurrentPlayMillis();
        String commentcount = extension.getCommentsAll();

        // The channel extra is written even when null; with a channel, its id also replaces the
        // statistics ref.
        intent.putExtra("extra.com.ifeng.news2.channel", (Serializable) channel);
        if (channel != null) {
            extension.getPageStatisticBean().setRef(channel.getId());
        }
        // Only openType "1" adds the video_open_type flag.
        if (TextUtils.equals(extension.getOpenType(), "1")) {
            intent.putExtra("video_open_type", true);
        }
        intent.putExtra("extra.com.ifeng.news2.video.id", id);
        intent.putExtra("extra.com.ifeng.news2.video.url", url);
        intent.putExtra("extra.com.ifeng.news2.video.title", title);
        intent.putExtra("extra.com.ifeng.news2.video.thumb", img);
        intent.putExtra("extra.com.ifeng.news2.video.comment_count", commentcount);
        intent.putExtra("extra.com.ifeng.news2.video.comments_url", commentsUrl);
        intent.putExtra("extra.com.ifeng.news2.from_share_to_comment", isFromSharetoComment);
        intent.putExtra("extra.com.ifeng.news2.video.type", "video");
        intent.putExtra("extra.com.ifeng.news2.video.play.state", mPlayState);
        intent.putExtra("extra.com.ifeng.news2.video.current_play_seconds", mCurrentPlayMillis);
        intent.putExtra("extra.com.ifeng.news2.video.play_mode", playMode);
        intent.putExtra("extra.com.ifeng.news2.topic_id", extension.getmSubjectId());
        intent.putExtra("extra.com.ifeng.news2.video.weburl", extension.getWeburl());
        PhVideoUnit phVideo = extension.getPhVideo();
        // Column, length, path and size extras are added only when the link has a PhVideoUnit.
        if (phVideo != null) {
            intent.putExtra("extra.com.ifeng.news2.video.column_id", phVideo.getColumnid());
            intent.putExtra("extra.com.ifeng.news2.video.column_name", phVideo.getChannelName());
            intent.putExtra("extra.com.ifeng.news2.video.length", phVideo.getLength());
            intent.putExtra("extra.com.ifeng.news2.video.path", phVideo.getPath());
            intent.putExtra("extra.com.ifeng.news2.video.file_size", phVideo.getFilesize());
        }

        if (extension.getShareInfo() != null) {
            intent.putExtra("extra.com.ifeng.news2.video.share_info", extension.getShareInfo());
        }
    }

    private static void fillNormalVideoExtras(Intent intent, Extension extension, int from) {
        if (intent == null) {
            return;
        }
        // A null documentId is replaced by "" on the Extension itself.
        if (extension.getDocumentId() == null)
            extension.setDocumentId("");

        // Every origin except 7 and 4096 gets the video action, which startByExtension detects to
        // run the network check before launching.
        if (from == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        } else {
            intent.setAction("action.com.ifeng.news2.video");// 跳转action
        }

        String videoFullUrl = extension.getUrl();
        if (!TextUtils.isEmpty(videoFullUrl)) {
            String[] videoUrlParams = videoFullUrl.split("##");
            videoFullUrl = videoUrlParams[0];
        }
        intent.putExtra("normalUrl", videoFullUrl);
        intent.putExtra("id", extension.getVid());
    }

    /**
     * 直播页
     */
    private static void fillLiveExtras(Intent intent, Extension extension, Channel channel, int from) {
        if (intent == null) {
            return;
        }
        String id = extension.getUrl();
        // The H5 live page is used only when h5 is "true" and the device runs KitKat (API 19) or
        // later; the link URL is appended as the liveid value.
        boolean isWebLive = "true".equals(extension.getmIsWebLive()); // webview 用于调起h5页面
        if (isWebLive && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            intent.putExtra("URL", "https://live.news.example/live.html?liveid=" + id);
            intent.putExtra("is_show_toolbar", false);
            intent.putExtra("extra.com.ifeng.extra_url_isad", false);
        }
        intent.putExtra("extra.com.ifeng.news2.list_item_title", extension.getTitle());

        // Here 512 means the story action and 6 the H5-live action; other origins keep the
        // existing action.
        if (from == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 512) {
            intent.setAction("action.com.ifeng.news2.story");
        } else if (from == 6) {
            intent.setAction("action.com.ifeng.news2.from_h5live");
        } else if (from == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }
        if (channel != null) {
            intent.putExtra("extra.com.ifeng.news2.channel", (Serializable) channel);
        }
    }

    private static void fillAppExtras(Intent intent, Extension extension, Channel channel) {
        if (intent == null) {
            return;
        }
        // redirect_home is forced to false here, replacing the from == 512 value that
        // fillArticleTypeExtras wrote first.
        intent.setAction("action.com.ifeng.news2.from_app");
        intent.putExtra("URL", extension.getUrl());
        intent.putExtra("extra.com.ifeng.news2.redirect_home", false);
        intent.putExtra("title", extension.getTitle());
        intent.putExtra("subjectType", extension.getType());

        if (null != channel) {
            intent.putExtra("extra.com.ifeng.news2.channel", (Serializable) channel);
        }
    }

    /**
     * channel
     */
    private static void fillChannelId(Intent intent, Extension extension) {
        if (intent == null) {
            return;
        }
        // For channel links the URL field holds the channel id.
        intent.putExtra("extra.com.ifeng.news2.channelId", extension.getUrl());
    }

    /**
     * 搜索 通过频道内进行搜索
     */
    private static void fillSearchExtras(Intent intent, Extension extension) {
        if (intent == null) {
            return;
        }
        // For in-channel search the URL field holds the query text, which is also reused as the
        // page title.
        String query = extension.getUrl();
        String id = extension.getmLocalID();
        String localType = extension.getmLocalType();

        intent.putExtra("query", query);
        intent.putExtra("title", query);
        intent.putExtra("localId", id);
        intent.putExtra("localType", localType);
    }

    private static void fillBeautyExtras(Intent intent, Extension extension) {
        if (intent == null) {
            return;
        }
        // Short-news screens get the URL under the beauty detail key and consume the comment flag
        // like the other detail helpers.
        intent.putExtra("beaauty.detail.url", extension.getUrl());
        intent.putExtra("extra.com.ifeng.news2.from_share_to_comment", extension.isDirectToComment());
        extension.setDirectToComment(false); // 只有 intent 中携带 directToComment 标志后，使用后需重置
    }

    private static void fillWeMediaExtras(Intent intent, Extension extension, Channel channel, int from) {
        // Only origin 7 changes the action; the URL is passed as the weMedia extra.
        if (from == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        }
        intent.putExtra("weMedia", extension.getUrl());
    }

    /**
     * 频道列表等
     */
    private static void fillUrlChannelExtras(Intent intent, Extension extension, Channel channel, int from) {
        // Origin 11 sets the collection action. With a channel, its id becomes the ref and the
        // Channel object itself is put under the channelId key, where fillChannelId puts a String.
        intent.putExtra("extra.com.ifeng.news2.url", extension.getUrl());
        if (from == 11) {
            intent.setAction("action.com.ifeng.news2.form_collection");
        }
        if (channel != null) {
            extension.getPageStatisticBean().setRef(channel.getId());
            intent.putExtra("extra.com.ifeng.news2.channelId", (Serializable) channel);
        }
    }

    /**
     * shortvideo list
     */
    private static void fillShortVideoExtras(Intent intent, Extension link, Channel channel, int from) {
        // Only push origin 4101 changes the action. The current item id comes from documentId,
        // alongside the playing list, pull counts and load-more flag.
        if (from == 4101) {
            intent.setAction("action.com.ifeng.news2.push");
        }
        String shortUrl = link.getUrl();
        intent.putExtra("extra.com.ifeng.news2.channel", (Serializable) channel);
        intent.putExtra("short_video_detail_data", link.getPlayingVideos());
        intent.putExtra("short_video_detail_load_url", shortUrl);
        intent.putExtra("short_video_detail_pull_up_num", link.getPullUpNum());
        intent.putExtra("short_video_detail_pull_down_num", link.getPullDownNum());
        intent.putExtra("short_video_detail_load_more", link.isLoadMore());

        intent.putExtra("short_video_detail_cur_item_id", link.getDocumentId());
    }

    /**
     * 绑定手机
     */
    private static void fillBindingExtras(Intent intent, Extension link, Channel channel) {
        // The account screen opens in binding state; a channel with a non-empty id supplies the
        // ref.
        intent.putExtra("state", "binding");
        if (channel != null && !TextUtils.isEmpty(channel.getId()))
            link.getPageStatisticBean().setRef(channel.getId());
    }

    // 打开覆盖频道ref统计
    private static void setChannelRef(Intent intent, Extension extension, Channel channel) {
        // Only the statistics ref changes, and only for a channel with a non-empty id.
        if (channel != null && !(TextUtils.isEmpty(channel.getId())))
            extension.getPageStatisticBean().setRef(channel.getId());
    }

    // 打开覆盖频道ref统计
    private static void setChannelRef2(Intent intent, Extension extension, Channel channel) {
        // Same rule as setChannelRef, used for the history page (551).
        if (channel != null && !(TextUtils.isEmpty(channel.getId())))
            extension.getPageStatisticBean().setRef(channel.getId());
    }

    private static void fillUrlAndRef(Intent intent, Extension extension, Channel channel) {
        intent.putExtra("extra.com.ifeng.news2.url", extension.getUrl());
        if (null != channel && !TextUtils.isEmpty(channel.getId()))
            extension.getPageStatisticBean().setRef(channel.getId());
    }

    private static void fillUrlChannelRef(Intent intent, Extension extension, Channel channel) {
        intent.putExtra("extra.com.ifeng.news2.url", extension.getUrl());
        if (null != channel && !TextUtils.isEmpty(channel.getId()))
            extension.getPageStatisticBean().setRef(channel.getId());
        if (channel != null) {
            intent.putExtra("extra.com.ifeng.news2.channelId", (Serializable) channel);
        }
    }

    private static void fillQuery(Intent intent, Extension extension) {
        String query = extension.getUrl();
        // An empty query leaves the extra out rather than putting an empty string.
        if (!TextUtils.isEmpty(query)) {
            intent.putExtra("query", query);
        }
    }

    private static void fillLocalMainUrl(Intent intent, Extension extension) {
        if (null == intent) return;
        // A local copy is preferred. When an index file exists in the main cache dir the page
        // loads from disk through a file URL; otherwise the cache is asked to update that dir and
        // this launch uses the link's URL.
        LocalWebCache cache = new LocalWebCache();
        File mainCacheDir = cache.getCacheDir("main");
        File indexFile = cache.findIndexFile(cache.getCacheDir("main"));
        String url = "";
        if (indexFile != null && indexFile.exists()) {
            url = "file:///" + indexFile.getAbsolutePath();
        } else {
            cache.update(mainCacheDir);
            url = extension.getUrl();
        }
        intent.putExtra("URL", url);
    }

    private static void fillArticleExtras(Intent intent, String id, String title, String url, String pageType, Channel channel, Extension extension) {
        if (intent == null) return;
        // An empty id falls back to the page type: a "newlist" link without documentId gets id
        // "newlist". Each extra is skipped when empty, and the channel id fills the ref only when
        // no ref is set yet.
        id = TextUtils.isEmpty(id) ? pageType : id;
        if(!TextUtils.isEmpty(id)) intent.putExtra("extra.com.ifeng.news.id", id);
        if(!TextUtils.isEmpty(title)) intent.putExtra("extra.com.ifeng.news.title", title);
        if(!TextUtils.isEmpty(url)) intent.putExtra("extra.com.ifeng.news2.url", url);
        if(!TextUtils.isEmpty(pageType)) intent.putExtra("extra.com.ifeng.news.pagetype", pageType);

        PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
        if (TextUtils.isEmpty(pageStatisticBean.getRef()) && channel != null) {
            pageStatisticBean.setRef(channel.getId());
        }
    }

    private static void fillWebViewExtras(@Nullable Intent i, Extension link, Channel channel, int from) {
        if (i == null) return;
        // Carries the documentId that startByExtension copied from the caller's bundle for web
        // links.
        i.putExtra("WEB_TYPE_STATISTIC_ID", link.getDocumentId());

        String url = link.getUrl();
        AdClickPositionRecorder recorder = link.getAdClickPositionRecorder();
        // With an ad click recorder, parseAdUrl rewrites the URL before it is loaded.
        url = recorder != null ? recorder.parseAdUrl(url) : url;

        String title = link.getTitle();
        String id = link.getType();
        String type = link.getContent();
        String galagery = link.getCategory();
        String topicUrl = link.getTopicUrl();

        // from_app is the base action. Origins 7, 4096, 4101, 11, 16 and 20 replace it, while 512
        // and 22 only add extras.
        i.setAction("action.com.ifeng.news2.from_app");
        i.putExtra("URL", url);
        i.putExtra("title", title);
        i.putExtra("pagemonitorclose", link.getPagemonitor_close());
        i.putExtra("pagemonitoropen", link.getPagemonitor_open());

        if (channel != null) {
            i.putExtra("extra.com.ifeng.news2.channel", (Serializable) channel);
        }
        if (from == 7) {
            // Only origin 7 passes the link type and content, under the keys "type" and "content".
            i.putExtra("type", id);
            i.putExtra("content", type);
            i.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 512) {
            i.putExtra("extra.com.ifeng.news2.redirect_home", true);
        } else if (from == 4096) {
            i.setAction("action.com.ifeng.new2.BOOT_FIRST");
        } else if (from == 4101) {
            i.setAction("action.com.ifeng.news2.push");
        } else if (from == 11) {
            i.putExtra("extra.com.ifeng.extra_url_isad", false);
            i.setAction("action.com.ifeng.news2.form_collection");
        } else if (from == 16) {
            i.putExtra("extra.com.ifeng.extra_url_isad", false);
            i.setAction("action.com.ifeng.news.from_housestore");
        } else if (from == 20) {
            i.setAction("com.tortemex.intent.LOCAL_CHANNEL");
        } else if (from == 22) {
            i.putExtra("extra.com.ifeng.extra_url_isad", false);
        }
    }

    private static void setViewAction(@Nullable Intent i, Extension link) {
        if (i == null) return;

        String url = link.getUrl();
        AdClickPositionRecorder adClickPositionRecorder = link.getAdClickPositionRecorder();
        if (adClickPositionRecorder != null) {
            url = adClickPositionRecorder.parseAdUrl(url);
        }
        // A null or empty URL becomes "", so Uri.parse always gets a non-null string.
        if (TextUtils.isEmpty(url)) url = "";
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
    }

    private static void fillDetailExtras(@NonNull Context context, @Nullable Intent intent, Extension link, Channel channel, int from) {
        if (null == intent) return;

        String url = link.getUrl();
        AdClickPositionRecorder adClickPositionRecorder = link.getAdClickPositionRecorder();
        url = adClickPositionRecorder != null ? adClickPositionRecorder.parseAdUrl(url) : url;

        String docId = link.getDocumentId();

        // setFlags replaces the flags set earlier, leaving only NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String spUrl = Uri.parse(url).getEncodedSchemeSpecificPart();
        spUrl = spUrl.substring(2);
        String scheme = Uri.parse(link.getUrl()).getScheme();

        intent.putExtra("pagemonitorclose", link.getPagemonitor_close());
        intent.putExtra("pagemonitoropen", link.getPagemonitor_open());

        if ("browser".equals(scheme)) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(spUrl));
        } else if ("topic2".equals(scheme)) {
            intent.setClass(context, TopicDetailModuleActivity.class);
            intent.setAction("action.com.ifeng.activity.TopicDetailModuleActivity.view");
            intent.putExtra("ORIGIN", link.getOrigin());
            intent.putExtra("id", link.getUrl().substring(9));

            if (from == 7) {
                intent.setAction("action.com.ifeng.news2.from_user_center");
            } else if (from == 11) {
                intent.setAction("action.com.ifeng.news2.form_collection");
            }
            if (channel != null) {
                intent.putExtra("extra.com.ifeng.news2.channel", (Serializable) channel);
            }
        } else if ("doc".equals(scheme)) {
            intent.setClass(context, DocDetailActivity.class);
            String docUrl = TextUtils.isEmpty(docId) ? link.getUrl() : String.format(AppConfig.DOC_URL_FORMAT, docId);
            docUrl = docUrl.substring(6);
            if (from == 1) {
                intent.setAction("action.com.ifeng.news2.from_app");
            } else if (from == 7) {
                intent.setAction("action.com.ifeng.news2.from_user_center");
            } else {
                intent.setAction("action.com.ifeng.news2.by_aid");
                String galage = link.getCategory();
                if (!TextUtils.isEmpty(galage)) {
                    link.getPageStatisticBean().setRef("topic_" + link.getCategory());
                }
            }
            intent.putExtra("extra.com.ifeng.news2.id", docUrl);
            if (channel != null) {
                intent.putExtra("extra.com.ifeng.news2.channel", (Serializable) channel);
            } else {
                intent.putExtra("extra.com.ifeng.news2.channel", (Serializable) new Channel());
            }
            link.setDirectToComment(false); // 只有 intent 中携带 directToComment 标志后，使用后需重置
        } else {
            // Any other scheme opens AdDetailActivity on spUrl with the link title.
            intent.setClass(context, AdDetailActivity.class);// 默认按广告详情打开
            intent.putExtra("extra.com.ifeng.news2.channel", (Serializable) channel);
            intent.putExtra("title", link.getTitle());
            intent.putExtra("URL", spUrl);
        }

        // These origins override whatever action the branch above chose.
        if (from == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        }
    }

    private static void fillTopicExtras(@Nullable Intent intent, Extension link, Channel channel, int from) {
        if (null == intent) {
            return;
        }
        String url = link.getUrl();
        String origin = link.getOrigin();
        intent.setAction("action.com.ifeng.activity.TopicDetailModuleActivity.view");
        intent.putExtra("ORIGIN", origin);
        intent.putExtra("id", url);
        intent.putExtra("extra.com.ifeng.news2.from_share_to_comment", link.isDirectToComment());
        link.setDirectToComment(false); // 只有 intent 中携带 directToComment 标志后，使用后需重置
        if (from == 7) {
            intent.setAction("action.com.ifeng.news2.from_user_center");
        } else if (from == 11) {
            intent.setAction("action.com.ifeng.news2.form_collection");
        } else if (from == 4096) {
            intent.setAction("action.com.ifeng.new2.BOOT_FIRST");
        } else if (from == 4101) {
            intent.setAction("action.com.ifeng.news2.push");
        }
        if (channel != null) {
            intent.putExtra("extra.com.ifeng.news2.channel", (Serializable) channel);
        }
    }

    private static void fillAdUrl(@Nullable Intent intent, Extension link) {
        if (null == intent)
            return;
        // Mall pages load the URL with the ad flag off.
        intent.putExtra("URL", link.getUrl());
        intent.putExtra("extra.com.ifeng.extra_url_isad", false);
    }

    private static void fillWeMediaIds(@Nullable Intent intent, String url, String type, int from) {
        if (null == intent) {
            return;
        }
        // The cid is the link URL; the type is the fixed "weMedia" or "source" that the caller
        // chose from the page code.
        intent.putExtra("ifeng.we.media.cid", url);
        intent.putExtra("ifeng.we.media.type", type);
        if (from == 13) {
            intent.setAction("ifeng.news.action.ifenghot");
        }
    }

    private static void fillGuidOrAd(@NonNull Context context, @Nullable Intent intent, String guid, String ref, Extension link) {
        if (null == intent || TextUtils.isEmpty(guid))
            return;

        // A guid listed in GUID_URL_MAP opens an ad page on the mapped URL instead of the user
        // page. An empty guid returns before the ref is touched.
        String adUrl = AppConfig.GUID_URL_MAP.get(guid);
        if (!TextUtils.isEmpty(adUrl)) {
            intent.setClass(context, AdDetailActivity.class);
            intent.putExtra("URL", adUrl);
        } else {
            intent.putExtra("ifeng.user.main.guid", guid);
        }
        if (!TextUtils.isEmpty(ref)) {
            link.getPageStatisticBean().setRef(ref);
        }
    }


    /**
     * 打开图集详情
     */
    public static void openBeautyDetail(Context context, BeautyItemBean beautyItemBean, Channel channel, boolean fromShareToComment) {
        // The channel travels in the bundle under the channel key rather than as the Channel
        // argument. Fill helpers therefore see null, and the bundle merge in startByExtension
        // still supplies it. Origin 1 selects the from_app action in the helpers that test for it.
        Extension link = new Extension();
        link.setUrl(beautyItemBean.getBeautyDetailUrl());
        link.setType(beautyItemBean.getBeautyShowType());
        link.setDirectToComment(fromShareToComment);
        link.getPageStatisticBean().setRef(channel != null ? channel.getId() : "");
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra.com.ifeng.news2.channel", channel);
        LinkRouter.startByExtension(context, link, 1, null, bundle);
    }

    /**
     * 打开图集轻弹窗
     */
    public static void openBeautyPopup(Context context, BeautyItemBean bean, String ref) {
        // popuplightbox maps to 534, which has no case in fillArticleTypeExtras, so only the
        // default ref rule runs. With no channel, everything the screen needs comes from the
        // bundle: the item id and a one-element image array.
        String[] imgUrls = {bean.getContentImageUrl()};
        Extension link = new Extension();
        link.setType("popuplightbox");
        link.getPageStatisticBean().setRef(ref);
        Bundle bundle = new Bundle();
        bundle.putString("ifeng.page.attribute.id", bean.getBeautyItemId());
        bundle.putStringArray("imgUrls", imgUrls);
        LinkRouter.startByExtension(context, link, 1, null, bundle);
    }

    /**
     * 通过外链 scheme 打开固定文章
     */
    public static void openPresetDoc(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW on a fixed document URI is used instead of an Extension, so whichever
        // activity handles that URI does the routing.
        intent.setData(Uri.parse("comifengnewsclient://doc/68983945"));
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 根据链接类型，填充对应类型的 intent 参数
     */
    private static void fillArticleTypeExtras(@NonNull Context context, @NonNull Intent intent, Extension link, Channel channel, int from) {
        // A null link still gets the five common extras, with empty type, thumbnail and
        // introduction and a null transParams, then returns before the switch.
        String articleType = "", thumbnail = "", introduction = "";
        String transParams = null;
        if (null != link) {
            articleType = link.getType();
            thumbnail = link.getThumbnail();
            introduction = link.getIntroduction();
            transParams = link.getTransParams();
            if (link.getExt() != null) {
                // ext is added, as its string form, only when present.
                intent.putExtra("extra.com.ifeng.news2.link_ext", link.getExt().toString());
            }
        }
        intent.putExtra("extra.com.ifeng.news2.article_type", articleType);
        intent.putExtra("extra.com.ifeng.news2.thumbnail", thumbnail);
        intent.putExtra("extra.com.ifeng.news2.introduction", introduction);
        intent.putExtra("extra.com.ifeng.news2.transparams", transParams);
        // redirect_home is true only for origin 512, the out-link default; fillAppExtras later
        // forces it to false for its page.
        intent.putExtra("extra.com.ifeng.news2.redirect_home", from == 512);

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. setFlags
        // replaces any earlier flags here, as fillDetailExtras also does.
        if (!(context instanceof Activity)) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (null == link) return;

        // Example: "slides" gives 64 and reaches fillWebExtras, while an unknown type gives -1 and
        // only the default ref rule runs.
        int type = getPageTypeCode(articleType); // 根据传入的链接类型，获取对应标准类型
        switch (type) {
            case 16:
            case 576://短新闻
                fillIdFromDocument(intent, link, channel, from);
                break;
            case 32:
            case 552:
                fillWebViewExtras(intent, link, channel, from);
                break;
            case 34:
                fillDetailExtras(context, intent, link, channel, from);
                break;
            case 48:
            case 128:
                fillTopicExtras(intent, link, channel, from);
                break;
            case 64:
                fillWebExtras(intent, link, channel, from);
                break;
            case 96:
            case 112:
            case 320:
                fillNormalVideoExtras(intent, link, from);
                break;
            case 257:
                fillLiveExtras(intent, link, channel, from);
                break;
            case 304:
                fillIdFromUrl(intent, link, channel, from);
                break;
            case 384:
                fillAppExtras(intent, link, channel);
                break;
            case 402:
                fillChannelId(intent, link);
                break;
            case 405:
                fillBeautyExtras(intent, link);
                break;
            case 406:
                fillAdUrl(intent, link);
                break;
            case 512:
            case 577:
            case 640:
                fillVideoExtras(intent, link, channel, from);
                break;
            case 516:
                setViewAction(intent, link);
                break;
            case 517: //频道内搜索
                fillSearchExtras(intent, link);
                break;
            case 518:
                fillLocalMainUrl(intent, link);
                break;
            case 519:
                fillWeMediaIds(intent, link.getUrl(), "weMedia", from);
                break;
            case 520:
                fillWeMediaIds(intent, link.getUrl(), "source", from);
                break;
            case 521:
                fillArticleExtras(intent, link.getDocumentId(), link.getTitle(), link.getUrl(), link.getType(), channel, link);
                break;
            case 528:
            case 568:
                fillArticleExtras(intent, link.getUrl(), link.getTitle(), "", link.getType(), channel, link);
                break;
            case 529: // 个人主页
                fillGuidOrAd(context, intent, link.getmUserID(), channel != null ? channel.getId() : "", link);
                break;
            case 530: // video ad
                fillVideoAdExtras(context, intent, link, channel);
                break;
            case 537:
                fillWeMediaExtras(intent, link, channel, from);
                break;
            case 545:
                setChannelRef(intent, link, channel);
                break;
            case 546:
            case 584:
            case 585:
            case 615:
            case 616:
                fillUrlChannelExtras(intent, link, channel, from);
                break;
            case 547:
            case 579:
                fillShortVideoExtras(intent, link, channel, from);
                break;
            case 548: // 绑定手机
                fillBindingExtras(intent, link, channel);
                break;
            case 550:
                fillUrlChannelAction(intent, link, channel, from);
                break;
            case 551:
                setChannelRef2(intent, link, channel);
                break;
            case 561:
                fillUrlAndRef(intent, link, channel);
            case 562:
                fillUrlChannelRef(intent, link, channel);
                break;
            case 563://搜索
                fillQuery(intent, link);
                break;
            case 566:
                setNullableChannelRef(intent, channel, link);
                break;
            case 578:
                fillArticleExtras(intent, link.getStaticId(), link.getTitle(), link.getUrl(), link.getType(), channel, link);
                break;
            case 582:
                // The page code itself is passed, so fillStaticBannerExtras can pick the built-in
                // banner for 582.
                fillStaticBannerExtras(type, context, intent, link, channel);
                break;
            case 583:
                fillLinkExtras(context, intent, link, channel);
                break;
            case 593:
                fillFollowExtras(context, intent, link, channel, from);
                break;
            case 610://我的缓存
                setUserCenterAction(context,intent,link,channel,from);
                break;
            case 611://我的消息
                openMessageTab(context,intent,link,channel,from);
                break;
            default:
                // Codes without a case only copy a non-empty channel id into the ref.
                if (channel != null && !TextUtils.isEmpty(channel.getId())) {
                    link.getPageStatisticBean().setRef(channel.getId());
                }
                break;
        }
    }

    private static void fillFollowExtras(Context context, Intent intent, Extension extension, Channel channel, int from) {
        if(null == extension) return;
        // Extras are set only for push origin 4101 with a follow id. The id gets a "user_" prefix
        // unless it already contains that text: "123" becomes "user_123", while "user_9" stays.
        if(from == 4101){
            String followid = extension.getFollowid();
            if(!TextUtils.isEmpty(followid)){
                if(!followid.contains("user_")){
                    followid = "user_"+followid;
                }

                intent.putExtra("author_login_id", followid);
                intent.putExtra("follow_id", followid);
                intent.putExtra("is_funs", true);
                intent.putExtra("flag", -1);
            }
        }
    }


    /**
     * 链接基础跳转
     * */
    private static void fillLinkExtras(Context c, Intent i, Extension link, Channel channel) {
        if(c == null || i == null || link == null) return;

        // Generic custom pages get the type and URL; the channel id fills the ref only when none
        // is set yet.
        i.putExtra("extra.com.ifeng.news.link.type", link.getType());
        i.putExtra("extra.com.ifeng.news2.url", link.getUrl());
        PageStatisticBean pageStatisticBean = link.getPageStatisticBean();
        if (TextUtils.isEmpty(pageStatisticBean.getRef()) && channel != null) {  // 若无 ref 取当前 channel id
            pageStatisticBean.setRef(channel.getId());
        }
    }

    private static void openMessageTab(Context context, Intent intent, Extension extension, Channel channel, int from) {
        if(from== 7){
            intent.setAction("action.com.ifeng.news2.from_user_center");
        }
        String value = extension.getUrl();
        // The URL names the tab: "replay" gives 0, "prise" 1 and "notice" 2, and any other value
        // adds no msg_tab extra.
        if(TextUtils.equals(value,"replay"))
            intent.putExtra("msg_tab", 0);
        else if(TextUtils.equals(value,"prise"))
            intent.putExtra("msg_tab", 1);
        else if(TextUtils.equals(value,"notice"))
            intent.putExtra("msg_tab", 2);
    }

    /*
    “我的缓存”页面，从用户中心进入时设置 action
     */
    private static void setUserCenterAction(Context context, Intent intent, Extension extension, Channel channel, int from) {
        if(from== 7){
            intent.setAction("action.com.ifeng.news2.from_user_center");
        }
    }
    private static void setNullableChannelRef(Intent intent, Channel channel, Extension link) {
        // Unlike setChannelRef, a null channel sets the ref to null, clearing any earlier ref.
        link.getPageStatisticBean().setRef(channel != null ? channel.getId() : null);
    }

    /**
     * 填充 url 和频道数据，有频道时用频道 id 覆盖 ref 统计
     */
    private static void fillUrlChannelAction(Intent intent, Extension extension, Channel channel, int from) {
        intent.putExtra("extra.com.ifeng.news2.url", extension.getUrl());
        // Origin 11 selects the collection action; other origins keep the existing one.
        if (from == 11) {
            intent.setAction("action.com.ifeng.news2.form_collection");
        }
        if (channel != null) {
            extension.getPageStatisticBean().setRef(channel.getId());
            intent.putExtra("extra.com.ifeng.news2.channelId", (Serializable) channel);
        }
    }

    private static void launchWithPlayCheck(@NonNull Context context, @NonNull Intent intent, int actForResultReqCode) {
        // With no network a tip is shown and nothing starts. Network types 2 and 3 ask for
        // confirmation first and launch only from the dialog's positive button, through
        // launchAfterConfirm. Any other connected type launches at once with the default slide.
        if (!NetworkUtil.isConnected()) {
            NetworkTipHelper.from(context).showNoNetworkTip();
        } else if (NetworkUtil.getNetworkType() == 2 || NetworkUtil.getNetworkType() == 3) {
            Resources resouce = context.getResources();
            DialogInterface.OnClickListener listener = (dialog, which) -> launchAfterConfirm(context, actForResultReqCode, intent, dialog, which);
            DialogUtils.createConfirmDialog(context,
                    resouce.getString(R.string.video_dialog_title),
                    resouce.getString(R.string.video_dialog_play_or_not),
                    resouce.getString(R.string.video_dialog_positive),
                    resouce.getString(R.string.video_dialog_negative),
                    listener , null);
        } else {
            if (context instanceof Activity) {
                if (actForResultReqCode > 0) {
                    ((Activity) context).startActivityForResult(intent, actForResultReqCode);
                } else {
                    ((Activity) context).startActivity(intent);
                }
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                context.startActivity(intent);
            }
        }
    }

    private static void launchAfterConfirm(Context context, int actForResultReqCode, Intent intent, DialogInterface dialog, int which) {
        // Runs the same launch steps as the direct branch of launchWithPlayCheck, after the user
        // confirms.
        if (context instanceof Activity) {
            if (actForResultReqCode > 0) {
                ((Activity) context).startActivityForResult(intent, actForResultReqCode);
            } else {
                ((Activity) context).startActivity(intent);
            }
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            context.startActivity(intent);
        }
    }

    public static void openBackChannel(Context c, Intent i, String id) {
        String backChannelId = "";
        if (i != null) {
            backChannelId = i.getStringExtra("backChannel");
        }
        // The backChannel extra wins; id is used only when that extra is missing or empty.
        if (TextUtils.isEmpty(backChannelId) && !TextUtils.isEmpty(id)) {
            backChannelId = id;
        }
        ChannelManager channelManager = new ChannelManager();
        Channel channel = channelManager.getChannel(backChannelId);
        boolean hasAdded = channelManager.isSubscribed(channel);

        boolean isBlankId = TextUtils.isEmpty(backChannelId);
        String channelName = channel != null ? channel.getName() : "";
        boolean existedName = !TextUtils.isEmpty(channelName);

        Intent internalIntent = new Intent();
        StringBuilder builder = new StringBuilder();
        // A known but unsubscribed channel opens the search page, with its name as query and ref
        // back_channel. A subscribed channel, a blank id or an unknown name opens the main tab
        // with the id, which may be empty.
        if (!hasAdded && !isBlankId && existedName) {
            internalIntent.setClass(c, SearchChannelActivity.class);
            internalIntent.putExtra("query", channelName);
            PageStatisticBean bean = new PageStatisticBean();
            bean.setRef("back_channel");
            internalIntent.putExtra("action.com.ifeng.new2.page.statistic.bean", bean);
            builder.append("即将通过搜索页跳转，");
        } else {
            internalIntent.setClass(c, IfengTabMainActivity.class);
            internalIntent.putExtra("extra.com.ifeng.news2.channelId", backChannelId);
            builder.append("即将通过主页跳转，");
        }

        String toastMsg = "频道名称：" + channelName + "；频道ID：" + backChannelId + "；订阅状态：" + hasAdded;

        // The routing summary toast appears only when AppConfig.DEBUG is set.
        if (AppConfig.DEBUG) {
            ToastUtil.showToast(c, builder.append(toastMsg).toString());
        }
        c.startActivity(internalIntent);
        // isShowing is cleared after the start call.
        SplashActivity.isShowing = false;
    }

    public static void openChannelIfSubscribed(Context c, String id) {
        if (null == c) return;

        ChannelManager channelManager = new ChannelManager();
        Channel channel = channelManager.getChannel(id);
        boolean hasAdded = channelManager.isSubscribed(channel);
        Intent intent = new Intent();
        // When isSubscribed is false nothing is started.
        if (hasAdded) {
            intent.putExtra("extra.com.ifeng.news2.channelId", id);
            intent.setClass(c, IfengTabMainActivity.class);
            c.startActivity(intent);
        }
    }

    public static void openTabWithChannel(Context context, String tabId, String channelId, String pushId) {
        if (context == null) return;

        Intent intent = new Intent();
        intent.putExtra("extra.com.ifeng.news2.tabId", tabId);
        intent.setClass(context, IfengTabMainActivity.class);
        // For the short-video tab, channel and push ids are passed unconditionally. For other tabs
        // they are passed only when the channel is subscribed, yet the main activity starts with
        // the tab id either way.
        if ("bottomNavVideo".equals(tabId)) {
            intent.putExtra("extra.com.ifeng.news2.shortvideo.channelId", channelId);
            intent.putExtra("extra.com.ifeng.news2.pushId", pushId);
        } else {
            ChannelManager channelManager = new ChannelManager();
            Channel channel = channelManager.getChannel(channelId);
            boolean hasAdded = channelManager.isSubscribed(channel);
            if (hasAdded) {
                intent.putExtra("extra.com.ifeng.news2.channelId", channelId);
                intent.putExtra("extra.com.ifeng.news2.pushId", pushId);
            }
        }
        context.startActivity(intent);
    }

    /**
     * Called by startByExtension for bottomNav links with the link's navId and URL and an empty
     * push id.
     */
    public static void openBottomNavVideo(Context context, String tabId, String channelId, String pushId) {
        if (context == null) return;

        Intent intent = new Intent();
        intent.putExtra("extra.com.ifeng.news2.tabId", tabId);
        intent.setClass(context, IfengTabMainActivity.class);
        intent.putExtra("extra.com.ifeng.news2.shortvideo.channelId", channelId);
        intent.putExtra("extra.com.ifeng.news2.pushId", pushId);
        context.startActivity(intent);
    }


    public static void openUserMain(Context context, String guid, String uid) {
        UserMainActivity.openUserMain(context, guid, uid);
    }

    private static void fillVideoAdExtras(Context mContext, Intent intent, Extension link, Channel channel) {

        if (mContext == null)
            return;

        // Always marks the page as an ad. H5 video types load videopage without download, while
        // the others get download info and the app page. fold_type is true only for isVideoAdH5
        // types, and begin and end lists are added only for isNewVideoH5 types.
        String linkType = link.getType();
        String id = link.getVid();
        String url = link.getMp4();
        String title = link.getTitle();
        String img = link.getThumbnail();
        ArrayList<String> videoBegin = link.getVideo_begin();
        ArrayList<String> videoEnd = link.getVideo_end();

        intent.putExtra("extra.com.ifeng.news2.channel", (Serializable) channel);
        if (channel != null) {
            link.getPageStatisticBean().setRef(channel.getId());
        }
        intent.putExtra("extra.com.ifeng.extra_url_isad", true);
        intent.putExtra("extra.com.ifeng.news2.video.id", id);
        intent.putExtra("extra.com.ifeng.news2.video.url", url);
        intent.putExtra("extra.com.ifeng.news2.video.title", title);
        intent.putExtra("extra.com.ifeng.news2.video.thumb", img);

        if (VideoTypeUtils.isVideoH5Type(linkType)) {
            intent.putExtra("extra.com.ifeng.download_type", false);
            intent.putExtra("extra.com.ifeng.web_url", link.getVideopage());
        } else {
            intent.putExtra("extra.com.ifeng.download_type", true);
            intent.putExtra("extra.com.ifeng.appdownload", link.getAppdownload());
            intent.putExtra("extra.com.ifeng.appname", link.getAppname());
            intent.putExtra("extra.com.ifeng.web_url", link.getApppage());
        }

        if (VideoTypeUtils.isVideoAdH5(linkType)) {
            intent.putExtra("extra.com.ifeng.fold_type", true);
        } else {
            intent.putExtra("extra.com.ifeng.fold_type", false);
        }

        if (VideoTypeUtils.isNewVideoH5(linkType)) {
            intent.putExtra("extra.com.ifeng.videoad_begin", videoBegin);
            intent.putExtra("extra.com.ifeng.videoad_end", videoEnd);
        }
    }

    /**
     * 列表页 banner 默认图片等参数，调查列表页使用内置 banner
     */
    private static void fillStaticBannerExtras(int linkType, Context mContext, Intent intent, Extension extension, Channel channel) {
        if (mContext == null || intent == null || extension == null)
            return;
        int bgRes = -1, topRes = -1;
        String prestainRef = StatisticUtil.StatisticPageType.newsgroup.toString();

        // Only 582 has built-in drawables; any other code leaves both resource ids at -1, and the
        // page type is newsgroup either way.
        switch (linkType) {
            case 582: //调查列表页，固化内置banner
                bgRes = R.drawable.survey_list_banner_bg;
                prestainRef = StatisticUtil.StatisticPageType.newsgroup.toString();
                topRes = R.drawable.survey_list_banner_text;
                break;
        }
        intent.putExtra("extra.com.ifeng.news.id", extension.getStaticId());
        intent.putExtra("extra.com.ifeng.news.pagetype", prestainRef);
        intent.putExtra("extra.com.ifeng.news.banner_img_default_res_id", bgRes);
        intent.putExtra("extra.com.ifeng.news.banner_text_img_default_res_id", topRes);
        intent.putExtra("extra.com.ifeng.news2.url", extension.getUrl());
    }

    /**
     * 通过dplUrl打开外部app
     */
    public static boolean openDplUrl(Context context, Extension extension) {
        // A null extension returns false without building an Intent.
        return extension != null && openDplUrlIfHandled(context, extension.getDplUrl());
    }

    public static boolean openDplUrlIfHandled(Context context, String url) {
        // An ACTION_VIEW Intent with the default category and NEW_TASK is started only if
        // AppInitUtil reports a handler. An empty URL or a missing handler returns false with
        // nothing started.
        if(!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (AppInitUtil.isIntentAvailable(intent)) {
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * 检查能否打开dplUrl
     */
    public static boolean canOpenDpl(Extension extension) {
        return extension != null && canHandleUrl(extension.getDplUrl());
    }

    public static boolean canHandleUrl(String url) {
        // Builds the same Intent as openDplUrlIfHandled without starting it, so true means the
        // same URL would be started there while the handler stays installed.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (AppInitUtil.isIntentAvailable(intent)) {
                return true;
            }
        }
        return false;
    }

    public static boolean canOpenMiniProgram(Context context, Extension extension) {
        // A null extension skips the user-name test and depends only on WeChat support; an empty
        // user name fails at once.
        if (extension != null && TextUtils.isEmpty(extension.getUserName())) {
            return false;
        }
        return isWechatMiniProgramSupported(context);
    }

    public static boolean isWechatMiniProgramSupported(Context context) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // Needs WeChat installed and a supported API level of at least 620757000, the same checks
        // launchMiniProgram makes before it sends a request.
        return wxapi.isWXAppInstalled() && wxapi.getWXAppSupportAPI() >= 620757000;
    }

    /**
     * 按频道条目的链接信息进行跳转
     */
    public static void startByChannelItem(Context context, Extension extension, ChannelItemBean itemBean, String ref) {
        // Copies the type and the page-monitor URLs from the item's link into the given extension,
        // which must be non-null, and the show type into statistics. It then routes with the
        // default origin.
        if (itemBean == null) return;
        extension.setType(itemBean.getLink().getType());
        extension.setPagemonitor_open(itemBean.getLink().getPagemonitor_open());
        extension.setPagemonitor_close(itemBean.getLink().getPagemonitor_close());
        extension.getPageStatisticBean().setShowtype(ShowTypeUtil.getShowType(itemBean));
        LinkRouter.startByExtension(context, extension);
    }

    //打开Web链接
    public static void openWebUrl(Context context,String url)
    {
        if (TextUtils.isEmpty(url)) return;
        Extension link = new Extension();
        link.setUrl(url);
        // Type web maps to code 32, so fillWebViewExtras fills the Intent.
        link.setType("web");
        LinkRouter.startByExtension(context, link);
    }

    // 打开微信小程序
    public static boolean launchMiniProgram(Context context, String userName, String path, int miniprogramType) {
        // The not-installed and too-old cases show the same toast and return false. True means the
        // request was handed to the SDK, not that the mini program opened.
        if (context == null || TextUtils.isEmpty(userName)) {
            return false;
        }
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (!wxapi.isWXAppInstalled()) {
            ToastUtil toastUtil = new ToastUtil(context);
            toastUtil.showMessage(R.string.open_miniprogram_uninstall_weixin_text);
            return false;
        }
        if (wxapi.getWXAppSupportAPI() < 620757000) {
            ToastUtil toastUtil = new ToastUtil(context);
            toastUtil.showMessage(R.string.open_miniprogram_uninstall_weixin_text);
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniprogramType;
        wxapi.sendReq(req);
        return true;
    }

    /**
     * 选择图片或视频
     */
    public static void pickMedia(Activity activity, int requestCode, boolean isVideo) {
        if (activity == null) return;
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, null);

        // Read and write grants are added; the picked item comes back to the activity's
        // onActivityResult with requestCode.
        pickPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        String type = isVideo ? "video/*" : "image/*";
        pickPhoto.setDataAndType(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, type);
        activity.startActivityForResult(pickPhoto, requestCode);
    }

    /**
     * 检查是否带启动页打开
     */
    public static boolean isSplashOpen(Intent intent) {
        // A null intent or a missing data URI means no splash.
        if(null == intent || null == intent.getData()) return false;

        // Push launches carry openSplash as a string extra, and only "1" means open the splash.
        if(TextUtils.equals(intent.getAction(), "action.com.ifeng.news2.push"))
            return TextUtils.equals(intent.getStringExtra("openSplash"), "1");
        else if(TextUtils.equals(android.content.Intent.ACTION_VIEW, intent.getAction())){
            // getQueryParameter throws UnsupportedOperationException on opaque URIs such as
            // mailto:x, so those return false first.
            if (intent.getData().isOpaque()) return false;
            return TextUtils.equals("1", intent.getData().getQueryParameter("openSplash"));
        }
        return false;
    }
}
