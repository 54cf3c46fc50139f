/*
 * Routes a share by target key to one of four handlers, each returning whether the item was handed
 * over. An unknown key, null context or null params gives false with no toast. The WeChat path
 * creates an API object per call and sends a mini program card only for chats when the app-wide
 * switch is open; otherwise it sends a web page card.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tortemex.news2.R;
import com.tortemex.news2.share.MiniProgramSwitch;

/**
 * Hands a shared item to the share target that was picked: WeChat friends or moments through the
 * WeChat SDK, the clipboard, or the system share sheet. A target whose app is missing says so in a
 * toast and reports failure.
 */
public class ShareBridge {

    /**
     * share compares these keys with equals, so callers must pass exactly these strings.
     */
    public static final String TARGET_WECHAT = "wechat";
    public static final String TARGET_MOMENTS = "moments";
    public static final String TARGET_COPY_LINK = "copylink";
    public static final String TARGET_SYSTEM = "system";

    /** The app id the rest of the app registers with the WeChat SDK. */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private final Context context;

    public ShareBridge(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Returns whether the item was handed over. */
    public boolean share(String target, ShareParams params) {
        if (context == null || params == null) {
            return false;
        }
        if (TARGET_WECHAT.equals(target)) {
            // Friends map to the chat scene, moments to the timeline scene; both use the same
            // message builder.
            return shareToWechat(params, SendMessageToWX.Req.WXSceneSession);
        } else if (TARGET_MOMENTS.equals(target)) {
            return shareToWechat(params, SendMessageToWX.Req.WXSceneTimeline);
        } else if (TARGET_COPY_LINK.equals(target)) {
            return copyLink(params);
        } else if (TARGET_SYSTEM.equals(target)) {
            return shareBySystem(params);
        }
        return false;
    }

    private boolean shareToWechat(ShareParams params, int scene) {
        // A new API object is made for each share, with the app id and signature checking off.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, false);
        // Without the WeChat app installed, a toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {
            new ToastUtil(context).showMessage(R.string.share_wechat_not_installed);
            return false;
        }
        WXMediaMessage message;
        MiniProgramSwitch miniProgram = AppConfig.miniProgramSwitch;
        // Only chats take mini programs; moments always get the web page.
        if (scene == SendMessageToWX.Req.WXSceneSession && !TextUtils.isEmpty(params.getMiniProgramPath())
                && miniProgram != null && miniProgram.isOpen()) {
            WXMiniProgramObject object = new WXMiniProgramObject();
            // The page url travels with the mini program object as well as its path.
            object.webpageUrl = params.getUrl();
            object.userName = miniProgram.getUserName();
            object.path = params.getMiniProgramPath();
            message = new WXMediaMessage(object);
        } else {
            message = new WXMediaMessage(new WXWebpageObject(params.getUrl()));
        }
        // Title and text fill the card's title and description for either card type.
        message.title = params.getTitle();
        message.description = params.getText();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is marked with the current time in milliseconds.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // The result is sendReq's, which only says whether the request was handed to WeChat.
        return api.sendReq(req);
    }

    private boolean copyLink(ShareParams params) {
        // With no url there is nothing to copy, so a toast explains and false is returned.
        if (TextUtils.isEmpty(params.getUrl())) {
            new ToastUtil(context).showMessage(R.string.share_no_link);
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        // The title becomes the clip's label and the url its text.
        clipboard.setPrimaryClip(ClipData.newPlainText(params.getTitle(), params.getUrl()));
        new ToastUtil(context).showMessage(R.string.share_link_copied);
        return true;
    }

    private boolean shareBySystem(ShareParams params) {
        // Null title or url become empty strings so the shared text never contains null.
        String title = params.getTitle() != null ? params.getTitle() : "";
        String url = params.getUrl() != null ? params.getUrl() : "";
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // trim drops the joining space when one side is empty: title "" and url "u" give "u".
        send.putExtra(Intent.EXTRA_TEXT, (title + " " + url).trim());
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_chooser_title));
        // Starting an activity from a non-activity context needs the new-task flag.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        // Returns true once the chooser is launched, whatever the user then picks.
        return true;
    }
}
