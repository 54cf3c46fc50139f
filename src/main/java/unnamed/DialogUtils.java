/*
 * Builds the app's dialogs and pop-ups and shows them only while their activity is alive. Nearly
 * every builder first returns null when VideoUtils.getThemeActivity finds no activity for the
 * context or finds it finishing. It then creates a themed Dialog (plain on API level 10 and below,
 * where a branch exists), sets a layout, fills or hides its views and wires click handlers that
 * report BUTTON_POSITIVE or BUTTON_NEGATIVE to the caller's listener and dismiss. Builders that
 * call applyDialogStyle, and the font-size one, return a dialog already showing;
 * createSpecialDialog shows its dialog only once its image arrives; the rest return it unshown for
 * show or one of its aliases. show and showAtLocation walk a ContextWrapper chain to its Activity,
 * skip finishing activities and absorb BadTokenException.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.UserPointsAndCoinMessage;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.usercenter.bean.UserRealTimeInfo;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.view.SetTextSizeView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 创建对话框
 */
public class DialogUtils {
    /**
     * 创建一个默认的对话框
     */
    public static Dialog createConfirmDialog(Context context, String title, String message, String positiveText,
                                             String cancelText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener cancelListener) {
        // Passes true, so the built dialog gets the shared style and is shown at once; a null
        // result from the builder is returned as null.
        return createConfirmDialogWithFlag(context, true, title, message, positiveText, cancelText, positiveListener, cancelListener);
    }

    /** An OK / Cancel dialog with the message, shown at once (by the shared style); null when the activity is gone. */
    public static Dialog createAlertDialog(Context context, String message, DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener cancelListener) {
        // The null title makes buildConfirmDialog hide the title view, leaving only the message
        // and the two buttons.
        return createConfirmDialog(context, null, message, context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel), positiveListener, cancelListener);
    }

    /**
     * With is32Version false the dialog comes back unshown and keeps the window's default
     * background; with true it gets the transparent, dimmed style and is shown. A null from
     * buildConfirmDialog passes through either way, because applyDialogStyle tolerates null.
     */
    public static Dialog createConfirmDialogWithFlag(Context context, boolean is32Version, String title, String message, String positiveText,
                                                     String cancelText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener cancelListener) {
        // Always built non-cancelable: the back key and outside touches do not close it, only the
        // two buttons do.
        Dialog dialog = buildConfirmDialog(context, title, message, positiveText, cancelText, positiveListener, cancelListener, false);
        if (is32Version) {
            applyDialogStyle(dialog);
        }
        return dialog;
    }

    /**
     * 底层--创建一个默认的对话框
     */
    public static Dialog buildConfirmDialog(Context context, String title, String message, String positiveText,
                                            String cancelText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        // When the message has asterisks but none already followed by a space, every asterisk gets
        // two spaces after it, e.g. "1*2" becomes "1*  2". A message containing at least one "* "
        // is left as is, even if other asterisks lack the space. The regex escapes the asterisk
        // and the replacement has no $ or backslash, so it is inserted literally.
        if (!TextUtils.isEmpty(message) && message.contains("*") && !message.contains("* ")) {
            message = message.replaceAll("\\*", "*  ");
        }

        // Returns null before building anything when no activity is found for the context or it is
        // finishing, so every caller must handle a null dialog.
        if (null == VideoUtils.getThemeActivity(context) ||
                VideoUtils.getThemeActivity(context).isFinishing()) {
            return null;
        }

        Dialog dialog = null;
        // API level 10 and below get the platform default dialog theme; newer levels use
        // common_dialog_style.
        if (Build.VERSION.SDK_INT <= 10) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.common_dialog_style);
        }

        Window dialogWindow = dialog.getWindow();
        // The content view is set on the window before any findViewById below; the lookups depend
        // on it being in place.
        dialogWindow.setContentView(R.layout.upgrade_layout);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // The shorter screen side is used so the panel does not widen in landscape, e.g. 1080x2340
        // gives w = 1080.
        w = Math.min(w, h);
        LinearLayout ll = (LinearLayout) dialogWindow.findViewById(R.id.update_layout);
        ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Integer division comes first: 1080 / 5 = 216, times 4 = 864 px, about four fifths of the
        // short side; the height follows the content.
        layoutParams.width = w / 5 * 4;
        ll.setLayoutParams(layoutParams);

        TextView titleText = (TextView) dialogWindow.findViewById(androidx.loader.R.id.title);
        TextView messageText = (TextView) dialogWindow.findViewById(R.id.introduction);
        TextView positiveText2 = (TextView) dialogWindow.findViewById(R.id.ok);
        TextView cancelText2 = (TextView) dialogWindow.findViewById(R.id.cancel);

        // An empty or null text hides the matching view with GONE, so it takes no room in the
        // layout.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveText2.setText(positiveText);
        } else {
            positiveText2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelText2.setText(cancelText);
        } else {
            cancelText2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }

        // The other branch sets VISIBLE explicitly, so a non-empty message shows whatever the
        // layout's initial visibility is.
        if (TextUtils.isEmpty(message)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }

        // finalDialog gives the lambdas an effectively final reference, since dialog is declared
        // non-final and assigned in two branches.
        final Dialog finalDialog = dialog;
        // Each button reports to its own listener with BUTTON_POSITIVE or BUTTON_NEGATIVE and then
        // dismisses; a null listener only dismisses.
        positiveText2.setOnClickListener(view -> onPositiveClicked(positiveListener, finalDialog, view));
        cancelText2.setOnClickListener(view -> onNegativeClicked(cancelListener, finalDialog, view));

        // The same flag governs both the back key and touches outside the window.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * The listener runs before dismiss, so it still sees a showing dialog when it is called.
     */
    private static void onNegativeClicked(DialogInterface.OnClickListener cancelListener, Dialog finalDialog, View view) {
        if (cancelListener != null) {
            cancelListener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
        }
        finalDialog.dismiss();
    }

    private static void onPositiveClicked(DialogInterface.OnClickListener positiveListener, Dialog finalDialog, View view) {
        if (positiveListener != null) {
            positiveListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
        }
        finalDialog.dismiss();
    }

    /**
     * Bottom sheet with a confirm and a cancel text; it is already showing when returned, or null
     * when no live activity is found.
     */
    public static Dialog createSlideSaveDialog(Context context, String positiveText, String cancelText, DialogInterface.OnClickListener positiveListener,
                                               DialogInterface.OnClickListener cancelListener, boolean cancelable) {

        if (null == VideoUtils.getThemeActivity(context) ||
                VideoUtils.getThemeActivity(context).isFinishing()) {
            return null;
        }

        Dialog dialog;
        if (Build.VERSION.SDK_INT <= 10) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.common_dialog_style);
        }
        // applyDialogStyle shows the dialog here, so the padding, full-width layout, content view
        // and bottom gravity set below are applied to a window already on screen.
        applyDialogStyle(dialog);

        Window dialogWindow = dialog.getWindow();
        View decorView = dialogWindow.getDecorView();
        // Zero decor padding plus MATCH_PARENT width lets the content reach both screen edges, and
        // BOTTOM gravity pins it to the bottom.
        decorView.setPadding(0, 0, 0, 0);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setContentView(R.layout.dialog_slide_save_layout);
        dialogWindow.setGravity(Gravity.BOTTOM);

        final TextView tvSure = (TextView) dialogWindow.findViewById(R.id.txt_sure);
        TextView tvCancel = (TextView) dialogWindow.findViewById(R.id.txt_cancel);

        if (!TextUtils.isEmpty(positiveText)) {
            tvSure.setText(positiveText);
        } else {
            tvSure.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            tvCancel.setText(cancelText);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        final Dialog finalDialog = dialog;
        // As in the confirm dialog, each text calls its listener first and then dismisses; a null
        // listener only dismisses.
        tvSure.setOnClickListener(view -> onSureClicked(positiveListener, finalDialog, view));
        tvCancel.setOnClickListener(view -> onCancelClicked(cancelListener, finalDialog, view));

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * Cancel path of the bottom sheet: the listener sees the dialog still showing, then it is
     * dismissed.
     */
    private static void onCancelClicked(DialogInterface.OnClickListener cancelListener, Dialog finalDialog, View view) {
        if (cancelListener != null) {
            cancelListener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
        }
        finalDialog.dismiss();
    }

    private static void onSureClicked(DialogInterface.OnClickListener positiveListener, Dialog finalDialog, View view) {
        if (positiveListener != null) {
            positiveListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
        }
        finalDialog.dismiss();
    }

    /**
     * 图片加载成功后才显示的特殊dialog
     *
     */
    public static Dialog createSpecialDialog(final Context context, String url,
                                             final DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {

        // Null comes back without a URL or context, or when no live activity is found; otherwise
        // the dialog is returned unshown and appears only once its image has loaded.
        if (TextUtils.isEmpty(url) || context == null ||
                null == VideoUtils.getThemeActivity(context) ||
                VideoUtils.getThemeActivity(context).isFinishing()) {
            return null;
        }
        // DialogBuilder receives both listeners and turns off back-key and outside-touch closing.
        final Dialog dialog = DialogBuilder.from(context).setLayout(R.layout.dialog_special).setCancelable(false)
                .setCanceledOnTouchOutside(false).setPositiveListener(positiveListener).setNegativeListener(negativeListener).create();
        // The image view is looked up on the created dialog, so create() must already have set the
        // layout.
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.ifeng_dialog_click_ok);

        ImageLoader.loadRequest(new ImageLoadOption.Builder(context, url)
                .setListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // If the context is an Activity that ActivityUtil.isActivityValid rejects,
                        // false is returned and the dialog stays hidden; a context that is not an
                        // Activity skips this check.
                        if (context instanceof Activity && !ActivityUtil.isActivityValid((Activity) context)) {
                            return false;
                        }
                        // Only here is the dialog styled and shown, with the drawable set by hand;
                        // returning true tells Glide the listener handled the resource, so Glide
                        // does not also deliver it to the target.
                        if (resource != null) {
                            imageView.setImageDrawable(resource);
                            applyDialogStyle(dialog);
                        }
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        // On failure the dialog is never shown; returning false lets Glide carry
                        // on with its normal failure handling for the target.
                        return false;
                    }
                }).create());

        return dialog;
    }

    /**
     * 创建标准对话框
     */
    public static Dialog createStandardDialog(Context context, String iconUrl, String title, String description, String buttonTitle,
                                              DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, boolean cancelable) {

        // Returns null when no live activity is found; otherwise the dialog is returned unshown
        // for the caller to show.
        if (null == VideoUtils.getThemeActivity(context) ||
                VideoUtils.getThemeActivity(context).isFinishing()) {
            return null;
        }

        // Same asterisk spacing as buildConfirmDialog: "1*2" becomes "1*  2" unless some "* " is
        // already present.
        if (!TextUtils.isEmpty(description) && description.contains("*") && !description.contains("* ")) {
            description = description.replaceAll("\\*", "*  ");
        }

        Dialog dialog = null;
        if (Build.VERSION.SDK_INT <= 10) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.common_dialog_style);
        }

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(R.layout.main_standard_dialog);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        int w = dm.widthPixels;
        int h = dm.heightPixels;
        w = Math.min(w, h);
        dialogWindow.setGravity(Gravity.CENTER);

        LinearLayout linearLayout = (LinearLayout) dialogWindow.findViewById(R.id.content_layout);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The panel is five sevenths of the short side, integer division first, e.g. 1080 / 7 =
        // 154, times 5 = 770 px; the window is centered.
        layoutParams.width = w / 7 * 5;
        linearLayout.setLayoutParams(layoutParams);

        ImageView iconImageView = (ImageView) dialogWindow.findViewById(androidx.loader.R.id.icon);
        TextView titleTextView = (TextView) dialogWindow.findViewById(androidx.loader.R.id.title);
        TextView descriptionTextView = (TextView) dialogWindow.findViewById(R.id.desc);
        Button okButton = (Button) dialogWindow.findViewById(R.id.ok);
        ImageView cancelImageView = (ImageView) dialogWindow.findViewById(R.id.close);

        // title
        if (TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }

        // description
        if (TextUtils.isEmpty(description)) {
            descriptionTextView.setVisibility(View.GONE);
        } else {
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(description);
        }

        // button text
        if (TextUtils.isEmpty(buttonTitle)) {
            okButton.setVisibility(View.GONE);
        } else {
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(buttonTitle);
        }

        // icon
        if (!TextUtils.isEmpty(iconUrl)) {
            // The icon is loaded only for a non-empty URL; otherwise the layout's own image stays.
            ImageLoadOption imageLoadOption = new ImageLoadOption.Builder(context, iconUrl).setImageView(iconImageView).create();
            ImageLoader.loadWithCorner(imageLoadOption, 6);
        }

        final Dialog finalDialog = dialog;
        // cancelable does not make the dialog cancelable: it only decides whether a tap on the
        // icon counts as the positive action.
        if (cancelable) {
            iconImageView.setOnClickListener(view -> onIconClicked(finalDialog, positiveListener, view));
        }
        okButton.setOnClickListener(view -> onOkClicked(finalDialog, positiveListener, view));
        // The close image reports BUTTON_NEGATIVE to the negative listener.
        cancelImageView.setOnClickListener(view -> onCloseClicked(finalDialog, negativeListener, view));

        // The back key and outside touches never close this dialog; only the button, the close
        // image or, when enabled, the icon do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Unlike the confirm dialogs, these handlers dismiss first and then call the listener, so the
     * listener sees an already dismissed dialog.
     */
    private static void onCloseClicked(Dialog dialog, DialogInterface.OnClickListener negativeListener, View view) {
        dialog.dismiss();
        if (negativeListener != null) {
            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    private static void onOkClicked(Dialog dialog, DialogInterface.OnClickListener positiveListener, View view) {
        dialog.dismiss();
        if (positiveListener != null) {
            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * An icon tap has the same effect as the button and is reported as BUTTON_POSITIVE.
     */
    private static void onIconClicked(Dialog dialog, DialogInterface.OnClickListener positiveListener, View view) {
        dialog.dismiss();
        if (positiveListener != null) {
            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * 创建推送对话框
     */
    public static Dialog createOpenPushDialog(Context context, String title, String description, String cancelText, DialogInterface.OnClickListener listener) {

        // Returns null when no live activity is found; otherwise the dialog is returned unshown.
        if (null == VideoUtils.getThemeActivity(context) ||
                VideoUtils.getThemeActivity(context).isFinishing()) {
            return null;
        }

        // The back key and outside touches do not close it; setNegativeText supplies the cancel
        // label while no negative listener is given.
        DialogBuilder builder = DialogBuilder.from(context).setLayout(R.layout.open_push_guid_layout).setStyle(R.style.open_push_dialog_style)
                .setCancelable(false).setCanceledOnTouchOutside(false);

        final Dialog dialog = builder.setTitle(title).setMessage(description).setPositiveListener(listener).setNegativeText(cancelText).create();

        // Cancelling reports BUTTON_NEGATIVE to the same listener passed to setPositiveListener,
        // so that one listener must tell the two cases apart by which.
        dialog.setOnCancelListener(dialog1 -> onPushDismissed(listener, dialog, dialog1));

        final ImageView iconImageView = (ImageView) dialog.findViewById(androidx.loader.R.id.icon);
        // The icon is a local drawable loaded through a resource URI request instead of being set
        // directly.
        ImageLoader.loadRequest(new UriImageRequest.UriBuilder(context, ResourceUtil.getResourceUri(R.drawable.push_open_remind))
                .setImageView(iconImageView).setThumbnailRes(4).buildUriRequest());
        // Night mode dims the icon to 70% opacity; the day branch resets it to full opacity
        // explicitly.
        if (NightModeUtil.isNightMode()) {
            dialog.findViewById(androidx.loader.R.id.icon).setAlpha(0.7f);
        } else {
            dialog.findViewById(androidx.loader.R.id.icon).setAlpha(1f);
        }

        return dialog;
    }

    /**
     * Reports through the dialog this listener was created for, not the DialogInterface the cancel
     * callback passes in.
     */
    private static void onPushDismissed(DialogInterface.OnClickListener listener, Dialog finalDialog, DialogInterface dialog) {
        if (listener != null) {
            listener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * 用户升级对话框
     *
     * @return dialog
     **/
    public static Dialog createUserUpgradeDialog(Context context, UserPointsAndCoinMessage.Data data,
                                                 DialogInterface.OnClickListener positiveListener,
                                                 DialogInterface.OnClickListener negativeListener) {
        // A null data also returns null, since the level and messages are read from it.
        if (null == VideoUtils.getThemeActivity(context) ||
                VideoUtils.getThemeActivity(context).isFinishing() ||
                data == null) {
            return null;
        }
        Dialog dialog;

        if (Build.VERSION.SDK_INT <= 10) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.common_dialog_style);
        }

        // The dialog is styled and shown before its content view is set, so the texts below are
        // filled into a window already on screen.
        applyDialogStyle(dialog);

        Window dialogWindow = dialog.getWindow();

        dialogWindow.setContentView(R.layout.dialog_user_upgrade_layout);

        TextView userUpgradeLevel = (TextView) dialogWindow.findViewById(R.id.user_upgrade_level);
        TextView userUpgradePrivilegeMsg = (TextView) dialogWindow.findViewById(R.id.user_upgrade_msg);
        TextView userUpgradePrivilageMsgSub = (TextView) dialogWindow.findViewById(R.id.user_upgrade_privilege_detail);
        LinearLayout checkPrivilegeDesc = (LinearLayout) dialogWindow.findViewById(R.id.check_privilege_desc);
        ImageView closeDialog = (ImageView) dialogWindow.findViewById(R.id.close_dialog);

        // extra and info are each optional; a missing part or an empty message leaves the layout's
        // own text in place.
        if (data.getExtra() != null) {
            userUpgradeLevel.setText(String.valueOf(data.getExtra().getLev()));
        }

        if (data.getInfo() != null) {
            if (!TextUtils.isEmpty(data.getInfo().getMsg())) {
                userUpgradePrivilegeMsg.setText(data.getInfo().getMsg());
            }

            if (!TextUtils.isEmpty(data.getInfo().getMsg_sub())) {
                userUpgradePrivilageMsgSub.setText(data.getInfo().getMsg_sub());
            }
        }

        final Dialog finalDialog = dialog;
        // The privilege area is the positive action and the close image the negative; each calls
        // its listener first, then dismisses.
        checkPrivilegeDesc.setOnClickListener(new View.OnClickListener() {

                                                  @Override
                                                  public void onClick(View v) {
                                                      // onClickEventEnter and onClickEventExit bracket the
                                                      // handler body; exit runs only if the body before it
                                                      // returns normally, as no finally block is used.
                                                      NBSActionInstrumentation.onClickEventEnter(v, this);
                                                      if (positiveListener != null) {
                                                          positiveListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                                                      }
                                                      finalDialog.dismiss();
                                                      NBSActionInstrumentation.onClickEventExit();
                                                  }

                                              }
        );

        closeDialog.setOnClickListener(new View.OnClickListener() {

                                           @Override
                                           public void onClick(View v) {
                                               NBSActionInstrumentation.onClickEventEnter(v, this);
                                               if (negativeListener != null) {
                                                   negativeListener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
                                               }
                                               finalDialog.dismiss();
                                               NBSActionInstrumentation.onClickEventExit();
                                           }

                                       }
        );
        // Unlike the standard dialog, this one closes on the back key and outside touches, and
        // those paths call neither listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 获取勋章后弹出勋章dialog
     *
     * @return dialog
     **/
    public static Dialog createMedalDialog(Context context, UserRealTimeInfo.Popup popup, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // A null popup also returns null, since the image and messages come from it.
        if (null == VideoUtils.getThemeActivity(context) ||
                VideoUtils.getThemeActivity(context).isFinishing() ||
                popup == null) {
            return null;
        }
        Dialog dialog;

        if (Build.VERSION.SDK_INT <= 10) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.common_dialog_style);
        }

        applyDialogStyle(dialog);

        Window dialogWindow = dialog.getWindow();

        dialogWindow.setContentView(R.layout.dialog_user_medal_layout);

        // A page statistic with the medal_xzpop page id is started each time the dialog is built,
        // before any view is filled.
        PageStatisticBean pageStatisticBean = new PageStatisticBean();
        pageStatisticBean.setId(StatisticUtil.SpecialPageId.medal_xzpop.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();

        ImageView userUpgradeMedal = (ImageView) dialogWindow.findViewById(R.id.user_upgrade_medal);
        TextView userUpgradeTalkMedalMsg = (TextView) dialogWindow.findViewById(R.id.user_upgrade_talk_medal_msg);
        TextView userTalkMedalDetail = (TextView) dialogWindow.findViewById(R.id.user_talk_medal_detail);
        LinearLayout checkMedalWallDesc = (LinearLayout) dialogWindow.findViewById(R.id.check_medal_wall_desc);
        ImageView closeDialog = (ImageView) dialogWindow.findViewById(R.id.close_dialog);

        // The default medal drawable serves as both placeholder and error image; with an empty
        // image URL no request is made and the layout's image stays.
        if (!TextUtils.isEmpty(popup.getImg())) {
            final ImageRequest.Builder builder = new ImageRequest.Builder(context, popup.getImg())
                    .setErrorRes(R.drawable.user_upgrade_medal_default)
                    .setPlaceholderRes(R.drawable.user_upgrade_medal_default)
                    .setImageView(userUpgradeMedal);
            ImageLoader.loadRequest(builder.build());
        }
        if (!TextUtils.isEmpty(popup.getMsg())) {
            userUpgradeTalkMedalMsg.setText(popup.getMsg());
        }

        if (!TextUtils.isEmpty(popup.getMsg_sub())) {
            userTalkMedalDetail.setText(popup.getMsg_sub());
        }

        final Dialog finalDialog = dialog;
        // The medal-wall area is the positive action and the close image the negative; each calls
        // its listener, then dismisses.
        checkMedalWallDesc.setOnClickListener(new View.OnClickListener() {

                                                  @Override
                                                  public void onClick(View v) {
                                                      NBSActionInstrumentation.onClickEventEnter(v, this);
                                                      if (positiveListener != null) {
                                                          positiveListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                                                      }
                                                      finalDialog.dismiss();
                                                      NBSActionInstrumentation.onClickEventExit();
                                                  }

                                              }
        );

        closeDialog.setOnClickListener(new View.OnClickListener() {

                                           @Override
                                           public void onClick(View v) {
                                               NBSActionInstrumentation.onClickEventEnter(v, this);
                                               if (negativeListener != null) {
                                                   negativeListener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
                                               }
                                               finalDialog.dismiss();
                                               NBSActionInstrumentation.onClickEventExit();
                                           }

                                       }
        );
        // The back key and outside touches close it without calling either listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 字号设置dialog
     *
     * @return dialog
     */
    public static Dialog createFontSettingDialog(Context context, SetTextSizeView.OnPointResultListener resultListener, int currentProgress) {

        // Returns null when no live activity is found; otherwise the bottom sheet is shown here
        // and returned.
        if (null == VideoUtils.getThemeActivity(context) ||
                VideoUtils.getThemeActivity(context).isFinishing()) {
            return null;
        }

        // shareDialogTheme is used on every API level, without the API 10 fallback of the other
        // builders.
        Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
        dialog.setCanceledOnTouchOutside(true);

        Window dialogWindow = dialog.getWindow();
        View decorView = dialogWindow.getDecorView();
        // Zero decor padding, full width and BOTTOM gravity make a bottom sheet spanning the
        // screen width.
        decorView.setPadding(0, 0, 0, 0);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setContentView(R.layout.font_setting_dialog);
        dialogWindow.setGravity(Gravity.BOTTOM);

        SetTextSizeView textsizeView = (SetTextSizeView) dialogWindow.findViewById(R.id.set_text_size_view);
        // 回调设置
        textsizeView.setOnPointResultListener(new SetTextSizeView.OnPointResultListener() {

                                                  // The wrapper forwards each chosen size text to
                                                  // resultListener, so a null listener is accepted.
                                                  @Override
                                                  public void onPointResult(String text) {
                                                      if (resultListener != null) {
                                                          resultListener.onPointResult(text);
                                                      }

                                                  }
                                              }
        );
        // 当前在第几个？
        textsizeView.setCurrentProgress(currentProgress);

        /**
         * 关闭
         */
        TextView dlgCancelTv = (TextView) dialogWindow.findViewById(R.id.dlg_cancel);
        // The cancel text only dismisses; no result is reported to the listener.
        dlgCancelTv.setOnClickListener(view -> dismissDialog(dialog, view));

        // Shown directly with dialog.show() rather than through show, so no finishing check or
        // BadTokenException catch applies at this step.
        dialog.show();

        return dialog;

    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * 确认删除收藏的dialog
     * */
    public static Dialog createDeleteCollectionDialog(Context context, String content,
                                                      DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, boolean cancelable) {

        // Returns null when no live activity is found; otherwise the dialog is returned unshown.
        if (null == VideoUtils.getThemeActivity(context) ||
                VideoUtils.getThemeActivity(context).isFinishing()) {
            return null;
        }

        Dialog dialog;

        if (Build.VERSION.SDK_INT <= 10) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.common_dialog_style);
        }

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(R.layout.confirm_delete_collection_dialog_layout);
        dialogWindow.setGravity(Gravity.CENTER);
        // A missing WindowManager also returns null; the dialog already created here is then
        // dropped without being shown.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null == manager) {
            return null;
        }

        // The window's own attributes take full width and content height; the layout's background
        // draws the visible panel.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        LinearLayout linearLayout = (LinearLayout) dialogWindow.findViewById(R.id.delete_collection_bg);

        TextView dialogContent = (TextView) dialogWindow.findViewById(R.id.delete_collection_content);
        View topLine = dialogWindow.findViewById(R.id.top_line);
        TextView cancelTv = (TextView) dialogWindow.findViewById(R.id.tv_cancel);
        TextView confirmTv = (TextView) dialogWindow.findViewById(R.id.tv_confirm);
        View middleLine = dialogWindow.findViewById(R.id.middle_line);

        // 夜间模式与日间模式配色
        if (NightModeUtil.isNightMode()) {
            // Night and day colors are picked in code once at build time, so an open dialog keeps
            // the colors of the mode it was built in.
            dialogContent.setTextColor(context.getResources().getColor(R.color.color_CFCFD1));
            cancelTv.setTextColor(context.getResources().getColor(R.color.color_626266));
            confirmTv.setTextColor(context.getResources().getColor(R.color.color_D33939));
            linearLayout.setBackgroundResource(R.drawable.dialog_222226_circle_corner_bg);
            topLine.setBackgroundColor(context.getResources().getColor(R.color.color_3D3D40));
            middleLine.setBackgroundColor(context.getResources().getColor(R.color.color_3D3D40));
        } else {
            dialogContent.setTextColor(context.getResources().getColor(R.color.color_212223));
            cancelTv.setTextColor(context.getResources().getColor(R.color.color_9E9E9E));
            confirmTv.setTextColor(context.getResources().getColor(R.color.color_F54343));
            linearLayout.setBackgroundResource(R.drawable.dialog_ffffff_circle_corner_bg);
            topLine.setBackgroundColor(context.getResources().getColor(R.color.color_E8E8E8));
            middleLine.setBackgroundColor(context.getResources().getColor(R.color.color_E8E8E8));
        }

        // An empty content keeps the layout's default text.
        if (!TextUtils.isEmpty(content)) {
            dialogContent.setText(content);
        }
        final Dialog finalDialog = dialog;
        // Confirm calls the positive listener and cancel the negative one; each then dismisses,
        // inside the instrumentation enter and exit calls.
        confirmTv.setOnClickListener(new View.OnClickListener() {

                                         @Override
                                         public void onClick(View v) {
                                             NBSActionInstrumentation.onClickEventEnter(v, this);
                                             if (positiveListener != null) {
                                                 positiveListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                                             }
                                             finalDialog.dismiss();
                                             NBSActionInstrumentation.onClickEventExit();
                                         }

                                     }
        );

        cancelTv.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            NBSActionInstrumentation.onClickEventEnter(v, this);
                                            if (negativeListener != null) {
                                                negativeListener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
                                            }
                                            finalDialog.dismiss();
                                            NBSActionInstrumentation.onClickEventExit();
                                        }

                                    }
        );

        // The caller's flag governs both the back key and outside touches.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * Same view logic as buildConfirmDialog with account_bind_alert_layout and a caller-chosen
     * cancelable flag; returned unshown, or null when no live activity is found.
     */
    public static Dialog createAccountBindDialog(Context context, String title, String message, String positiveText,
                                                 String cancelText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener cancelListener,
                                                 boolean cancelable) {
        // Same asterisk spacing as buildConfirmDialog: "1*2" becomes "1*  2" unless some "* " is
        // already present.
        if (!TextUtils.isEmpty(message) && message.contains("*") && !message.contains("* ")) {
            message = message.replaceAll("\\*", "*  ");
        }

        if (null == VideoUtils.getThemeActivity(context) ||
                VideoUtils.getThemeActivity(context).isFinishing()) {
            return null;
        }

        Dialog dialog = null;
        if (Build.VERSION.SDK_INT <= 10) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.common_dialog_style);
        }

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(R.layout.account_bind_alert_layout);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        w = Math.min(w, h);
        LinearLayout ll = (LinearLayout) dialogWindow.findViewById(R.id.update_layout);
        ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Four fifths of the short side, integer division first: 1080 / 5 * 4 = 864 px.
        layoutParams.width = w / 5 * 4;
        ll.setLayoutParams(layoutParams);

        TextView titleText = (TextView) dialogWindow.findViewById(androidx.loader.R.id.title);
        TextView messageText = (TextView) dialogWindow.findViewById(R.id.introduction);
        TextView positiveText2 = (TextView) dialogWindow.findViewById(R.id.ok);
        TextView cancelText2 = (TextView) dialogWindow.findViewById(R.id.cancel);

        if (!TextUtils.isEmpty(positiveText)) {
            positiveText2.setText(positiveText);
        } else {
            positiveText2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelText2.setText(cancelText);
        } else {
            cancelText2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(message)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }

        final Dialog finalDialog = dialog;
        // Handlers call their listener before dismissing, so the listener sees the dialog still
        // showing.
        positiveText2.setOnClickListener(new View.OnClickListener() {

                                             @Override
                                             public void onClick(View v) {
                                                 NBSActionInstrumentation.onClickEventEnter(v, this);
                                                 if (positiveListener != null) {
                                                     positiveListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                                                 }
                                                 finalDialog.dismiss();
                                                 NBSActionInstrumentation.onClickEventExit();
                                             }

                                         }
        );

        cancelText2.setOnClickListener(new View.OnClickListener() {

                                           @Override
                                           public void onClick(View v) {
                                               NBSActionInstrumentation.onClickEventEnter(v, this);
                                               if (cancelListener != null) {
                                                   cancelListener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
                                               }
                                               finalDialog.dismiss();
                                               NBSActionInstrumentation.onClickEventExit();
                                           }

                                       }
        );

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * 上传进度的对话框
     *
     */
    public static Dialog createLoadingDialog(Context context) {

        // Returns null when no live activity is found; the dialog is returned unshown.
        if (null == VideoUtils.getThemeActivity(context) ||
                VideoUtils.getThemeActivity(context).isFinishing()) {
            return null;
        }

        Dialog dialog;
        if (Build.VERSION.SDK_INT <= 10) {
            dialog = new Dialog(context);
        } else {
            // API level 10 and below get the default theme; newer levels use
            // upload_loading_dialog_style.
            dialog = new Dialog(context, R.style.upload_loading_dialog_style);
        }

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(R.layout.upload_loading_layout);

        final ImageView loadingView = (ImageView)dialogWindow.findViewById(R.id.loading_progress);

        // The rotation is started at build time, not when the dialog is shown.
        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
        loadingView.startAnimation(rotateAnim);
        // Clearing the animation on dismiss stops the rotation together with the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadingView.clearAnimation();
            }
        });
        // The back key and outside touches can close it, which also clears the animation through
        // the dismiss listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /** The shared look of the app's dialogs (the layout draws its own frame over a dimmed screen), then shows it. */
    public static void applyDialogStyle(Dialog dialog) {
        // A null dialog or window skips the styling; show then returns false for a null dialog.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the layout's own frame visible, and
            // FLAG_DIM_BEHIND darkens the screen behind it.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        show(dialog);
    }

    /**
     * Asks whether to register the phone number that has no account yet and sign in with it; the
     * click listeners get the button pressed (a null one only closes the dialog).
     */
    public static Dialog showRegisterConfirmDialog(Context context, final View.OnClickListener confirmListener,
                                                   final View.OnClickListener cancelListener) {
        // A null context returns null before any string lookup.
        if (context == null) {
            return null;
        }
        // A one-slot array holds the dialog for the lambdas, which cannot name dialog because it
        // is not yet assigned when they are created.
        final Dialog[] shown = new Dialog[1];
        Dialog dialog = createConfirmDialog(context, context.getString(R.string.main_register_title),
                context.getString(R.string.main_register_message), context.getString(R.string.main_register_ok),
                context.getString(R.string.main_dialog_cancel),
                (d, which) -> {
                    if (confirmListener != null) {
                        // The listener receives the dialog's decor view as its View argument.
                        confirmListener.onClick(shown[0].getWindow().getDecorView());
                    }
                },
                (d, which) -> {
                    if (cancelListener != null) {
                        cancelListener.onClick(shown[0].getWindow().getDecorView());
                    }
                });
        // The returned dialog is already showing, since createConfirmDialog styles and shows it;
        // null means no live activity was found.
        shown[0] = dialog;
        return dialog;
    }

    /** The same as {@link #show(Dialog)} (its callers' other names). */
    public static boolean safeShow(Dialog dialog) {
        return show(dialog);
    }

    /**
     * Another name for show, with the same result.
     */
    public static boolean showSafely(Dialog dialog) {
        return show(dialog);
    }

    public static boolean showDialog(Dialog dialog) {
        return show(dialog);
    }

    /** Shows the popup at a place of the anchor's window unless the anchor's activity is finishing. */
    public static void showAtLocation(android.widget.PopupWindow popup, View anchor, int gravity, int x, int y) {
        // A null window token means the anchor is not attached to a window, so nothing is shown.
        if (popup == null || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        Context context = anchor.getContext();
        // Unwraps ContextWrapper layers until an Activity or a non-wrapper context is reached,
        // e.g. a ContextThemeWrapper around an Activity yields that Activity.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        // Only an Activity can be checked for finishing; any other context goes straight to the
        // show attempt.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            popup.showAtLocation(anchor, gravity, x, y);
        } catch (WindowManager.BadTokenException e) {
            LogUtil.d("DialogUtils", "popup not shown: " + e);
        }
    }

    /** Shows the dialog unless it is missing or its activity is finishing; true when it shows. */
    public static boolean show(Dialog dialog) {
        // Null gives false without touching anything.
        if (dialog == null) {
            return false;
        }
        Context context = dialog.getContext();
        // Same unwrapping as showAtLocation, so a dialog built on a themed wrapper is checked
        // against its Activity.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return false;
        }
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            return false;
        }
        // isShowing reports the actual state instead of assuming that show() put the dialog on
        // screen.
        return dialog.isShowing();
    }
}
