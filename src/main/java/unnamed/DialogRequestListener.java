package unnamed;

import androidx.annotation.Nullable;

/**
 * What the server's page events ask a screen to show: a banner (onVideoEvent), a dialog with
 * buttons, or a short tip. linkType/linkUrl is the action of the positive button, isAuth says
 * whether it needs a signed-in user, statisticKey names the event in the statistics.
 */
public interface DialogRequestListener {

    void onVideoEvent(String eventImg, String eventLinkType, String eventLinkUrl, int eventId, String statisticId);

    void showConfirmDialog(String title, String content, String positiveButton, String negativeButton,
                           @Nullable String linkType, @Nullable String linkUrl, int isAuth, String statisticKey);

    void showAlertDialog(String content, @Nullable String linkType, @Nullable String linkUrl, int isAuth, String statisticKey);
}
